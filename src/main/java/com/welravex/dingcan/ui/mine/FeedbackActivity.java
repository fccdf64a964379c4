/*
 * Collects feedback text and an optional contact, then posts them with FeedbackRequestTask. The
 * submit button is enabled only while the trimmed feedback text is non-empty. validInput lets a
 * blank contact through but rejects one that neither Utils.isEmail nor Utils.isQQ accepts.
 * getRequestEntity puts the trimmed contact in the email slot or the isQQ slot of
 * FeedbackV2Request, or in neither. A success shows a toast and closes the screen; a failure shows
 * a toast and keeps the typed text on screen.
 */
package com.welravex.dingcan.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.request.FeedbackV2Request;
import com.welravex.dingcan.entity.response.BaseResponse;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.StringUtils;
import com.welravex.dingcan.util.ToastUtil;
import com.welravex.dingcan.util.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 意见反馈
 */
public class FeedbackActivity extends AbstractAsyncActivity {

    private EditText edtContent;
    private EditText edtContact;
    private Button btnSubmit;
    private TextView tv_hiapk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_feedback);
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // UMeng统计
        MobclickAgent.onPause(this);

        // Hides the keyboard whenever the screen is paused, so it does not stay up over whatever
        // comes next.
        AppUtils.dismissSoftKeyboard(FeedbackActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // UMeng统计
        MobclickAgent.onResume(this);
    }

    private void init() {
        tv_hiapk = (TextView) findViewById(R.id.tv_hiapk);
        // The link is rendered from HTML, but taps go to the click listener below, which opens the
        // same address with ACTION_VIEW.
        tv_hiapk.setText(Html.fromHtml("<a href=\"http://sc.hiapk.com/Download.aspx?aid=51&sc=1\">点此下载安卓市场</a> "));
        tv_hiapk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri
                        .parse("http://sc.hiapk.com/Download.aspx?aid=51&sc=1");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
        edtContent = (EditText) findViewById(R.id.edt_content);
        edtContact = (EditText) findViewById(R.id.edt_contact);
        // 默认显示当前登录用户的邮箱
        edtContact.setText(app.getUserInfo().getEmail());
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        // The submit button's state is recomputed after every edit. Until the first edit, its
        // state comes from the layout.
        edtContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 反馈内容不能为空
                if (!StringUtils.isEmpty(edtContent.getText().toString().trim())) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 验证输入
                if (validInput()) {
                    new FeedbackRequestTask().send();
                }
            }
        });
        findViewById(R.id.im_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        FeedbackActivity.this.finish();
                    }
                });
        // A touch down or move anywhere on the content hides the keyboard. Returning false lets
        // the touch be handled as usual.
        getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_DOWN:
                        AppUtils.dismissSoftKeyboard(FeedbackActivity.this);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The contact is optional, so an empty one passes. Otherwise it must satisfy isEmail or isQQ,
     * and text matching neither shows the format toast and blocks the send.
     */
    private boolean validInput() {
        // 如果输入联系方式为空
        if (StringUtils.isEmpty(edtContact.getText().toString())) {
            return true;
        } else if (!Utils.isEmail(edtContact.getText().toString())
                && !Utils.isQQ(edtContact.getText().toString())) {
            ToastUtil
                    .showMessage("格式错误，请输入正确的邮箱或QQ号码，方便与您联系");
            return false;
        }
        return true;
    }

    public class FeedbackRequestTask extends AsyncHttpTask<BaseResponse> {

        public FeedbackRequestTask() {
            super(activity);
        }

        protected void send() {
            // The request is built from the fields as they stand when send is called.
            super.send(getRequestEntity());
        }

        // 邮箱和QQ匹配
        private FeedbackV2Request getRequestEntity() {
            FeedbackV2Request requestEntity = null;
            // isEmail is tested first, so text that both checks accept goes in the email slot.
            // Only the trimmed text is sent.
            if (Utils.isEmail(edtContact.getText().toString())) {
                // 如果是邮箱
                requestEntity = new FeedbackV2Request(edtContact.getText()
                        .toString().trim(), null, edtContent.getText().toString()
                        .trim());
            } else if (Utils.isQQ(edtContact.getText().toString())) {
                // 如果是QQ
                requestEntity = new FeedbackV2Request(null, edtContact.getText()
                        .toString().trim(), edtContent.getText().toString()
                        .trim());
            } else {
                // 都不是
                requestEntity = new FeedbackV2Request(null, null, edtContent
                        .getText().toString().trim());
            }
            return requestEntity;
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
            // The screen stays open with its input, so the user can submit again.
            ToastUtil.showMessage(R.string.no_net);
        }

        @Override
        public void onNoData() {
            ToastUtil.showMessage(R.string.no_net);
        }

        @Override
        public void onNormal(BaseResponse response) {
            ToastUtil.showMessage(R.string.feedback_success);
            // Finishing right after the toast returns the user to the previous screen.
            FeedbackActivity.this.finish();
        }

        @Override
        public void onError(String retCode, String errorInfo) {
            // 判断是否是登录错误，如果是则跳转至登录提示页面
            if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
                ToastUtil.showMessage(errorInfo);
            }
        }
    }
}
