/*
 * Robolectric tests of the order history screens: the current and past lists, order details with
 * cancel and close, rating a past order, and the user's own comments. Orders are set up through
 * the OrderSetup server calls. Each screen is then started with the extras it reads, and checked
 * against its views and against fresh server answers. The lists sit inside pull-to-refresh
 * wrappers, so listOf unwraps the inner ListView before rows are read.
 */
package com.welravex.dingcan.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.request.CommentListV2Request;
import com.welravex.dingcan.entity.request.CommitGradeV2Request;
import com.welravex.dingcan.entity.request.MineTodayUnCloseOrderRequest;
import com.welravex.dingcan.entity.request.OrderDetailRequest;
import com.welravex.dingcan.entity.request.OrdersCenterRequest;
import com.welravex.dingcan.restaurant.Screen;
import com.welravex.dingcan.ui.mine.CommentActivity;
import com.welravex.dingcan.ui.mine.MineOrderActivity;
import com.welravex.dingcan.ui.mine.OrderDetailsActivity;
import com.welravex.dingcan.ui.restaurant.CommentOfRestaurantActivity;
import com.welravex.dingcan.ui.restaurant.RestaurantAppraiseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Issue 9: current and past orders, details, cancel, close, rating and my comments. */
public class OrdersTest extends OrderSetup {

    private static Intent to(Class<?> screen) {
        return new Intent(DingCanApp.getInstance(), screen);
    }

