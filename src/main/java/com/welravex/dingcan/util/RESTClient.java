/*
 * Sends a JSON POST and hands the parsed reply to a callback. execute serializes the request
 * object with a shared Gson, wraps the text as a UTF-8 entity and posts it through one shared
 * asynchronous HTTP client. On success the reply body is parsed into classOfT. onFinish then
 * passes that object to the caller's handler, or null after a failure or an unparsable body.
 */
package com.welravex.dingcan.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.entity.StringEntity;

public class RESTClient {

    // Define Constants.
    private static final String LOG_TAG = "RESTClient";

    // Keep Connection and Gson object Globally.
    private static final AsyncHttpClient HTTP_CLIENT;
    private static final Gson GSON;
    
    static {
        HTTP_CLIENT = new AsyncHttpClient();
        GSON = new Gson();
    }

    public static <T> void execute(String requestUrl, Object requestEntity,
                                      final EntityHttpResponseHandler handler, final Class<T> classOfT) {
        StringEntity stringEntity = null;
        String requestJSON = GSON.toJson(requestEntity);
        try {
            stringEntity = new StringEntity(requestJSON, "UTF-8");
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        // If the entity could not be built, the request is not sent and the handler is never
        // called.
        if (stringEntity == null) {
            return;
        }
            Log.d(LOG_TAG, requestJSON);
            HTTP_CLIENT.post(null, requestUrl, stringEntity, "application/json",
                    new AsyncHttpResponseHandler() {

                        // Each call builds its own anonymous handler, so this field holds only
                        // this request's parsed reply. It stays null unless onSuccess manages to
                        // parse the body.
                        private Object responseEntity;

                        // The library calls this after onSuccess or onFailure, which is why the
                        // value parsed there is already in place here.
                        @Override
                        public void onFinish() {
                            if (handler != null) {
                                handler.onFinish(responseEntity);
                            }
                        }

                        // Does not call the handler itself. The caller learns of the failure only
                        // through onFinish receiving null.
                        @Override
                        public void onFailure(Throwable throwable, String errorInfo) {
                            if (!TextUtils.isEmpty(errorInfo))
                                Log.d(LOG_TAG, errorInfo);
                            throwable.printStackTrace();
                        }

                        @Override
                        public void onSuccess(String content) {
                            if (content != null) {
                                Log.d(LOG_TAG, content);
                                try {
                                    // Parse errors are logged and swallowed, which leaves
                                    // responseEntity null.
                                    responseEntity = GSON.fromJson(content, classOfT);
                                } catch (JsonSyntaxException e) {
                                    LogUtil.trace(e);
                                } catch (JsonParseException e) {
                                	LogUtil.trace(e);
								}
                            }
                        }
                    });
        
    }
}
