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
     * callback5 is set through setCallback3. It must be in place before the reply arrives, because
     * both listeners call it.
     */
    protected static ResponseCallback callback5=null;
    public static void setCallback3(ResponseCallback c)
    {
        callback5=c;
    }
    //获取闪屏
    public static void fetchScreen(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        result.message = tag;
        post("services/screen/getscreen", data, tag, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            private void parseResponse(String text) {
                String flag = JsonUtils.getJsonString(text, "flag");
                // Only flag "1" counts as success. Anything else becomes code 1 with the "error"
                // text.
                if ("1".equals(flag)) {
                    result.code = 0;
                    String msgStr = JsonUtils.getJsonString(text, "msg");
                    // data is a String, the "l_url" value inside "msg", not a bean.
                    result.data =JsonUtils.getJsonString(msgStr, "l_url");

                }else {
                    result.code = 1;
                    result.errorMessage = JsonUtils.getJsonString(text, "error");
                }
                callback5.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure gives code 1 with errorMessage unset.
                result.code = 1;
                callback5.response(result);
            }
        });
    }
}
