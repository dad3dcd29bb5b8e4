/*
 * Posts the about-us request with the caller's map and turns the JSON reply into a ResponseData
 * for the static callback inherited from RequestHelper. Success is recognised only when flag
 * equals "1", and msg is then mapped to one AboutInfoBean. Any other flag, or none, counts as
 * failure and copies the reply's error field. A network error reports code 1 without error text.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.AboutInfoBean;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.Map;

/**
 * Each call creates its own result and captures it in its listeners, so overlapping calls never
 * write into the same object.
 */
public class AboutUsApi extends RequestHelper {
    protected static ResponseCallback localCallback = null;

    /**
     * 关于我们
     */
    public static void fetchAboutUs(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        // The tag travels back in message because the reply handlers below see only the response
        // text, and the receiver needs it to tell calls apart.
        result.message = tag;
        post("/services/aboutUs/getAboutUs", data, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String text) {
                String flag = JsonUtils.getJsonString(text, "flag");
                // Putting the constant first keeps a reply with no flag from throwing; such a
                // reply lands in the failure branch.
                if ("1".equals(flag)) {
                    result.code = 0;
                    String msgStr = JsonUtils.getJsonString(text, "msg");
                    // msg is mapped to a single AboutInfoBean, not a list, so data holds one bean
                    // on success.
                    AboutInfoBean infoBean = JsonUtils.fromJson(msgStr, AboutInfoBean.class);
                    result.data = infoBean;
                }else {
                    result.code = 1;
                    result.errorMessage = JsonUtils.getJsonString(text, "error");
                }
                callback.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // errorMessage is left unset here, so a network failure carries only code 1 and
                // the tag.
                result.code = 1;
                callback.response(result);
            }
        });
    }
}
