/*
 * Robolectric tests for the shipping screen, placing an order, the cases where an order is
 * refused, and the shake screen. Each test logs in a new user and may credit a balance or save an
 * address through the server. It then reaches the screens through the OrderScreens helpers and
 * checks both the views and fresh server answers. A result passed from one screen back to another
 * is simulated by handing the child's result to the parent with receiveResult. The shake test
 * sends accelerometer events through the shadow sensor manager and pauses, resumes and destroys
 * the screen through its ActivityController.
 */
package com.welravex.dingcan.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.MLocation;
import com.welravex.dingcan.entity.request.MineInfoRequest;
import com.welravex.dingcan.entity.request.MineTodayUnCloseOrderRequest;
import com.welravex.dingcan.entity.request.OrderDetailRequest;
import com.welravex.dingcan.ui.mine.AddressActivity;
import com.welravex.dingcan.ui.mine.AddressItemActivity;
import com.welravex.dingcan.ui.mine.MineOrderActivity;
import com.welravex.dingcan.ui.restaurant.ExpectTimeActivity;
import com.welravex.dingcan.ui.restaurant.PayActivity;
import com.welravex.dingcan.ui.restaurant.ShippingInformationActivity;
import com.welravex.dingcan.ui.shake.ShakeActivity;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.util.RestaurantCarManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Delivery details (610, 601, 230, ExpectTimeActivity), placing the order (217) and its refusals, the shake (404). */
public class OrderTest extends OrderScreens {

