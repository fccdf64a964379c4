/*
 * Lets the user top up a balance. The user snaps a seek bar to one of four stops, which sets the
 * amount to 1, 50, 100 or 200, and picks a payment mode with two radio rows. The deposit button
 * runs CreateOrderTask, which sends the amount and mode to the server. On success the returned
 * request string is stored in orderInfo, and pay() sends it either to the secure-pay client, which
 * reports back through payCallbackHandler, or to web payment. Pending handler messages are cleared
 * in onDestroy.
 */
package com.welravex.dingcan.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.request.ChargeRequest;
import com.welravex.dingcan.entity.response.ChargeResponse;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.IntentUtil;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.MobileSecurePayHelper;
import com.welravex.dingcan.util.MobileSecurePayer;
import com.welravex.dingcan.util.ToastUtil;
import com.welravex.dingcan.util.UIHelper;

/**
 * 充值
 */
public class DepositActivity extends AbstractAsyncActivity {

    private RadioButton rbSecure;
    private RadioButton rbWap;
    private SeekBar sbGrade;
    private TextView tvOne;
    private TextView tvFifty;
    private TextView tvHundred;
    private TextView tvTwoHundred;
    private TextView tvWarn;

    /**
     * lastProgress holds the last snapped stop; newProgress follows the thumb while it is dragged,
     * so the listener can undo jumps.
     */
    private int lastProgress = 0;
    private int newProgress = 0;
    private int payMode = 1;//设置支付模式：1 安全支付，2 网页支付
    /**
     * Starts at 1 because the bar starts at stop 0, which stands for 1 yuan.
     */
    private float money = 1;//充值金额

