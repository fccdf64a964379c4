/*
 * Fragment-capable base activity that keeps a reference to itself in activity and closes itself
 * when its back control is clicked.
 */
package com.welravex.dingcan.ui.pub;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Fragment基Activity类
 */

public class BaseFragmentActivity extends FragmentActivity {
    public Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        activity = this;
    }

    /**
     * Finishes with no custom transition, unlike the back handler in AbstractAsyncActivity.
     */
    public void onBackClick_Event(View view) {
        finish();
    }

}