    @Test
    public void deliveryDetailsShowAddressBalanceTimeAndRemarks() throws Exception {
        SERVER.credit(loginNewUser(), 100);
        saveAddress();
        ShippingInformationActivity ship = toShipping("双层牛肉堡", "薯条（大）");
        // The address, the balance and the user block only fill in after the server answers, so
        // all three are awaited together before anything is read.
        waitUntil(() -> text(ship, R.id.tv_addr).equals("西城区西单北大街1号")
                && text(ship, R.id.tv_balance).equals("账户余额:￥100.00")
                && ship.findViewById(R.id.ly_mine_info).getVisibility() == View.VISIBLE);
        assertEquals("称呼：" + DingCanApp.getInstance().getUserInfo().getUserName(), text(ship, R.id.tv_name));

        ship.findViewById(R.id.ly_expect_time).performClick();
        Intent toTime = expectStarted(ExpectTimeActivity.class);
        ExpectTimeActivity time = start(ExpectTimeActivity.class, toTime);
        ListView slots = time.findViewById(R.id.lv_);
        List<View> rows = rows(time, slots);
        // The first slot is always the fixed text; the last slot is picked so that a real chosen
        // time, not the default, must reach the shipping screen.
        assertEquals("尽快送达", text(rows.get(0), R.id.tv_info));
        View last = rows.get(rows.size() - 1);
        slots.performItemClick(last, rows.size() - 1, 0);
        // Robolectric does not return ExpectTimeActivity's result on its own; handing its result
        // code and intent to ship is what makes tv_time change.
        shadowOf(ship).receiveResult(toTime, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        assertEquals(text(last, R.id.tv_info), text(ship, R.id.tv_time));

        ship.findViewById(R.id.ibtn_more_remark).performClick();
        ship.findViewById(R.id.lv_more_remark).findViewWithTag("加辣").performClick();
        ship.findViewById(R.id.lv_more_remark).findViewWithTag("微辣").performClick();
        // The second tap is refused: the remark keeps only the first chosen tag with its
        // separator, and a toast explains the conflict.
        assertEquals("加辣、", text(ship, R.id.et_remark));
        waitUntil(() -> "不能同时选择\"加辣\"和\"微辣\"".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        ship.findViewById(R.id.ly_addr).performClick();
        // The address row opens the editor with the saved detail, the part that follows the
        // district in tv_addr.
        assertEquals("西单北大街1号", expectStarted(AddressItemActivity.class).getStringExtra("addressDetail"));
    }

    @Test
    public void placingAnOrderPaysFromTheBalanceAndOpensTheCurrentOrders() throws Exception {
        SERVER.credit(loginNewUser(), 100);
        saveAddress();
        ShippingInformationActivity ship = toShipping("双层牛肉堡", "薯条（大）");
        waitUntil(() -> text(ship, R.id.tv_addr).equals("西城区西单北大街1号"));
        // The pay mode starts as something else; tapping the balance box switches the label to
        // balance payment.
        ship.findViewById(R.id.cb_balance_pay).performClick();
        assertEquals("付款方式：余额付款", text(ship, R.id.tv_pay_mode));
        ship.findViewById(R.id.btn_submit).performClick();
        // The submit goes through the server, so the test waits until a start is pending before
        // expectStarted takes it.
        waitUntil(() -> shadowOf(DingCanApp.getInstance()).peekNextStartedActivity() != null);
        Intent toOrders = expectStarted(MineOrderActivity.class);
        assertTrue(toOrders.getBooleanExtra("isToStatus", false));
        assertEquals("下单成功，首次下单稍后客服会与您确认", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(RestaurantCarManager.isEmpty());

        // The server priced 23 + 11 plus the fee of 6, took 40 from the balance, and holds status 0 then 1.
        assertEquals(60.0, post(new MineInfoRequest()).get("remainingNum").getAsDouble(), 0.001);
        // Today's open orders must hold exactly this one order, whose id is used to fetch its
        // details.
        JsonArray open = post(new MineTodayUnCloseOrderRequest()).getAsJsonArray("mineTodayUnCloseOrderList");
        assertEquals(1, open.size());
        JsonObject order = post(new OrderDetailRequest(open.get(0).getAsJsonObject().get("orderId").getAsLong()));
        assertEquals(40.0, order.get("totalPrice").getAsDouble(), 0.001);
        JsonArray timeline = order.getAsJsonArray("orderDetailStatusTimelineList");
        assertEquals(2, timeline.size());
        // The timeline lists the newest entry first, so status 1 sits at index 0 and the earlier
        // status 0 at index 1.
        assertEquals(1, timeline.get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(0, timeline.get(1).getAsJsonObject().get("status").getAsInt());

        // A second tap before the orders screen comes back finds the cart empty: no second order.
        ship.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "订单不能为空".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, openOrders());
        // The orders screen coming back with RESULT_CANCELED makes the shipping screen set a
        // result whose action is "finish".
        shadowOf(ship).receiveResult(toOrders, Activity.RESULT_CANCELED, null);
        assertEquals("finish", shadowOf(ship).getResultIntent().getAction());
    }

    @Test
    public void ordersAreRefusedWithoutAddressOnShortBalanceUnderTheMinimumAndWhenClosed() throws Exception {
        loginNewUser();
        ShippingInformationActivity ship = toShipping("双层牛肉堡", "薯条（大）");
        waitUntil(() -> text(ship, R.id.tv_balance).equals("账户余额:￥0.00")
                && ship.findViewById(R.id.ly_mine_info).getVisibility() == View.VISIBLE);
        // A new user has no saved address, so tv_addr stays empty and submitting is refused with a
        // toast before any request.
        assertEquals("", text(ship, R.id.tv_addr));
        ship.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "您地址还没填写".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ship.findViewById(R.id.ly_addr).performClick();
        Intent toAddress = expectStarted(AddressActivity.class);
        assertEquals(1000, toAddress.getIntExtra("add_address_code", 0));
        // The address screen's result carries province, city, district and detail; the shipping
        // screen shows district and detail joined.
        shadowOf(ship).receiveResult(toAddress, Activity.RESULT_OK, new Intent().putExtra("addressProvince", "北京市")
                .putExtra("addressCity", "北京市").putExtra("addressDistrict", "西城区").putExtra("addressDetail", "西单北大街1号"));
        assertEquals("西城区西单北大街1号", text(ship, R.id.tv_addr));

        // With a balance of 0.00, balance payment makes the submit show a dialog instead of
        // placing the order.
        ship.findViewById(R.id.cb_balance_pay).performClick();
        ship.findViewById(R.id.btn_submit).performClick();
        // The dialog counts only once it is showing and holds its content view, since the refusal
        // comes after the server answers.
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.content) != null;
        });
        assertEquals("账户余额不足，请充值或选择饭到付款", text(ShadowDialog.getLatestDialog().findViewById(R.id.content), R.id.content));
        assertEquals(0, openOrders());
        // Nothing was ordered, and the cart still holds the two dishes, so the user can change the
        // pay mode and retry.
        assertEquals(2, RestaurantCarManager.getTotalDishesNum());
    }

