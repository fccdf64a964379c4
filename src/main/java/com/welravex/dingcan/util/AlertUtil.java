/*
 * Shows one cached dialog per kind telling the user that location or network access is off, with a
 * button that opens the matching system settings screen and one that only closes it. Each kind is
 * kept in a static field and reused while the same activity asks again. Show is skipped when the
 * dialog is already up, so repeated calls never stack copies.
 */
package com.welravex.dingcan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class AlertUtil {

	private static AlertDialog notNetWorkDialog;
	private static AlertDialog notLocationNetDialog;

	private Dialog errDialog;
	private Dialog mDialog;
	private DialogEventsInterface mEvents;
	
	/**
	 * Returns the dialog so the caller can dismiss it later. The info text is applied only when a
	 * new dialog is built, so a second call from the same activity keeps the first message.
	 */
	public static AlertDialog notLocationConnectDialog(final Activity activity,final String info) {
		// Built again for another activity: a dialog of a finished one can't be shown.
		if (notLocationNetDialog == null || notLocationNetDialog.getOwnerActivity() != activity) {
			AlertDialog.Builder bulider = new AlertDialog.Builder(activity);
			bulider.setMessage(info).setPositiveButton("设置",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 跳转GPS设置界面
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					activity.startActivity(intent);
				}
			}).setNegativeButton("取消", null);
			notLocationNetDialog = bulider.create();
			notLocationNetDialog.setOwnerActivity(activity);
		}
		if (!notLocationNetDialog.isShowing()) {
			notLocationNetDialog.show();
		}
		return notLocationNetDialog;
	}
	
	/**
	 * Counts calls to notNetWorkDialog for the trace log only; it has no effect on the dialog.
	 */
	static int i = 0;
	public static AlertDialog notNetWorkDialog(final Activity activity,final String info) {
		LogUtil.trace("i==" + (i++));
		if (notNetWorkDialog == null || notNetWorkDialog.getOwnerActivity() != activity) {
			AlertDialog.Builder bulider = new AlertDialog.Builder(activity);
			bulider.setMessage(info).setPositiveButton("设置",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 跳转无线网络设置界面
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
					activity.startActivity(intent);
				}
			}).setNegativeButton("取消", null);
			notNetWorkDialog = bulider.create();
			notNetWorkDialog.setOwnerActivity(activity);
		}
		if (!notNetWorkDialog.isShowing()) {
			notNetWorkDialog.show();
		}
		return notNetWorkDialog;
	}

	public interface DialogEventsInterface {
        void execute();
    }

}
