/*
 * Sends POST requests through VolleyManager and holds one static ResponseCallback that
 * BaseActivity replaces on each page create and resume. post checks connectivity first: offline,
 * it reports an error to errorListener and posts a toast without queuing anything. Online, it
 * prefixes the server base address, signs non-null params, turns off response caching and queues
 * the request under tag.
 */
package com.zalderel.hjk365.base;

import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalderel.hjk365.util.AppConfig;
import com.zalderel.hjk365.util.NetworkUtils;
import com.zalderel.hjk365.util.RequestSigner;

import java.util.Map;

/**
 * Volley请求发送辅助类
 */
public class RequestHelper {
    /**
     * Static, so it holds the last page set until another replaces it.
     */
    protected static ResponseCallback callback = null;

    public static void setCallback(ResponseCallback callback) {
        RequestHelper.callback = callback;
    }

    /**
     * 发送post请求
     * 
     * @param url 请求地址
     * @param params 请求参数
     * @param tag 请求标签
     * @param listener 请求成功时的回调
     * @param errorListener 请求失败时的回调
     */
    protected static void post(String url, Map<String, String> params, String tag, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        if (!NetworkUtils.isNetworkAvailable(AppConfig.appContext)) {
            // Called synchronously on the caller's thread with an empty VolleyError, so
            // errorListener must not be null even offline.
            errorListener.onErrorResponse(new VolleyError());
            // Posted to the main handler so the toast works when post is called off the main
            // thread.
            AppConfig.mainHandler.post(new Runnable() {
                public void run() {
                    Toast.makeText(AppConfig.appContext, "网络不给力", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // The url argument is a path appended to the server base address (AppConfig).
        url = AppConfig.getServerUrl() + url;
        StringRequest request;
        // With null params getParams is not overridden, so no form fields are sent or signed.
        if (params == null) {
            request = new StringRequest(Request.Method.POST, url, listener, errorListener);
        } else {
            final Map<String, String> signedParams = RequestSigner.buildSignedParams(params);
            request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
                @Override
                protected Map<String, String> getParams() {
                    return signedParams;
                }
            };
        }
        // POST responses are kept out of the disk cache.
        request.setShouldCache(false);
        VolleyManager.addRequest(request, tag);
    }
}