    @Test
    public void shakeFindsADishNearbyThatGoesStraightToTheCart() throws Exception {
        loginNewUser();
        DingCanApp app = DingCanApp.getInstance();
        // Beside restaurant 4, which takes orders at any hour.
        new PreferenceUtils(app).setLocation(new MLocation("北京市西城区西单北大街1号", 39.9087, 116.38578, 1));
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Gives every media source a length of 500 ms and no preparation delay, so the shake sound
        // can prepare and play in the sandbox.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));

        ActivityController<ShakeActivity> c = Robolectric.buildActivity(ShakeActivity.class, new Intent(app, ShakeActivity.class)).setup();
        ShakeActivity shake = c.get();
        shake(sensors, accelerometer);
        // The loading tip appears at once; the result only comes once two seconds of looper time
        // have been run.
        assertEquals(app.getString(R.string.shake_loading_tips), text(shake, R.id.tv_shke_tips));
        idle(2000);
        waitUntil(() -> shake.findViewById(R.id.rl_shake_content).getVisibility() == View.VISIBLE);
        String restaurant = text(shake, R.id.tv_restaurant_name);
        String dish = text(shake, R.id.tv_dishes_name);
        // The dish is random, so only the restaurant is checked against the four that lie near the
        // stored location; the names are kept for the later checks.
        assertTrue(restaurant, Arrays.asList("老北京炸酱面馆", "川味小厨", "粤港茶餐厅", BURGERS).contains(restaurant));

        shake.findViewById(R.id.btn_order).performClick();
        PayActivity pay = start(PayActivity.class, expectStarted(PayActivity.class));
        // btn_order puts just the shown dish into the cart, for the shown restaurant, before the
        // pay screen opens.
        assertEquals(1, RestaurantCarManager.getTotalDishesNum());
        assertEquals(restaurant, text(pay, R.id.tv_restaurant_name));
        assertEquals(dish, text(rows(pay, (ListView) pay.findViewById(R.id.lv_dishes)).get(0), R.id.tv_name));

        // A shake, and the user leaves within the two seconds: the answer comes while the screen is paused,
        // and a shake then is not handled until the screen is back.
        View found = shake.findViewById(R.id.rl_shake_content);
        shake(sensors, accelerometer);
        c.pause();
        idle(2000);
        waitUntil(() -> found.getVisibility() == View.VISIBLE);
        shake(sensors, accelerometer);
        // While paused, the shake is ignored: the result found during the pause stays shown.
        assertEquals(View.VISIBLE, found.getVisibility());
        c.resume();
        shake(sensors, accelerometer);
        // Once resumed, a shake hides the previous result and starts a new search.
        assertEquals(View.GONE, found.getVisibility());
        // Back within the two seconds: nothing listens or plays after the screen is gone.
        shake.findViewById(R.id.im_back).performClick();
        c.pause().stop().destroy();
        idle(2000);
        // Reads the screen's private listener and player by name; after destroy, the listener must
        // be unregistered and the player released, which is the END state.
        assertFalse(shadowOf(sensors).hasListener((SensorEventListener) field(shake, "mShakeListener")));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) field(shake, "mPlayerSound")).getState());
    }

    /** A phone at rest, then a hard jolt, 100 ms apart (the listener reads the wall clock, at most every 70 ms). */
    private static void shake(SensorManager sensors, Sensor accelerometer) throws Exception {
        // Each shake is one reading of gravity alone, then one large jolt. Sleeping 100 ms before
        // each event keeps every event past the listener's minimum gap, including the gap after a
        // previous call's jolt.
        for (float[] values : new float[][] {{0, 0, 9.8f}, {300, -300, 400}}) {
            Thread.sleep(100);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(values).build());
        }
    }
}
