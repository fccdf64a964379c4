/*
 * Lets the user report a problem with a restaurant from a sheet of four buttons and sends the
 * report to the server. showErrorActionSheetDialog stores the activity and restaurant id, then
 * builds or reuses the sheet. A button click sets the message fields, sends an ErrorCorrectionTask
 * with a type from 1 to 4, and closes the sheet. The task reads these instance fields when it is
 * created and sent, so they must be set first.
 */
package com.welravex.dingcan.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.request.ErrorCorrectionRequest;
import com.welravex.dingcan.entity.response.BaseResponse;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.widget.ActionSheetDialog;

public class ErrorActionSheetDialogUtil {

    private ActionSheetDialog dialog = null;
    private long restaurantId;
    /**
     * Never changed in this class, so every report carries -1.
     */
    private long dishesId = -1;
    private String errorInfo = "";
    private String remark = "";
    private AbstractAsyncActivity activity;

    public void showErrorActionSheetDialog(AbstractAsyncActivity ctx, long restaurantId) {
        this.activity = ctx;
        this.restaurantId = restaurantId;
        buildErrorActionSheetDialog(ctx);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * A new sheet is built only when none exists or the context differs. All four buttons share
     * one listener.
     */
    public void buildErrorActionSheetDialog(final Context ctx) {
        if (null == dialog || dialog.getContext() != ctx) {
            dialog = new ActionSheetDialog(ctx);
            dialog.setContentView(R.layout.error_correction_dialog);
            dialog.findViewById(R.id.btn_rest_closed).setOnClickListener(listener);
            dialog.findViewById(R.id.btn_price_rised).setOnClickListener(listener);
            dialog.findViewById(R.id.btn_info_error).setOnClickListener(listener);
            dialog.findViewById(R.id.btn_location_error).setOnClickListener(listener);
        }
    }

    /**
     * Maps buttons to types: closed 1, price rise 2, menu info 3, map location 4. Any other id
     * sends nothing but still dismisses the sheet.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_rest_closed:
                    errorInfo = "餐馆已关门";
                    remark = "餐馆已关门";
                    new ErrorCorrectionTask().send(1);
                    break;
                case R.id.btn_price_rised:
                    errorInfo = "餐馆涨价了";
                    remark = "餐馆涨价了";
                    new ErrorCorrectionTask().send(2);
                    break;
                case R.id.btn_info_error:
                    errorInfo = "菜单信息有误";
                    remark = "菜单信息有误";
                    new ErrorCorrectionTask().send(3);
                    break;
                case R.id.btn_location_error:
                    errorInfo = "地图位置错误";
                    remark = "地图位置错误";
                    new ErrorCorrectionTask().send(4);
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    };

    /**
     * The constructor passes the outer activity field, so the task must be created after
     * showErrorActionSheetDialog has set it.
     */
    private class ErrorCorrectionTask extends AsyncHttpTask<BaseResponse> {

        public ErrorCorrectionTask() {
            super(activity);
        }

        /**
         * Builds the request from the outer restaurantId, dishesId, errorInfo and remark at call
         * time, then hands it to the base send for the network check and dispatch.
         */
        public void send(int errorType) {
            ErrorCorrectionRequest entity = new ErrorCorrectionRequest(restaurantId, dishesId, errorType, errorInfo,
                    remark);
            super.send(entity);
        }

        @Override
        public void onStart() { 
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onNoNet() {
        }

        @Override
        public void onNoData() {
        }

        /** 提交成功后显示提示，1秒后关闭 **/
        @Override
        public void onNormal(BaseResponse response) {
            activity.showDoSuccessProgressDialog(activity.getString(R.string.error_success));
            // Handler() binds to the Looper of the thread running this callback, so the dismissal
            // runs on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.dismissProgressDialog();
                }
            }, 1000L);
        }

        @Override
        public void onError(String retCode, String errorInfo) { 
            // The toast is shown only when checkingLogin returns true. The errorInfo here is the
            // server's message and hides the outer field of the same name.
            if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
                ToastUtil.showMessage(errorInfo);
            }
        }

    }

}
