/*
 * Progress record for one download: the total size, the bytes so far, the target file and a
 * success flag.
 */
package com.welravex.dingcan.util.download;

import java.io.File;

/**
 * 下载任务信息：下载线程写，进度线程读
 */
public class DownloadInfo {
    private int fileSize;
    /**
     * volatile, so a thread reading progress sees the latest count the downloading thread wrote.
     */
    private volatile int downloadSize;
    private File file;
    private boolean downloadSuccess;

    /**
     * Only the size, count, file and flag are stored; the url is not kept.
     */
    public DownloadInfo(int fileSize, int downloadSize, File file, String url, boolean downloadSuccess) {
        this.fileSize = fileSize;
        this.downloadSize = downloadSize;
        this.file = file;
        this.downloadSuccess = downloadSuccess;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }

    public File getFile() {
        return file;
    }

    public boolean isDownloadSuccess() {
        return downloadSuccess;
    }

    public void setDownloadSuccess(boolean downloadSuccess) {
        this.downloadSuccess = downloadSuccess;
    }
}
