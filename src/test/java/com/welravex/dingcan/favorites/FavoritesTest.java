/*
 * Runs the favourites screen against the test server set up by OrderSetup. Each test logs in a new
 * user, creates favourites or orders by posting requests directly, stores a device position, and
 * then opens FavoritesActivity, which lists favourite or often-ordered dishes in range of that
 * position. Rows are found by their title, which reads "dish [restaurant]". The cart lives in
 * RestaurantCarManager, whose restaurant is reset before every test. listed() queries the server
 * directly to confirm what the screen's long presses changed.
 */
package com.welravex.dingcan.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.MLocation;
import com.welravex.dingcan.entity.request.AddFavRequest;
import com.welravex.dingcan.entity.request.FavDishesLbsRequest;
import com.welravex.dingcan.orders.OrderSetup;
import com.welravex.dingcan.restaurant.Screen;
import com.welravex.dingcan.ui.index.IndexActivity;
import com.welravex.dingcan.ui.mine.FavoritesActivity;
import com.welravex.dingcan.ui.restaurant.PayActivity;
import com.welravex.dingcan.ui.restaurant.RestaurantActivity;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.util.RestaurantCarManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.IntSupplier;

/** Issue 10: favourite dishes near the user, long press to (un)favourite, the cart, and the home screen's heart. */
public class FavoritesTest extends OrderSetup {

    /** Beside restaurant 4 (seed.json); restaurant 1 is 1 km away. */
    private static final double[] NEAR_R4 = {39.9087, 116.3862};
    /** Half way between restaurants 1 and 4: both within 800 m. */
    private static final double[] NEAR_R1_R4 = {39.90925, 116.39164};
    /** Restaurants 1 to 4 all within 800 m. */
    private static final double[] NEAR_R1_TO_R4 = {39.9080, 116.39369};

    @Before
    public void emptyCart() {
        // RestaurantCarManager keeps the cart's restaurant across tests, so clearing it gives each
        // test an empty cart.
        RestaurantCarManager.setRestaurantInfo(null);
    }

    /** Stores the position as the home screen does once located, and opens the favourites as its heart does. */
    private static FavoritesActivity favouritesAt(double[] at) {
        // The position is written both to preferences and to the app's in-memory location before
        // the screen starts, so its first request is made for this position.
        MLocation l = new MLocation("北京市", at[0], at[1], 1);
        new PreferenceUtils(DingCanApp.getInstance()).setLocation(l);
        DingCanApp.initLocation(l);
        return start(FavoritesActivity.class, new Intent(DingCanApp.getInstance(), FavoritesActivity.class));
    }

