package com.zalderel.hjk365.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;

import java.util.Map;

public class SaveAddressApi extends RequestHelper {
    /**
     * callback7 is set through setCallback5. It must be in place before the reply arrives, because
     * both listeners call it.
     */
    protected static ResponseCallback callback7=null;
    public static void setCallback5(ResponseCallback c)
    {
        callback7=c;
    }

    /**
     * 保存地址
     */
    public static void saveAddress(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        result.message = tag;
        post("/services/address/saveAddress", data, tag, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            private void parseResponse(String text) {
                // The raw response text is handed over in errorMessage, and code is never set.
                result.errorMessage=text.toString();
                callback7.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the result holds only the tag in message.
                callback7.response(result);
            }
        });
    }
}
