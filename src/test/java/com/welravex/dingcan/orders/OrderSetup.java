/*
 * Helpers that set up orders through the server API instead of the screens, so the tests of the
 * orders screens start from a known server state. placeOrder posts a commit request for restaurant
 * R4 at a fixed address and position, then reads the order back from today's open orders. accept
 * and closedOrder move that order on through the test server and the close request. The other
 * helpers read and tap list rows and wait for toasts, for the screen tests built on this class.
 */
package com.welravex.dingcan.orders;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welravex.dingcan.AppTest;
import com.welravex.dingcan.entity.CommitOrderItemV4;
import com.welravex.dingcan.entity.request.CloseOrderRequest;
import com.welravex.dingcan.entity.request.CommitOrderV4Request;
import com.welravex.dingcan.entity.request.MineTodayUnCloseOrderRequest;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Setup through the server's API (orders, the restaurant's answers), waiting, and reading what lists show. */
public abstract class OrderSetup extends AppTest {

    /** Restaurant 4 of seed.json delivers at any hour. */
    protected static final long R4 = 4;
    protected static final String R4_NAME = "麦香汉堡（24小时）";

    protected static JsonObject first(JsonObject answer, String list) {
        // Takes the first element of the named array; an empty array throws here rather than
        // returning null.
        return answer.getAsJsonArray(list).get(0).getAsJsonObject();
    }

    /** Places an order at restaurant 4 as the shipping screen sends it (pairs of dish id, count); answers its 622 row. */
    protected static JsonObject placeOrder(String remark, String expectTime, int... dishAndCount) throws Exception {
        List<CommitOrderItemV4> items = new ArrayList<>();
        // The varargs are read in pairs of dish id and count, so (401, 1, 403, 1) makes two items
        // of one each; an odd length throws at i + 1.
        for (int i = 0; i < dishAndCount.length; i += 2) {
            items.add(new CommitOrderItemV4(dishAndCount[i], dishAndCount[i + 1]));
        }
        JsonObject answer = post(new CommitOrderV4Request(R4, "北京市", "北京市", "西城区", "西长安街1号", 1, 2,
                remark, expectTime, items, 39.9087, 116.3862));
        if (!"0000".equals(answer.get("retCode").getAsString())) {
            // A refused order fails the test at once, showing the whole answer, so later steps do
            // not act on some other order.
            throw new AssertionError("order refused: " + answer);
        }
        // The commit answer is not used as the order. The first of today's open orders is taken as
        // the one just placed, which relies on the server listing the newest first.
        return first(post(new MineTodayUnCloseOrderRequest()), "mineTodayUnCloseOrderList");
    }

    protected static long id(JsonObject order) {
        return order.get("orderId").getAsLong();
    }

    protected static String sn(JsonObject order) {
        return order.get("orderSn").getAsString();
    }

    protected static void accept(JsonObject order) {
        SERVER.restaurantAnswers(id(order), 3, null);
    }

    /** An order accepted and closed (确认收到). */
    protected static JsonObject closedOrder(int... dishAndCount) throws Exception {
        JsonObject o = placeOrder("", "", dishAndCount);
        // The order must be accepted before it is closed, matching the order in which the screens
        // allow these steps.
        accept(o);
        post(new CloseOrderRequest(id(o)));
        return o;
    }

    protected static void tapRow(ListView lv, View row) {
        int pos = lv.getPositionForView(row);
        // Passes the adapter's real id for the row, so listeners that read the id get the right
        // one rather than the 0 that tap uses.
        lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
    }

    protected static boolean shown(View parent, int id) {
        // Throws if the view has no child with that id, rather than returning false.
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static void waitToast(String text) throws Exception {
        // The expected text is on the left, so a null before any toast simply keeps the wait
        // going.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
