/*
 * Shows one ad's details. It reads the "id" and "size" extras, sizes the image from the screen
 * width, and fetches the details through AdDetailsTask. The response fills the title and content.
 * The image comes from the cache file named by the MD5 of its URL, or is downloaded while the
 * default image shows. A positive ad type reveals a button that opens a restaurant's dishes for
 * type 1. For type 2 it opens the URL in the system viewer when it ends in ".apk", and in
 * AdOutSideActivity otherwise.
 */
package com.welravex.dingcan.ui.index;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.request.AdDetailsRequest;
import com.welravex.dingcan.entity.response.AdDetailsResponse;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.ImageUtils;
import com.welravex.dingcan.util.IntentUtil;
import com.welravex.dingcan.util.LogUtil;
import com.welravex.dingcan.util.MD5Util;

import java.io.File;

/**
 * 广告详情界面
 */
public class AdDetailActivity extends AbstractAsyncActivity {
	private TextView tvContent;
	private TextView tvTitle;
	private LinearLayout ll_btn_detail;
	private ImageView imageView;
	private ImageUtils imageUtils;
	/**
	 * Set only in onNormal, so it stays null until the details arrive.
	 */
	private AdDetailsResponse adDetails;

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there. msg.obj carries the
	 * file name of the downloaded image inside the cache directory.
	 */
	private Handler settingImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String adUrl = (String) msg.obj;
			try {
				imageView.setImageURI(Uri.fromFile(new File(DingCanApp.cacheDir, adUrl)));
			} catch (Exception e) {
				LogUtil.trace(e);
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_detail);

		init();
	}

	private void init() {
		Intent intent = getIntent();
		long id = intent.getLongExtra("id", -1);
		int size = intent.getIntExtra("size", -1);
		// Both extras default to -1. If either is missing or not positive, no views are bound and
		// nothing is requested.
		if (id > 0 && size > 0) {
			imageUtils = new ImageUtils();
			tvContent = (TextView) findViewById(R.id.tv_ad);
			tvTitle = (TextView) findViewById(R.id.tv_title);
			ll_btn_detail = (LinearLayout) findViewById(R.id.ll_btn_detail);
			imageView = (ImageView) findViewById(R.id.iv_ad);

			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			// The image height follows the screen width, so it is fixed before any image loads.
			lp.height = getAdHeight(AppUtils.screenWidth);
			imageView.setLayoutParams(lp);

			new AdDetailsTask().send(id, size);
		}
	}

	/**
	 * 加载图片
	 *
	 * @param url
	 */
	private void settingImage(final String url) {
		// The cache file name is the MD5 of the URL, the same key AdFragment uses, so an image
		// cached by either screen is reused by the other.
		File image = new File(DingCanApp.cacheDir, MD5Util.getMD5Str(url));
		if (image.exists()) {
			try {
				imageView.setImageURI(Uri.fromFile(image));
			} catch (Exception e) {
				imageView.setImageResource(R.drawable.ad_default);
				LogUtil.trace(e);
			}
		} else {
			imageView.setImageResource(R.drawable.ad_default);
			imageUtils.dowmloadImage(url, settingImageHandler);
		}
	}

	/**
	 * The height-to-width ratio is 0.875 up to 320, 1 between 320 and 720, and 1.0972222 from 720
	 * up. For example, 320 gives 280 and 480 gives 480.
	 */
	private int getAdHeight(int width) {
		int height;
		if (width <= 320) {
			height = (int) (width * 0.875f);
		} else if (width > 320 && width < 720) {
			height = width;
		} else if (width >= 720) {
			height = (int) (width * 1.0972222f);
		} else {
			height = (int) (width * 0.75f);
		}
		return height;
	}


	public void onClick_Event(View view) {
		switch (view.getId()) {
			case R.id.btn_detail:
				// Ad types other than 1 and 2 do nothing when the button is pressed.
				switch (adDetails.getAdType()) {
					case 1://餐厅
						IntentUtil.toDishes(activity, adDetails.getRestaurantId(), adDetails.getRestaurantName(),
								0, true);
						break;
					case 2://网址
						// Links ending in ".apk" go to the system ACTION_VIEW handler instead of
						// the in-app browser.
						if (adDetails.getNextUrl().endsWith(".apk")) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adDetails.getNextUrl())));
						} else {
							Intent intent = new Intent(this, AdOutSideActivity.class);
							intent.putExtra("ad_url", adDetails.getNextUrl());
							startActivity(intent);
						}
						break;
				}
				break;
		}
	}

	private class AdDetailsTask extends AsyncHttpTask<AdDetailsResponse> {

		private AdDetailsTask() {
			super(activity);
		}

		public void send(long adId, int size) {
			super.send(new AdDetailsRequest(adId, size));
		}

		@Override
		public void onStart() {
			// The loading dialog is shown while the request runs and closed in onFinish.
			showLoadingProgressDialog();
		}

		@Override
		public void onFinish() {
			dismissProgressDialog();
		}

		@Override
		public void onNormal(AdDetailsResponse result) {
			adDetails = result;
			tvContent.setText(result.getContent());
			tvTitle.setText(result.getTitle());
			settingImage(result.getAdImgUrl());
			// The button appears only for a positive ad type. It fades in over 100 ms after a 500
			// ms delay.
			if (result.getAdType() > 0) {
				Animation btnEnter = AnimationUtils.loadAnimation(activity, R.anim.dialog_enter);
				btnEnter.setDuration(100);
				btnEnter.setStartOffset(500);
				ll_btn_detail.setVisibility(View.VISIBLE);
				ll_btn_detail.setAnimation(btnEnter);
			}
		}
	}


}
