/*
 * Lists the progress-dialog operations that AbstractAsyncActivity implements on its single shared
 * dialog.
 */
package com.welravex.dingcan.ui.pub;

/**
 * 异步Activity接口
 */
public interface AsyncActivity {

    void showDoSuccessProgressDialog(CharSequence msg);

    void showDoFailProgressDialog(CharSequence msg);

    void showLoginProgressDialog();

    void showLoadingProgressDialog();

    void showSubmitingProgressDialog();

    void showProgressDialog(CharSequence msg);

    void dismissProgressDialog();

}
