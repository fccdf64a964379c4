/*
 * Fragment showing one ad's image. newInstance stores the ad in the arguments. onCreate reads it
 * and derives the cache file from the MD5 of the image URL. onCreateView shows the cached file
 * when present; otherwise it shows the default drawable and starts a download whose handler swaps
 * the image in. Tapping the image opens the ad detail screen with the ad's id and size.
 */
package com.welravex.dingcan.ui.index;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.AdListV2;
import com.welravex.dingcan.util.ImageUtils;
import com.welravex.dingcan.util.IntentUtil;
import com.welravex.dingcan.util.LogUtil;
import com.welravex.dingcan.util.MD5Util;

import java.io.File;

/**
 * 广告用Fragment.
 */
public final class AdFragment extends Fragment {
	private AdListV2 mAd;
	private ImageView imageView;
	private File image;
	private String url;
	private ImageUtils imageUtils;

	/**
	 * The system re-creates the fragment (after a rotation or a process restore) through this empty
	 * constructor, so the ad travels in the arguments.
	 */
	public AdFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the fragment to come from newInstance, because the ad is read only from the
		// arguments.
		mAd = (AdListV2) getArguments().getSerializable("ad");
		url = mAd.getAdImgUrl();
		// With no image URL, image and imageUtils stay null. onCreateView checks url first, so
		// neither is used.
		if (url != null) {
			image = new File(DingCanApp.cacheDir, MD5Util.getMD5Str(url));
			imageUtils = new ImageUtils();
		}
	}


	public static AdFragment newInstance(AdListV2 ad) {
		AdFragment fragment = new AdFragment();
		Bundle args = new Bundle();
		args.putSerializable("ad", ad);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ad_layout, container, false);
		imageView = (ImageView) v.findViewById(R.id.iv_);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Activity activity = (Activity) view
						.getContext();
				IntentUtil.toAdDetail(activity, mAd.getAdId(), mAd.getSize());
			}
		});
		if (url == null) {
			imageView.setImageResource(R.drawable.ad_default);
		} else if (image.exists()) {
			try {
				imageView.setImageURI(Uri.fromFile(image));
			} catch (Exception e) {
				imageView.setImageResource(R.drawable.ad_default);
				LogUtil.trace(e);
			}
		} else {
			imageView.setImageResource(R.drawable.ad_default);
			// The handler receives the downloaded file's name and loads it from the cache
			// directory.
			imageUtils.dowmloadImage(url, settingImage);
		}
		return v;
	}

	/**
	 * A field initialiser, so it is built on the thread that creates the fragment, and messages
	 * run there.
	 */
	private Handler settingImage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String adUrl = (String) msg.obj;
			try {
				imageView.setImageURI(Uri.fromFile(new File(DingCanApp.cacheDir, adUrl)));
				// Switching to GONE and back to VISIBLE makes the view request a new layout and
				// redraw with the new image.
				imageView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				LogUtil.trace(e);
			}
		}

	};


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}


}
