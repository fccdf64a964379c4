/*
 * Service that downloads the update file named by the app's update response into the app directory
 * on a worker thread, with a progress notification, and opens the file when done. As
 * DownloadUtil's IProgress, it starts the progress thread once the download begins. After download
 * returns, MSG_OPEN_FILE goes to the handler. The handler either stops the service and opens the
 * file, or marks the notification failed.
 */
package com.welravex.dingcan.util.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.util.LogUtil;

import java.io.File;

public class DownloadService extends Service implements DownloadUtil.IProgress {
    public static final int MSG_OPEN_FILE = 0x15;
    private DownloadInfo downloadInfo;
    private Context mContext;
    private String downloadUrl = null;
    private DownloadUtil downloadUtil;
    private File file;
    private DownloadProgressNotify downloadProgressNotify;

    @Override
    public void onCreate() {
        mContext = getBaseContext();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadUrl = DingCanApp.getInstance().getUpdateResponse().getDownloadUrl();
        // The file name is the last path segment of the URL, joined to the app directory with no
        // separator added.
        file = newFile(downloadUrl);
        downloadInfo = new DownloadInfo(0, 0, file, downloadUrl, false);
        downloadProgressNotify = new DownloadProgressNotify(mContext, downloadInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadUtil = new DownloadUtil(getBaseContext(), downloadUrl, file, DownloadService.this, downloadInfo);
                downloadUtil.download();
                // download runs synchronously, retries included, so this message is sent only
                // after every attempt has finished.
                handler.sendEmptyMessage(MSG_OPEN_FILE);
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void startProgress() {
        try {
            downloadProgressNotify.progressThread.start();
        } catch (Exception e) {
            LogUtil.trace(e);
        }
    }

    /**
     * The handler is created along with the service, so it binds to the main thread's looper and
     * the download result is handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
			case MSG_OPEN_FILE:
				if (downloadInfo.isDownloadSuccess()) {
					stopService();
					FileUtil.openApkFile(mContext, file);
				} else {
					downloadProgressNotify.downloadFailed();
				}

				break;
			default:
				break;
			}
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private String getUrlFileName(String downloadUrl) {
        // Takes the text after the last '/', so "a/b/app.apk" gives "app.apk". With no slash, the
        // whole string is kept.
        return downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
    }

    private File newFile(String downloadUrl) {
        String dirPath = FileUtil.appDir(mContext);
        String fileName = getUrlFileName(downloadUrl);
        return new File(dirPath + fileName);
    }

    private void stopService() {
        Intent it = new Intent(mContext, DownloadService.class);
        mContext.stopService(it);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
