/*
 * Requests the main page and hands the result to the static listener that setListener installs.
 * Both handlers call listener only when the response or error arrives, so it must be set by then,
 * and a later setListener redirects replies still pending.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;

import java.util.Map;

/**
 * No parsing here. The raw response text goes to listener in errorMessage, and code is never set.
 * listener is set through setListener.
 */
public class MainApi extends RequestHelper {
    protected static ResponseCallback listener = null;
    public static void setListener(ResponseCallback callback)
    {
        listener = callback;
    }
    //获取主页面
    public static void fetchMain(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        // message holds the tag so the receiver can match the result to this request.
        result.message = tag;
        post("services/Main/getmain", data, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String text) {
                // The receiver gets the unparsed JSON and decides success itself, since no flag is
                // read here.
                result.errorMessage=text.toString();
                listener.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On error errorMessage is left unset, the only field that differs from the reply
                // path.
                listener.response(result);
            }
        });
    }
}
