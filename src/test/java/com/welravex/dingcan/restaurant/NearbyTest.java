/*
 * Exercises the nearby restaurant list, its filter screen and the restaurant search against the
 * seeded restaurants around LAT/LON and the food street. The list is opened with openList, which
 * waits for the loading dialog, and is read through row, names and rows; taps and pulls go through
 * the Screen helpers. Filter and search results reach the list when the child screen's result is
 * replayed with receiveResult.
 */
package com.welravex.dingcan.restaurant;

import static com.welravex.dingcan.restaurant.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.MLocation;
import com.welravex.dingcan.ui.restaurant.DishesActivity;
import com.welravex.dingcan.ui.restaurant.RestaurantActivity;
import com.welravex.dingcan.ui.restaurant.RestaurantFilterActivity;
import com.welravex.dingcan.ui.restaurant.RestaurantSearchActivity;
import com.welravex.dingcan.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The nearby list (213), its filter and the restaurant search (507). */
public class NearbyTest extends RestaurantAppTest {

    @Test
    public void nearbyRestaurantsShowAndOpenTheirMenu() throws Exception {
        RestaurantActivity a = openList(LAT, LON);
        PullToRefreshListView v = list(a);
        assertEquals("附近•餐馆", text(a, R.id.tv_title));
        // Only the three restaurants within the default 800 m show, nearest first; the fourth seed
        // restaurant, 1000 m away, is left out.
        assertEquals("老北京炸酱面馆,川味小厨,粤港茶餐厅", names(v));
        View first = row(v, 0);
        // Distance and minimum order are formatted from row 0's data, and the discount badge shows
        // for this restaurant.
        assertEquals("相距：122米", text(first, R.id.tv_distance));
        assertEquals("起送费：15.0元", text(first, R.id.tv_min_pricing));
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_discount).getVisibility());
        // one page only: pull-up is not offered
        assertEquals(Mode.PULL_FROM_START, v.getMode());

        // Tapping row 1 fires the menu intent with that restaurant's id and name as extras.
        tapRow(v, 1);
        Intent menu = nextStarted();
        assertEquals(DishesActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(2L, menu.getLongExtra("restaurantId", -1));
        assertEquals("川味小厨", menu.getStringExtra("name"));
    }

    @Test
    public void pullUpAppendsTheNextPageUntilTheEndAndPullDownReloads() throws Exception {
        // The food street has 22 restaurants within 300 m, so the first page fills 20 rows and
        // pull-up is offered.
        PullToRefreshListView v = list(openList(STREET_LAT, STREET_LON));
        assertEquals(20, rows(v));
        assertEquals(Mode.BOTH, v.getMode());

        // The second page brings the remaining 2, making 22, and with the end reached pull-up is
        // withdrawn.
        pull(v, true);
        waitUntil(() -> rows(v) == 22);
        assertEquals(Mode.PULL_FROM_START, v.getMode());

        // Pulling down reloads page one only, and pull-up is offered again.
        pull(v, false);
        waitUntil(() -> rows(v) == 20);
        assertEquals(Mode.BOTH, v.getMode());
    }

    @Test
    public void suspendedRestaurantIsMarkedAndRefusedAndNoRestaurantsShowNoData() throws Exception {
        loginNewUser();
        // beside 湘味轩, which is suspended
        RestaurantActivity a = openList(39.9200, 116.4120);
        PullToRefreshListView v = list(a);
        assertEquals("湘味轩", names(v));
        assertEquals(View.VISIBLE, row(v, 0).findViewById(R.id.iv_suspend).getVisibility());
        // Tapping the suspended row shows a toast and starts nothing, so nextStarted gives null.
        tapRow(v, 0);
        waitUntil(() -> "餐馆休业中，暂不支持点餐".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        // After the long press and a reload, the row still has no favourite marker.
        longPressRow(v, 0);
        pull(v, false);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.INVISIBLE, row(v, 0).findViewById(R.id.im_fav).getVisibility());

        // openList(0, 0) skips initLocation because lat is 0, so the empty MLocation set here
        // stays current; the list must then show its no-data layout and no rows.
        DingCanApp.initLocation(new MLocation());
        RestaurantActivity nowhere = openList(0, 0);
        assertEquals(View.VISIBLE, nowhere.findViewById(R.id.restaurant_no_data_layout).getVisibility());
        assertEquals(0, rows(list(nowhere)));
    }

    @Test
    public void filterChangesWhatTheListShows() throws Exception {
        RestaurantActivity a = openList(LAT, LON);
        a.findViewById(R.id.btn_filter).performClick();
        Intent toFilter = nextStarted();
        RestaurantFilterActivity f = start(RestaurantFilterActivity.class, toFilter);
        // no cached categories yet: the screen asks for them (214) and offers "all" alone
        waitUntil(() -> new PreferenceUtils(f).getRestaurantCategory() != null);
        idleFor(600);
        assertNull(find(f.findViewById(R.id.ly_restaurant_filter), "川湘菜"));
        // Sliding to the end of the distance bar picks the largest distance, and 0.65 of the
        // second bar picks the ordering the expected list shows.
        slide(f.findViewById(R.id.seekBar_distance), 1f);
        slide(f.findViewById(R.id.seekBar_categery), 0.65f);
        f.findViewById(R.id.btn_filter).performClick();
        shadowOf(a).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(f).getResultIntent());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // 1200 m, newest first
        assertEquals("麦香汉堡（24小时）,粤港茶餐厅,川味小厨,老北京炸酱面馆", names(list(a)));

        a.findViewById(R.id.btn_filter).performClick();
        toFilter = nextStarted();
        // When reopened, the screen builds its choices from the cached categories, so the category
        // can be found by its text and clicked.
        RestaurantFilterActivity again = start(RestaurantFilterActivity.class, toFilter);
        idleFor(600);
        find(again.findViewById(R.id.ly_restaurant_filter), "川湘菜").performClick();
        again.findViewById(R.id.btn_filter).performClick();
        shadowOf(a).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Only the restaurant of that category remains, and the title takes the category's name.
        assertEquals("川味小厨", names(list(a)));
        assertEquals("附近•川湘菜", text(a, R.id.tv_title));
    }

    @Test
    public void searchFindsNamesWithinTheRadiusAndOpensTheMenu() throws Exception {
        RestaurantActivity a = openList(LAT, LON);
        // Tapping the search field opens the search screen with the list's position as extras.
        a.findViewById(R.id.et_content).performClick();
        Intent toSearch = nextStarted();
        assertEquals(LAT, toSearch.getDoubleExtra("lat", 0), 1e-9);
        RestaurantSearchActivity s = start(RestaurantSearchActivity.class, toSearch);
        ListView results = s.findViewById(R.id.lv_search);
        EditText keyword = s.findViewById(R.id.et_content);

        // "小" is in 川味小厨 (350 m) and 江南小馆 (2.8 km, outside the 800 m radius)
        keyword.setText("小");
        // The 500 ms idle lets the search's debounce pass; only the match inside the radius is
        // listed.
        idleFor(500);
        waitUntil(() -> results.getCount() > 0);
        assertEquals(1, results.getCount());
        assertEquals("川味小厨", text(results.getAdapter().getView(0, null, results), android.R.id.text1));
        // Choosing the result opens the menu for restaurant 2.
        results.performItemClick(null, 0, 0);
        assertEquals(2L, nextStarted().getLongExtra("restaurantId", -1));

        // 江南 matches only the restaurant outside the radius, so nothing is listed and the no-data
        // view shows.
        keyword.setText("江南");
        idleFor(500);
        waitUntil(() -> s.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, results.getCount());
    }
}
