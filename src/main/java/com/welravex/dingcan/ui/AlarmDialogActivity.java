/*
 * Shows an alarm dialog over the lock screen. It plays the stored alarm sound on the alarm stream
 * and, when the preference is on, vibrates. init starts the vibration and the sound, then shows a
 * dialog: its first item opens the main screen, and closing it in any way finishes the activity. A
 * repeat delivery through onNewIntent restarts the sound and the vibration after half a second on
 * a timer thread. onDestroy cancels the timer and releases the player and the vibrator.
 */
package com.welravex.dingcan.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;

import com.welravex.dingcan.util.LogUtil;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.util.UIHelper;
import com.welravex.dingcan.widget.BaseDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmDialogActivity extends Activity {
	private BaseDialog alertDialog;
	private Context mContext;
	private MediaPlayer player;
	private Vibrator vib;
	private final Timer timer = new Timer();
	private PreferenceUtils preferenceUtils;
	private final int patternLength = 40;
	/**
	 * Filled in init with 40 values alternating 2000 and 1000 ms. Vibrator reads the first value
	 * as a delay and then alternates on and off, so the pattern waits 2 s, buzzes 1 s, waits 1 s,
	 * and so on, for about 60 s.
	 */
	private final long vibratePattern[] = new long[patternLength];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.trace("onCreate");
		init();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.trace("onNewIntent");
		// The task runs on the Timer's background thread, 500 ms after the new intent arrives, and
		// not on the UI thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				player.start();
				if (preferenceUtils.isVibrateSwitch()) {
					if (vib == null) {
						vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					}
					// A repeat index of -1 plays the 40-step pattern once instead of looping it.
					vib.vibrate(vibratePattern, -1);
				}
			}
		}, 500);
	}

	private void init() {
		mContext = this;

		for (int i = 0; i < patternLength; i++) {
			vibratePattern[i] = i % 2 == 0 ? 2000 : 1000;
		}

		preferenceUtils = new PreferenceUtils(mContext);

		if (preferenceUtils.isVibrateSwitch()) {
			vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(vibratePattern, -1);
		}

		player = new MediaPlayer();
		// When the sound finishes, the vibration is stopped with it, even if the pattern has steps
		// left.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (vib != null) {
					vib.cancel();
					LogUtil.trace("vib.cancel()");
				}
			}
		});

		final AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// When the alarm stream volume is zero, no data source is set and the sound is skipped,
		// but the vibration started above keeps running. A failure to load the URI is only
		// printed.
		if (manager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
			try {
				player.setDataSource(this, Uri.parse(preferenceUtils
						.getAlarmUri()));
				player.setAudioStreamType(AudioManager.STREAM_ALARM);
				player.prepare();
				player.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		alertDialog = UIHelper.alarmDialogFactory(this, 0);
		alertDialog.setOnItemClickListener(new BaseDialog.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Only the first item acts. It resets the alarm count to 0 and starts MainActivity
				// in a new task. The dialog's dismissal then finishes this activity.
				if (position == 0) {
					preferenceUtils.setAlarmCount(0);
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(
							"com.welravex.dingcan",
							"com.welravex.dingcan.ui.MainActivity"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});

		// Every way the dialog closes ends the activity, which leads to onDestroy and the cleanup
		// there.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				finish();
			}
		});

		alertDialog
				.show("Q\u70b9\u5916\u5356\u63d0\u9192\u60a8\u70b9\u9910\u65f6\u95f4\u5230\u4e86\uff0c\u5065\u5eb7\u751f\u6d3b\u4ece\u6309\u65f6\u5403\u996d\u5f00\u59cb\u3002");

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling drops any restart still pending from onNewIntent, so it cannot start a
		// released player.
		timer.cancel();
		// stop is only called while playing, but release always runs, so the player must not be
		// used after this.
		if (player.isPlaying()) {
			player.stop();
		}
		player.release();
		if (vib != null) {
			vib.cancel();
		}
		super.onDestroy();
	}

}
