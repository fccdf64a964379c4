/*
 * Runs the reset-password screen: tapping the code button checks the phone number, asks the server
 * for a verification code and starts a countdown that keeps the button disabled. Tapping the
 * submit button checks every field and sends the phone number, code, hashed password and the code
 * timestamp. The countdown runs on a Timer thread and reaches the button only through the handler
 * on the main thread. The phone number is saved in a static field on pause and put back on resume,
 * and the timestamp from the code response is kept until the reset request reads it.
 */
package com.welravex.dingcan.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.request.ResetPasswordRequest;
import com.welravex.dingcan.entity.request.ResetPasswordVerificationCodeRequest;
import com.welravex.dingcan.entity.response.BaseResponse;
import com.welravex.dingcan.entity.response.ResetPasswordVerificationCodeResponse;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.LogUtil;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.MD5Util;
import com.welravex.dingcan.util.StringUtils;
import com.welravex.dingcan.util.ToastUtil;
import com.welravex.dingcan.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 重置密码：点击获取验证码时检查手机号 -> 调用发送验证码接口并倒计时 -> 点击重置密码按钮时校验输入
 * 并调用重置密码接口。
 */
public class ResetPasswordActivity extends AbstractAsyncActivity {

    /**
     * Static, so the typed number outlives this instance; saveInput writes it on every pause and
     * getInput reads it back on resume.
     */
    private static String inputPhone;

    private Button btnAuthCode = null;
    private EditText edtAccount = null, edtAuthCode = null, edtPassword = null, edtConfirmPassword = null;

    private Timer timer;
    private TimerTask timerTask;
    private int timeCount;

    /**
     * Stays null until a code response arrives; the reset request sends whatever value it holds
     * then.
     */
    private static Long codeTimestamp;

    public final int RESET_AUTHCODE_MSG_WHAT = 1;

    /**
     * Runs on the main thread, so only this handler touches the button while the countdown runs; a
     * zero or negative count restores the button and stops both the timer and its task.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == RESET_AUTHCODE_MSG_WHAT) {
                if (msg.arg1 > 0) {
                    btnAuthCode.setText(String.valueOf(msg.arg1));
                } else {
                    btnAuthCode.setText("获取");
                    btnAuthCode.setEnabled(true);
                    timer.cancel();
                    timerTask.cancel();
                }
            }
        }
    };

    private class CountdownTimer extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = RESET_AUTHCODE_MSG_WHAT;
            // Post-decrement sends the value before lowering it: starting from 3, the button shows
            // 3, 2, 1, and the fourth tick sends 0, which resets it.
            msg.arg1 = timeCount--;
            handler.sendMessage(msg);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_reset_password);
        init();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after init, so a number saved on an earlier pause replaces the one init filled in.
        getInput();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Saved before super.onPause so the current text is captured while the screen is still set
        // up.
        saveInput();
        AppUtils.dismissSoftKeyboard(ResetPasswordActivity.this);
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The countdown stops with the screen, so it no longer posts to its views.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void getInput() {
        if (!StringUtils.isEmpty(inputPhone)) {
            edtAccount.setText(inputPhone);
            edtAccount.clearFocus();
            edtAccount.requestFocus();
            AppUtils.showSoftKeyboard(ResetPasswordActivity.this, edtAccount);
        }
    }

    private void saveInput() {
        inputPhone = edtAccount.getText().toString();
    }

    private void init() {
        btnAuthCode = (Button) findViewById(R.id.btn_authcode);
        edtAccount = (EditText) findViewById(R.id.edt_account);
        edtAuthCode = (EditText) findViewById(R.id.edt_authcode);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        edtConfirmPassword = (EditText) findViewById(R.id.edt_confirme_password);

        // Fills in the device's number at first; getInput may replace it on resume.
        edtAccount.setText(AppUtils.getPhoneNumber(this));
        edtAccount.requestFocus();
    }

    public void onLongBtnClick_Event(View view) {
        // Only sends when every check passes; each failing check shows its own message.
        if (checkInput()) {
            new ResetPasswordRequestTask().send();
        }
    }

    private void initListeners() {
        btnAuthCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validAccount(edtAccount)) {
                    timeCount = DingCanApp.TIMECOUNT_INTERVAL;
                    // Disabled before the request is sent, so taps during the countdown cannot
                    // start a second timer or request.
                    btnAuthCode.setEnabled(false);
                    // The timer is created before the request because the failure callbacks call
                    // resetAuthBtn, which cancels this timer.
                    timer = new Timer();
                    new ResetPasswordVerificationCodeRequestTask().send();
                    timerTask = new CountdownTimer();
                    try {
                        // A zero delay makes the first tick show the full count at once; the
                        // exception is only logged, leaving the button disabled.
                        timer.schedule(timerTask, 0, DingCanApp.SCHEDULE_TIME);
                    } catch (Exception e) {
                        LogUtil.trace(e);
                    }
                }
            }
        });

        getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    AppUtils.dismissSoftKeyboard(ResetPasswordActivity.this);
                }
                // Returning false lets the touch go on to the views below, so only the keyboard is
                // dismissed.
                return false;
            }
        });
    }

    /**
     * Used only for the code button: empty and badly formed numbers each get their own message.
     */
    private boolean validAccount(EditText edt) {
        boolean ret = false;
        if (TextUtils.isEmpty(edt.getText())) {
            ToastUtil.showMessage(R.string.auth_empty_account);
        } else if (!Utils.isPhone(edt.getText().toString())) {
            ToastUtil.showMessage(R.string.submit_format_account);
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Checks run in screen order and stop at the first failure, moving focus to that field where
     * the branch does so. The number must be 11 characters after trimming, the password at least 6
     * after trimming, and both passwords must match once trimmed.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(edtAccount.getText())) {
            edtAccount.requestFocus();
            ToastUtil.showMessage(R.string.submit_empty_account);
        } else if (edtAccount.getText().toString().trim().length() != 11) {
            ToastUtil.showMessage(R.string.submit_format_account);
        } else if (TextUtils.isEmpty(edtAuthCode.getText())) {
            edtAuthCode.requestFocus();
            ToastUtil.showMessage(R.string.submit_emtpy_authcode);
        } else if (TextUtils.isEmpty(edtPassword.getText())) {
            edtPassword.requestFocus();
            ToastUtil.showMessage(R.string.submit_empty_password);
        } else if (edtPassword.getText().toString().trim().length() < 6) {
            edtPassword.requestFocus();
            ToastUtil.showMessage(R.string.submit_format_password);
        } else if (TextUtils.isEmpty(edtConfirmPassword.getText())) {
            edtConfirmPassword.requestFocus();
            ToastUtil.showMessage(R.string.submit_empty_confirm);
        } else if (!edtPassword.getText().toString().trim().equals(edtConfirmPassword.getText().toString().trim())) {
            edtConfirmPassword.requestFocus();
            ToastUtil.showMessage(R.string.submit_different_confirm);
        } else {
            return true;
        }

        return false;
    }

