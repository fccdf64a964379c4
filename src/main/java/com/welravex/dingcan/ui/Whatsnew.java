/*
 * Leaving this screen by any path opens the home screen first and then closes this one.
 */
package com.welravex.dingcan.ui;

import android.content.Intent;

import com.welravex.dingcan.ui.index.IndexActivity;
import com.welravex.dingcan.ui.mine.NewFeaturesActivity;

/**
 * 首次运行的新功能介绍：内容同NewFeaturesActivity，离开时进入首页
 */
public class Whatsnew extends NewFeaturesActivity {

    @Override
    public void onBackPressed() {
        // Back is sent through finish, so it also opens the home screen instead of just closing.
        finish();
    }

    @Override
    public void finish() {
        // Every finish, whether from back or a button, starts IndexActivity before this screen
        // closes.
        startActivity(new Intent(this, IndexActivity.class));
        super.finish();
    }
}
