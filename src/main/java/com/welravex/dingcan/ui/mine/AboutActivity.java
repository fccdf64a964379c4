/*
 * Shows an about screen with the app version and an underlined agreement link, and wires three tap
 * targets: the agreement opens through IntentUtil, and two rows open AppUtils.showCall with
 * different string resources. Analytics session calls run on resume and pause.
 */
package com.welravex.dingcan.ui.mine;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.IntentUtil;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends AbstractAsyncActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_about);
		// init must follow setContentView, since findViewById returns null before the layout is
		// inflated.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so analytics sees each visible period of this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	private void init(){
		TextView tvVersion = (TextView) findViewById(R.id.tv_version);
		TextView tvAgreement = (TextView) findViewById(R.id.tv_agreement);
		// Html.fromHtml turns the u tag into underline styling inside the brackets.
		tvAgreement.setText(Html.fromHtml("《<u>用户使用协议</u>》"));
		// Prefixes the version name, so "1.2" shows as "V1.2".
		tvVersion.setText("V" + AppUtils.getVersionName());

		findViewById(R.id.tv_agreement);
		initListener();
	}

	private void initListener(){
		findViewById(R.id.tv_agreement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.toAgreement(activity);
			}
		});
		findViewById(R.id.ly_custome_service).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the string resource differs from the handler below.
				AppUtils.showCall(AboutActivity.this, getString(R.string.about_customer), null, null);
			}
		});
		findViewById(R.id.ly_union).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.showCall(AboutActivity.this, getString(R.string.about_businesses), null, null);
			}
		});

	}

}