    /**
     * Stops further ticks and sets the count back, so the next tap starts a fresh countdown.
     */
    private void resetAuthBtn() {
        timer.cancel();
        timeCount = DingCanApp.TIMECOUNT_INTERVAL;
        btnAuthCode.setText("获取");
        btnAuthCode.setEnabled(true);
    }

    private class ResetPasswordRequestTask extends AsyncHttpTask<BaseResponse> {

        protected ResetPasswordRequestTask() {
            super(ResetPasswordActivity.this.activity);
        }

        protected void send() {
            // The password is trimmed and then hashed with MD5, so only the hash is sent; the
            // trimmed phone number and code go as typed.
            super.send(new ResetPasswordRequest(codeTimestamp, edtAccount.getText().toString().trim(), MD5Util.getMD5Str(edtPassword.getText().toString().trim()),
                    edtAuthCode.getText().toString().trim()));
        }

        @Override
        public void onStart() {
            ResetPasswordActivity.this.showSubmitingProgressDialog();
        }

        @Override
        public void onFinish() {
            ResetPasswordActivity.this.dismissProgressDialog();
        }

        @Override
        public void onNoNet() {
            ToastUtil.showMessage(R.string.no_net);
        }

        @Override
        public void onNoData() {
            ToastUtil.showMessage(R.string.no_net);
        }

        @Override
        public void onNormal(BaseResponse baseResponse) {
            ToastUtil.showMessage("密码修改成功");
            // The trimmed number is added to the intent that started this screen and handed back
            // with RESULT_OK.
            Intent intent = ResetPasswordActivity.this.getIntent();
            Bundle bundle = new Bundle();
            bundle.putString("mobile", edtAccount.getText().toString().trim());
            intent.putExtras(bundle);
            ResetPasswordActivity.this.setResult(RESULT_OK, intent);
            ResetPasswordActivity.this.finish(false);
            ResetPasswordActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        @Override
        public void onError(String retCode, String errorInfo) {
            // The message is shown only when checkingLogin returns true.
            if (LoginManager.checkingLogin(ResetPasswordActivity.this.activity, retCode, errorInfo)) {
                ToastUtil.showMessage(errorInfo);
            }
        }
    }


    private class ResetPasswordVerificationCodeRequestTask extends AsyncHttpTask<ResetPasswordVerificationCodeResponse> {
        protected ResetPasswordVerificationCodeRequestTask() {
            super(ResetPasswordActivity.this.activity);
        }

        protected void send() {
            super.send(new ResetPasswordVerificationCodeRequest(edtAccount.getText().toString().trim()));
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onNoNet() {
            ToastUtil.showMessage(R.string.no_net);
            resetAuthBtn();
        }

        @Override
        public void onNoData() {
            ToastUtil.showMessage(R.string.no_net);
            resetAuthBtn();
        }

        @Override
        public void onNormal(ResetPasswordVerificationCodeResponse result) {
            // Kept in the static field so a later reset request can send it.
            codeTimestamp = result.getCodeTimestamp();
        }

        @Override
        public void onError(String retCode, String errorInfo) {
            // Only when checkingLogin returns true is the message shown and the button reset;
            // otherwise the countdown keeps running.
            if (LoginManager.checkingLogin(ResetPasswordActivity.this.activity, retCode, errorInfo)) {
                ToastUtil.showMessage(errorInfo);
                resetAuthBtn();
            }
        }
    }
}
