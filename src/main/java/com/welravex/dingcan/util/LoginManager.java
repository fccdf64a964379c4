/*
 * Keeps the login session as a static token, and a user counts as logged in exactly when that
 * token is non-empty. logout only acts while logged in: it tells the server through CommonTask,
 * clears stored preferences, empties the token and replaces the app's user info with a blank one.
 * againLogin runs logout and then opens the login screen under IntentUtil.TO_LOGIN. checkingLogin
 * inspects a server return code; on the session-failure code it opens a separate screen and
 * returns false.
 */
package com.welravex.dingcan.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.UserInfo;
import com.welravex.dingcan.ui.DiffLogin;
import com.welravex.dingcan.ui.mine.LoginActivity;
import com.welravex.dingcan.widget.BaseDialog;

public class LoginManager {
	public static String sessionToken = "";

	private static final DingCanApp app = DingCanApp.getInstance();
	private static BaseDialog againLogin;

	// 退出登录
	public static void logout(Activity activity) {
		if (LoginManager.isLogin()) {
			CommonTask.logout(activity);
			PreferenceUtils prefs = new PreferenceUtils(activity);
			prefs.logout();
			sessionToken = "";
			app.setUserInfo(new UserInfo());
		}
	}

	// 重新登录
	public static void againLogin(Activity activity) {
		logout(activity);
		IntentUtil.toStartActivityForResult(activity, LoginActivity.class,
				IntentUtil.TO_LOGIN);
		activity.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_hold);
	}

	/**
	 * @return true 已经登录，false登录异常或者未登录
	 */
	public static boolean checkingLogin(final Activity mContext, String retCode, String info) {
		// -1004 sessionToken无效 设备已在 其他地方登陆请重新登陆
		if (GpConstants.FAIL_LOGIN.equals(retCode)) {
			// The two zero transition ids turn off the switch animation for this screen.
			Intent intent=new Intent(mContext,DiffLogin.class);
			mContext.startActivity(intent);
			mContext.overridePendingTransition(0, 0);
			return false;
		}
		return true;
	}

	private static void invalidLogin(final Activity mContext, String info) {
		// Only one alert is kept: if one is still showing, its title is updated instead of
		// stacking a second dialog.
		if (againLogin != null && againLogin.isShowing()) {
			againLogin.setTitle(info);
		}
		else {
			showInvalidLoginAlert(mContext, info);
		}
	}

	private static void showInvalidLoginAlert(final Activity mContext, String info) {
		BaseDialog temp = UIHelper.alarmDialogFactory(mContext, 1);
		temp.setOnItemClickListener(new BaseDialog.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// Only the first button, position 0, logs out and reopens login; other positions
				// do nothing here.
				if (position == 0) {
					againLogin(mContext);
				}
			}
		});
		temp.show(info);
		// The new dialog is shown before the previous one is dismissed, and then it takes its
		// place in againLogin.
		if (againLogin != null) {
			againLogin.dismiss();
		}
		againLogin = temp;
	}

	public static boolean isLogin() {
		return !StringUtils.isEmpty(sessionToken);
	}

	public static String getSessionToken() {
		return sessionToken;
	}

	public static void setSessionToken(String sessionToken) {
		LoginManager.sessionToken = sessionToken;
	}

}
