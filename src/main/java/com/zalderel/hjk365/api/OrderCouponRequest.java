/*
 * Holds two lookups that return a single value in errorMessage rather than data. On flag "1",
 * getOrderFlag copies msg.orderflag and getCouponsCount copies msg.count, each with code 0. Other
 * flags set code 1 with the "error" text, network errors set code 1 alone, and every path calls
 * the inherited callback with the tag in message.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.Map;

public class OrderCouponRequest extends RequestHelper {

	/**
	 * Its own ResponseData lets this call overlap with getCouponsCount without the two overwriting
	 * each other's result.
	 */
	public static void getOrderFlag(Map<String, String> paramsMap, String tag) {
		final ResponseData result = new ResponseData();
		result.message = tag;
		post("services/product/getOrderFlag", paramsMap, tag,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						handleResponse(response);
					}

					private void handleResponse(String response) {
						String flag = JsonUtils.getJsonString(response, "flag");
						if ("1".equals(flag)) {
							result.code = 0;
							String msg = JsonUtils.getJsonString(response,
									"msg");
							// The value sits inside msg, so msg is read as JSON a second time.
							String orderFlag = JsonUtils.getJsonString(msg,
									"orderflag");
							// errorMessage carries the success value here, so the callback must
							// check that code is 0 before treating it as error text.
							result.errorMessage = orderFlag;
						} else {
							result.code = 1;
							result.errorMessage = JsonUtils.getJsonString(response, "error");
						}
						callback.response(result);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// code 1 with errorMessage unassigned marks a transport failure rather
						// than a server rejection.
						result.code = 1;
						callback.response(result);
					}
				});
	}

	/**
	 * Same flow as getOrderFlag; the two replies differ only in the tag and in which msg field
	 * fills errorMessage.
	 */
	public static void getCouponsCount(Map<String, String> paramsMap, String tag) {
		final ResponseData result = new ResponseData();
		result.message = tag;
		post("services/coupons/getCouponsCount", paramsMap, tag,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						handleResponse(response);
					}

					private void handleResponse(String response) {
						String flag = JsonUtils.getJsonString(response, "flag");
						if ("1".equals(flag)) {
							result.code = 0;
							String msg = JsonUtils.getJsonString(response,
									"msg");
							String count = JsonUtils.getJsonString(msg, "count");
							// The count stays a String, for example "3", and callers convert it if
							// they need a number.
							result.errorMessage = count;
						} else {
							result.code = 1;
							result.errorMessage = JsonUtils.getJsonString(response, "error");
						}
						callback.response(result);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						result.code = 1;
						// A network error leaves errorMessage unassigned and sets code 1.
						callback.response(result);
					}
				});
	}
}
