/*
 * Shows the download progress of an update file in a notification. ProgressThread polls the byte
 * counts in the shared DownloadInfo, raises an integer percentage in fixed steps and posts each
 * new value to handler. The handler then redraws the single notification on its own thread. The
 * thread stops when the handler sees 100 percent or when downloadFailed is called, and on failure
 * it cancels the notification. Start progressThread only after the file size is set on
 * DownloadInfo, because the percentage divides by it.
 */
package com.welravex.dingcan.util.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.welravex.dingcan.R;
import com.welravex.dingcan.util.LogUtil;
import com.welravex.dingcan.util.ToastUtil;

/**
 * Description: 下载更新文件时，实现Notifycation构建器
 */
public class DownloadProgressNotify {
    public static final int MSG_UPDATE_NOTIFY = 20;
    private static final int NOTIFICATION_ID = 18;
    public ProgressThread progressThread;
    private final int SLEEP_TIME = 100;
    /**
     * Percentage points per update, so the shown progress only moves in multiples of this step.
     */
    private final int REFRESH_STEP = 2;
    private final String PROGRESS_TEXT = "进度 %s%s";
    private DownloadInfo downloadInfo;
    private Context mContext;
    private Notification notification = null;
    private NotificationManager manager = null;
    /**
     * 下载进度值
     */
    private int _progress = 0;

    /**
     * These flags are written by the handler's thread and by callers of downloadFailed, and read
     * by ProgressThread's loop, so they are volatile.
     */
    private volatile boolean isRunning = false;
    private volatile boolean isFailed = false;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_UPDATE_NOTIFY:
                try {

                    // init already set notification, so buildNotification returns that same object
                    // and this call only updates its progress bar and text.
                    notification = buildNotification(R.drawable.ic_launcher,
                    		mContext.getResources().getString(R.string.update_notify_title),
                            System.currentTimeMillis());
                    notification.contentView.setProgressBar(R.id.progressBar1, 100, msg.arg1, false);
                    notification.contentView.setTextViewText(R.id.textView1, String.format(PROGRESS_TEXT, msg.arg1, "%"));
                    manager.notify(NOTIFICATION_ID, notification);
                    // Reaching 100 ends ProgressThread's loop through isRunning and takes the
                    // notification down.
                    if (msg.arg1 >= 100) {
                        _progress = 100;
                        isRunning = false;
                        manager.cancel(NOTIFICATION_ID);
                        ToastUtil.showMessage(mContext.getResources().getString(R.string.update_download_success));
                    }
                } catch (Exception e) {
                    LogUtil.trace(e);
                }
                break;
            }
        }
    };

    public DownloadProgressNotify(Context mContext, DownloadInfo info) {
        this.mContext = mContext;
        this.downloadInfo = info;
        this.init();
    }

    /**
     * 初始化Nofify等变量
     */
    private void init() {
        progressThread = new ProgressThread();
        notification = buildNotification(R.drawable.ic_launcher,
        		mContext.getResources().getString(R.string.update_notify_title), System.currentTimeMillis());
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 下载失败：进度线程结束并撤下进度通知
     */
    public void downloadFailed() {
        // Only sets the flag. ProgressThread sees it on its next loop check, exits and cancels the
        // notification.
        isFailed = true;
    }

    /**
     * 下载成功时通知
     */
    private void successNotifycation() {
        try {
            Intent install = new Intent();
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setAction(android.content.Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(downloadInfo.getFile()), "application/vnd.android.package-archive");
            PendingIntent updatePendingIntent = PendingIntent.getActivity(mContext, 0, install, 0);
            notification.setLatestEventInfo(mContext, "Q点外卖", "下载完成,点击安装", updatePendingIntent);
            manager.notify(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            LogUtil.trace(e);
        }
    }

    /**
     * 构建进度通知，已存在时直接返回
     */
    private Notification buildNotification(int icon, CharSequence tickerText, long when) {
        // Only the first call builds the notification; later calls ignore their arguments and
        // return the stored one.
        if (notification == null) {
            notification = new Notification(icon, tickerText, when);
            RemoteViews view = new RemoteViews(mContext.getPackageName(), R.layout.update_notify_progress);
            view.setProgressBar(R.id.progressBar1, 100, 0, false);
            view.setTextViewText(R.id.textView1, String.format(PROGRESS_TEXT, _progress, "%"));
            notification.contentView = view;
            notification.contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), 0);
        }
        return notification;
    }

    public class ProgressThread extends Thread {
        int tempProgress = 0;

        public void run() {
            isRunning = true;
            manager.notify(NOTIFICATION_ID, notification);
            while (isRunning && !isFailed) {
                // Computes downloaded bytes over the total, times 100, truncated, so 450 of 1000
                // bytes gives 45.
                tempProgress = Double.valueOf((downloadInfo.getDownloadSize() * 1.0 / downloadInfo.getFileSize()) * 100)
                        .intValue();
                // Advances one step per pass with a 100 ms pause after each, so a jump from 40 to
                // 45 percent posts 42 and then 44. The shown value then stays at 44 until the
                // download reaches at least 46.
                if (_progress + REFRESH_STEP <= tempProgress) {
                    _progress += REFRESH_STEP;
                    Message msg = new Message();
                    msg.arg1 = _progress;
                    msg.what = MSG_UPDATE_NOTIFY;
                    handler.sendMessage(msg);
                    // 暂停SLEEP_TIME毫秒再从新发msg 刷新notification
                    SystemClock.sleep(SLEEP_TIME);
                }
            }
            if (isFailed) {
                manager.cancel(NOTIFICATION_ID);
            }
        }
    }
}
