/*
 * Splash screen that runs app initialisation and cache loading on a background thread, then opens
 * the next screen at least two seconds after onCreate. The version stored before initApp runs
 * decides the target. If it differs from the current version code, or the count flag is 0,
 * Whatsnew opens and the flag is set to 1. Otherwise IndexActivity opens. The splash finishes
 * itself so it leaves the back stack.
 */
package com.welravex.dingcan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.index.IndexActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends Activity {
	private long runTime;
	/**
	 * Minimum splash time in milliseconds, measured from runTime.
	 */
	private long waitTime = 2000;
	private PreferenceUtils utils;
	private String lastVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 开启友盟的调试debug模式
		MobclickAgent.setDebugMode(true);
		utils = new PreferenceUtils(this);
		// initApp stores the current version, so the one from before it is kept for toIndex.
		lastVersion = utils.getLastVersions();
		AppUtils.initApp(getBaseContext());
		com.umeng.common.Log.LOG = true;

		runTime = System.currentTimeMillis();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The cache load runs here, off the UI thread, and toIndex then sleeps on this
				// same thread.
				AppUtils.initApp(getBaseContext());
				AppUtils.initCacheData(getBaseContext());
				toIndex();
			}
		}).start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void toIndex() {
		// If initialisation took 500 ms, sleepTime is 1500 and the thread sleeps 1.5 s. If it took
		// 3 s, sleepTime is negative and the screen switches at once.
		long sleepTime = runTime + waitTime - System.currentTimeMillis();
		if (sleepTime > 0) {
			SystemClock.sleep(sleepTime);
		}
		int count = utils.getCount();//预加载界面标志
		Intent intent = new Intent();
		// Compares the trimmed stored version string with the version code as a decimal string,
		// for example "12" against 12.
		if (lastVersion.trim().equals(AppUtils.getVersionCode()+"")) {
			if (count == 0) {
				intent.setClass(getBaseContext(), Whatsnew.class);
				utils.setCount(1);
			} else {
				intent.setClass(getBaseContext(), IndexActivity.class);
			}
		} else {
			intent.setClass(getBaseContext(), Whatsnew.class);
			utils.setCount(1);
		}
		// Called from the worker thread. finish removes the splash, so Back does not return to it.
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

}
