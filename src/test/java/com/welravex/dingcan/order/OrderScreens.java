package com.welravex.dingcan.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.welravex.dingcan.AppTest;
import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.restaurant.DishesActivity;
import com.welravex.dingcan.ui.restaurant.DishesFilterActivity;
import com.welravex.dingcan.ui.restaurant.PayActivity;
import com.welravex.dingcan.ui.restaurant.ShippingInformationActivity;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.RestaurantCarManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        DishesFilterActivity.orderBy = -1;
        DishesFilterActivity.categoryId = -1;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The rows of a list that hold a view with this id, laid out as on a tall screen. */
    static List<View> rows(Activity a, ListView lv, int idInRow) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (lv.getChildAt(i).findViewById(idInRow) != null) {
                rows.add(lv.getChildAt(i));
            }
        }
        return rows;
    }

    static ListView dishList(Activity a) {
        return (ListView) a.findViewById(android.R.id.list);
    }

    /** Dish names as the menu (or more-dishes) list shows them. */
    static List<String> titles(Activity a) {
        List<String> names = new ArrayList<>();
        for (View row : rows(a, dishList(a), R.id.im_select)) {
            names.add(text(row, R.id.tv_title));
        }
        return names;
    }

    static View row(Activity a, String title) {
        for (View row : rows(a, dishList(a), R.id.im_select)) {
            if (title.equals(text(row, R.id.tv_title))) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static void tap(Activity a, String title, boolean longPress) {
        ListView lv = dishList(a);
        View row = row(a, title);
        int pos = lv.getPositionForView(row);
        if (longPress) {
            lv.getOnItemLongClickListener().onItemLongClick(lv, row, pos, 0);
        } else {
            lv.performItemClick(row, pos, 0);
        }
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
        return Robolectric.buildActivity(PayActivity.class, expectStarted(PayActivity.class)).setup();
    }

    static ShippingInformationActivity toShipping(String... dishes) throws Exception {
        toPay(dishes).get().findViewById(R.id.btn_pay).performClick();
        return start(ShippingInformationActivity.class, expectStarted(ShippingInformationActivity.class));
    }

    /** One API call to the replacement server as the logged-in user. */
    static JsonObject api(String actionCode, Object... kv) throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("actionCode", actionCode);
        req.addProperty("sessionToken", LoginManager.sessionToken);
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            req.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.apiUrl()).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(req.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static void saveAddress() throws Exception {
        assertEquals("0000", api("609", "province", "北京市", "city", "北京市", "district", "西城区",
                "detailAddress", "西单北大街1号").get("retCode").getAsString());
    }

    static int openOrders() throws Exception {
        return api("622").getAsJsonArray("mineTodayUnCloseOrderList").size();
    }
}
