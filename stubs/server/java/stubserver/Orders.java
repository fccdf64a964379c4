// Stand-in for the app's backend, order area: commit, today's open orders, history, detail with the
// status timeline, cancel, close, grading and the user's own comments.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Orders {

    static void register(Map<String, Call.Action> m) {
        m.put("217", Orders::commit);
        m.put("603", Orders::cancel);
        m.put("621", Orders::detail);
        m.put("622", Orders::currentList);
        m.put("625", Orders::close);
        m.put("628", Orders::history);
        m.put("227", Orders::grade);
        m.put("228", Orders::myComments);
    }

    static boolean today(State.Order o) {
        return o.orderedAt.startsWith(LocalDate.now().toString());
    }

    /** Orders placed today and not closed, newest first. */
    static List<State.Order> current(State st, State.User u) {
        List<State.Order> list = new ArrayList<>();
        for (State.Order o : st.ordersOf(u)) {
            if (today(o) && !State.has(o, 9)) {
                list.add(0, o);
            }
        }
        return list;
    }

    static State.Order order(Call c, State.User u) {
        State.Order o = c.st.orders.get(c.num("orderId", -1));
        if (o == null || o.userId != u.id) {
            throw Call.fail("6201", "订单不存在");
        }
        return o;
    }

    static String dishNames(State.Order o) {
        StringBuilder sb = new StringBuilder();
        for (State.Item i : o.items) {
            sb.append(sb.length() > 0 ? "、" : "").append(i.dish.name);
        }
        return sb.toString();
    }

    static JsonObject commit(Call c) {
        State.User u = c.user();
        State.Restaurant r = Restaurants.restaurant(c);
        String closed = c.st.notTakingOrders(r);
        if (closed != null) {
            throw Call.fail("2091", closed.replace("\\n", "，"));
        }
        String detail = c.str("detailAddress").trim();
        if (detail.isEmpty()) {
            throw Call.fail("2171", "请填写送餐地址");
        }
        State.Order o = new State.Order();
        double dishesTotal = 0;
        JsonElement items = c.req.get("commitOrderItemV4List");
        if (items != null && items.isJsonArray()) {
            for (JsonElement e : items.getAsJsonArray()) {
                JsonObject it = e.getAsJsonObject();
                State.Dish d = c.st.dishes.get(it.get("dishesId").getAsLong());
                int num = it.get("num").getAsInt();
                if (d == null || d.restaurant != r || num <= 0) {
                    throw Call.fail("2172", "菜品信息有误，请重新点餐");
                }
                State.Item item = new State.Item();
                item.dish = d;
                item.num = num;
                item.price = d.price;
                o.items.add(item);
                dishesTotal += d.price * num;
            }
        }
        if (o.items.isEmpty()) {
            throw Call.fail("2173", "订单不能为空");
        }
        if (dishesTotal < r.minTakeOutFee) {
            throw Call.fail("2174", String.format(Locale.ROOT, "还差%.1f元满起送金额", r.minTakeOutFee - dishesTotal));
        }
        o.total = State.money(dishesTotal + r.takeOutPrice);
        o.payType = (int) c.num("payType", 2);
        if (o.payType == 1) {
            if (!r.balancePay) {
                throw Call.fail("2175", "该餐馆暂不支持余额付款");
            }
            if (u.balance < o.total) {
                throw Call.fail("2176", "账户余额不足，请充值或选择饭到付款");
            }
            u.balance = State.money(u.balance - o.total);
        }
        boolean first = c.st.ordersOf(u).isEmpty();
        o.id = c.st.nextId();
        o.userId = u.id;
        o.restaurant = r;
        o.takeOutPrice = r.takeOutPrice;
        o.orderedAt = c.st.now();
        o.sn = o.orderedAt.substring(0, 10).replace("-", "") + o.id;
        o.address = Addresses.fullAddress(c.str("province"), c.str("city"), c.str("district"), detail);
        o.remark = c.str("remark").trim();
        String expect = c.str("expectTime").trim();
        o.expectTime = expect.isEmpty() ? "" : expect + "以后";
        if (first) {
            c.st.addStatus(o, 0, "");
        }
        c.st.addStatus(o, 1, "");
        c.st.orders.put(o.id, o);
        return Call.obj("errorInfo", first ? "下单成功，首次下单稍后客服会与您确认" : "下单成功，请等待餐馆确认");
    }

    static JsonObject cancel(Call c) {
        State.Order o = order(c, c.user());
        if (State.cancelled(o)) {
            return null;
        }
        int now = State.latest(o);
        if (now != 0 && now != 1 && now != 5) {
            throw Call.fail("6031", "餐馆已处理该订单，不能取消");
        }
        c.st.addStatus(o, 2, "");
        c.st.refund(o);
        return null;
    }

    static JsonObject close(Call c) {
        State.Order o = order(c, c.user());
        if (!State.has(o, 3) || State.cancelled(o)) {
            throw Call.fail("6251", "餐馆还没有接单，不能确认收到");
        }
        if (!State.has(o, 9)) {
            c.st.addStatus(o, 9, "");
        }
        return null;
    }

    static boolean backdate(State st, long orderId, int minutes) {
        State.Order o = st.orders.get(orderId);
        if (o == null) {
            return false;
        }
        o.orderedAt = earlier(o.orderedAt, minutes);
        for (State.Status s : o.timeline) {
            s.createdAt = earlier(s.createdAt, minutes);
        }
        return true;
    }

    private static String earlier(String time, int minutes) {
        return LocalDateTime.parse(time, State.TIME).minusMinutes(minutes).format(State.TIME);
    }

    static JsonObject detail(Call c) {
        State.Order o = order(c, c.user());
        List<JsonObject> items = new ArrayList<>();
        for (State.Item i : o.items) {
            items.add(Call.obj("dishesName", i.dish.name, "num", i.num, "price", i.price));
        }
        JsonArray timeline = new JsonArray();
        for (int k = o.timeline.size() - 1; k >= 0; k--) {
            State.Status s = o.timeline.get(k);
            timeline.add(Call.obj("status", s.status, "createdAt", s.createdAt, "remark", s.remark));
        }
        return Call.obj("orderId", o.id, "restaurantName", o.restaurant.name, "restaurantTel", o.restaurant.tel,
                "remark", o.remark, "address", o.address, "orderTime", o.orderedAt, "expectTime", o.expectTime,
                "takeOutPrice", o.takeOutPrice, "totalPrice", o.total,
                "orderDetailItemList", Call.arr(items), "orderDetailStatusTimelineList", timeline);
    }

    static int haveFavDishes(State.User u) {
        return u.favDishes.isEmpty() ? 0 : 1;
    }

    static JsonObject currentList(Call c) {
        State.User u = c.user();
        List<JsonObject> rows = new ArrayList<>();
        for (State.Order o : current(c.st, u)) {
            rows.add(Call.obj("orderId", o.id, "orderSn", o.sn, "orderedTime", o.orderedAt,
                    "restaurantName", o.restaurant.name, "orderStatus", State.shownStatus(o)));
        }
        return Call.obj("mineTodayUnCloseOrderList", Call.arr(rows), "haveFavDishes", haveFavDishes(u));
    }

    static JsonObject history(Call c) {
        State.User u = c.user();
        List<State.Order> open = current(c.st, u);
        List<JsonObject> rows = new ArrayList<>();
        List<State.Order> all = c.st.ordersOf(u);
        for (int k = all.size() - 1; k >= 0; k--) {
            State.Order o = all.get(k);
            if (!open.contains(o)) {
                rows.add(Call.obj("orderId", o.id, "orderSn", o.sn, "orderedTime", o.orderedAt,
                        "restaurantName", o.restaurant.name, "restaurantId", o.restaurant.id,
                        "orderStatus", State.shownStatus(o),
                        "hadGrade", o.rated || State.cancelled(o) ? 1 : 0));
            }
        }
        JsonObject answer = c.page(rows, "ordersCenterList");
        answer.addProperty("haveFavDishes", haveFavDishes(u));
        return answer;
    }

    static JsonObject grade(Call c) {
        State.User u = c.user();
        State.Order found = null;
        for (State.Order o : c.st.ordersOf(u)) {
            if (o.sn.equals(c.str("orderSn"))) {
                found = o;
            }
        }
        if (found == null) {
            throw Call.fail("6201", "订单不存在");
        }
        if (State.cancelled(found)) {
            throw Call.fail("2271", "已取消的订单不能点评");
        }
        if (found.rated) {
            throw Call.fail("2272", "该订单已点评过了");
        }
        int speed = (int) c.num("speedGrade", 0);
        int taste = (int) c.num("tasteGrade", 0);
        int weight = (int) c.num("weightGrade", 0);
        if (speed < 1 || speed > 10 || taste < 1 || taste > 10 || weight < 1 || weight > 10) {
            throw Call.fail("2273", "请完成评分");
        }
        String content = c.str("content").trim();
        if (content.isEmpty() || content.length() > 140) {
            throw Call.fail("2274", "点评内容不能为空且不能超过140字");
        }
        State.Comment cm = new State.Comment();
        cm.userId = u.id;
        cm.userName = u.name;
        cm.restaurantId = found.restaurant.id;
        cm.orderId = found.id;
        cm.comment = content;
        cm.dishesNames = dishNames(found);
        cm.speedGrade = speed;
        cm.tasteGrade = taste;
        cm.weightGrade = weight;
        cm.createdAt = c.st.now();
        c.st.userComments.add(cm);
        found.rated = true;
        State.Restaurant r = found.restaurant;
        int n = r.gradeCount;
        r.speedGrade = (r.speedGrade * n + speed) / (n + 1);
        r.tasteGrade = (r.tasteGrade * n + taste) / (n + 1);
        r.weightGrade = (r.weightGrade * n + weight) / (n + 1);
        r.gradeCount = n + 1;
        return null;
    }

    static JsonObject myComments(Call c) {
        State.User u = c.user();
        List<State.Comment> mine = new ArrayList<>();
        for (State.Comment cm : c.st.userComments) {
            if (cm.userId == u.id) {
                mine.add(0, cm);
            }
        }
        mine.sort(Comparator.comparing((State.Comment cm) -> cm.createdAt).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (State.Comment cm : mine) {
            JsonObject o = Restaurants.commentRow(cm);
            o.addProperty("restaurantId", cm.restaurantId);
            o.addProperty("restaurantName", c.st.restaurants.get(cm.restaurantId).name);
            rows.add(o);
        }
        JsonObject answer = c.page(rows, "mineCommentList");
        answer.addProperty("total", (long) rows.size());
        return answer;
    }
}
