/*
 * Drives IndexActivity through Robolectric against the test server. The screen locates the device,
 * saves the position, caches the category lists, loads the ads for that position into a rotating
 * ViewPager, and shows a badge for the user's open orders. Each test places the device or leaves
 * it without a position, builds the screen with home(), and then waits on the pager, preferences
 * or views, because the server's answers arrive asynchronously. Pausing and resuming the
 * controller is how a test makes the screen reload after a location or order change made
 * meanwhile.
 */
package com.welravex.dingcan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.welravex.dingcan.AppTest;
import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.CommitOrderItemV4;
import com.welravex.dingcan.entity.MLocation;
import com.welravex.dingcan.entity.request.CommitOrderV4Request;
import com.welravex.dingcan.entity.request.MineTodayUnCloseOrderRequest;
import com.welravex.dingcan.ui.index.AdDetailActivity;
import com.welravex.dingcan.ui.index.AdOutSideActivity;
import com.welravex.dingcan.ui.index.IndexActivity;
import com.welravex.dingcan.ui.mine.MineOrderActivity;
import com.welravex.dingcan.ui.restaurant.DishesActivity;
import com.welravex.dingcan.ui.restaurant.RestaurantActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The home screen's jobs (ui/index) against the replacement server's actions 214, 216, 225, 226, 627 (its 102: UpdateTest). */
public class HomeTest extends AppTest {

    /** Where the seed ads 1 and 2 run (ad 3 is about 2.9 km away). */
    static final double LAT = 39.9087, LON = 116.3975;

