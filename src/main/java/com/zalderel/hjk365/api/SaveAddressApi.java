/*
 * Posts an address to be saved and forwards the raw reply text, unparsed, to the static listener
 * installed by setListener. code is set on neither path, so the receiver must read the text in
 * errorMessage to learn whether the save worked. A network error arrives with only the tag in
 * message.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;

import java.util.Map;

public class SaveAddressApi extends RequestHelper {
    /**
     * Set through setListener. It must be in place before the reply arrives, because the reply and
     * the error listener both call it.
     */
    protected static ResponseCallback listener = null;
    public static void setListener(ResponseCallback callback)
    {
        listener = callback;
    }

    /**
     * 保存地址
     */
    public static void saveAddress(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        // The tag comes back in message because the handlers see only the response text.
        result.message = tag;
        post("/services/address/saveAddress", data, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String text) {
                // The text is stored in errorMessage even on success, since no flag is checked
                // before forwarding.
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
