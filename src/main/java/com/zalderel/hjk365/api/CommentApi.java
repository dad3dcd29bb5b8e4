/*
 * Fetches two comment lists, the general one and the order comment list, and reports each through
 * the inherited static callback. Both methods take the same path: flag "1" means success and msg
 * is parsed with Gson into UserCommentBean objects, anything else is failure with the error field
 * copied, and a network error gives code 1. Since both deliver the same bean list type to one
 * callback, the tag in message is the only field that shows which request answered.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.UserCommentBean;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentApi extends RequestHelper {

    public static void fetchCommentList(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        // The caller's tag is stored before posting, because the handlers have no other way to
        // pass it on.
        result.message = tag;
        post("services/comment/getCommentList", data, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String text) {
                String flag = JsonUtils.getJsonString(text, "flag");
                // A missing flag fails this equals test and gives code 1, the reverse of the "0"
                // test used by CartApi and CollectApi.
                if ("1".equals(flag)) {
                    result.code = 0;
                    String msgStr = JsonUtils.getJsonString(text, "msg");
                    Gson gson = new Gson();
                    // If Gson returns null for msg, data is null even though code is 0, so a
                    // receiver cannot assume a non-null list on success.
                    List<UserCommentBean> commentBeanList = gson.fromJson(msgStr, new TypeToken<ArrayList<UserCommentBean>>(){}.getType());
                    result.data = commentBeanList;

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

    //我的评论
    public static void fetchOrderCommentList(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        result.message = tag;
        // Parsed exactly like fetchCommentList, with only the path differing, so both yield
        // List<UserCommentBean> in data.
        post("services/comment/getOrderCommentList", data, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String text) {
                String flag = JsonUtils.getJsonString(text, "flag");
                if ("1".equals(flag)) {
                    result.code = 0;
                    String msgStr = JsonUtils.getJsonString(text, "msg");
                    Gson gson = new Gson();
                    List<UserCommentBean> commentBeanList = gson.fromJson(msgStr, new TypeToken<ArrayList<UserCommentBean>>(){}.getType());
                    result.data = commentBeanList;

                }else {
                    result.code = 1;
                    result.errorMessage = JsonUtils.getJsonString(text, "error");
                }
                callback.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure sets code 1 and leaves errorMessage unset.
                result.code = 1;
                callback.response(result);
            }
        });
    }

}
