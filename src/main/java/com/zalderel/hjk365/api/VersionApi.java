/*
 * Posts the version check and hands the raw reply text, in errorMessage, to the inherited static
 * callback without reading any flag. code is set on neither path; a network error forwards result
 * with only the tag in message.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseData;

import java.util.Map;

public class VersionApi extends RequestHelper {

    /**
     * 检查更新
     */
    public static void checkVersion(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        result.message = tag;
        post("/services/version/upateVersion", data, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String text) {
                // The whole reply is stored as-is, so the receiver parses it and decides what it
                // means.
                result.errorMessage=text;
                callback.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.response(result);
            }
        });
    }
}