    private static Intent started(Class<?> screen) {
        // Fails unless the next started intent targets the given screen, and returns it so its
        // extras can be checked.
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static MineOrderActivity myOrders() {
        return start(MineOrderActivity.class, to(MineOrderActivity.class).putExtra("isToStatus", false));
    }

    private static ListView listOf(Activity a, int id) {
        // The layout id names the pull-to-refresh wrapper; rows and clicks need the ListView
        // inside it.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static OrderDetailsActivity details(JsonObject order) throws Exception {
        OrderDetailsActivity screen = start(OrderDetailsActivity.class, to(OrderDetailsActivity.class)
                .putExtra("orderId", id(order)).putExtra("orderSn", sn(order)));
        // The timeline only fills after the server's details answer, so the screen is returned
        // once it has at least one row.
        waitUntil(() -> timeline(screen).getChildCount() > 0);
        return screen;
    }

    private static ViewGroup timeline(OrderDetailsActivity screen) {
        return screen.findViewById(R.id.ly_order_details_status_content);
    }

    private static List<String> statuses(OrderDetailsActivity screen) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < timeline(screen).getChildCount(); i++) {
            View row = timeline(screen).getChildAt(i);
            // Only timeline rows whose status block is shown count, so the list can be shorter
            // than the number of children.
            if (shown(row, R.id.ly_order_status_status)) {
                texts.add(text(row, R.id.tv_order_status_status));
            }
        }
        return texts;
    }

    private static int newestStatus(JsonObject order) throws Exception {
        // Reads the server's newest timeline entry, the first of the list, without relying on the
        // screen.
        return first(post(new OrderDetailRequest(id(order))), "orderDetailStatusTimelineList").get("status").getAsInt();
    }

    private static JsonObject history(int page) throws Exception {
        // Asks for 20 orders per page; the callers use page 1 for the newest.
        return post(new OrdersCenterRequest(20, page));
    }

    private static JsonObject newestComment() throws Exception {
        // The first comment on R4's first page of 20 is the newest one.
        return first(post(new CommentListV2Request(R4, 20, 1)), "commentList");
    }

    private static void grade(RestaurantAppraiseActivity screen, float speed, float taste, float weight, String text) {
        ((RatingBar) screen.findViewById(R.id.rbar_speed)).setRating(speed);
        ((RatingBar) screen.findViewById(R.id.rbar_taste)).setRating(taste);
        ((RatingBar) screen.findViewById(R.id.rbar_weight)).setRating(weight);
        ((EditText) screen.findViewById(R.id.edt_appraise)).setText(text);
        // The three ratings and the text are set before the tap, since submit reads them all at
        // that moment.
        screen.findViewById(R.id.btn_submit).performClick();
    }

    private static float stars(View row) {
        return ((RatingBar) row.findViewById(R.id.ratingBar_restaurant)).getRating();
    }

    @Test
    public void currentOrdersShowTodaysOpenOrdersNewestFirst() throws Exception {
        loginNewUser();
        closedOrder(401, 2);
        // Three orders are set up: a closed one, which must not appear in the current list, an
        // accepted one, and a refused one.
        JsonObject accepted = placeOrder("", "", 402, 2);
        accept(accepted);
        JsonObject refused = placeOrder("", "", 401, 2);
        // The restaurant refuses with a reason; the call's result is asserted so that a failed
        // setup fails here and not at the list checks.
        assertTrue(SERVER.restaurantAnswers(id(refused), 4, "今天太忙"));

        MineOrderActivity screen = myOrders();
        ListView lv = listOf(screen, R.id.lv_order_current);
        waitUntil(() -> rows(screen, lv).size() == 2);
        List<View> rows = rows(screen, lv);
        // Newest first: the refused order, placed last, heads the list ahead of the accepted one.
        assertEquals("单号:" + sn(refused), text(rows.get(0), R.id.tv_order_current_sn));
        assertEquals("餐馆已取消订单", text(rows.get(0), R.id.tv_order_current_state));
        assertEquals("商家已接收", text(rows.get(1), R.id.tv_order_current_state));

        tapRow(lv, rows.get(1));
        // Tapping a current order opens its details with that order's id.
        assertEquals(id(accepted), started(OrderDetailsActivity.class).getLongExtra("orderId", 0));
    }

    @Test
    public void myOrdersWhileLoggedOutCloses() {
        // Without a login, the orders screen finishes itself as it starts.
        assertTrue(myOrders().isFinishing());
    }

    @Test
    public void pastOrdersListClosedOrdersNewestFirstInPages() throws Exception {
        loginNewUser();
        placeOrder("", "", 401, 2);
        List<JsonObject> closed = new ArrayList<>();
        // 21 closed orders plus one open one: page 1 holds 20 closed orders, newest first, so
        // closed.get(20) leads and the 21st waits for a next page.
        for (int i = 0; i < 21; i++) {
            closed.add(closedOrder(401, 2));
        }

        MineOrderActivity screen = myOrders();
        screen.findViewById(R.id.rb_history).performClick();
        ListView lv = listOf(screen, R.id.lv_order_history);
        // The header and footer views of the pull-to-refresh list are subtracted, so only order
        // rows are counted.
        waitUntil(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 20);
        List<View> rows = rows(screen, lv);
        assertEquals("单号:" + sn(closed.get(20)), text(rows.get(0), R.id.tv_order_history_sn));
        assertEquals("单号:" + sn(closed.get(19)), text(rows.get(1), R.id.tv_order_history_sn));
        assertTrue(shown(rows.get(0), R.id.tv_order_history_date));
        // All the orders fall on one day, so only the first row shows the date.
        assertFalse(shown(rows.get(1), R.id.tv_order_history_date));
        assertTrue(shown(rows.get(0), R.id.btn_to_comment));
        // A next page: pulling up is offered.
        assertEquals(PullToRefreshBase.Mode.BOTH, ((PullToRefreshListView) screen.findViewById(R.id.lv_order_history)).getMode());
    }

    @Test
    public void orderDetailsShowDishesTotalsAddressAndTimeline() throws Exception {
        loginNewUser();
        JsonObject order = placeOrder("少放辣", "11:30", 401, 1, 403, 1);
        accept(order);

        OrderDetailsActivity screen = details(order);
        saveScreen(screen, "orders-details");
        // Only the two visible status texts count; the accepted entry is first and the note about
        // a first order follows.
        assertEquals(List.of("餐馆已接收订单", "您是首次下单，稍后客服会与您确认"), statuses(screen));
        // The remark and the expected time are joined by two spaces, and the time has its delivery
        // suffix.
        assertEquals("少放辣  11:30以后送餐", text(screen, R.id.tv_info_remark));
        assertEquals("外送费:6.0元", text(screen, R.id.tv_info_take_out_price));
        // 34.0 is the two dishes plus the 6.0 fee, so with the second dish at 11.0 the first costs
        // 17.0.
        assertEquals("合计:￥34.0", text(screen, R.id.tv_info_total_price));
        assertEquals("数量:2份", text(screen, R.id.tv_info_dishes_num_total));
        assertEquals("北京市西城区西长安街1号", text(screen, R.id.tv_info_user_addr));
        List<View> dishes = rows(screen, screen.findViewById(R.id.lv_info_dishes));
        assertEquals("香辣鸡腿堡", text(dishes.get(0), R.id.tv_info_dishes_name));
        assertEquals("1份", text(dishes.get(0), R.id.tv_info_dishes_num));
        assertEquals("￥11.0", text(dishes.get(1), R.id.tv_info_dishes_price));
    }

    @Test
    public void cancelAnOrderTheRestaurantHasNotAnswered() throws Exception {
        loginNewUser();
        JsonObject order = placeOrder("", "", 401, 2);

        OrderDetailsActivity screen = details(order);
        // The cancel control sits in the newest timeline row and shows only while the restaurant
        // has not answered.
        View cancel = timeline(screen).getChildAt(0).findViewById(R.id.ly_order_status_half);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确定要取消该订单吗？", text(confirm, R.id.content));
        ((ViewGroup) confirm.findViewById(R.id.btns)).getChildAt(0).performClick();

        waitUntil(() -> "您已取消订单".equals(statuses(screen).get(0)));
        assertFalse(cancel.getVisibility() == View.VISIBLE);
        // The server records status 2, and the cancelled order stays in today's open list with
        // that status.
        assertEquals(2, newestStatus(order));
        assertEquals(2, first(post(new MineTodayUnCloseOrderRequest()), "mineTodayUnCloseOrderList")
                .get("orderStatus").getAsInt());
    }

    @Test
    public void closeAnAcceptedOrderMovesItToPastOrders() throws Exception {
        loginNewUser();
        JsonObject order = placeOrder("", "", 401, 2);
        accept(order);
        // Half an hour later the screen offers 确认收到, and the restaurant's phone to hurry it.
        assertTrue(SERVER.orderPlacedEarlier(id(order), 31));

        OrderDetailsActivity screen = details(order);
        saveScreen(screen, "orders-details-accepted");
        View close = timeline(screen).getChildAt(0).findViewById(R.id.btn_order_status_comment);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals("010-65120004", text(timeline(screen).getChildAt(1), R.id.tv_order_status_tel));
        close.performClick();
        // Closing finishes the screen at once, so the server's change is awaited afterwards.
        assertTrue(screen.isFinishing());

        // Status 9 marks the order closed: it leaves today's open list and heads the history,
        // still not graded.
        waitUntil(() -> newestStatus(order) == 9);
        assertEquals(0, post(new MineTodayUnCloseOrderRequest()).getAsJsonArray("mineTodayUnCloseOrderList").size());
        JsonObject past = first(history(1), "ordersCenterList");
        assertEquals(sn(order), sn(past));
        assertEquals(0, past.get("hadGrade").getAsInt());
    }

    @Test
    public void rateAPastOrderFromTheHistory() throws Exception {
        loginNewUser();
        closedOrder(401, 2);

        MineOrderActivity orders = myOrders();
        orders.findViewById(R.id.rb_history).performClick();
        ListView lv = listOf(orders, R.id.lv_order_history);
        waitUntil(() -> rows(orders, lv).size() == 1);
        // The rating button on the history row opens the rating screen with the extras it needs.
        rows(orders, lv).get(0).findViewById(R.id.btn_to_comment).performClick();
        RestaurantAppraiseActivity screen = start(RestaurantAppraiseActivity.class, started(RestaurantAppraiseActivity.class));
        grade(screen, 4.5f, 4f, 3f, "汉堡很热乎，送得也快");
        // A rating that is accepted finishes the screen; the server must then show the comment and
        // mark the order graded.
        waitUntil(screen::isFinishing);

        assertEquals("汉堡很热乎，送得也快", newestComment().get("comment").getAsString());
        assertEquals(1, first(history(1), "ordersCenterList").get("hadGrade").getAsInt());
    }

    @Test
    public void ratingNeedsThreeGradesAndATextOfAtMost140Characters() throws Exception {
        loginNewUser();
        JsonObject order = closedOrder(401, 2);
        RestaurantAppraiseActivity screen = start(RestaurantAppraiseActivity.class, to(RestaurantAppraiseActivity.class)
                .putExtra("orderSn", sn(order)).putExtra("restaurantId", (Long) R4));

        // Each of these three tries is refused with its own toast, and none of them grades the
        // order, as the history check shows.
        grade(screen, 5f, 5f, 0f, "好吃");
        waitToast("请完成评分");
        grade(screen, 5f, 5f, 5f, "   ");
        waitToast("请输入点评内容");
        String text140 = "好".repeat(140);
        // 141 characters, one more than allowed, are refused.
        grade(screen, 5f, 5f, 5f, text140 + "多");
        waitToast("点评内容不能超过140字");
        assertEquals(0, first(history(1), "ordersCenterList").get("hadGrade").getAsInt());

        // The text is 142 characters with its spaces, and 140 once they are trimmed; it is
        // accepted and stored without the spaces.
        grade(screen, 5f, 5f, 5f, " " + text140 + " ");
        waitUntil(screen::isFinishing);
        assertEquals(text140, newestComment().get("comment").getAsString());
    }

    @Test
    public void myCommentsNewestFirstOpenTheRestaurantsComments() throws Exception {
        loginNewUser();
        JsonObject first = closedOrder(401, 2);
        JsonObject second = closedOrder(402, 2);
        // Grades are posted directly for two closed orders, the second one last, so it must head
        // the list.
        post(new CommitGradeV2Request(sn(first), R4, -1L, 10, 8, 6, "第一次点评"));
        post(new CommitGradeV2Request(sn(second), R4, -1L, 6, 6, 6, "第二次点评"));

        CommentActivity screen = start(CommentActivity.class, to(CommentActivity.class));
        ListView lv = listOf(screen, R.id.lv_comment);
        waitUntil(() -> rows(screen, lv).size() == 2);
        List<View> rows = rows(screen, lv);
        assertEquals("第二次点评", text(rows.get(0), R.id.tv_comment));
        // The row names the dish of its own order, which is dish 402 for the second order.
        assertEquals("双层牛肉堡", text(rows.get(0), R.id.tv_dishes_name));
        assertEquals(3f, stars(rows.get(0)), 0.01f);
        assertEquals("第一次点评", text(rows.get(1), R.id.tv_comment));
        assertEquals(4f, stars(rows.get(1)), 0.01f);

        tapRow(lv, rows.get(1));
        Intent next = started(CommentOfRestaurantActivity.class);
        // Tapping a comment opens that restaurant's comments, passing its id and name.
        assertEquals(R4, next.getLongExtra("restaurantId", 0));
        assertEquals(R4_NAME, next.getStringExtra("restaurantName"));
    }

    @Test
    public void myCommentsPullsWithoutNetworkEndTheirIndicator() throws Exception {
        loginNewUser();
        for (int i = 0; i < 21; i++) {
            // 21 comments are more than a page of 20, so the list offers pulls in both directions
            // once loaded.
            post(new CommitGradeV2Request(sn(closedOrder(401, 2)), R4, -1L, 10, 8, 6, "点评" + i));
        }
        CommentActivity screen = start(CommentActivity.class, to(CommentActivity.class));
        PullToRefreshListView v = screen.findViewById(R.id.lv_comment);
        waitUntil(() -> v.getMode() == PullToRefreshBase.Mode.BOTH);

        // network(null) takes the network away and returns the one before, which is put back at
        // the end so later tests have it.
        NetworkInfo net = network(null);
        Screen.pull(v, false);
        // A pull in either direction with no network must end its refreshing indicator instead of
        // leaving it spinning.
        assertFalse(v.isRefreshing());
        Screen.pull(v, true);
        assertFalse(v.isRefreshing());
        network(net);
    }
}
