/*
 * Shows a dialog pinned to the bottom of the screen, with a transparent window background and a
 * window animation, that closes when the user touches outside it. Every constructor runs init to
 * set up the window. Later, setContentView(int) must be given a layout holding a Button with id
 * btn_cancel, which it wires to dismiss the dialog.
 */
package com.welravex.dingcan.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.welravex.dingcan.R;

/**
 * 底部弹出式菜单
 *
 */
public class ActionSheetDialog extends Dialog {

    private ActionSheetDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private ActionSheetDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public ActionSheetDialog(Context context) {
        this(context, R.style.dialog_fullscreen);
    }

    private void setAnim(){
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    /**
     * Stays null until setContentView(int) runs, then holds the layout's btn_cancel button.
     */
    public Button btnCancel;

    /**
     * Looks up btn_cancel right after inflating. If the layout lacks that id, findViewById returns
     * null and setting the listener throws.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetDialog.this.dismiss();
            }
        });
    }

    private void init(){
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(localLayoutParams);
        setCanceledOnTouchOutside(true);
        setAnim();
    }
}
