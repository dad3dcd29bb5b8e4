/*
 * Fetches the banner list and delivers it through the static listener set by setListener. Only
 * flag "1" counts as success, and msg is then parsed by Gson into a list of BannerInfoBean;
 * otherwise code is 1 and the error field is copied. The error handler takes a different path from
 * the reply: it forwards result without touching code or errorMessage, so the receiver sees only
 * message holding the tag.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.BannerInfoBean;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BannerApi extends RequestHelper {
    /**
     * Set through setListener. The reply and the error listener both call it, so it must be set
     * before the reply arrives.
     */
    protected static ResponseCallback listener = null;
    public static void setListener(ResponseCallback callback)
    {
        listener = callback;
    }
    //获取banner列表
    public static void fetchBanners(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        result.message = tag;
        post("services/banner/findAll", data, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String text) {
                String flag = JsonUtils.getJsonString(text, "flag");
                // A reply with flag "0", or with no flag at all, fails this test and ends with
                // code 1.
                if ("1".equals(flag)) {
                    result.code = 0;
                    String msgStr = JsonUtils.getJsonString(text, "msg");
                    Gson gson = new Gson();
                    // If Gson yields null for the msg text, data is null while code stays 0; no
                    // empty list is put in its place.
                    List<BannerInfoBean> bannerList = gson.fromJson(msgStr, new TypeToken<ArrayList<BannerInfoBean>>(){}.getType());
                    result.data = bannerList;

                }else {
                    result.code = 1;
                    result.errorMessage = JsonUtils.getJsonString(text, "error");
                }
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
