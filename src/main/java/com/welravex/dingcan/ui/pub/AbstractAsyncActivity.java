/*
 * Gives every screen that extends it one shared ProgressDialog and a matching set of slide
 * transitions. onCreate must run first: it registers the activity with AppManager, caches the
 * application and creates the dialog that every show and dismiss method reuses. The show methods
 * reuse that single dialog and swap its content view for loading, submitting or failure layouts.
 * Each startActivity, startActivityForResult and finish overload plays an enter or exit transition
 * unless the caller passes withoutAnim. Once onDestroy has run, a flag stops any later dismiss
 * call.
 */
package com.welravex.dingcan.ui.pub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.util.AppManager;
import com.welravex.dingcan.util.LogUtil;
import com.welravex.dingcan.util.UIHelper;

/**
 * 异步Activity基类
 */
public class AbstractAsyncActivity extends Activity implements AsyncActivity {

    protected DingCanApp app;
    protected Activity activity;
    protected ProgressDialog progressDialog;
    /**
     * Set only at the end of onDestroy; dismissProgressDialog checks it so callbacks arriving
     * after destruction do not touch the dialog.
     */
    private boolean destroyed = false;
    protected final String TAG = getClass().getName();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the flag is set, because the guard in
        // dismissProgressDialog would otherwise skip it.
        dismissProgressDialog();
        destroyed = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.trace(TAG);

        AppManager.addActivity(this);
        app = this.getMyApplication();
        activity = this;
        // This one dialog instance is shared by all show methods, so showing a new state replaces
        // whatever the dialog showed before.
        progressDialog = UIHelper.createProgressDialog(this, false);
    }

    public DingCanApp getMyApplication() {
        // The cast requires the manifest's application class to be DingCanApp; any other class
        // throws ClassCastException here.
        return (DingCanApp) super.getApplicationContext();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // overridePendingTransition takes effect only when called right after startActivity or
        // finish, so the transition must come after super.
        startAnim();
    }

    @Override
    public void startActivityForResult(Intent data, int requestCode) {
        super.startActivityForResult(data, requestCode);
        startAnim();
    }

    /**
     * When withoutAnim is true, super is called directly and the enter transition is skipped.
     * When false, this behaves like the normal call with the transition.
     */
    public void startActivityForResult(Intent data, int requestCode, boolean withoutAnim) {
        // The true branch calls super directly and bypasses this class's override, so startAnim
        // never runs.
        if (withoutAnim) {
            super.startActivityForResult(data, requestCode);
        } else {
            startActivityForResult(data, requestCode);
        }
    }

    public void startActivity(Intent intent, boolean withoutAnim) {
        if (withoutAnim) {
            super.startActivity(intent);
        } else {
            startActivity(intent);
        }
    }

    public void finish() {
        super.finish();
        // Subclasses and onBackClick_Event that call finish() all get the exit transition.
        finishAnim();
    }

    /**
     * When withoutAnim is true, the activity finishes without the exit transition.
     */
    public void finish(boolean withoutAnim) {
        if (withoutAnim) {
            super.finish();
        } else {
            finish();
        }
    }

    @Override
    public void showDoSuccessProgressDialog(CharSequence msg) {
        UIHelper.showProgressDialog(progressDialog, msg);
    }

    public void showDoSuccessProgressDialog(int strId) {
        showDoSuccessProgressDialog(getString(strId));
    }

    public void showDoFailProgressDialog(int strId) {
        showDoFailProgressDialog(getString(strId));
    }

    @Override
    public void showDoFailProgressDialog(CharSequence msg) {
        // The failure view reuses the result_dialog layout and sets the fail icon as the button
        // background.
        View contentView = View.inflate(this, R.layout.result_dialog, null);
        TextView tv_msg = (TextView) contentView.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        ImageButton img_icon = (ImageButton) contentView.findViewById(R.id.img_icon);
        img_icon.setBackgroundResource(R.drawable.do_fail_icon);

        // show() runs before setContentView so the inflated view replaces the layout the dialog
        // builds when it is first shown.
        progressDialog.show();
        progressDialog.setContentView(contentView);
    }

    @Override
    public void showLoginProgressDialog() {
        progressDialog.show();
        // The text is not set, so the loading layout keeps whatever text the layout itself
        // defines.
        progressDialog.setContentView(R.layout.loading);
    }

    @Override
    public void showLoadingProgressDialog() {
        View contentView = View.inflate(this, R.layout.loading, null);
        TextView tv_msg = (TextView) contentView.findViewById(R.id.tv_msg);
        tv_msg.setText(R.string.alert_pulling);
        progressDialog.show();
        progressDialog.setContentView(contentView);
    }

    @Override
    public void showSubmitingProgressDialog() {
        View contentView = View.inflate(this, R.layout.loading, null);
        TextView tv_msg = (TextView) contentView.findViewById(R.id.tv_msg);
        tv_msg.setText(R.string.alert_submiting);
        progressDialog.show();
        progressDialog.setContentView(contentView);
    }

    @Override
    public void showProgressDialog(CharSequence msg) {
        // Only changes the message; it does not show the dialog, so the dialog must already be
        // visible.
        progressDialog.setMessage(msg);
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && !destroyed) {
            progressDialog.dismiss();
        }
    }

    private void startAnim() {
        overridePendingTransition(R.anim.layout_enter_in, R.anim.layout_enter_out);
    }

    private void finishAnim() {
        overridePendingTransition(R.anim.layout_exit_in, R.anim.layout_exit_out);
    }

    public View getContentView() {
        // The first child of the decor view is the window's root content.
        return ((ViewGroup) getWindow().getDecorView()).getChildAt(0);
    }

    public void onBackClick_Event(View view) {
        // Goes through finish() so the exit transition plays.
        finish();
    }
}
