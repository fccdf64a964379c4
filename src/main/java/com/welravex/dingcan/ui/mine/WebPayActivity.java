/*
 * Shows a payment page whose address comes from the starting intent's "url" extra. With no address
 * the screen shows an error toast and closes; otherwise it sets up a zoomable WebView with
 * JavaScript on, keeps every link it follows inside that same view, and loads the address.
 */
package com.welravex.dingcan.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.ToastUtil;

/**
 * 支付跳转页
 */
public class WebPayActivity extends AbstractAsyncActivity {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_pay);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        String url = getIntent().getStringExtra("url");
        // Covers a missing extra as well as an empty one, since getStringExtra returns null when
        // the key is absent.
        if (TextUtils.isEmpty(url))
        {
            ToastUtil.showMessage("订单信息错误");
            // finish() does not return early, so the else branch is what stops the WebView from
            // being set up without an address.
            finish();
        }
        else
        {
            webView = (WebView) findViewById(R.id.wv_pay);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setHorizontalScrollBarEnabled(false);//水平不显示
            webView.setHorizontalScrollbarOverlay(true); //滚动条覆盖
            //设置页面内容的缩放比例
            webView.setInitialScale(70);
            webView.setWebViewClient(new WebViewClient() {
                //当点击链接时,希望覆盖而不是打开新窗口
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);  //加载新的url
                    return true;     //返回true,代表事件已处理,事件流到此终止
                }
            });
            WebSettings mWebSettings = webView.getSettings();
            mWebSettings.setSupportZoom(true);  //支持缩放
            //支持放大与缩小
            mWebSettings.setBuiltInZoomControls(true);
            //启用javascript
            mWebSettings.setJavaScriptEnabled(true);

            webView.loadUrl(url);
        }
    }


}