    private static ListView list(FavoritesActivity screen) {
        // The pull-to-refresh wrapper holds the ListView that carries the rows.
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_favorites)).getRefreshableView();
    }

    private static View row(FavoritesActivity screen, String dish) {
        for (View r : rows(screen, list(screen))) {
            // Matching "name [" rather than the bare name avoids a dish whose name merely starts
            // the same way. Returns null when no row matches.
            if (text(r, R.id.tv_title).startsWith(dish + " [")) {
                return r;
            }
        }
        return null;
    }

    /** The server's 222 row of the dish near restaurant 4, or null when it is not listed. */
    private static JsonObject listed(long dishId) throws Exception {
        // Asks the server directly, apart from the screen, for the position beside restaurant 4
        // with the arguments 800.0, 20 and 1. A dish missing from the answer gives null.
        FavDishesLbsRequest request = new FavDishesLbsRequest(800.0, 20, 1, NEAR_R4[0], NEAR_R4[1]);
        for (JsonElement e : post(request).getAsJsonArray("favDishesLbsList")) {
            if (e.getAsJsonObject().get("dishesId").getAsLong() == dishId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void orderedThreeTimes(int dishId) throws Exception {
        for (int i = 0; i < 3; i++) {
            // Three orders of two each bring the dish to the order count at which it is listed
            // without being a favourite.
            placeOrder("", "", dishId, 2);
        }
    }

    @Test
    public void listShowsFavouritesAndDishesOrderedThreeTimesNearby() throws Exception {
        loginNewUser();
        // Dish 401 is only ordered, 402 is only a favourite, and 601 is a favourite but not near
        // restaurant 4, so exactly two rows appear.
        orderedThreeTimes(401);
        post(new AddFavRequest(402));
        post(new AddFavRequest(601));

        FavoritesActivity screen = favouritesAt(NEAR_R4);
        waitUntil(() -> rows(screen, list(screen)).size() == 2);
        List<View> rows = rows(screen, list(screen));
        assertEquals("香辣鸡腿堡 [" + R4_NAME + "]", text(rows.get(0), R.id.tv_title));
        // The ordered dish shows its order count and no heart, the favourite shows the heart, and
        // the tips line shows while rows exist.
        assertEquals("已点：3次", text(rows.get(0), R.id.tv_num));
        assertFalse(shown(rows.get(0), R.id.im_fav));
        assertEquals("双层牛肉堡 [" + R4_NAME + "]", text(rows.get(1), R.id.tv_title));
        assertTrue(shown(rows.get(1), R.id.im_fav));
        assertTrue(shown(screen.getWindow().getDecorView(), R.id.tv_fav_tips));
    }

    @Test
    public void longPressRemovesAFavouriteOrAddsItBack() throws Exception {
        loginNewUser();
        orderedThreeTimes(401);
        post(new AddFavRequest(401));
        post(new AddFavRequest(402));
        FavoritesActivity screen = favouritesAt(NEAR_R4);
        waitUntil(() -> rows(screen, list(screen)).size() == 2);

        // A long press on a dish that is only a favourite removes its row at once, before the
        // server confirms. The server's list drops it afterwards.
        row(screen, "双层牛肉堡").performLongClick();
        assertEquals(1, rows(screen, list(screen)).size());
        waitUntil(() -> listed(402) == null);

        // Dish 401 stays listed because it was ordered three times, so long presses only toggle
        // its heart and the server's fav flag between 0 and 1.
        row(screen, "香辣鸡腿堡").performLongClick();
        assertFalse(shown(row(screen, "香辣鸡腿堡"), R.id.im_fav));
        waitUntil(() -> listed(401).get("fav").getAsInt() == 0);

        row(screen, "香辣鸡腿堡").performLongClick();
        assertTrue(shown(row(screen, "香辣鸡腿堡"), R.id.im_fav));
        waitUntil(() -> listed(401).get("fav").getAsInt() == 1);
    }

    @Test
    public void tappedDishesOfOneRestaurantFillTheCartAndLeadToPay() throws Exception {
        loginNewUser();
        post(new AddFavRequest(101));
        post(new AddFavRequest(401));
        post(new AddFavRequest(402));
        // At this position dishes 101, 401 and 402 are all in range, and they come from two
        // restaurants.
        FavoritesActivity screen = favouritesAt(NEAR_R1_R4);
        waitUntil(() -> rows(screen, list(screen)).size() == 3);
        View pay = screen.findViewById(R.id.btn_pay);

        // Selecting a dish marks its row and shows the pay button once the cart holds something.
        tapRow(list(screen), row(screen, "香辣鸡腿堡"));
        assertTrue(shown(row(screen, "香辣鸡腿堡"), R.id.im_select));
        waitUntil(() -> pay.getVisibility() == View.VISIBLE);
        // A dish of a second restaurant is refused.
        tapRow(list(screen), row(screen, "炸酱面"));
        waitToast("购物车里只能放同一家餐馆的菜品");
        assertFalse(shown(row(screen, "炸酱面"), R.id.im_select));
        // A second dish from restaurant 4 is accepted, so the cart holds two dishes.
        tapRow(list(screen), row(screen, "双层牛肉堡"));
        assertEquals(2, RestaurantCarManager.getTotalDishesNum());
        saveScreen(screen, "favourites-cart");

        // Pay carries the cart's restaurant on to PayActivity.
        pay.performClick();
        Intent next = nextStarted();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        PayActivity payScreen = start(PayActivity.class, next);
        assertEquals(R4_NAME, text(payScreen, R.id.tv_restaurant_name));
    }

    @Test
    public void pullUpLoadsTheNextPageAndPullDownReloads() throws Exception {
        loginNewUser();
        // Twenty-one favourites, all in range of NEAR_R1_TO_R4. The first page holds 20, which
        // leaves one for the next page.
        for (int id : new int[] {101, 102, 103, 104, 105, 106, 201, 202, 203, 204, 205, 206, 207, 208,
                301, 302, 303, 304, 305, 306, 401}) {
            post(new AddFavRequest(id));
        }
        FavoritesActivity screen = favouritesAt(NEAR_R1_TO_R4);
        PullToRefreshListView v = screen.findViewById(R.id.lv_favorites);
        ListView lv = list(screen);
        View decor = screen.getWindow().getDecorView();
        // Header and footer views that the pull-to-refresh list adds are subtracted, so only dish
        // rows are counted.
        IntSupplier dishes = () -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
        waitUntil(() -> dishes.getAsInt() == 20);

        // Without a network the next page fails: the rows and the tips stay.
        NetworkInfo net = network(null);
        Screen.pull(v, true);
        // A failed page must still end the refreshing state and keep the 20 rows on screen.
        assertFalse(v.isRefreshing());
        assertFalse(shown(decor, R.id.rl_no_fav));
        assertTrue(shown(decor, R.id.tv_fav_tips));
        network(net);

        Screen.pull(v, true);
        // With the network back, the same pull appends the 21st dish.
        waitUntil(() -> dishes.getAsInt() == 21);
        assertFalse(v.isRefreshing());

        // Far from these restaurants, a reload finds none: no row is left to tap.
        new PreferenceUtils(DingCanApp.getInstance()).setLocation(new MLocation("北京市", NEAR_R4[0] + 0.1, NEAR_R4[1], 1));
        // Only the stored location moves, 0.1 degree of latitude away from restaurant 4. The
        // reload reads it and finds nothing in range, so the list empties and the no-favourites
        // layout appears.
        Screen.pull(v, false);
        waitUntil(() -> shown(decor, R.id.rl_no_fav));
        assertEquals(0, dishes.getAsInt());
    }

    @Test
    public void noFavouritesNearbyOffersTheRestaurantList() throws Exception {
        loginNewUser();
        // Dish 601 is out of range of restaurant 4, so the user has a favourite but none to list
        // here.
        post(new AddFavRequest(601));
        FavoritesActivity screen = favouritesAt(NEAR_R4);
        waitUntil(() -> shown(screen.getWindow().getDecorView(), R.id.rl_no_fav));
        assertFalse(shown(screen.getWindow().getDecorView(), R.id.tv_fav_tips));

        // The begin button opens the restaurant list and closes this screen.
        screen.findViewById(R.id.btn_begin).performClick();
        assertEquals(RestaurantActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void heartTappedBeforeThePositionIsKnownOpensFavouritesOnceLocated() throws Exception {
        loginNewUser();
        Application app = RuntimeEnvironment.getApplication();
        IndexActivity home = start(IndexActivity.class, new Intent(app, IndexActivity.class));
        // The heart is tapped before any position exists, so nothing starts yet; the request waits
        // for the location.
        home.findViewById(R.id.btn_fav).performClick();
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Once the device is placed and located, the waiting request opens the favourites.
        placeDevice(NEAR_R4[0], NEAR_R4[1]);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(FavoritesActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
