/*
 * Confirm dialog for logging out, built on the normal_dialog layout. Its two button handlers are
 * public and take a View, the form a layout's onClick attribute calls. Analytics pause and resume
 * are paired with the activity's lifecycle.
 */
package com.welravex.dingcan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.LoginManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 退出登录确认
 */
public class Exit extends AbstractAsyncActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.normal_dialog);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("确定退出当前账号吗？");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent.onPause must pair with the onResume below so the analytics session for
        // this screen is closed.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 确定：退出登录
     */
    public void exitbutton0(View v) {
        // Logout runs before the dialog closes, so the stored login is already cleared when the
        // screen underneath returns.
        LoginManager.logout(this);
        finish(true);
        // Called after finish so the dialog disappears with no closing animation.
        overridePendingTransition(0, 0);
    }

    /**
     * 取消
     */
    public void exitbutton1(View v) {
        finish(true);
        overridePendingTransition(0, 0);
    }
}
