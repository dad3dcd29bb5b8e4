/*
 * Posts the mobile-number check and reports only pass or fail to the inherited static callback.
 * Flag "1" gives code 0, and any other flag, or none, gives code 1 with the reply's error field
 * copied. A network error also gives code 1 but leaves errorMessage unset.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.Map;

/**
 * 检查手机号码 接口名：checkMoblie
 *
 */
public class CheckMobileApi extends RequestHelper{
    public static void checkMobile(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        // The tag goes back in message so the shared callback can tell this result from those of
        // other calls.
        result.message = tag;
        post("/services/user/checkMoblie", data, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String text) {
                String flag = JsonUtils.getJsonString(text, "flag");
                if ("1".equals(flag)) {
                    // Success attaches nothing to data; code alone says the check passed.
                    result.code = 0;
                }else {
                    result.code = 1;
                    result.errorMessage = JsonUtils.getJsonString(text, "error");
                }
                callback.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.code = 1;
                callback.response(result);
            }
        });
    }
}
