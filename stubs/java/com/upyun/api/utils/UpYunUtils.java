/*
 * Stand-in for the UpYun form-upload SDK's helpers (com.upyun.api.utils.UpYunUtils): the policy is
 * the Base64 of a JSON object holding save-key, expiration and bucket; the signature is an MD5.
 */
package com.upyun.api.utils;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UpYunUtils {

    public static String makePolicy(String saveKey, long expiration, String bucket) throws UpYunException {
        try {
            JSONObject policy = new JSONObject();
            policy.put("save-key", saveKey);
            policy.put("expiration", expiration);
            policy.put("bucket", bucket);
            return Base64.encodeToString(policy.toString().getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new UpYunException(10, e.getMessage());
        } catch (UnsupportedEncodingException e) {
            throw new UpYunException(10, e.getMessage());
        }
    }

    /**
     * 签名：source的MD5，32位小写十六进制
     */
    public static String signature(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
