/*
 * Fetches the collect list and deletes a single entry, both posting the caller's map and reporting
 * through the inherited static callback. Both treat only flag "0" as failure, so a reply with any
 * other flag, or none, is taken as success. The list call parses msg with Gson into
 * UserCollectBean objects; the delete call returns no data, only the code.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.UserCollectBean;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectApi extends RequestHelper {

    //获取收藏列表
    public static void fetchCollects(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        // With one shared callback for both methods, the tag in message is what separates list
        // results from delete results.
        result.message = tag;
        post("services/memberGoods/findAllCollect", data, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String text) {
                String flag = JsonUtils.getJsonString(text, "flag");
                if ("0".equals(flag)) {
                    result.code = 1;
                    result.errorMessage = JsonUtils.getJsonString(text, "error");
                }else {
                    result.code = 0;
                    String msgStr = JsonUtils.getJsonString(text, "msg");
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass records the full generic type, so each
                    // element becomes a UserCollectBean; if Gson returns null, data is null while
                    // code stays 0.
                    List<UserCollectBean> collects = gson.fromJson(msgStr, new TypeToken<ArrayList<UserCollectBean>>(){}.getType());
                    result.data = collects;
                }
                callback.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure gives code 1 without any error text.
                result.code = 1;
                callback.response(result);
            }
        });
    }

    //删除指定收藏
    public static void deleteCollect(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        result.message = tag;
        post("services/memberGoods/deleteCollect", data, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String text) {
                String flag = JsonUtils.getJsonString(text, "flag");
                if ("0".equals(flag)) {
                    result.code = 1;
                    result.errorMessage = JsonUtils.getJsonString(text, "error");
                }else {
                    // Success sets only code and leaves data unset, so a receiver checks code, not
                    // data, to confirm the delete.
                    result.code = 0;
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
