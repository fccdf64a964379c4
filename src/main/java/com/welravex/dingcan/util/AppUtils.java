/*
 * Gathers app-wide helpers that run on the application singleton or a passed context: restoring a
 * saved login into memory, reading device and package info, keyboard control, first-run and
 * upgrade setup of alarm preferences, a reusable call confirmation sheet, and showing or hiding
 * views with shared animations. All state is static (the cached call sheet, the preference helper
 * set by initCacheData and four lazily loaded animations), so it lasts for the process and is
 * shared by every caller.
 */
package com.welravex.dingcan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.CallRecord;
import com.welravex.dingcan.widget.ActionSheetDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class AppUtils {

	private static final DingCanApp APP = DingCanApp.getInstance();
	public static int screenHeight;
	public static int screenWidth;
	public final static String CLIENT_NO = "ZhangWo";
	private static ActionSheetDialog call = null; // 拨打电话确认页
	private static PreferenceUtils defaultUtil = null;

	/**
	 * Returns the helper cached by initCacheData when there is one, else a new PreferenceUtils on
	 * the given context, which is not stored here.
	 */
	public static PreferenceUtils getPreferenceUtilsInstances(Context mContext) {
		return defaultUtil == null ? new PreferenceUtils(mContext) : defaultUtil;
	}

	/**
	 * Runs only when the in-memory user name, account or session token is empty. Stored values are
	 * copied only if all three are non-empty, so a partial saved login leaves memory as it was.
	 */
	public static final void initCacheData(Context mContext) {
		DingCanApp app = DingCanApp.getInstance();
		if (StringUtils.isEmpty(app.getUserInfo().getUserName())
				|| StringUtils.isEmpty(app.getUserInfo().getUserAccount())
				|| StringUtils.isEmpty(LoginManager.getSessionToken())) {
			defaultUtil = getPreferenceUtilsInstances(mContext);
			String sessionToken = defaultUtil.getSessionToken();
			String userName = defaultUtil.getUserName();
			String account = defaultUtil.getAccount();
			if (!StringUtils.isEmpty(sessionToken)
					&& !StringUtils.isEmpty(userName)
					&& !StringUtils.isEmpty(account)) {
				LoginManager.setSessionToken(sessionToken);
				app.getUserInfo().setUserName(userName);
				app.getUserInfo().setUserAccount(account);
			}
		}
	}

	public static String getAppVersionCode() {
		return getVersionCode() + "";
	}

	public static String getIMEI() {
		TelephonyManager tm = (TelephonyManager) APP
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static int getVersionCode() {
		int versionCode = 0;
		PackageManager pm = APP.getPackageManager();
		try {
			versionCode = pm.getPackageInfo(APP.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getVersionName() {
		String versionName = "";
		PackageManager pm = APP.getPackageManager();
		try {
			versionName = pm.getPackageInfo(APP.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Any failure, such as no view holding focus, is caught and only logged, so the keyboard may
	 * stay open.
	 */
	public static void dismissSoftKeyboard(Activity activity) {
		// 消除软键盘
		try {
			View focusView = activity.getCurrentFocus();
			InputMethodManager inmm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inmm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
			focusView.clearFocus();
		} catch (Exception e) {
			LogUtil.trace(e);
		}
	}

	public static void showSoftKeyboard(Activity activity, View editText) {
		// 显示软键盘
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);

	}

	public static String getPhoneNumber(Context mContext) {
		TelephonyManager tManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String retStr = tManager.getLine1Number();
		if (StringUtils.isEmpty(retStr)) {
			retStr = "";
		} else {
			try {
				// Keeps the last 11 characters, so "+86" followed by 11 digits yields just the 11
				// digits. A shorter number gives a negative start index, which throws and is
				// turned into "".
				retStr = retStr.substring(retStr.length() - 11, retStr.length());
			} catch (Exception e) {
				retStr = "";
			}
		}
		return retStr;
	}

	/**
	 * Monday maps to "0" and Sunday to "6". Calendar gives Sunday = 1, so w = 0 and the table
	 * yields "6"; Monday = 2 gives w = 1 and "0".
	 */
	public static String getWeek() {
		String[] weekDays = { "6", "0", "1", "2", "3", "4", "5" };
		Calendar cal = Calendar.getInstance();
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weekDays[w];
	}

	/**
	 * Compares the stored last version code. None stored means a fresh install, which gets the
	 * default lunch and dinner times. Below 209 means an upgrade that keeps existing times and
	 * turns their alerts on. Anything else changes only the stored version.
	 */
	public static void initApp(final Context context) {
		PreferenceUtils preferenceUtils = new PreferenceUtils(context);
		String lastVer = preferenceUtils.getLastVersions();
		if (StringUtils.isEmpty(lastVer)) {
			preferenceUtils.setLunchAlarmTime("11:00");
			preferenceUtils.setDinnerAlarmTime("17:00");
			thisVersionsInit(preferenceUtils);
		} else if (Integer.valueOf(lastVer) < 209) {
			if (StringUtils.isEmpty(preferenceUtils.getLunchAlarmTime())) {
				preferenceUtils.setLunchAlarmTime("11:00");
			} else {
				preferenceUtils.setLunchAlert(true);
			}
			if (StringUtils.isEmpty(preferenceUtils.getDinnerAlarmTime())) {
				preferenceUtils.setDinnerAlarmTime("17:00");
			} else {
				preferenceUtils.setDinnerAlert(true);
			}
			thisVersionsInit(preferenceUtils);

		}
		// Recorded on every start, so the branches above run once per install or upgrade.
		preferenceUtils.setLastVersionst(String.valueOf(AppUtils.getVersionCode()));
	}

	private static void thisVersionsInit(PreferenceUtils preferenceUtils) {
		preferenceUtils.setRepeatTime("0、1、2、3、4");
		preferenceUtils.setAlarmUri("无声");
		preferenceUtils.setVibrateSwitch(true);
	}

	public static void showCall(final Context ctx, final String phoneNum,
			final String str_click,final CallRecord record) {
		buildCallDialog(ctx, phoneNum, str_click, record);
		if (!call.isShowing()) {
			TextView tv_phone = (TextView) call.findViewById(R.id.tv_phone);
			tv_phone.setText("联系电话:" + phoneNum);
			call.show();
		}
	}

	public static void buildCallDialog(final Context ctx, final String phoneNum, final String str_click,
			final CallRecord record) {
		// A new sheet is made only when none exists or the context changed. The OK listener keeps
		// the number, event name and context from the call that built it.
		if (null == call || call.getContext() != ctx) {
			call = new ActionSheetDialog(ctx);
			call.setContentView(R.layout.call_alert_layout);
			call.findViewById(R.id.btn_ok).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								if (str_click != null && !str_click.equals("")) {
									MobclickAgent.onEvent(ctx,str_click);
								}
								// Dashes are removed before dialing, so "010-1234" becomes
								// "tel:0101234". A failure to start the call is only logged, and
								// the sheet still closes.
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:"
												+ phoneNum.replace("-", "")));
								ctx.startActivity(intent);
							} catch (Exception e) {
								LogUtil.trace(e);
							}
							call.dismiss();
						}
					});
		}
	}

	public final static void showPayView(View v) {
		// Checking the state first keeps a repeated call from replaying the animation on a view
		// that is already visible.
		if (v.getVisibility() != View.VISIBLE) {
			v.setVisibility(View.VISIBLE);
			v.startAnimation(AppUtils.getPayEnterAnimation());
		}
	}

	public final static void hidePayView(View v) {
		if (v.getVisibility() != View.GONE) {
			v.setVisibility(View.GONE);
			v.startAnimation(AppUtils.getPayExitAnimation());
		}
	}

	public final static void showFavView(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			v.setVisibility(View.VISIBLE);
			v.startAnimation(AppUtils.getFavAnimation());
		}
	}

	public final static void hideFavView(View v) {
		if (v.getVisibility() != View.GONE) {
			v.setVisibility(View.GONE);
			v.startAnimation(AppUtils.getCancelFavAnimation());
		}
	}

	private static Animation btnEnter;
	private static Animation btnExit;

	private static Animation fav;
	private static Animation cancelFav;

	/**
	 * Each animation is loaded once on first use, set to 100 ms, and the same instance is shared
	 * by every view that plays it.
	 */
	public static Animation getPayEnterAnimation() {
		if (btnEnter == null) {
			btnEnter = AnimationUtils.loadAnimation(APP, R.anim.dialog_enter);
			btnEnter.setDuration(100);
		}
		return btnEnter;
	}

	public static Animation getPayExitAnimation() {
		if (btnExit == null) {
			btnExit = AnimationUtils.loadAnimation(APP, R.anim.dialog_exit);
			btnExit.setDuration(100);
		}
		return btnExit;
	}

	public static Animation getFavAnimation() {
		if (fav == null) {
			fav = AnimationUtils
					.loadAnimation(APP, android.R.anim.slide_in_left);
			fav.setDuration(100);
		}
		return fav;
	}

	public static Animation getCancelFavAnimation() {
		if (cancelFav == null) {
			cancelFav = AnimationUtils.loadAnimation(APP, R.anim.slide_out_left);
			cancelFav.setDuration(100);
		}
		return cancelFav;
	}

	/**
	 * Starts a shell chmod process and returns without waiting for it. Only a failure to start the
	 * process is reported, as a printed stack trace.
	 */
	public static void chmod(String permission, String path) {
		try {
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// readLine drops line endings, so lines are joined with no separator: "a\nb" yields
			// "ab". The stream is closed even when reading fails.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
