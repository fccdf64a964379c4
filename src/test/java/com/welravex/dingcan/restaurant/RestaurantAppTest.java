/*
 * Base class for the restaurant tests: it holds the seed coordinates, resets the filter's static
 * choices before every test and gives the steps the tests share. openList and details start their
 * screens and wait, for the loading dialog to close or for the fields to fill, so assertions never
 * read a half-loaded screen. serverState and serverHasFavourite read the server object by
 * reflection, holding its state's lock while they read.
 */
package com.welravex.dingcan.restaurant;

import static com.welravex.dingcan.restaurant.Screen.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welravex.dingcan.AppTest;
import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.MLocation;
import com.welravex.dingcan.ui.restaurant.RestaurantActivity;
import com.welravex.dingcan.ui.restaurant.RestaurantDetailsActivity;
import com.welravex.dingcan.ui.restaurant.RestaurantFilterActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.Set;

/** Seed places and the steps the restaurant tests share. */
abstract class RestaurantAppTest extends AppTest {

    /** Beijing seed spot: 老北京炸酱面馆 122 m, 川味小厨 350 m, 粤港茶餐厅 650 m, 麦香汉堡 1000 m away. */
    static final double LAT = 39.9087, LON = 116.3975;
    /** The food street in the seed: 22 restaurants within 300 m; no other area's tests go there. */
    static final double STREET_LAT = 31.2304, STREET_LON = 121.4737;

    /** The filter's choices are statics that outlive a test. */
    @Before
    public void defaultFilter() {
        // These values give the default list: for example, only the three restaurants within 800 m
        // of LAT/LON.
        RestaurantFilterActivity.orderBy = -1;
        RestaurantFilterActivity.categoryId = -1;
        RestaurantFilterActivity.categoryName = "全部餐馆";
        RestaurantFilterActivity.distance = 800d;
    }

    /** Opens the list for a position as the home screen does, and waits for the answer. */
    static RestaurantActivity openList(double lat, double lon) throws Exception {
        // A latitude of 0 keeps whatever location is already set; NearbyTest relies on this to
        // open the list with an empty MLocation.
        if (lat != 0) {
            DingCanApp.initLocation(new MLocation("当前位置", lat, lon, 1));
        }
        RestaurantActivity a = start(RestaurantActivity.class, new Intent(DingCanApp.getInstance(), RestaurantActivity.class));
        // The list shows a dialog while it loads, and the dialog closing marks the answer; this
        // waits on the latest dialog, whichever screen opened it.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    static PullToRefreshListView list(Activity a) {
        return a.findViewById(R.id.lv_restaurant);
    }

    /** Restaurant/comment rows behind the list's headers. */
    static int rows(PullToRefreshListView v) {
        ListView lv = v.getRefreshableView();
        // Header and footer views are not rows, so they are subtracted; for example, a count of 22
        // with one header and one footer gives 20 rows.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static String names(PullToRefreshListView v) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows(v); i++) {
            // Titles are joined with commas and no comma before the first, so an empty list gives
            // an empty string.
            sb.append(i == 0 ? "" : ",").append(text(row(v, i), R.id.tv_title));
        }
        return sb.toString();
    }

    /** The details screen as the menu's detail button opens it, once 219 and 229 have answered. */
    static RestaurantDetailsActivity details(Intent intent) throws Exception {
        RestaurantDetailsActivity d = start(RestaurantDetailsActivity.class, intent);
        // Both the name and the comment button label must be non-empty, so the wait lasts until
        // both answers have arrived.
        waitUntil(() -> !text(d, R.id.tv_rest_name).isEmpty() && !text(d, R.id.btn_comment).isEmpty());
        return d;
    }

    static RestaurantDetailsActivity details(long restaurantId) throws Exception {
        return details(new Intent(DingCanApp.getInstance(), RestaurantDetailsActivity.class)
                .putExtra("restaurantId", Long.valueOf(restaurantId)));
    }

    /** The message of the screen's latest dialog. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A missing dialog, or one without the message view, gives null; callers then compare the
        // literal text with equals, so null simply doesn't match.
        TextView msg = d == null ? null : d.findViewById(R.id.tv_msg);
        return msg == null ? null : msg.getText().toString();
    }

    /** The server's state, for what no app request reads back. */
    static Object serverState() throws Exception {
        return field(SERVER, "state");
    }

    static boolean serverHasFavourite(String token, long restaurantId) throws Exception {
        Object state = serverState();
        synchronized (state) {
            // The token maps to a user id and the user id to the user, whose favourite set is
            // checked for the id boxed as a Long; the lock keeps the server from changing the maps
            // during the lookup.
            Object userId = ((Map<?, ?>) field(state, "sessions")).get(token);
            Object user = ((Map<?, ?>) field(state, "users")).get(userId);
            return ((Set<?>) field(user, "favRestaurants")).contains(restaurantId);
        }
    }
}
