/*
 * Shows the restaurant's current cart: one row per dish, the total count and price with the
 * delivery fee added, and a warning while the dish total is below the restaurant's minimum.
 * updateNotificationHandler recomputes that summary; it runs on resume and whenever PayAdapter
 * changes a quantity, and it closes the screen once the shared dishesListList is empty. When the
 * minimum is first met it calls checkPauseService; an error from that check swaps the pay button
 * for the phone row. Adding dishes opens MoreDishesActivity after RestaurantCarManager.tags();
 * onActivityResult either reloads the rows from the cart or calls revert().
 */
package com.welravex.dingcan.ui.restaurant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.DishesList;
import com.welravex.dingcan.entity.RestaurantInfo;
import com.welravex.dingcan.entity.request.CheckPauseServiceRequest;
import com.welravex.dingcan.entity.response.CheckPauseServiceResponse;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.IntentUtil;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.RestaurantCarManager;
import com.welravex.dingcan.widget.MListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PayActivity extends AbstractAsyncActivity {

    private LayoutInflater inflater;
    private MListView lvDishes;
    private BaseAdapter adapter;
    /**
     * A copy of the cart's dish list, shared with PayAdapter, which removes a row when its
     * quantity reaches zero.
     */
    private List<DishesList> dishesListList;
    private TextView tvTotal;
    private TextView tvWarn;

    private Button btnPhone,btnPay ;
    private Button btnTakeOutPrice;

    private TextView tvTakeOutPrice;


    private RestaurantInfo restaurantInfo;

    /**
     * The delivery fee, added to every displayed total; the fee label is shown only when it is
     * above zero.
     */
    private float takeOutPrice;

    private RelativeLayout rl_phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateNotificationHandler.sendEmptyMessage(0);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void init() {

        restaurantInfo = RestaurantCarManager.getRestaurantInfo();
        if (restaurantInfo==null){
            finish();
            return;
        }

        //备份购物车中对的信息
        dishesListList = new ArrayList<DishesList>();
        // Later cart changes don't reach this list until onActivityResult reloads it.
        dishesListList.addAll(RestaurantCarManager.getDishesList());

        inflater = LayoutInflater.from(activity);
        lvDishes = (MListView) findViewById(R.id.lv_dishes);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvWarn = (TextView) findViewById(R.id.tv_warn);


        takeOutPrice = restaurantInfo.getTakeOutPrice();
        if (takeOutPrice>0){
            tvTakeOutPrice = (TextView) findViewById(R.id.tv_takeOutPrice);
            tvTakeOutPrice.setVisibility(View.VISIBLE);
            tvTakeOutPrice.setText(Html.fromHtml(String.format("外送费<font color=\"#ff6e00\">￥%.1f</font>", takeOutPrice)));
        }

        ((TextView)findViewById(R.id.tv_restaurant_name)).setText(restaurantInfo.getName());
        btnPhone = (Button)findViewById(R.id.btn_phone);
        btnPhone.setText(restaurantInfo.getTel());

        rl_phone = (RelativeLayout)findViewById(R.id.rl_phone);


        btnPay = (Button) findViewById(R.id.btn_pay);
        btnTakeOutPrice = (Button) findViewById(R.id.btn_takeOutPrice);

        // The adapter gets the handler so that each plus or minus tap can trigger a summary
        // refresh.
        adapter = new PayAdapter(dishesListList, inflater, updateNotificationHandler);
        lvDishes.setAdapter(adapter);
    }

    public void onClick_Event(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:
                IntentUtil.toShippingInformation(activity);
                break;
            case R.id.btn_takeOutPrice:
                // tags() is paired with revert() in onActivityResult, which runs when the dish
                // picker returns without RESULT_OK.
                RestaurantCarManager.tags();
                IntentUtil.toMoreDishesActivity(activity, restaurantInfo.getId());
                break;

            case R.id.rl_phone:
                // The whole phone row dials the restaurant's number; it becomes visible only after
                // a failed service check.
                IntentUtil.toCallTel(activity, restaurantInfo.getTel());
                break;

            default:
                break;
        }
    }

    /**
     * 更新界面数据
     */
    private Handler updateNotificationHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // PayAdapter removes a dish from the shared list when its count reaches zero, so
            // removing the last dish closes this screen.
            if(dishesListList.isEmpty()){
                finish();
                return;
            }

            // Dishes worth 30 plus a delivery fee of 5 display as ￥35.0.
            float totalPrice = RestaurantCarManager.getTotalDishesPrice() + takeOutPrice;
            String total = String.format("数量<font color=\"#ff6e00\">%s</font>份 合计<font color=\"#ff6e00\">￥%.1f</font>" ,RestaurantCarManager.getTotalDishesNum(), totalPrice);
            tvTotal.setText(Html.fromHtml(total));

            // With a minimum of 20 and dishes worth 15.5 the shortfall is 4.5, so the warning
            // reads 还差4.5元满起送金额 and the pay button hides; at 20 or more the shortfall is zero or
            // less, and the order can go ahead.
            float shortfall = restaurantInfo.getMinTakeOutFee() - RestaurantCarManager.getTotalDishesPrice();
            if(shortfall <= 0){


                tvWarn.setText("");
                tvWarn.setVisibility(View.GONE);
                btnTakeOutPrice.setVisibility(View.GONE);

                //显示发送订单按钮时先检查餐厅服务是否在工作时间
                if (btnPay.getVisibility() == View.GONE && rl_phone.getVisibility() == View.GONE) {
                    btnPay.setVisibility(View.VISIBLE);
                    checkPauseService();
                }

            }else{
                tvWarn.setText(String.format("还差%.1f元满起送金额", shortfall));
                tvWarn.setVisibility(View.VISIBLE);
                btnTakeOutPrice.setVisibility(View.VISIBLE);
                btnPay.setVisibility(View.GONE);
                // Hiding the phone row too lets the pause check run again the next time the
                // minimum is met.
                rl_phone.setVisibility(View.GONE);

            }


        }
    };

    private void checkPauseService(){
        new AsyncHttpTask<CheckPauseServiceResponse>(activity){
            protected void send() {
                super.send(new CheckPauseServiceRequest(restaurantInfo.getId()));
            }

            // A normal response hides the warning, which leaves the pay button visible.
            @Override
            public void onNormal(CheckPauseServiceResponse checkPauseServiceResponse) {
                tvWarn.setVisibility(View.GONE);
            }

            @Override
            public void onError(String retCode, String errorInfo) {
                if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {

                    tvWarn.setText(Html.fromHtml(errorInfo.replace("\\n","<br/>")));//把\n换成<br/>后按HTML显示

                    // Once rl_phone is visible the guard in the handler stays false, so the check
                    // doesn't repeat until the total drops below the minimum again.
                    btnPay.setVisibility(View.GONE);
                    rl_phone.setVisibility(View.VISIBLE);

                    tvWarn.setVisibility(View.VISIBLE);
                }
            }
        }.send();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode != RESULT_OK){
            if(IntentUtil.TO_MORE_DISHES == requestCode){
                //未确认返回时恢复购物车中的信息
                RestaurantCarManager.revert();
            }
        }else{
            switch (requestCode){
                case IntentUtil.TO_MORE_DISHES:
                    // A confirmed return reloads the rows from the cart, because the dish picker
                    // changed the cart and not this copy.
                    dishesListList.clear();
                    dishesListList.addAll(RestaurantCarManager.getDishesList());
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    // Any other confirmed return whose intent action is finish closes this screen
                    // and passes the same result back to its caller.
                    if(data != null && "finish".equals(data.getAction())){
                        setResult(RESULT_OK, new Intent("finish"));
                        finish();
                    }
                    break;
            }
        }
    }


}
