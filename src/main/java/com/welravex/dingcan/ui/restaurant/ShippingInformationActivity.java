/*
 * Runs the checkout screen for the restaurant cart, where the user gathers a delivery address, an
 * expected time, a free-text remark and a payment mode, then submits the order. On creation it
 * fetches the saved address and whether the restaurant allows balance payment, and on every resume
 * it reloads the account balance. The address and time screens hand their choices back through
 * onActivityResult into the fields that CommitOrderTask reads at send time. A successful commit
 * clears the cart and opens the current-order screen, and returning from that screen finishes this
 * activity with a "finish" result.
 */
package com.welravex.dingcan.ui.restaurant;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.CommitOrderItemV4;
import com.welravex.dingcan.entity.DishesList;
import com.welravex.dingcan.entity.MLocation;
import com.welravex.dingcan.entity.RestaurantInfo;
import com.welravex.dingcan.entity.request.CheckBalancePayRequest;
import com.welravex.dingcan.entity.request.CommitOrderV4Request;
import com.welravex.dingcan.entity.request.GetAddressRequest;
import com.welravex.dingcan.entity.request.MineInfoRequest;
import com.welravex.dingcan.entity.response.BaseResponse;
import com.welravex.dingcan.entity.response.CheckBalancePayResponse;
import com.welravex.dingcan.entity.response.GetAddressResponse;
import com.welravex.dingcan.entity.response.MineInfoResponse;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.IntentUtil;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.RestaurantCarManager;
import com.welravex.dingcan.util.ToastUtil;
import com.welravex.dingcan.util.UIHelper;
import com.welravex.dingcan.util.Utils;
import com.welravex.dingcan.widget.BaseDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货信息
 *
 */
public class ShippingInformationActivity extends AbstractAsyncActivity implements View.OnClickListener {
    /**
     * Holds rows of preset remark items that are built lazily on the first tap of the more-remark
     * button, so a child count of zero means they have not been built yet.
     */
    private LinearLayout lvMoreRemark;
    private View lyRemark;
    private TextView tvBalance;
    private View lyMineInfo;
    private EditText etRemark;
    /**
     * Takes focus away from etRemark when the scroll view is touched, which lets the focus
     * listener show lyRemark again.
     */
    private EditText et_;
    private CheckBox cbBalancePay;
    private TextView tvAddr;
    private TextView tvPayMode;
    private TextView tvExpectTime;
    /**
     * Created on the first call to showError and reused after that.
     */
    private BaseDialog error;
    private BaseDialog verify;
    /**
     * Preset remark choices, laid out three per row by initMoreRemark; the three spice-level
     * entries are kept mutually exclusive by onClick.
     */
    private final String[] remarks = {"多双筷子", "多点米饭", "加辣", "微辣", "不加辣", "没零钱", "不要葱"};

    /**
     * Filled by AddrTask or by the address screen result; an empty addressDetail blocks
     * submission.
     */
    private String addressProvince;
    private String addressCity;
    private String addressDistrict;
    private String addressDetail;

