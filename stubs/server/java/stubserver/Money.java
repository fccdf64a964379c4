// Stand-in for the app's backend, money area: balance, whether balance payment is offered, and charge
// orders. The billing side is a stand-in too: its web-pay page never completes a payment.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

final class Money {

    static void register(Map<String, Call.Action> m) {
        m.put("601", Money::balance);
        m.put("230", Money::balancePay);
        m.put("701", Money::charge);
    }

    /** What the user spent on orders that were not cancelled. */
    static double expended(State st, State.User u) {
        double sum = 0;
        for (State.Order o : st.ordersOf(u)) {
            if (!State.cancelled(o)) {
                sum += o.total;
            }
        }
        return State.money(sum);
    }

    static JsonObject balance(Call c) {
        State.User u = c.user();
        return Call.obj("name", u.name, "remainingNum", State.money(u.balance),
                "totalExpendAmount", expended(c.st, u), "totalChargeAmount", State.money(u.totalCharge));
    }

    static JsonObject balancePay(Call c) {
        c.user();
        State.Restaurant r = Restaurants.restaurant(c);
        return Call.obj("support", r.balancePay ? 1 : 0);
    }

    static JsonObject charge(Call c) {
        State.User u = c.user();
        double amount = State.money(c.dbl("chargePrice", 0));
        int type = (int) c.num("chargeApiType", 0);
        if (amount <= 0 || amount > 5000) {
            throw Call.fail("7011", "充值金额不正确");
        }
        if (type != 1 && type != 2) {
            throw Call.fail("7012", "不支持的支付方式");
        }
        State.Charge ch = new State.Charge();
        ch.userId = u.id;
        ch.amount = amount;
        ch.apiType = type;
        ch.createdAt = c.st.now();
        ch.chargeNo = "C" + ch.createdAt.replaceAll("[^0-9]", "") + c.st.nextId();
        c.st.charges.put(ch.chargeNo, ch);
        String fee = String.format(Locale.ROOT, "%.2f", amount);
        String request = type == 2 ? c.baseUrl() + "/pay/" + ch.chargeNo
                : "out_trade_no=\"" + ch.chargeNo + "\"&subject=\"账户充值\"&body=\"充值" + fee + "元\"&total_fee=\""
                + fee + "\"";
        return Call.obj("chargeOrderSn", ch.chargeNo, "chargePrice", amount, "name", u.name,
                "loginName", u.mobile, "requestString", request);
    }

    static String payPage(State st, String chargeNo) {
        synchronized (st) {
            State.Charge ch = st.charges.get(chargeNo);
            if (ch == null) {
                return null;
            }
            return StubServer.page("网页支付", "充值订单 " + ch.chargeNo + "，金额 "
                    + String.format(Locale.ROOT, "%.2f", ch.amount) + " 元。<br/>"
                    + "此处的支付服务只是替代品，不能真正付款：本次支付未完成，账户余额没有变化。");
        }
    }
}
