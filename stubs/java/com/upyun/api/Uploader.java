/*
 * Stand-in for the UpYun form-upload SDK's uploader (com.upyun.api.Uploader). Instead of UpYun's
 * storage it posts the file to the replacement server: POST <scheme://host:port of GpUrls.HOST>
 * /upload?saveKey=<save-key from the policy>, raw body = the file's bytes; the server answers the
 * saved path as plain text, which is returned as UpYun returns the saved url.
 */
package com.upyun.api;

import android.util.Base64;

import com.upyun.api.utils.UpYunException;
import com.welravex.dingcan.util.GpUrls;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Uploader {

    public static String upload(String policy, String signature, String bucket, String localPath) throws UpYunException {
        String saveKey = saveKey(policy);
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            URL host = new URL(GpUrls.HOST);
            URL url = new URL(host.getProtocol(), host.getHost(), host.getPort(),
                    "/upload?saveKey=" + URLEncoder.encode(saveKey, "UTF-8"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // Raw bytes, not the multipart form with policy and signature fields that UpYun's form
            // upload takes; signature and bucket go unused here.
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            in = new FileInputStream(localPath);
            OutputStream out = conn.getOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new UpYunException("upload failed: HTTP " + code);
            }
            return readText(conn.getInputStream()).trim();
        } catch (IOException e) {
            throw new UpYunException(e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // 本地文件已读完，关闭失败不影响结果
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String saveKey(String policy) throws UpYunException {
        try {
            String json = new String(Base64.decode(policy, Base64.NO_WRAP), "UTF-8");
            return new JSONObject(json).getString("save-key");
        } catch (JSONException e) {
            throw new UpYunException(e.getMessage());
        } catch (IOException e) {
            throw new UpYunException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new UpYunException(e.getMessage());
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
