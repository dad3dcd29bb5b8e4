/*
 * Requests the default address and passes the raw reply text on without parsing it. The reply
 * handler puts the whole text in errorMessage and never sets code, so the receiver must parse the
 * text itself. The error handler forwards result with only the tag in message.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;

import java.util.Map;

public class DefaultAddressApi extends RequestHelper {
    /**
     * Shared by every call, so calling setListener again redirects the replies of requests still
     * pending.
     */
    protected static ResponseCallback listener = null;
    public static void setListener(ResponseCallback callback)
    {
        // Must be set before the reply arrives, because the reply and the error listener both call it.
        listener = callback;
    }
    //默认地址
    public static void fetchDefaultAddress(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        result.message = tag;
        post("services/address/defAddr", data, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String text) {
                // The full reply lands in errorMessage even when the request succeeded, because no
                // flag is read here.
                result.errorMessage=text.toString();
                listener.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.response(result);
            }
        });
    }
}