    /** The home screen as MainActivity and Whatsnew start it. */
    static ActivityController<IndexActivity> home() {
        // setup() takes the screen through create, start, resume and visible, so its locating and
        // loading begin as soon as this returns.
        return Robolectric.buildActivity(IndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)).setup();
    }

    static ViewPager pager(IndexActivity a) {
        return (ViewPager) a.findViewById(R.id.pager);
    }

    static int pages(IndexActivity a) {
        // Gives -1 before any adapter is set, so waiting for 0 pages is not satisfied by a pager
        // that has not loaded.
        return pager(a).getAdapter() == null ? -1 : pager(a).getAdapter().getCount();
    }

    static void waitPages(IndexActivity a, int n) throws Exception {
        // Polls until the pager's adapter reports exactly n pages.
        waitUntil(() -> pages(a) == n);
    }

    @Test
    public void opensLocatesAndFillsTheAdPager() throws Exception {
        placeDevice(LAT, LON);
        ActivityController<IndexActivity> c = home();
        IndexActivity a = c.get();
        waitPages(a, 2);
        // Located, saved and installed; the geocoder here knows no address, so the code's fallback shows.
        MLocation saved = new PreferenceUtils(a).getLocation();
        // The saved location is checked to within 1e-4 degree, and the in-memory one to within
        // 1e-6.
        assertEquals(LAT, saved.getLatitude(), 1e-4);
        assertEquals(LON, DingCanApp.M_LOCATION.getLongitude(), 1e-6);
        assertEquals("无详细地址", DingCanApp.M_LOCATION.getAddress());
        // 214 and 216 cached for the filter screens.
        PreferenceUtils prefs = new PreferenceUtils(a);
        // Both categories are cached asynchronously, so the test waits until neither is null.
        waitUntil(() -> prefs.getRestaurantCategory() != null && prefs.getDishesCategory() != null);
        assertEquals("中式快餐", prefs.getRestaurantCategory().get(0).getName());
        assertEquals(6, prefs.getDishesCategory().size());
        // Two ads: the indicator shows and the pager turns every 4 s, wrapping round.
        assertEquals(View.VISIBLE, a.findViewById(R.id.indicator).getVisibility());
        assertEquals(2, prefs.getAdListV2().size());
        assertEquals(0, pager(a).getCurrentItem());
        // Advancing the main looper's clock by 4 s lets one rotation step run. With two ads, the
        // next step from page 1 wraps back to page 0.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, pager(a).getCurrentItem());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(0, pager(a).getCurrentItem());
        // Each page swaps the default picture (96 px wide) for the server's, made for the 320 px screen.
        waitUntil(() -> {
            for (int i = 0; i < pager(a).getChildCount(); i++) {
                ImageView iv = pager(a).getChildAt(i).findViewById(R.id.iv_);
                // A page counts as loaded when its image exists and its intrinsic width equals
                // AppUtils.screenWidth. Until then the narrower default picture is shown.
                if (iv.getDrawable() == null || iv.getDrawable().getIntrinsicWidth() != AppUtils.screenWidth) {
                    return false;
                }
            }
            // Both pages must be present; without this check, the loop above would pass with no
            // children at all.
            return pager(a).getChildCount() == 2;
        });
        saveScreen(a, "home-ads");
        // Closing the screen ends the rotation.
        c.pause().stop().destroy();
        // The rotation's handler is read from the field lunboHandler. Having no message 0 queued
        // means no further turn runs after destroy.
        assertFalse(((Handler) field(a, "lunboHandler")).hasMessages(0));
    }

    @Test
    public void adsFollowTheLocationAfterAnotherScreenMovesIt() throws Exception {
        // About 4.4 km north only ad 2 (radius 5 km) runs: one page, no indicator.
        placeDevice(LAT + 0.04, LON);
        ActivityController<IndexActivity> c = home();
        IndexActivity a = c.get();
        waitPages(a, 1);
        assertEquals(View.GONE, a.findViewById(R.id.indicator).getVisibility());
        // Another screen (the map picker) moves the location while home is paused: at ad 3's spot all three run.
        c.pause().stop();
        // The in-memory location changes while the screen is stopped. Restarting it shows that the
        // ads are requested again on resume for the new position.
        DingCanApp.initLocation(new MLocation("江南小馆附近", 39.89086, 116.42071, 2));
        c.restart().resume();
        waitPages(a, 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.indicator).getVisibility());
        // Far from every ad the server answers 2251 and the cached ads are dropped.
        c.pause().stop();
        DingCanApp.initLocation(new MLocation("上海", 31.2304, 121.4737, 2));
        c.restart().resume();
        PreferenceUtils prefs = new PreferenceUtils(a);
        // The cached ad list is emptied rather than left over from the previous position.
        waitUntil(() -> prefs.getAdListV2().isEmpty());
    }

    @Test
    public void locatingFailureFallsBackToTheSavedLocation() throws Exception {
        // No device position: the Baidu stand-in finds nothing and the 120 s timeout fires.
        IndexActivity a = home().get();
        // Without a position the button waits for a location. Running the looper past the 120 s
        // timeout ends that wait with a toast.
        a.findViewById(R.id.btn_begin).performClick();
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        waitUntil(() -> "定位超时，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The timeout starts nothing and leaves the in-memory location empty.
        assertNull(nextStarted());
        assertTrue(DingCanApp.M_LOCATION.isEmpty());
        // With a saved location the waiting action runs on it and the ads come for it.
        new PreferenceUtils(a).setLocation(new MLocation("天安门", LAT, LON, 1));
        int toasts = ShadowToast.shownToastCount();
        // With a saved location, the same timeout uses it instead of failing. RestaurantActivity
        // starts, the address comes from the saved value, the ads load for it, and the unchanged
        // toast count shows that no timeout toast appears.
        a.findViewById(R.id.btn_begin).performClick();
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        Intent next = nextStarted();
        assertEquals(RestaurantActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("天安门", DingCanApp.M_LOCATION.getAddress());
        waitPages(a, 2);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void tappingAnAdOpensItsDetailAndItsButtonLeadsOn() throws Exception {
        placeDevice(LAT, LON);
        ActivityController<IndexActivity> c = home();
        IndexActivity a = c.get();
        waitPages(a, 2);
        // Running pending main-looper work lets the pager create both page views before they are
        // clicked.
        ShadowLooper.idleMainLooper();
        ViewGroup vp = pager(a);
        assertEquals(2, vp.getChildCount());
        // Indexed by ad id, so slots 1 and 2 record which ads were opened and slot 0 stays unused.
        boolean[] seen = new boolean[3];
        for (int i = 0; i < vp.getChildCount(); i++) {
            vp.getChildAt(i).findViewById(R.id.iv_).performClick();
            Intent toDetail = nextStarted();
            assertEquals(AdDetailActivity.class.getName(), toDetail.getComponent().getClassName());
            long id = toDetail.getLongExtra("id", -1);
            AdDetailActivity detail = start(AdDetailActivity.class, toDetail);
            View button = detail.findViewById(R.id.ll_btn_detail);
            // The detail's button becomes visible only after the ad has been loaded.
            waitUntil(() -> button.getVisibility() == View.VISIBLE);
            TextView title = detail.findViewById(R.id.tv_title);
            detail.findViewById(R.id.btn_detail).performClick();
            Intent next = nextStarted();
            if (id == 1) {
                // adType 1: the restaurant's menu (川味小厨, id 2).
                assertEquals("川味小厨新店开业", title.getText().toString());
                assertEquals(DishesActivity.class.getName(), next.getComponent().getClassName());
                // Ad 1's button opens the menu of restaurant 2, passing its id and name as extras.
                assertEquals(2, next.getLongExtra("restaurantId", -1));
                assertEquals("川味小厨", next.getStringExtra("name"));
            } else {
                // adType 2: the web page, in the app's own browser screen.
                assertEquals(2, id);
                assertEquals("订餐小贴士", title.getText().toString());
                assertEquals(AdOutSideActivity.class.getName(), next.getComponent().getClassName());
                AdOutSideActivity web = start(AdOutSideActivity.class, next);
                WebView view = web.findViewById(R.id.wv_activity);
                // The web screen loads the ad's page under the test server's base URL.
                assertEquals(SERVER.baseUrl() + "/ad/2.html", shadowOf(view).getLastLoadedUrl());
            }
            seen[(int) id] = true;
        }
        assertTrue(seen[1] && seen[2]);
        // A rotation re-creates the screen, and the system its ad pages, which still open their ads.
        ViewGroup again = pager(c.recreate().get());
        assertEquals(2, again.getChildCount());
        boolean[] kept = new boolean[3];
        for (int i = 0; i < 2; i++) {
            again.getChildAt(i).findViewById(R.id.iv_).performClick();
            kept[(int) nextStarted().getLongExtra("id", -1)] = true;
        }
        assertTrue(kept[1] && kept[2]);
    }

    @Test
    public void badgeShowsTheUsersOpenOrders() throws Exception {
        placeDevice(LAT, LON);
        loginNewUser();
        for (int i = 0; i < 2; i++) {
            // The 24-hour restaurant takes orders at any hour.
            assertEquals("0000", post(new CommitOrderV4Request(4, "北京市", "北京市", "西城区", "西长安街88号", 1, 2, "",
                    "", Arrays.asList(new CommitOrderItemV4(401, 2)), LAT, LON)).get("retCode").getAsString());
        }
        ActivityController<IndexActivity> c = home();
        IndexActivity a = c.get();
        TextView badge = a.findViewById(R.id.tv_news);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        // An order the restaurant refuses is no longer open.
        JsonArray open = post(new MineTodayUnCloseOrderRequest()).getAsJsonArray("mineTodayUnCloseOrderList");
        // The first open order is answered by restaurant 4 with a refusal, and restaurantAnswers
        // must report true.
        assertTrue(SERVER.restaurantAnswers(open.get(0).getAsJsonObject().get("orderId").getAsLong(), 4, "缺货"));
        // Going through stop and restart makes the screen ask for the open orders again, so the
        // badge drops to 1.
        c.pause().stop().restart().resume();
        waitUntil(() -> "1".equals(badge.getText().toString()));
        // The badge's button opens today's orders.
        a.findViewById(R.id.btn_orders).performClick();
        assertEquals(MineOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backPressedTwiceExits() throws Exception {
        placeDevice(LAT, LON);
        IndexActivity a = home().get();
        // One ACTION_DOWN back event, dispatched repeatedly; the first press only shows the
        // warning toast.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.dispatchKeyEvent(back);
        waitUntil(() -> "再按一次退出程序".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // A second press more than 2 s later (the rule reads the wall clock) only warns again.
        Thread.sleep(2100);
        // After the 2100 ms sleep the first press is too old, so this press counts as a new first
        // press and only warns. The next press comes at once and finishes the screen.
        a.dispatchKeyEvent(back);
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(back);
        assertTrue(a.isFinishing());
    }
}
