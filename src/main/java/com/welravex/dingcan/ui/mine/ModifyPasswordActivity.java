/*
 * Lets the signed-in user change their password and store the new session token the server
 * returns. A button click validates the three fields and checks the network. It then asks for
 * confirmation in a dialog, and only the first option sends the request. The inner task hashes the
 * trimmed old and new passwords with MD5Util and sends them with the account from the app's user
 * info. A progress dialog stays up while the request runs. On success the returned token goes to
 * LoginManager and then to PreferenceUtils, and the screen closes.
 */
package com.welravex.dingcan.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.request.ModifyPasswordRequest;
import com.welravex.dingcan.entity.response.ModifyPasswordResponse;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.MD5Util;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.util.ToastUtil;
import com.welravex.dingcan.util.UIHelper;
import com.welravex.dingcan.util.Utils;
import com.welravex.dingcan.widget.BaseDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Function: 修改密码页面
 */
public class ModifyPasswordActivity extends AbstractAsyncActivity {

    /**
     * Filled by init and read by validInput and by the task's send, so init must run in onCreate
     * before either is used.
     */
    private EditText edtOriginal, edtNew, edtConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_modify_password);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 提交新密码
     */
    public void onLongBtnClick_Event(View view) {
        // Validation runs before the network check, so bad input shows its own message even when
        // offline, and nothing is sent until the user confirms.
        if (validInput()) {
            if (Utils.isNetWorkAvailable(this)) {
                BaseDialog dialog = UIHelper
                        .alarmDialogFactory(activity, 2);
                dialog.setOnItemClickListener(new BaseDialog.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // 第一个按钮为确认
                        if (position == 0) {
                            new ChangePasswordRequestTask().send();
                        }
                    }
                });

                dialog.show(R.string.cp_tip_dialog);
            } else {
                ToastUtil.showMessage(R.string.no_net);
            }
        }
    }

    /**
     * 初始化界面
     */
    private void init() {
        edtOriginal = (EditText) findViewById(R.id.edt_input_original);
        edtNew = (EditText) findViewById(R.id.edt_input_new);
        edtConfirm = (EditText) findViewById(R.id.edt_confirme_password);

        // Touch down or move on the root view hides the soft keyboard. Returning false leaves the
        // event unconsumed, so other touch handling still runs.
        getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        AppUtils.dismissSoftKeyboard(ModifyPasswordActivity.this);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 校验输入信息
     */
    private boolean validInput() {
        // isEmpty sees untrimmed text, so whitespace-only input passes here. A new password of "
        // " then trims to length 0 and fails the next check.
        if (TextUtils.isEmpty(edtOriginal.getText()) || TextUtils.isEmpty(edtNew.getText()) || TextUtils.isEmpty(edtConfirm.getText())) {
            ToastUtil.showMessage(R.string.cp_err_null);
            return false;
        }
        // Length is counted after trimming, so "abc12 " becomes 5 characters and is rejected.
        if (edtNew.getText().toString().trim().length() < 6) {
            ToastUtil.showMessage(R.string.submit_format_password);
            return false;
        }
        // Both fields are trimmed before comparing, so "secret1" and "secret1 " count as equal.
        if (!edtNew.getText().toString().trim().equals(edtConfirm.getText().toString().trim())) {
            ToastUtil.showMessage(R.string.cp_err_different);
            return false;
        }
        return true;
    }

    private class ChangePasswordRequestTask extends AsyncHttpTask<ModifyPasswordResponse> {

        private ChangePasswordRequestTask() {
            super(activity);
        }

        protected void send() {
            // Trimming matches what validInput checked. The old password is never checked here;
            // the server decides whether it is correct.
            super.send(new ModifyPasswordRequest(
                    app.getUserInfo().getUserAccount(),
                    MD5Util.getMD5Str(edtOriginal.getText().toString().trim()),
                    MD5Util.getMD5Str(edtNew.getText().toString().trim())));
        }

        @Override
        public void onStart() {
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

        @Override
        public void onNoData() {
            ToastUtil.showMessage(R.string.no_net);
        }

        @Override
        public void onNormal(ModifyPasswordResponse result) {
            ToastUtil.showMessage(R.string.cp_tip_success);
            // The token is saved from LoginManager after it is set there, so both stores hold the
            // same value before the screen closes.
            LoginManager.setSessionToken(result.getSessionToken());
            PreferenceUtils defaultUserUtils = new PreferenceUtils(getBaseContext());
            defaultUserUtils.setSessionToken(LoginManager.getSessionToken());
            finish();
        }

        @Override
        public void onError(String retCode, String errorInfo) {
            // The error text is shown only when checkingLogin returns true. When it returns false,
            // this method shows nothing.
            if (LoginManager.checkingLogin(activity,
                    retCode, errorInfo)) {
                ToastUtil.showMessage(errorInfo);
            }
        }
    }
}
