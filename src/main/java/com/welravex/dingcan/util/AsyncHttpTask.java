/*
 * Sends one request through RESTClient and turns the outcome into calls on overridable hooks. The
 * hooks are all empty here, so subclasses override only what they need. With no network only
 * onNoNet runs; otherwise onStart runs, then exactly one of onNoData, onNormal or onError, then
 * onFinish.
 */
package com.welravex.dingcan.util;

import android.app.Activity;

import com.welravex.dingcan.entity.request.BaseRequest;
import com.welravex.dingcan.entity.response.BaseResponse;

public class AsyncHttpTask<Result> implements AsyncHttpResponseHandler<Result> {

    private Activity activity;

    protected AsyncHttpTask(Activity activity) {
        this.activity = activity;
    }

    protected void send(BaseRequest entity) {
        if (Utils.isNetWorkAvailable(activity)) {
            onStart();
            RESTClient.execute(GpUrls.HOST, entity,
                    new EntityHttpResponseHandler() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onFinish(Object obj) {
                            if (obj == null) {
                                onNoData();
                            } else {
                                BaseResponse response = (BaseResponse) obj;
                                // Only a retCode equal to RES_OK counts as success. The cast is
                                // unchecked, so Result must match the class findClass picks for
                                // the action code.
                                if (GpConstants.RES_OK.equals(response.getRetCode())) {
                                    onNormal((Result) response);
                                } else {
                                    onError(response.getRetCode(), response.getErrorInfo());
                                }
                            }
                            // Qualified because inside this handler the bare name would resolve to
                            // the handler's own onFinish(Object).
                            AsyncHttpTask.this.onFinish();
                        }
                    }, GpConstants.findClass(entity.getActionCode()));

        } else {
            onNoNet();
        }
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

    @Override
    public void onNormal(Result result) {

    }

    @Override
    public void onError(String retCode, String errorInfo) {

    }

}
