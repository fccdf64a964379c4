/*
 * Exercises the restaurant menu, its filter and search screens, dish favourites and the cart,
 * building on the OrderScreens helpers such as openMenu, tap, row, titles and toPay. The cart is
 * read through RestaurantCarManager's static calls, so tests check it directly after taps on any
 * screen. Robolectric does not hand activity results back by itself, so each result is passed with
 * receiveResult. Pausing and resuming is driven through ActivityController to match the order the
 * system would use. Server-side state, such as a dish's fav flag, is read back with a direct post.
 * Prices are worked through against a minimum order of 25 and a delivery fee of 6.
 */
package com.welravex.dingcan.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.request.DishesOfRestaurantV2Request;
import com.welravex.dingcan.ui.mine.LoginActivity;
import com.welravex.dingcan.ui.restaurant.DishesActivity;
import com.welravex.dingcan.ui.restaurant.DishesFilterActivity;
import com.welravex.dingcan.ui.restaurant.DishesSearchActivity;
import com.welravex.dingcan.ui.restaurant.MoreDishesActivity;
import com.welravex.dingcan.ui.restaurant.PayActivity;
import com.welravex.dingcan.ui.restaurant.ShippingInformationActivity;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.util.RestaurantCarManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Arrays;
import java.util.List;

/** The menu (215), its filter (216) and search (508), favourite dishes (301/302), the cart and the 209 check. */
public class MenuTest extends OrderScreens {

    @Test
    public void menuTapsFillTheCartAndPayTakesTheRestaurantFromRowZero() throws Exception {
        loginNewUser();
        DishesActivity menu = openMenu(4, BURGERS);
        // The menu rows for restaurant 4, in list order.
        assertEquals(Arrays.asList("香辣鸡腿堡", "双层牛肉堡", "薯条（大）", "鸡米花", "可乐"), titles(menu));
        // A tap on the search-bar row around its field is no dish.
        ListView lv = dishList(menu);
        // The search field's parent is the header row. Clicking it through the list, at its own
        // position, must not add anything to the cart.
        View bar = (View) menu.findViewById(R.id.et_content).getParent();
        lv.performItemClick(bar, lv.getPositionForView(bar), 0);
        assertTrue(RestaurantCarManager.isEmpty());

        tap(menu, "香辣鸡腿堡", false);
        tap(menu, "可乐", false);
        // A tap marks a dish and a second tap unmarks it. After 香辣鸡腿堡, 可乐, 可乐 only one dish is
        // left in the cart.
        assertEquals(View.VISIBLE, row(menu, "可乐").findViewById(R.id.im_select).getVisibility());
        tap(menu, "可乐", false);
        assertEquals(View.INVISIBLE, row(menu, "可乐").findViewById(R.id.im_select).getVisibility());
        assertEquals(1, RestaurantCarManager.getTotalDishesNum());
        // A second menu over this one (the meal reminder's button leads to one) has a cart of its own; back here, this one's is kept.
        ActivityController<DishesActivity> other = Robolectric.buildActivity(DishesActivity.class, menu.getIntent()).setup();
        waitUntil(() -> !titles(other.get()).isEmpty());
        // The second menu starts with an empty cart while it is on top.
        assertTrue(RestaurantCarManager.isEmpty());
        // Pause the top menu, resume the first, then stop and destroy the top one, the order the
        // system uses when the top activity goes. The first menu's resume must bring its cart
        // back.
        other.pause();
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(menu);
        other.stop().destroy();
        assertEquals(1, RestaurantCarManager.getTotalDishesNum());
        menu.findViewById(R.id.btn_pay).performClick();
        PayActivity cart = start(PayActivity.class, expectStarted(PayActivity.class));
        // The cart must name restaurant 4, and PayActivity shows its name.
        assertEquals(4, RestaurantCarManager.getRestaurantInfo().getId());
        assertEquals(BURGERS, text(cart, R.id.tv_restaurant_name));
    }