    /**
     * Pixel size of one dip as returned by Utils.dip2px, multiplied to get paddings, margins and
     * the remark item width.
     */
    private int dp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_information);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a balance changed elsewhere, for example after the deposit
        // screen opened by btn_deposit, appears when the user comes back.
        new MineInfoTask().send();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void init() {
        // Must be set before initMoreRemark, getNewLine or getNewItem use it.
        dp = Utils.dip2px(activity, 1.0F);

        ((TextView) findViewById(R.id.tv_name)).setText(String.format("称呼：%s", DingCanApp.getInstance().getUserInfo().getUserName()));
        tvAddr = (TextView) findViewById(R.id.tv_addr);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        lyRemark = findViewById(R.id.ly_remark);
        lyMineInfo = findViewById(R.id.ly_mine_info);
        tvExpectTime = (TextView) findViewById(R.id.tv_time);
        tvPayMode = (TextView) findViewById(R.id.tv_pay_mode);
        etRemark = (EditText) findViewById(R.id.et_remark);
        et_ = (EditText) findViewById(R.id.et_);
        lvMoreRemark = (LinearLayout) findViewById(R.id.lv_more_remark);
        cbBalancePay = (CheckBox) findViewById(R.id.cb_balance_pay);

        // Both requests run once per creation; their responses arrive later and fill the address
        // fields and the balance-pay section.
        new AddrTask().send();
        new CheckBalancePayTask().send();
        initListener();
    }

    private void initListener() {
        // Hides the preset remark panel while the remark box has focus and shows it again when
        // focus leaves.
        etRemark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == etRemark) {
                    if (hasFocus) {
                        lyRemark.setVisibility(View.GONE);
                    } else {
                        lyRemark.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Returning false leaves the touch to the scroll view, so it still scrolls while the
        // keyboard is hidden and focus moves off the remark box.
        findViewById(R.id.sv_).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏软键盘
                AppUtils.dismissSoftKeyboard(activity);
                et_.requestFocus();
                return false;
            }
        });
        // Only the label changes here; CommitOrderTask reads the checkbox itself to choose the
        // pay-mode code.
        cbBalancePay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                tvPayMode.setText(String.format("付款方式：%s", isCheck ? "余额付款" : "饭到付款"));
            }
        });
    }

    public void onClick_Event(View v) {
        switch (v.getId()) {
            case R.id.btn_deposit:
                IntentUtil.toDeposit(activity);
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.ly_addr:
                IntentUtil.toAddress(activity, addressProvince, addressCity, addressDistrict, addressDetail);
                break;
            case R.id.ly_expect_time:
                IntentUtil.toExpectTime(activity, tvExpectTime.getText().toString());
                break;
            case R.id.ibtn_more_remark:
                // The first tap builds the rows, which are visible at once, so the arrow points
                // up; later taps only toggle visibility and the arrow.
                if (lvMoreRemark.getChildCount() <= 0) {
                    initMoreRemark();
                    ((ImageButton) v).setImageResource(R.drawable.arrow_up_default);
                } else {
                    if (lvMoreRemark.getVisibility() == View.VISIBLE) {
                        lvMoreRemark.setVisibility(View.GONE);
                        ((ImageButton) v).setImageResource(R.drawable.arrow_down_default);
                    } else {
                        lvMoreRemark.setVisibility(View.VISIBLE);
                        ((ImageButton) v).setImageResource(R.drawable.arrow_up_default);
                    }
                }
                break;
        }
    }

    private void submit() {
        // Only the detail part is checked; province, city and district may still be null.
        if (TextUtils.isEmpty(addressDetail)) {
            ToastUtil.showMessage("您地址还没填写");
            return;
        }
        if (RestaurantCarManager.getDishesList().isEmpty()) {
            ToastUtil.showMessage("订单不能为空");
            return;
        }
        // The task reads the address, remark, time and checkbox as they stand at this moment.
        new CommitOrderTask().send();
    }


    /**
     * @method: onClick
     * @description: 更多选择备注
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The tag is the same text that getNewItem sets as the label.
        String remark = (String) v.getTag();

        // Conflicts are tested by substring on the whole remark, so typed words count too. Because
        // "加辣" is inside "不加辣", "不加辣" is tested first here: with "不加辣、" present, tapping 微辣 shows
        // the 不加辣 message. Tapping the same remark twice is not blocked.
        String temp = etRemark.getText().toString();
        if ("微辣".equals(remark)) {
            if (temp.contains("不加辣")) {
                ToastUtil.showMessage("不能同时选择\"不加辣\"和\"微辣\"");
                return;
            }
            if (temp.contains("加辣")) {
                ToastUtil.showMessage("不能同时选择\"加辣\"和\"微辣\"");
                return;
            }
        } else if ("不加辣".equals(remark)) {
            if (temp.contains("微辣")) {
                ToastUtil.showMessage("不能同时选择\"微辣\"和\"不加辣\"");
                return;
            }
            // Skips the case where "加辣" appears only as part of "不加辣".
            if (temp.contains("加辣") && !temp.contains("不加辣")) {
                ToastUtil.showMessage("不能同时选择\"加辣\"和\"不加辣\"");
                return;
            }
        } else if ("加辣".equals(remark)) {
            if (temp.contains("微辣")) {
                ToastUtil.showMessage("不能同时选择\"微辣\"和\"加辣\"");
                return;
            }
            if (temp.contains("不加辣")) {
                ToastUtil.showMessage("不能同时选择\"不加辣\"和\"加辣\"");
                return;
            }
        }
        // Each choice ends with "、", so tapping 加辣 then 多点米饭 gives "加辣、多点米饭、". Requesting focus
        // afterwards also hides lyRemark through the focus listener.
        etRemark.append(String.format("%s、", remark));
        etRemark.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the resultCode test, so any return from the current-order screen closes
        // this one and passes RESULT_OK with a "finish" intent to the caller.
        if (IntentUtil.TO_CURRENT_ORDER == requestCode) {
            setResult(RESULT_OK, new Intent("finish"));
            finish();
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case IntentUtil.TO_ADDRESS:
                // All four address parts are replaced together; only district and detail are
                // displayed.
                if (data != null) {
                    addressProvince = data.getStringExtra("addressProvince");
                    addressCity = data.getStringExtra("addressCity");
                    addressDistrict = data.getStringExtra("addressDistrict");
                    addressDetail = data.getStringExtra("addressDetail");
                    tvAddr.setText(String.format("%s%s", addressDistrict, addressDetail));
                }
                break;
            case IntentUtil.TO_EXPECT_TIME:
                // CommitOrderTask later strips "以后" and "尽快送达" from this text before sending it.
                tvExpectTime.setText(data.getStringExtra("expectTime"));
                break;
        }
    }

    public void initMoreRemark() {
        // Subtracts 40dp for the two 10dp gaps between items and the 10dp side paddings set below,
        // then splits the rest three ways. With a width of 1080 px and dp 3 this gives (1080 -
        // 120) / 3 = 320 px per item. The width is read when the panel is first built.
        int itemWidth = (lvMoreRemark.getWidth() - dp * 40) / 3;
        LinearLayout temp = null;
        int position = 0;
        for (String item : remarks) {
            // Every third item starts a new row, so the seven remarks fill rows of 3, 3 and 1.
            if (position % 3 == 0) {
                temp = getNewLine();
                temp.addView(getNewItem(item, itemWidth, position));
                lvMoreRemark.addView(temp);
            } else {
                temp.addView(getNewItem(item, itemWidth, position));
            }
            position++;
        }
        lvMoreRemark.setPadding(10 * dp, 0, 10 * dp, 10 * dp);
    }

    /**
     * @method: getNewLine
     * @description 获取一个新的备注行
     */
    private LinearLayout getNewLine() {
        LinearLayout temp = new LinearLayout(activity);
        temp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        temp.setPadding(0, 10 * dp, 0, 0);
        temp.setOrientation(LinearLayout.HORIZONTAL);
        return temp;
    }

    /**
     * Builds one clickable remark label; items after the first in a row get a 10dp left margin,
     * and the activity handles their clicks through onClick.
     */
    private TextView getNewItem(String item, int itemWidth, int position) {
        TextView temp = new TextView(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (position % 3 != 0) {
            lp.setMargins(10 * dp, 0, 0, 0);
        }
        temp.setLayoutParams(lp);
        temp.setGravity(Gravity.CENTER);
        temp.setText(item);
        temp.setTag(item);
        temp.setTextColor(Color.rgb(102, 102, 102));
        temp.setBackgroundResource(R.drawable.remark_item_bg);
        temp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        temp.setOnClickListener(this);
        return temp;
    }

    /**
     * Reuses one dialog from UIHelper.alarmDialogFactory and shows the given text in it.
     */
    private void showError(String info) {
        if (error == null) {
            error = UIHelper.alarmDialogFactory(activity, 1);
        }
        error.show(info);
    }

    /**
     * Loads the account info and shows the remaining balance with two decimals, for example 12.5
     * as "账户余额:￥12.50".
     */
    private class MineInfoTask extends AsyncHttpTask<MineInfoResponse> {

        private MineInfoTask() {
            super(activity);
        }

        protected void send() {
            super.send(new MineInfoRequest());
        }

        @Override
        public void onNormal(MineInfoResponse response) {
            tvBalance.setText(String.format("账户余额:￥%.2f", response.getRemainingNum()));
        }
    }

    private class CheckBalancePayTask extends AsyncHttpTask<CheckBalancePayResponse> {

        private CheckBalancePayTask() {
            super(activity);
        }

        protected void send() {
            // Relies on RestaurantCarManager already holding the current restaurant.
            RestaurantInfo info = RestaurantCarManager.getRestaurantInfo();
            super.send(new CheckBalancePayRequest(info.getId()));
        }

        @Override
        public void onNormal(CheckBalancePayResponse response) {
            // A flag of 1 reveals the balance section; any other value leaves its visibility
            // unchanged.
            if (response.getSupport() == 1) {
                lyMineInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the saved delivery address and fills the same four fields that the address screen
     * result sets.
     */
    private class AddrTask extends AsyncHttpTask<GetAddressResponse> {
        public AddrTask() {
            super(activity);
        }

        public void send() {
            super.send(new GetAddressRequest());
        }

        @Override
        public void onNormal(GetAddressResponse response) {
            addressProvince = response.getProvince();
            addressCity = response.getCity();
            addressDistrict = response.getDistrict();
            addressDetail = response.getDetailAddress();
            tvAddr.setText(String.format("%s%s", addressDistrict, addressDetail));
        }

        @Override
        public void onError(String retCode, String errorInfo) {
            // Errors go to LoginManager.checkingLogin, and its return value is ignored here.
            LoginManager.checkingLogin(activity, retCode, errorInfo);
        }
    }

    /**
     * @description: 订单提交
     */
    private class CommitOrderTask extends AsyncHttpTask<BaseResponse> {
        public CommitOrderTask() {
            super(activity);
        }

        public void
        send() {
            RestaurantInfo info = RestaurantCarManager.getRestaurantInfo();
            // Coordinates come from a clone of the app-wide location taken at send time.
            MLocation location = DingCanApp.M_LOCATION.clone();
            List<CommitOrderItemV4> commitOrder = new ArrayList<CommitOrderItemV4>();
            // The cart's dish list is copied before iterating, and each dish's quantity comes from
            // RestaurantCarManager.dishesNum.
            List<DishesList> list = new ArrayList<DishesList>(RestaurantCarManager.getDishesList());
            for (DishesList item : list) {
                long dishesId = item.getDishesId();
                commitOrder.add(new CommitOrderItemV4(dishesId, RestaurantCarManager.dishesNum(dishesId)));
            }
            // Pay mode is 1 when the balance box is checked and 2 otherwise. The remark is
            // trimmed, and the time text loses its suffixes: "12:30以后" becomes "12:30" and "尽快送达"
            // becomes an empty string.
            CommitOrderV4Request request = new CommitOrderV4Request(info.getId(), addressProvince,
                    addressCity, addressDistrict, addressDetail, 1,
                    cbBalancePay.isChecked() ? 1 : 2,
                    etRemark.getText().toString().trim(), tvExpectTime.getText().toString().replace("以后", "").replace("尽快送达", ""),
                    commitOrder, location.getLatitude(), location.getLongitude());
            super.send(request);
        }

        @Override
        public void onStart() {
            // Shows a submitting dialog for the duration of the request; onFinish dismisses it.
            showSubmitingProgressDialog();
        }

        @Override
        public void onFinish() {
            dismissProgressDialog();
        }

        @Override
        public void onNoNet() {
            ToastUtil.showMessage(R.string.no_net);
        }

        /**
         * An empty response shows the same no-network message as onNoNet.
         */
        @Override
        public void onNoData() {
            ToastUtil.showMessage(R.string.no_net);
        }

        @Override
        public void onNormal(BaseResponse response) {
            // Shows any server message, then clears the cart and opens the current-order screen,
            // whose return makes onActivityResult finish this activity.
            String msg = response.getErrorInfo();
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showMessage(msg);
            }
            RestaurantCarManager.clear();
            IntentUtil.toCurrentOrder(activity, true);
        }

        @Override
        public void onError(String retCode, String errorInfo) {
            // The error dialog is shown only when checkingLogin returns true.
            if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
                showError(errorInfo);
            }
        }
    }


}
