/*
 * Downloads a URL into a file over HttpURLConnection, counting bytes into the shared DownloadInfo
 * so another thread can track progress. It makes at most three attempts in total. Each attempt
 * removes any existing file, records the content length, calls IProgress.startProgress, then
 * copies the stream in 1 KB chunks. Success or failure is recorded only in DownloadInfo, and
 * download always returns the target file.
 */
package com.welravex.dingcan.util.download;

import android.content.Context;

import com.welravex.dingcan.R;
import com.welravex.dingcan.util.LogUtil;
import com.welravex.dingcan.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadUtil {
    private Context mContext;
    private File file;
    private String dirPath;
    private String fileName;
    private String downloadUrl;
    private DownloadInfo downloadInfo;
    private IProgress iProgress;
    /**
     * Attempt counter shared by the retry recursion; it starts at 1 for the first attempt.
     */
    int count = 1;

    public DownloadUtil(Context mContext, String downloadUrl, IProgress iProgress, DownloadInfo downloadInfo) {
        this.mContext = mContext;
        this.downloadUrl = downloadUrl;
        this.file = newFile(downloadUrl);
        this.iProgress = iProgress;
        this.downloadInfo = downloadInfo;
    }

    public DownloadUtil(Context mContext, String downloadUrl, File file, IProgress iProgress, DownloadInfo downloadInfo) {
        this.mContext = mContext;
        this.downloadUrl = downloadUrl;
        this.file = file;
        this.iProgress = iProgress;
        this.downloadInfo = downloadInfo;
    }

    public File download() {
    	// A file left by an earlier run or attempt is deleted; if there is none, the parent
    	// directories are created instead.
    	if(!file.exists()){
    		// 只创建所在目录，文件本身由输出流创建
    		File parent = file.getParentFile();
    		if (parent != null) {
    			parent.mkdirs();
    		}
    	}else{
    		file.delete();
    	}
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection conn = null;
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(20000);
                // getContentLength returns -1 when the server sends no length.
                downloadInfo.setFileSize(conn.getContentLength());//设置文件大小
                downloadInfo.setDownloadSize(0);
                // Called before any bytes are read, so the listener starts polling from a
                // downloadSize of 0.
                iProgress.startProgress();
                is = conn.getInputStream();
                fos = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int numRead;
                conn.connect();
                if (conn.getResponseCode() < 400) {
                    while (is != null && (numRead = is.read(buf)) > 0) {
                        // The running total is what the progress thread turns into a percentage.
                        downloadInfo.setDownloadSize(downloadInfo.getDownloadSize() + numRead); //设置已下载的进度
                        fos.write(buf, 0, numRead);
                    }
                } else {
                    ToastUtil.showMessage(mContext.getResources().getString(R.string.update_download_timeout));
                }
                downloadInfo.setDownloadSuccess(true);
            } catch (IOException e) {
                downloadInfo.setDownloadSuccess(false);
                LogUtil.trace(e);
            } finally {
                if (conn != null)
                    conn.disconnect();
                try {
                    if (fos != null)
                        fos.close();
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                    LogUtil.trace(e);
                }
            }
        } catch (MalformedURLException e) {
            ToastUtil.showMessage(R.string.update_download_timeout);
            downloadInfo.setDownloadSuccess(false);
            LogUtil.trace(e);
        }finally{
        	// Runs after every attempt, success or failure, including retried ones, so each nested
        	// call may retry in turn.
        	downloadAgain();
        }
        return file;
    }
    
    private void downloadAgain(){
    	if(!downloadInfo.isDownloadSuccess()){
    		// count is compared and then incremented: failures at counts 1 and 2 retry, but a
    		// failure at count 3 does not, which gives three attempts at most.
    		if(count++ < 3){
    			download();
    		}
    	}
    }

    private String getUrlFileName(String downloadUrl) {
        return downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
    }

    private File newFile(String downloadUrl) {
        dirPath = FileUtil.appDir(mContext);
        fileName = getUrlFileName(downloadUrl);
        return new File(dirPath + fileName);
    }

    public interface IProgress {
        void startProgress();
    }
}
