/*
 * Shared helpers drive the menu, cart, payment and shipping screens under Robolectric, and post
 * requests straight to the server so tests can check results. The cart, its restaurant and the
 * dish filter are static, so each test resets them before it runs. Otherwise one test's dishes or
 * filter would carry into the next. Screen helpers find list rows by their title text, click them,
 * and then run the main looper so that work posted by the click takes effect. toPay and toShipping
 * chain openMenu, the dish taps and the pay buttons, asserting at each step which screen was
 * started before building it.
 */
package com.welravex.dingcan.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.welravex.dingcan.AppTest;
import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.request.MineTodayUnCloseOrderRequest;
import com.welravex.dingcan.entity.request.SaveAddressRequest;
import com.welravex.dingcan.ui.restaurant.DishesActivity;
import com.welravex.dingcan.ui.restaurant.DishesFilterActivity;
import com.welravex.dingcan.ui.restaurant.PayActivity;
import com.welravex.dingcan.ui.restaurant.ShippingInformationActivity;
import com.welravex.dingcan.util.RestaurantCarManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the menu, cart and order screens: rows of the real lists, and direct calls to the server. */
public abstract class OrderScreens extends AppTest {

    static final String BURGERS = "麦香汉堡（24小时）";

    @Before
    public void emptyCart() {
        RestaurantCarManager.init(0);
        RestaurantCarManager.setRestaurantInfo(null);
        // Both filter fields are static, so they are set back to -1 before every test; without
        // this, a value chosen in an earlier test would still be in force.
        DishesFilterActivity.orderBy = -1;
        DishesFilterActivity.categoryId = -1;
    }

    static void idle(long ms) {
        // Runs the paused main looper for ms of fake time, running every task due in that span;
        // idle(0) runs only the tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static ListView dishList(Activity a) {
        return (ListView) a.findViewById(android.R.id.list);
    }

    /** Dish names as the menu (or more-dishes) list shows them. */
    static List<String> titles(Activity a) {
        List<String> names = new ArrayList<>();
        // Reads every row of the menu list and keeps each row's tv_title text, in list order.
        for (View row : rows(a, dishList(a))) {
            names.add(text(row, R.id.tv_title));
        }
        return names;
    }

    static View row(Activity a, String title) {
        for (View row : rows(a, dishList(a))) {
            if (title.equals(text(row, R.id.tv_title))) {
                return row;
            }
        }
        // A missing dish fails at once with its title, instead of returning null and failing later
        // at the click.
        throw new AssertionError("no row " + title);
    }

    static void tap(Activity a, String title, boolean longPress) {
        ListView lv = dishList(a);
        View row = row(a, title);
        // The position is taken from the row's own view, so it is the one the list listeners
        // expect; the id passed is always 0.
        int pos = lv.getPositionForView(row);
        if (longPress) {
            lv.getOnItemLongClickListener().onItemLongClick(lv, row, pos, 0);
        } else {
            lv.performItemClick(row, pos, 0);
        }
        // Runs whatever the click posted, such as cart updates, before the caller checks the
        // screen.
        idle(0);
    }

    /** The menu as an ad's button opens it (IntentUtil.toDishes(id, name, 0, true)). */
    static DishesActivity openMenu(long restaurantId, String name) throws Exception {
        DishesActivity menu = start(DishesActivity.class, new Intent(DingCanApp.getInstance(), DishesActivity.class)
                .putExtra("restaurantId", restaurantId).putExtra("name", name)
                .putExtra("distanceToFar", false).putExtra("unRestaurantInfo", true));
        // The first request of a run loads the HTTP client in the sandbox: slow on a busy machine.
        for (int i = 0; i < 3 && titles(menu).isEmpty(); i++) {
            try {
                waitUntil(() -> !titles(menu).isEmpty());
            } catch (AssertionError slow) {
                // wait again
            }
        }
        assertEquals(false, titles(menu).isEmpty());
        return menu;
    }

    static Intent expectStarted(Class<?> cls) {
        Intent next = nextStarted();
        // Fails if the next started intent targets any other screen; returns that intent so the
        // caller can build the screen from it.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Menu of restaurant 4 (takes orders at any hour), the dishes tapped, the cart's pay button. */
    static ActivityController<PayActivity> toPay(String... dishes) throws Exception {
        DishesActivity menu = openMenu(4, BURGERS);
        for (String dish : dishes) {
            tap(menu, dish, false);
        }
        menu.findViewById(R.id.btn_pay).performClick();
        // Builds the pay screen from the exact intent the menu started, so it gets the menu's
        // extras; setup carries it through create, start and resume.
        return Robolectric.buildActivity(PayActivity.class, expectStarted(PayActivity.class)).setup();
    }

    static ShippingInformationActivity toShipping(String... dishes) throws Exception {
        // Taps the pay screen's own btn_pay, which must start the shipping screen, and that screen
        // is then started from its intent.
        toPay(dishes).get().findViewById(R.id.btn_pay).performClick();
        return start(ShippingInformationActivity.class, expectStarted(ShippingInformationActivity.class));
    }

    static void saveAddress() throws Exception {
        // "0000" is the retCode of a success; saving an address any other way fails the test here.
        assertEquals("0000", post(new SaveAddressRequest(0, -1, "北京市", "北京市", "西城区", "", "", "",
                "西单北大街1号")).get("retCode").getAsString());
    }

    static int openOrders() throws Exception {
        // Counts the rows in today's list of orders that are not closed, as the server returns
        // them.
        return post(new MineTodayUnCloseOrderRequest()).getAsJsonArray("mineTodayUnCloseOrderList").size();
    }
}
