/*
 * Reuses Exit's dialog layout and cancel button and changes only the title and what the confirm
 * button does.
 */
package com.welravex.dingcan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.util.LoginManager;

/**
 * 登录失效（-1004）提示，可重新登录；取消同Exit
 */
public class DiffLogin extends Exit {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate sets the dialog layout, so tv_title can only be found after this
        // call.
        super.onCreate(savedInstanceState);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("登录已失效，您的账号可能已在其他设备登录，请重新登录");
    }

    /**
     * 确定：清除登录状态并打开登录界面
     */
    @Override
    public void exitbutton0(View v) {
        // Ends the stale session before this dialog closes.
        LoginManager.againLogin(this);
        finish(true);
    }
}
