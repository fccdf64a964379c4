/*
 * Walks the delivery-position screen. The list's location button opens it; the test drags the map
 * and waits for the resolved centre, saves named places up to the limit, jumps back to one of
 * them, runs an address search that finds nothing, and confirms a position that the list then
 * reloads around. Results from the map and search screens are handed to their callers with
 * receiveResult.
 */
package com.welravex.dingcan.restaurant;

import static com.welravex.dingcan.restaurant.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.restaurant.MapSearchActivity;
import com.welravex.dingcan.ui.restaurant.RestaurantActivity;
import com.welravex.dingcan.ui.restaurant.SettingLocationByMapActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing the delivery position on the map (stand-in map, geocoder handing on to the platform's). */
public class MapTest extends RestaurantAppTest {

    /** The user drags the map; the screen resolves the centre once the map has rested a second. */
    static void drag(SettingLocationByMapActivity m, AMap map, double lat, double lon) throws Exception {
        // Moving the camera posts the map's camera-change callback; idling 1100 ms runs that
        // callback and then lets the one-second rest pass, and the OK button shows once the centre
        // is resolved.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 16));
        idleFor(1100);
        waitUntil(() -> m.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
    }

    @Test
    public void positionIsChosenOnTheMapNamedPlacesLeadBackAndTheListReloads() throws Exception {
        RestaurantActivity a = openList(LAT, LON);
        a.findViewById(R.id.btn_setting_location).performClick();
        Intent toMap = nextStarted();
        SettingLocationByMapActivity m = start(SettingLocationByMapActivity.class, toMap);
        AMap map = ((SupportMapFragment) m.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // The map opens on the list's current position.
        assertEquals(LAT, map.getCameraPosition().target.latitude, 1e-9);

        // Each of the five places lies 0.001 degrees further north, so none repeats; saving asks
        // for a tag in a dialog, and the short idle lets the save finish before the next drag.
        for (int k = 1; k <= 5; k++) {
            drag(m, map, STREET_LAT + k * 0.001, STREET_LON);
            m.findViewById(R.id.btn_fav).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) ask.findViewById(R.id.et_tag)).setText("地点" + k);
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idleFor(10);
        }
        // The counter reads 5, and a sixth save is refused with a toast that names the limit.
        assertEquals("5", text(m, R.id.tv_fav_num));
        drag(m, map, STREET_LAT, STREET_LON);
        m.findViewById(R.id.btn_fav).performClick();
        waitUntil(() -> "最多只能设定5个常用地址，如要继续添加请先取消已设定的常用地址".equals(ShadowToast.getTextOfLatestToast()));

        m.findViewById(R.id.btn_fav_list).performClick();
        ListView places = ShadowDialog.getLatestDialog().findViewById(R.id.lv_);
        assertEquals(5, places.getCount());
        // Item 1 is the second saved place, k = 2, at STREET_LAT + 0.002. Clicking it moves the
        // camera there, and because that spot is saved, the button now offers to cancel it.
        places.performItemClick(null, 1, 0);
        idleFor(1100);
        assertEquals(STREET_LAT + 0.002, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals("取消常用地址", text(m, R.id.btn_fav));

        // address search: the platform geocoder finds nothing here, and the screen says so
        m.findViewById(R.id.btn_search).performClick();
        Intent toSearch = nextStarted();
        MapSearchActivity s = start(MapSearchActivity.class, toSearch);
        ((EditText) s.findViewById(R.id.et_content)).setText("人民广场");
        // The 500 ms idle lets the search's debounce pass before the query is sent.
        idleFor(500);
        waitUntil(() -> s.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) s.findViewById(R.id.lv_search)).getCount());
        // Clearing the search returns its result to the map screen; the camera must stay where it
        // was, so an empty search moves nothing.
        s.findViewById(R.id.btn_clear).performClick();
        shadowOf(m).receiveResult(toSearch, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals(STREET_LAT + 0.002, map.getCameraPosition().target.latitude, 1e-9);

        drag(m, map, STREET_LAT, STREET_LON);
        // No address is found for the street centre, so a placeholder shows; OK then stores the
        // position in DingCanApp.M_LOCATION and finishes with RESULT_OK.
        assertEquals("无详细地址", text(m, R.id.tv_addr));
        m.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        assertEquals(STREET_LON, DingCanApp.M_LOCATION.getLongitude(), 1e-9);
        // RESULT_OK makes the list reload; once its dialog closes, the food street's 20-row first
        // page and the placeholder address show.
        shadowOf(a).receiveResult(toMap, Activity.RESULT_OK, null);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(20, rows(list(a)));
        assertEquals("无详细地址", text(a, R.id.tv_addr));
    }
}
