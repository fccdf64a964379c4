package com.welravex.dingcan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.LoginManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录失效（-1004）提示，可重新登录
 */
public class DiffLogin extends AbstractAsyncActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.normal_dialog);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("登录已失效，您的账号可能已在其他设备登录，请重新登录");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 确定：清除登录状态并打开登录界面
     */
    public void exitbutton0(View v) {
        LoginManager.againLogin(this);
        finish(true);
    }

    /**
     * 取消
     */
    public void exitbutton1(View v) {
        finish(true);
        overridePendingTransition(0, 0);
    }
}
