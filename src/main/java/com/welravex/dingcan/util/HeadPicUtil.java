/*
 * Helpers for the user's avatar. One shared instance holds no state; it builds the avatar's file
 * path, scales bitmaps, loads an image from a URL or a local path, and crops an image to a circle.
 * Remote images are downloaded once into the app's cache directory under the MD5 of the URL, and
 * later calls with the same URL read that file.
 */
package com.welravex.dingcan.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.welravex.dingcan.DingCanApp;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 头像：文件名、缩放、下载缓存、圆形裁剪
 */
public class HeadPicUtil {

    private static HeadPicUtil instance;

    /**
     * Synchronized, so two threads calling at once still get the same instance.
     */
    public static synchronized HeadPicUtil getInstance() {
        if (instance == null) {
            instance = new HeadPicUtil();
        }
        return instance;
    }

    /**
     * 头像文件的绝对路径，放在外部存储中，相机和裁剪程序可以写入
     */
    public String getFileName(Activity activity, String baseName) {
        File dir = activity.getExternalFilesDir("avatar");
        // mkdirs does nothing when the directory already exists, so repeated calls are harmless.
        dir.mkdirs();
        return new File(dir, baseName + ".jpg").getAbsolutePath();
    }

    public Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        // Scales to exactly w by h with filtering, so the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * 网络地址先下载到缓存目录（以url的MD5命名），本地路径直接读取；失败返回null
     */
    public Bitmap cacheAndReturnBitmap(Context context, String urlOrPath) {
        if (StringUtils.isEmpty(urlOrPath)) {
            return null;
        }
        String path = urlOrPath;
        if (urlOrPath.startsWith("http://") || urlOrPath.startsWith("https://")) {
            // The MD5 of the exact URL is the cache key; the same URL always reuses the file, and
            // a cached file is never fetched again.
            File cacheFile = new File(DingCanApp.cacheDir, MD5Util.getMD5Str(urlOrPath));
            if (!cacheFile.exists()) {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(urlOrPath).openConnection();
                    conn.setConnectTimeout(20000);
                    // An error status returns null before anything is written, so nothing is
                    // cached.
                    if (conn.getResponseCode() >= 400) {
                        return null;
                    }
                    ImageUtils.saveFile(conn.getInputStream(), cacheFile);
                } catch (IOException e) {
                    LogUtil.trace(e);
                    // Deletes any partial file, so a failed download is not taken as cached on the
                    // next call.
                    cacheFile.delete();
                    return null;
                } finally {
                    if (conn != null) {
                        // Disconnects in every case, including the early returns above.
                        conn.disconnect();
                    }
                }
            }
            path = cacheFile.getAbsolutePath();
        }
        // decodeFile returns null when the file is missing or not a decodable image, so the caller
        // always has to handle null.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 取中间的正方形画成圆形，null原样返回
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The side of the largest centred square; a 300x200 image gives side 200, left 50 and top
        // 0.
        int side = Math.min(width, height);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        // ARGB_8888 has an alpha channel, so the corners outside the circle stay transparent.
        Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The opaque circle is drawn first as a mask.
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was drawn, so this mode must be
        // set after the circle and before the image.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
        return output;
    }
}