    /**
     * Set by CreateOrderTask.onNormal just before pay() reads it.
     */
    private String orderInfo;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any payment result still queued, so no dialog is shown for an activity that has
        // already been destroyed.
        payCallbackHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        init();
    }

    private void init() {
        rbSecure = (RadioButton) findViewById(R.id.rb_secure);
        rbWap = (RadioButton) findViewById(R.id.rb_wap);
        sbGrade = (SeekBar) findViewById(R.id.sb_grade);
        tvOne = (TextView) findViewById(R.id.tv_one);
        tvFifty = (TextView) findViewById(R.id.tv_fifty);
        tvHundred = (TextView) findViewById(R.id.tv_hundred);
        tvTwoHundred = (TextView) findViewById(R.id.tv_two_hundred);
        tvWarn = (TextView) findViewById(R.id.tv_warn);


        // Sets the radio buttons from the default payMode so the screen matches the value that
        // will be sent.
        if (payMode == 1) {
            rbSecure.setChecked(true);
            rbWap.setChecked(false);
        } else {
            rbSecure.setChecked(false);
            rbWap.setChecked(true);
        }

        initListener();
    }

    private void initListener() {
        sbGrade.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Accepts a new position only if it is within 100 of the tracked value. Otherwise
                // the bar is set back to lastProgress. For example, starting from 0, a report of
                // 150 is undone.
                if (progress <= newProgress + 100 && progress >= newProgress - 100)
                    newProgress = progress;
                else {
                    newProgress = lastProgress;
                    seekBar.setProgress(lastProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Snaps the released thumb to the nearest stop: 0–20 goes to 0 (1 yuan), 21–49 to
                // 34 (50), 50–80 to 68 (100) and 81–100 to 100 (200). Releasing at 45 gives
                // progress 34 and money 50. A value above 100 matches no branch, so money keeps
                // its previous value.
                if (newProgress <= 20) {
                    lastProgress = 0;
                    newProgress = 0;
                    seekBar.setProgress(0);
                    tvOne.setTextColor(getResources().getColor(R.color.app_orange));
                    tvFifty.setTextColor(getResources().getColor(R.color.app_dark));
                    tvHundred.setTextColor(getResources().getColor(R.color.app_dark));
                    tvTwoHundred.setTextColor(getResources().getColor(R.color.app_dark));
                    money = 1;
                } else if (newProgress > 20 && newProgress < 50) {
                    lastProgress = 34;
                    newProgress = 34;
                    seekBar.setProgress(34);
                    tvOne.setTextColor(getResources().getColor(R.color.app_dark));
                    tvFifty.setTextColor(getResources().getColor(R.color.app_orange));
                    tvHundred.setTextColor(getResources().getColor(R.color.app_dark));
                    tvTwoHundred.setTextColor(getResources().getColor(R.color.app_dark));
                    money = 50;
                } else if (newProgress >= 50 && newProgress <= 80) {
                    lastProgress = 68;
                    newProgress = 68;
                    seekBar.setProgress(68);
                    tvOne.setTextColor(getResources().getColor(R.color.app_dark));
                    tvFifty.setTextColor(getResources().getColor(R.color.app_dark));
                    tvHundred.setTextColor(getResources().getColor(R.color.app_orange));
                    tvTwoHundred.setTextColor(getResources().getColor(R.color.app_dark));
                    money = 100;
                } else if (newProgress > 80 && newProgress <= 100) {
                    lastProgress = 100;
                    newProgress = 100;
                    seekBar.setProgress(100);
                    tvOne.setTextColor(getResources().getColor(R.color.app_dark));
                    tvFifty.setTextColor(getResources().getColor(R.color.app_dark));
                    tvHundred.setTextColor(getResources().getColor(R.color.app_dark));
                    tvTwoHundred.setTextColor(getResources().getColor(R.color.app_orange));
                    money = 200;
                }
                // %.0f prints the float without decimals, so 50.0 becomes "充值50元".
                tvWarn.setText(String.format("充值%.0f元", money));
            }
        });
    }

    /**
     * The two rows set the radio buttons by hand to keep them exclusive, then update payMode. The
     * deposit button builds its request from the current money and payMode.
     */
    public void onClick_Event(View view) {
        switch (view.getId()) {
            case R.id.ly_secure:
                rbSecure.setChecked(true);
                rbWap.setChecked(false);
                payMode = 1;
                break;
            case R.id.ly_wap:
                rbSecure.setChecked(false);
                rbWap.setChecked(true);
                payMode = 2;
                break;
            case R.id.btn_deposit://充值
                new CreateOrderTask().send();
                break;
        }
    }

    /**
     * Needs orderInfo to be set first, so it is only called from CreateOrderTask.onNormal. In mode
     * 1 it returns silently if the secure-pay client is not detected. A thrown exception shows a
     * toast. Any other mode opens web payment.
     */
    public void pay() {
        if (payMode == 1) {
            MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
            boolean isMobile_spExist = mspHelper.detectMobile_sp();
            if (!isMobile_spExist) {
                return;
            }
            try {
                MobileSecurePayer msp = new MobileSecurePayer();
                // Passes 1 as the message code that payCallbackHandler checks in msg.what. The
                // progress dialog is shown only when the call returns true.
                boolean bRet = msp.pay(orderInfo, payCallbackHandler, 1, this);
                if (bRet) {
                    showDoSuccessProgressDialog("正在支付");
                }
            } catch (Exception ex) {
                ToastUtil.showMessage("Failure calling remote service");
            }
        } else {
            IntentUtil.toWebPay(activity, orderInfo);
        }
    }

    /**
     * Receives the secure-pay result on the main thread. Only messages with what equal to 1 are
     * handled.
     */
    private Handler payCallbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String strRet = (String) msg.obj;
                switch (msg.what) {
                    case 1:
                        dismissProgressDialog();
                        try {
                            // Takes the text between "resultStatus={" and "};memo=". For
                            // "resultStatus={9000};memo=..." this gives "9000", which shows
                            // success; any other code shows failure.
                            String memo = "resultStatus={";
                            int imemoStart = strRet.indexOf("resultStatus=");
                            imemoStart += memo.length();
                            int imemoEnd = strRet.indexOf("};memo=");
                            String payResult = strRet.substring(imemoStart, imemoEnd);
                            payResult = payResult.equals("9000") ? "支付成功" : "支付失败";
                            UIHelper.alarmDialogFactory(activity, 1).show(payResult);
                        } catch (Exception e) {
                            // If a marker is missing, or obj is null, substring or indexOf throws,
                            // and the user still sees a failure dialog.
                            UIHelper.alarmDialogFactory(activity, 1).show("支付失败");
                        }
                        break;
                }
            } catch (Exception e) {
                // Catches a non-String msg.obj, since the cast happens before the switch.
                e.printStackTrace();
            }
        }
    };


    /**
     * Requests a charge order. The base task calls onStart and onFinish around the request and
     * routes the outcome to onNormal, onNoNet, onNoData or onError.
     */
    private class CreateOrderTask extends AsyncHttpTask<ChargeResponse> {

        public CreateOrderTask() {
            super(activity);
        }

        public void send() {
            // Reads money and payMode when send() runs, so later changes on screen do not affect
            // an order already sent.
            ChargeRequest request = new ChargeRequest(money, payMode);
            super.send(request);
        }

        @Override
        public void onStart() {
            DepositActivity.this.showLoadingProgressDialog();
        }

        @Override
        public void onFinish() {
            DepositActivity.this.dismissProgressDialog();
        }

        @Override
        public void onNoNet() {
            ToastUtil.showMessage(R.string.no_net);
        }

        @Override
        public void onNoData() {
            // An empty response shows the same no-network message.
            ToastUtil.showMessage(R.string.no_net);
        }

        @Override
        public void onNormal(ChargeResponse response) {
            orderInfo = response.getRequestString();
            pay();
        }

        @Override
        public void onError(String retCode, String errorInfo) {
            // The error text is shown only when LoginManager.checkingLogin returns true for this
            // code.
            if (LoginManager.checkingLogin(activity, retCode, errorInfo))
                ToastUtil.showMessage(errorInfo);
        }
    }

}
