/*
 * Wraps the order, cart-coupon and Alipay-signing endpoints as static methods that post form
 * parameters, decode the server's flag/msg/error envelope and pass one ResponseData to the
 * callback inherited from RequestHelper. Every method follows the same path: a fresh ResponseData
 * carrying the tag is captured by a success listener and an error listener, and whichever listener
 * runs fills code, data or errorMessage before invoking the callback. Code 0 marks success; code 1
 * marks either a flag other than "1" or a transport error. The type held in data differs per
 * method, so callers must know which call produced a result.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.CouponBean;
import com.zalderel.hjk365.bean.OrderBean;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *订单接口
 */
public class OrderApi extends RequestHelper{

    /**
     * 保存订单
     */
    public static void saveOrder(Map<String, String> params, final String tag){
        // Fresh per call and final so the anonymous listeners can write to it; message holds the
        // tag so the callback's receiver can tell which request answered.
        final ResponseData responseData = new ResponseData();
        responseData.message = tag;

        post("services/order/saveOrder", params,tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                handleResponse(response);
            }
            public void handleResponse(String response) {

                // flag and the other fields are read from the raw body by key; msg is itself JSON
                // text and is parsed again below.
                String value = JsonUtils.getJsonString(response,"flag");
                // Only the exact string "1" counts as success; a missing flag (null) or any other
                // value falls to the failure branch.
                if("1".equals(value)){
                    responseData.code = 0;

                    // msg is a nested JSON object, and each field is pulled out as a string, so
                    // total_amount arrives as text, not a number.
                    String msg = JsonUtils.getJsonString(response, "msg");
                    // data becomes a three-item list in fixed order: index 0 order_id, 1
                    // total_amount, 2 sign. Callers read by position, so reordering or inserting
                    // items changes what they get.
                    List<Object> list = new ArrayList<Object>();
                    list.add(JsonUtils.getJsonString(msg,"order_id"));
                    list.add(JsonUtils.getJsonString(msg,"total_amount"));
                    list.add(JsonUtils.getJsonString(msg,"sign"));
                    responseData.data = list;

                }else {
                    responseData.code = 1;
                    // On a server-reported failure the text comes from the top-level error field,
                    // not from msg.
                    responseData.errorMessage = JsonUtils.getJsonString(response, "error");
                }
                // The callback runs after either branch, so the receiver gets one result per reply
                // and must branch on code.
                callback.response(responseData);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // A transport failure sets only code 1; errorMessage and data keep their
                // constructed values, so there is no server text to show.
                responseData.code = 1;
                callback.response(responseData);
            }
        });
    }

    /**
     * 获取订单列表
     */
    public static void getOrderList(Map<String, String> params, final String tag){
        final ResponseData responseData = new ResponseData();
        responseData.message = tag;

        post("services/order/getOrderList", params,tag, new Response.Listener<String>() {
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
                    // The TypeToken subclass keeps ArrayList<OrderBean> at runtime so Gson builds
                    // OrderBean elements; the result is exposed as a List.
                    List<OrderBean> orderBeens = gson.fromJson(msg, new TypeToken<ArrayList<OrderBean>>() {}.getType());
                    responseData.data = orderBeens;
                }else{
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

    /**
     * 获取订单详情
     */
    public static void getOrderDetail(Map<String, String> params, final String tag){
        final ResponseData responseData = new ResponseData();
        responseData.message = tag;

        post("services/order/getOrderDetail", params,tag, new Response.Listener<String>() {

            // Lacks @Override but still overrides Response.Listener.onResponse, because the
            // signature matches.
            public void onResponse(String response) {
                handleResponse(response);
            }
            public void handleResponse(String response) {

                String value = JsonUtils.getJsonString(response,"flag");
                if("1".equals(value)){
                    responseData.code = 0;
                    String msg = JsonUtils.getJsonString(response, "msg");
                    // Unlike getOrderList, the detail payload is a single object, so data holds
                    // one OrderBean.
                    responseData.data = JsonUtils.fromJson(msg, OrderBean.class);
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

    /**
     * 取消订单
     */
    public static void cancelOrder(Map<String, String> params, final String tag){
        final ResponseData responseData = new ResponseData();
        responseData.message = tag;

        post("services/order/cancelOrder", params,tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {

                String value = JsonUtils.getJsonString(response,"flag");
                if("1".equals(value)){
                    // Cancelling reads no payload: success sets only code 0, and data keeps its
                    // constructed value.
                    responseData.code = 0;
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


    /**
     * 使用优惠券
     */
    public static void useCoupons(Map<String, String> params, final String tag){
        final ResponseData responseData = new ResponseData();
        responseData.message = tag;

        // The coupon calls post to the cart service; use and cancel put an OrderBean in data,
        // while add puts a CouponBean.
        post("services/cart/usedCoupons", params, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {

                String value = JsonUtils.getJsonString(response,"flag");
                if("1".equals(value)){

                    String msg = JsonUtils.getJsonString(response, "msg");
                    // The server answers with an order object, which is parsed from msg and
                    // becomes data.
                    OrderBean bean = JsonUtils.fromJson(msg, OrderBean.class);
                    responseData.code = 0;
                    responseData.data = bean;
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

    /**
     * 取消使用优惠券
     */
    public static void cancelCoupons(Map<String, String> params, final String tag){
        final ResponseData responseData = new ResponseData();
        responseData.message = tag;

        post("services/cart/cancelCoupons", params, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                String value = JsonUtils.getJsonString(response,"flag");
                // errorMessage is filled before the flag is checked, so it is also set on success
                // with whatever error holds; useCoupons sets it only on failure.
                responseData.errorMessage = JsonUtils.getJsonString(response, "error");
                if("1".equals(value)){

                    String msg = JsonUtils.getJsonString(response, "msg");
                    OrderBean bean = JsonUtils.fromJson(msg, OrderBean.class);
                    responseData.code = 0;
                    responseData.data = bean;
                }else {
                    responseData.code = 1;
                }
                // Runs on both branches, so the callback fires once per reply with either data and
                // code 0 or code 1.
                callback.response(responseData);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                responseData.code = 1;
                callback.response(responseData);
            }
        });
    }


    /**
     * 添加优惠券
     */
    public static void addCoupons(Map<String, String> params, final String tag){
        final ResponseData responseData = new ResponseData();
        responseData.message = tag;

        post("services/cart/addCoupons", params, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                handleResponse(response);
            }

            public void handleResponse(String response) {

                String value = JsonUtils.getJsonString(response,"flag");
                // As in cancelCoupons, the error text is stored whatever the flag says.
                String error = JsonUtils.getJsonString(response, "error");
                responseData.errorMessage = error;
                if("1".equals(value)){

                    String msg = JsonUtils.getJsonString(response, "msg");
                    // Adding a coupon returns the coupon itself, so data is a CouponBean rather
                    // than an OrderBean as in the other cart calls.
                    CouponBean bean = JsonUtils.fromJson(msg, CouponBean.class);
                    responseData.code = 0;
                    responseData.data = bean;
                }else {
                    responseData.code = 1;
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


    /**
     * 获取支付宝签名数据
     */
    public static void signAlipay(Map<String, String> params, final String tag){
        final ResponseData responseData = new ResponseData();
        responseData.message = tag;
        post("services/alipay/SignAlipay", params,tag, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {

                String value = JsonUtils.getJsonString(response,"flag");
                if("1".equals(value)){
                    responseData.code = 0;
                    String msg = JsonUtils.getJsonString(response, "msg");
                    // Same positional list shape as saveOrder, except that index 1 comes from
                    // total_fee: 0 order_id, 1 total_fee, 2 sign.
                    List<Object> list = new ArrayList<Object>();
                    list.add(JsonUtils.getJsonString(msg,"order_id"));
                    list.add(JsonUtils.getJsonString(msg,"total_fee"));
                    list.add(JsonUtils.getJsonString(msg,"sign"));
                    responseData.data = list;
                }else {
                    responseData.code = 1;
                    responseData.errorMessage = JsonUtils.getJsonString(response, "error");
                }
                callback.response(responseData);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                responseData.code = 1;
                callback.response(responseData);
            }
        });
    }
}
