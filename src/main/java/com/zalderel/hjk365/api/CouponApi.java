/*
 * Requests the coupon list from the server and turns the reply into a ResponseData handed to the
 * callback inherited from RequestHelper. The reply is read as an envelope: a flag of "1" means
 * success with the payload in msg, and anything else means failure with the text in error.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.CouponBean;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 优惠券接口
 */
public class CouponApi extends RequestHelper{
    protected static ResponseCallback responseCallback = null;

    /**
     * 获取优惠券列表
     */
    public static void fetchCouponsList(Map<String, String> params, final String tag){
        // A new ResponseData is made per call and captured by both listeners, so separate requests
        // never share a result object; the tag rides back in message.
        final ResponseData responseData = new ResponseData();
        responseData.message = tag;

        post("/services/coupons/getCouponsList", params,tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {

                String value = JsonUtils.getJsonString(response,"flag");
                if("1".equals(value)){
                    responseData.code = 0;
                    String msg = JsonUtils.getJsonString(response, "msg");
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type that erasure
                    // would drop, so Gson builds CouponBean objects rather than maps.
                    ArrayList<CouponBean> couponBeans = gson.fromJson(msg, new TypeToken<ArrayList<CouponBean>>() {

                    }.getType());
                    responseData.data = couponBeans;
                }else {
                    responseData.code = 1;
                    responseData.errorMessage = JsonUtils.getJsonString(response, "error");
                }

                callback.response(responseData);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                responseData.code = 1;
                callback.response(responseData);
            }
        });
    }

}
