/*
 * Stand-in for the UpYun form-upload SDK's helpers (com.upyun.api.utils.UpYunUtils): the policy is
 * the Base64 of a JSON object holding save-key, expiration and bucket; the signature is an MD5.
 */
package com.upyun.api.utils;

import android.util.Base64;

import com.welravex.dingcan.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class UpYunUtils {

    public static String makePolicy(String saveKey, long expiration, String bucket) throws UpYunException {
        try {
            JSONObject policy = new JSONObject();
            policy.put("save-key", saveKey);
            policy.put("expiration", expiration);
            policy.put("bucket", bucket);
            return Base64.encodeToString(policy.toString().getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new UpYunException(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            throw new UpYunException(e.getMessage());
        }
    }

    /**
     * 签名：source的MD5，32位小写十六进制
     */
    public static String signature(String source) {
        return MD5Util.getMD5Str(source);
    }
}
