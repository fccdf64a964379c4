/*
 * Helpers for the app's download folder on external storage and for handing a downloaded APK to
 * the system installer.
 */
package com.welravex.dingcan.util.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FileUtil {

    /**
     * 应用的下载目录，以分隔符结尾
     */
    public static String appDir(Context context) {
        File dir = context.getExternalFilesDir("download");
        // mkdirs creates the folder on first use and does nothing afterwards.
        dir.mkdirs();
        // Ends with the separator, so callers append a bare file name.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 打开系统安装界面安装apk
     */
    public static void openApkFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This MIME type makes the system open the package installer for the file.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
