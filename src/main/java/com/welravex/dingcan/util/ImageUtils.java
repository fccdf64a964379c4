/*
 * Downloads an image URL into the app cache directory on a background thread and tells a Handler
 * when the file is ready. A URL whose file is already on disk is reported without a download.
 * TASK_LIST is shared by all instances and holds the URLs in flight, so the same URL is not
 * fetched twice at the same time.
 */
package com.welravex.dingcan.util;

import android.os.Handler;
import android.os.Message;

import com.welravex.dingcan.DingCanApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageUtils {

    private static final List<String> TASK_LIST = Collections.synchronizedList(new ArrayList<String>());

    private Handler handler;

    /**
     * Each call replaces this instance's handler, so when one instance is reused, only the latest
     * caller's handler receives results.
     */
    public void dowmloadImage(String url, Handler handler) {

        this.handler = handler;

        // A URL already in TASK_LIST makes the call return at once, and no message is sent for
        // that call.
        if (!TASK_LIST.contains(url)) {

            TASK_LIST.add(url);
        } else {

            return;
        }

        run(url);
    }

    public static void saveFile(InputStream is, File file) throws IOException {

        FileOutputStream fo = null;

        try {
            byte[] b = readInput(is);

            fo = new FileOutputStream(file);

            fo.write(b);
            fo.flush();
        } finally {

            if (is != null) {

                try {
                    is.close();
                } catch (IOException e) {

                    LogUtil.trace(e);
                }
            }

            if (fo != null) {
                fo.close();
            }
        }
    }

    /**
     * Reads the whole stream into memory, 1024 bytes at a time, and closes the stream before
     * returning.
     */
    public static byte[] readInput(InputStream in) throws IOException {

        ByteArrayOutputStream outPutStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];

        int len;

        try {
            while ((len = in.read(buffer)) > 0) {

                outPutStream.write(buffer, 0, len);
            }
        } finally {
            outPutStream.close();
            in.close();
        }

        return outPutStream.toByteArray();
    }

    /**
     * The message carries the cache file name rather than the URL, because run passes the name,
     * and callers read it from msg.obj.
     */
    private void sendOK(String url) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.obj = url;

            handler.sendMessage(msg);
        }
    }

    private void run(final String url) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                // cached file is named by the MD5 of the url
                String name = MD5Util.getMD5Str(url);

                File saveFile = new File(DingCanApp.cacheDir, name);

                if (saveFile.exists()) {
                    sendOK(name);

                    TASK_LIST.remove(url);
                } else {

                    try {
                        URL u = new URL(url);

                        HttpURLConnection conn = (HttpURLConnection) u.openConnection();

                        conn.connect();

                        InputStream is = conn.getInputStream();

                        saveFile(is, saveFile);

                        sendOK(name);


                    } catch (IOException e) {

                        LogUtil.trace(e);
                    } finally {

                        // Removing the URL in finally lets a later call retry after a failed
                        // download. On IOException no message is sent.
                        TASK_LIST.remove(url);
                    }
                }

            }
        }).start();

    }
}
