/*
 * In-app browser for an ad link. init reads "ad_url", binds the WebView and the back, forward and
 * refresh buttons, disables back and forward, and starts loading. onCreate then sets zoom, the
 * initial scale, JavaScript and the two clients. Each link stays in the WebView except those
 * ending in ".apk", which go to the system ACTION_VIEW handler. updateView keeps the back and
 * forward buttons in step with the history after each navigation and at full page progress. The
 * Back key walks the history before leaving the screen.
 */
package com.welravex.dingcan.ui.index;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;

/**
 * 广告外链页面
 */
public class AdOutSideActivity extends AbstractAsyncActivity {
	private WebView wv_activity;
	private Button btn_go_back;
	private Button btn_forward;
	private Button btn_refresh;
	private String ad_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_outside);

		init();
		WebSettings mWebSettings = wv_activity.getSettings();
		wv_activity.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);// 设置滚动
		wv_activity.setHorizontalScrollBarEnabled(false);
		mWebSettings.setSupportZoom(true);
		mWebSettings.setBuiltInZoomControls(true);
		// The initial scale is given in percent, so pages open at 70 percent.
		wv_activity.setInitialScale(70);

		wv_activity.setHorizontalScrollbarOverlay(true); // 水平滚动条显示

		// 使浏览器支持javascript
		mWebSettings.setJavaScriptEnabled(true);

		wv_activity.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true below means the WebView never loads a URL by itself. This method
				// loads the URLs that do not end in ".apk" into the same view.
				if (url.endsWith(".apk")) {
					// 用Intent 去打开浏览器
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
				} else {
					view.loadUrl(url); // 使用当前web容器去打开网页。
				}
				updateView();
				return true;
			}

		});

		wv_activity.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Only a full load refreshes the buttons and hides the progress label.
				// Intermediate values are ignored.
				if (progress == 100) {
					updateView();
					findViewById(R.id.tv_progress).setVisibility(View.GONE);
				}
				super.onProgressChanged(view, progress);
			}
		});

	}

	/**
	 * 更新界面
	 */
	public void updateView() {
		// Each button is enabled exactly when the WebView has history in that direction.
		if (wv_activity.canGoBack()) {
			btn_go_back.setEnabled(true); // 如果不设置的话，按钮是不会被激活的，不会体现作用
		} else {
			btn_go_back.setEnabled(false);
		}

		if (wv_activity.canGoForward()) {
			btn_forward.setEnabled(true);
		} else {
			btn_forward.setEnabled(false);
		}
	}

	/**
	 * Both buttons start disabled because a fresh WebView has no history yet.
	 */
	public void initBtn() {
		btn_go_back.setEnabled(false);
		btn_forward.setEnabled(false);
	}

	public void init() {
		Bundle mBundle = getIntent().getExtras();
		ad_url = mBundle.getString("ad_url");
		// 按钮初始化。
		wv_activity = (WebView) findViewById(R.id.wv_activity);
		btn_go_back = (Button) findViewById(R.id.btn_go_back);
		btn_forward = (Button) findViewById(R.id.btn_forward);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		// 后退
		btn_go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wv_activity.goBack();
				updateView();
			}
		});
		// 前进
		btn_forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wv_activity.goForward();
				updateView();
			}
		});
		// 刷新
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh reloads the original ad URL, not the page currently shown.
				wv_activity.loadUrl(ad_url);
				updateView();
			}
		});
		initBtn();
		wv_activity.loadUrl(ad_url);

	}

	// 设置回退
	// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back with history moves one page back and consumes the key. Otherwise the default
		// handling runs, which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_activity.canGoBack()) {
			wv_activity.goBack(); // goBack()表示返回WebView的上一页面
			updateView();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