    @Test
    public void filterByCategoryAndPriceThenSearchInsideTheRestaurant() throws Exception {
        // Not logged in: browsing and filtering need no login.
        DishesActivity menu = openMenu(2, "川味小厨");
        ListView all = dishList(menu);
        // Counts only dish rows; the header holding the search bar and any footer are left out.
        assertEquals(8, all.getAdapter().getCount() - all.getHeaderViewsCount() - all.getFooterViewsCount());
        // First opening: no categories cached yet, so the screen fetches 216 for the next time.
        menu.findViewById(R.id.btn_filter).performClick();
        // Opened and backed out of at once; this first visit only has to trigger the 216 fetch.
        start(DishesFilterActivity.class, expectStarted(DishesFilterActivity.class)).onBackPressed();
        PreferenceUtils prefs = new PreferenceUtils(DingCanApp.getInstance());
        // The fetched categories must reach preferences, six of them, before the filter is opened
        // again.
        waitUntil(() -> prefs.getDishesCategory() != null && prefs.getDishesCategory().size() == 6);

        menu.findViewById(R.id.btn_filter).performClick();
        Intent toFilter = expectStarted(DishesFilterActivity.class);
        DishesFilterActivity filter = start(DishesFilterActivity.class, toFilter);
        idle(500);
        // clickText walks the filter's view tree for the 热菜 label.
        clickText(filter.findViewById(R.id.ly_dishes_filter), "热菜");
        SeekBar sort = filter.findViewById(R.id.seekBar_categery);
        sort.setProgress(50);
        // As with the amount bar, setProgress needs an explicit stop-tracking call to take effect.
        shadowOf(sort).getOnSeekBarChangeListener().onStopTrackingTouch(sort);
        filter.findViewById(R.id.btn_filter).performClick();
        // The filter's result code and intent are handed to the menu by hand.
        shadowOf(menu).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // 热菜 with the chosen sort leaves exactly these three dishes, in this order.
        waitUntil(() -> titles(menu).equals(Arrays.asList("麻婆豆腐", "回锅肉", "水煮鱼")));

        // The search bar in the list header; the filter still applies, so "鱼" finds only the hot dish.
        menu.findViewById(R.id.et_content).performClick();
        DishesSearchActivity search = start(DishesSearchActivity.class, expectStarted(DishesSearchActivity.class));
        ((EditText) search.findViewById(R.id.et_content)).setText("鱼");
        idle(500);
        // a second search goes out before the first is answered: the rows come from one answer only
        search.doSearch("鱼");
        ListView results = search.findViewById(R.id.lv_search);
        waitUntil(() -> results.getAdapter().getCount() > 0);
        // The pause gives a late answer time to arrive and idle(0) lets it be applied, so a
        // doubled result would show as two rows.
        Thread.sleep(1000);
        idle(0);
        List<View> rows = rows(search, results);
        assertEquals(1, rows.size());
        assertEquals("水煮鱼", text(rows.get(0), android.R.id.text1));
        // Tapping the result puts dish 205 in the cart and ends the search screen with RESULT_OK.
        results.performItemClick(rows.get(0), 0, 0);
        assertTrue(RestaurantCarManager.hasDishes(205));
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        // No speech recognizer on the device, only a browser: the voice button opens the recognizer's installer link.
        shadowOf(DingCanApp.getInstance()).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(menu.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(menu.getPackageManager()).addIntentFilterForActivity(browser, web);
        menu.findViewById(R.id.iv_voice_search).performClick();
        // Only the scheme of the opened link is checked.
        assertEquals("https", nextStarted().getData().getScheme());
    }

    @Test
    public void longPressFavouritesADishAndAgainRemovesIt() throws Exception {
        loginNewUser();
        DishesActivity menu = openMenu(4, BURGERS);
        assertEquals(View.INVISIBLE, row(menu, "可乐").findViewById(R.id.im_fav).getVisibility());
        tap(menu, "可乐", true);
        assertEquals(View.VISIBLE, row(menu, "可乐").findViewById(R.id.im_fav).getVisibility());
        // The tap on 可乐 reached the server: dish 405's fav flag is now 1.
        waitUntil(() -> fav(405) == 1);
        // A fresh menu shows the flag as stored, not just the icon toggled locally.
        DishesActivity again = openMenu(4, BURGERS);
        assertEquals(View.VISIBLE, row(again, "可乐").findViewById(R.id.im_fav).getVisibility());
        tap(again, "可乐", true);
        assertEquals(View.INVISIBLE, row(again, "可乐").findViewById(R.id.im_fav).getVisibility());
        waitUntil(() -> fav(405) == 0);

        // logged out: the long press waits behind the login screen and runs when it answers (request 13)
        LoginManager.logout(again);
        DishesActivity out = openMenu(4, BURGERS);
        // a long press on the search-bar row around its field is no dish, and asks for no login
        ListView lv = dishList(out);
        View bar = (View) out.findViewById(R.id.et_content).getParent();
        // The long-click listener is called directly with the header row; no screen may start.
        lv.getOnItemLongClickListener().onItemLongClick(lv, bar, lv.getPositionForView(bar), 0);
        assertNull(nextStarted());
        tap(out, "可乐", true);
        Intent toLogin = nextStarted();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // After logging in, RESULT_OK is handed back to the menu; the long press that was held
        // then runs and sets the flag.
        loginNewUser();
        shadowOf(out).receiveResult(toLogin, Activity.RESULT_OK, null);
        waitUntil(() -> fav(405) == 1);
    }

    @Test
    public void cartCountsPricesAndTopsUpToTheMinimumWithMoreDishes() throws Exception {
        loginNewUser();
        ActivityController<PayActivity> controller = toPay("可乐");
        PayActivity pay = controller.get();
        // One 可乐 at 7 plus the 6 delivery fee gives 13. The fee does not count toward the minimum,
        // so 25 - 7 leaves 18 to go.
        assertEquals("外送费￥6.0", text(pay, R.id.tv_takeOutPrice));
        assertEquals("数量1份 合计￥13.0", text(pay, R.id.tv_total));
        assertEquals("还差18.0元满起送金额", text(pay, R.id.tv_warn));
        // Below the minimum, the pay button stays hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.btn_pay).getVisibility());
        // Plus raises 可乐 to 2: 14 + 6 = 20, and 25 - 14 = 11 to go. Minus takes it back to 18.
        cartRows(pay).get(0).findViewById(R.id.btn_plus).performClick();
        idle(0);
        assertEquals("2", text(cartRows(pay).get(0), R.id.tv_num));
        assertEquals("数量2份 合计￥20.0", text(pay, R.id.tv_total));
        assertEquals("还差11.0元满起送金额", text(pay, R.id.tv_warn));
        cartRows(pay).get(0).findViewById(R.id.btn_reduce).performClick();
        idle(0);
        assertEquals("还差18.0元满起送金额", text(pay, R.id.tv_warn));

        // Choices made in MoreDishesActivity are dropped when the user backs out of it ...
        MoreDishesActivity more = openMore(controller);
        tap(more, "双层牛肉堡", false);
        more.onBackPressed();
        back(controller, more);
        // Backing out dropped the 双层牛肉堡 choice, so the total is still 13.
        assertEquals("数量1份 合计￥13.0", text(pay, R.id.tv_total));
        // ... and kept when the user confirms them; 7 + 23 reaches the minimum of 25.
        more = openMore(controller);
        tap(more, "双层牛肉堡", false);
        more.findViewById(R.id.btn_pay).performClick();
        back(controller, more);
        assertEquals(2, cartRows(pay).size());
        // 7 + 23 = 30 plus 6 gives 36; the minimum is met, so the warning is hidden.
        assertEquals("数量2份 合计￥36.0", text(pay, R.id.tv_total));
        assertEquals(View.GONE, pay.findViewById(R.id.tv_warn).getVisibility());
        pay.findViewById(R.id.btn_pay).performClick();
        expectStarted(ShippingInformationActivity.class);

        // Reducing every row to nothing empties the cart and closes the screen.
        for (int i = 0; i < 2; i++) {
            cartRows(pay).get(0).findViewById(R.id.btn_reduce).performClick();
            idle(0);
        }
        assertTrue(RestaurantCarManager.isEmpty());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payStepShowsWhyARestaurantTakesNoOrders() throws Exception {
        loginNewUser();
        // Restaurant 5's pay step shows the warning below instead of the pay button.
        DishesActivity menu = openMenu(5, "湘味轩");
        tap(menu, "剁椒鱼头", false);
        menu.findViewById(R.id.btn_pay).performClick();
        PayActivity pay = start(PayActivity.class, expectStarted(PayActivity.class));
        // The phone row appears only once the restaurant's state has come back.
        waitUntil(() -> pay.findViewById(R.id.rl_phone).getVisibility() == View.VISIBLE);
        assertEquals("餐馆暂停营业，暂不接受订餐", text(pay, R.id.tv_warn));
        assertEquals(View.GONE, pay.findViewById(R.id.btn_pay).getVisibility());
        pay.findViewById(R.id.rl_phone).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the number shown on btn_phone.
        assertEquals("tel:" + text(pay, R.id.btn_phone), dial.getDataString());
    }

    /** The fav flag of this dish of restaurant 4 in the server's menu for the logged-in user. */
    private static int fav(long dishesId) throws Exception {
        // Scans the returned list for the first matching dishesId. A dish that is absent fails the
        // test rather than giving a default.
        for (JsonElement e : post(new DishesOfRestaurantV2Request(-1, -1, 20, 1, 4))
                .getAsJsonArray("dishesOfRestaurantV2List")) {
            if (e.getAsJsonObject().get("dishesId").getAsLong() == dishesId) {
                return e.getAsJsonObject().get("fav").getAsInt();
            }
        }
        throw new AssertionError("no dish " + dishesId);
    }

    /**
     * Depth first, and it clicks every matching TextView, not only the first one found.
     */
    private static void clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clickText(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    private static List<View> cartRows(PayActivity pay) {
        // Read afresh on each call, because the rows are redrawn after each plus or reduce.
        return rows(pay, (ListView) pay.findViewById(R.id.lv_dishes));
    }

    private static MoreDishesActivity openMore(ActivityController<PayActivity> controller) throws Exception {
        controller.get().findViewById(R.id.btn_takeOutPrice).performClick();
        Intent intent = expectStarted(MoreDishesActivity.class);
        // PayActivity is paused before the next screen starts, as the system would do.
        controller.pause();
        MoreDishesActivity more = start(MoreDishesActivity.class, intent);
        // Returns only once the five dishes are listed.
        waitUntil(() -> titles(more).size() == 5);
        return more;
    }

    /** MoreDishesActivity has finished: its result reaches PayActivity, which resumes. */
    private static void back(ActivityController<PayActivity> controller, MoreDishesActivity more) {
        // MoreDishesActivity must have finished itself, on back or on confirm.
        assertTrue(more.isFinishing());
        // Its own intent stands as the request; its result code and data go to PayActivity.
        shadowOf(controller.get()).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        controller.resume();
        // Resume, then run whatever the result and resume posted, before the cart is read.
        idle(0);
    }
}
