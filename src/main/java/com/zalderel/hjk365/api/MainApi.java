package com.zalderel.hjk365.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;

import java.util.Map;

/**
 * No parsing here. The raw response text goes to callback6 in errorMessage, and code is never set.
 * callback6 is set through setCallback4.
 */
public class MainApi extends RequestHelper {
    protected static ResponseCallback callback6=null;
    public static void setCallback4(ResponseCallback c)
    {
        callback6=c;
    }
    //获取主页面
    public static void fetchMain(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        result.message = tag;
        post("services/Main/getmain", data, tag, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            private void parseResponse(String text) {
                result.errorMessage=text.toString();
                callback6.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On error the result holds only the tag in message.
                callback6.response(result);
            }
        });
    }
}
