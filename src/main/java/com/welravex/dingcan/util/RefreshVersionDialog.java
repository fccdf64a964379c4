/*
 * Shows an update prompt built from an UpdateResponse and starts DownloadService when the user
 * accepts.
 */
package com.welravex.dingcan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.response.UpdateResponse;
import com.welravex.dingcan.util.download.DownloadService;

public class RefreshVersionDialog {

	/**
	 * Held so that the button listener, which runs later, can start the service from the same
	 * activity.
	 */
	private Activity mContext;
	
	public void createRefreshDialog(Activity context, UpdateResponse ur) {
		try {
			mContext = context;
			// Stored on the application instance before the dialog appears, so it is already in
			// place when the download service is started from the button.
			DingCanApp.getInstance().setUpdateResponse(ur);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setTitle(R.string.update_dialog_title);
			builder.setMessage(StringUtils.NewLine(ur.getUpdateInfo(), "#",
					"\n"));
			builder.setPositiveButton(R.string.update_dialog_ok,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							Intent downloadservice = new Intent(mContext,
									DownloadService.class);
							mContext.startService(downloadservice);
							dialog.dismiss();

						}
					});

			// A null listener means Cancel only closes the dialog.
			builder.setNegativeButton(R.string.update_dialog_cancel, null);
			builder.create().show();
		} catch (Exception e) {
			// Any failure while building or showing the dialog is traced, and no dialog appears.
			LogUtil.trace(e);
		}
	}
}
