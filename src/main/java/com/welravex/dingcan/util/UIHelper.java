/*
 * Builds the app's dialogs: BaseDialog instances with preset buttons, and a styled ProgressDialog
 * whose content is replaced with the loading layout when it is shown.
 */
package com.welravex.dingcan.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.widget.BaseDialog;

public class UIHelper {

    /**
     * Each id from 0 to 4 passes its own flag and button labels to initBtns. Any other id returns
     * the dialog without calling initBtns.
     */
    public static BaseDialog alarmDialogFactory(Context mContext, int id) {

        BaseDialog dialog = new BaseDialog(mContext);
        switch (id) {
        case 0:
            dialog.initBtns(true, "现在点餐", "不再提醒");
            break;
        case 1:
            dialog.initBtns(false, "确定");
            break;
        case 2:
            dialog.initBtns(true, "确定", "取消");
            break;
        case 3:
            dialog.initBtns(true, "去开启", "取消");
            break;
        case 4:
            dialog.initBtns(true, "重新定位", "忽略");
            break;
        }
        return dialog;
    }

    public static ProgressDialog createProgressDialog(final Context context, boolean cancelable) {
        final ProgressDialog progressDialog = new ProgressDialog(context, R.style.panel);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A back key press dismisses the dialog even when cancelable is false. Returning
                // false still lets the dialog's own key handling run.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    progressDialog.dismiss();
                }
                return false;
            }
        });
        return progressDialog;
    }

    public static void showProgressDialog(final ProgressDialog progressDialog, CharSequence message) {

        View view = View.inflate(progressDialog.getContext(), R.layout.loading, null);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);

        tv_msg.setText(message);
        progressDialog.show();
        // The content view is set after show, so it replaces the layout the dialog installs when
        // first shown, and the loading view with the message is what appears.
        progressDialog.setContentView(view);

    }

}
