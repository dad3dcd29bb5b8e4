/*
 * Fetches the splash-screen entry and delivers a single string to the static listener set by
 * setListener. On flag "1", data is the l_url value read from inside msg; otherwise code is 1 and
 * the error field is copied. A network error also gives code 1.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.Map;

public class ScreenApi extends RequestHelper {
    /**
     * Set through setListener. It must be in place before the reply arrives, because the reply and
     * the error listener both call it.
     */
    protected static ResponseCallback listener = null;
    public static void setListener(ResponseCallback callback)
    {
        listener = callback;
    }
    //获取闪屏
    public static void fetchScreen(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        result.message = tag;
        post("services/screen/getscreen", data, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String text) {
                String flag = JsonUtils.getJsonString(text, "flag");
                // A reply with no flag, or with any flag other than "1", takes the failure branch.
                if ("1".equals(flag)) {
                    result.code = 0;
                    String msgStr = JsonUtils.getJsonString(text, "msg");
                    // data holds a String here, not a bean or a list, so the receiver reads it as
                    // a String.
                    result.data =JsonUtils.getJsonString(msgStr, "l_url");

                }else {
                    result.code = 1;
                    result.errorMessage = JsonUtils.getJsonString(text, "error");
                }
                listener.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike BannerApi, this error path sets code 1 before calling listener.
                result.code = 1;
                listener.response(result);
            }
        });
    }
}
