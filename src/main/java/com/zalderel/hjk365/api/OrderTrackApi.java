/*
 * Fetches the tracking record for an order and hands it to the callback inherited from
 * RequestHelper as a ResponseData. The reply follows the flag/msg/error envelope: flag "1" gives
 * code 0 with an OrderTrackBean in data, and any other flag gives code 1 with the error text.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.OrderTrackBean;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.Map;

public class OrderTrackApi extends RequestHelper {
	protected static ResponseCallback responseCallback = null;

	/**
	 * 订单跟踪
	 */
	public static void fetchOrderTrack(Map<String, String> params, final String tag) {
		final ResponseData responseData = new ResponseData();
		responseData.message = tag;

		post("/services/order/getOrderExp", params,
				tag, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						handleResponse(response);
					}

					public void handleResponse(String response) {
						String value = JsonUtils.getJsonString(response, "flag");
						if ("1".equals(value)) {
							responseData.code = 0;
							String msg = JsonUtils.getJsonString(response, "msg");
							responseData.data = JsonUtils.fromJson(msg, OrderTrackBean.class);
						} else {
							responseData.code = 1;
							responseData.errorMessage = JsonUtils.getJsonString(response, "error");
						}
						callback.response(responseData);
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						// A transport failure gives code 1 with no error text, so errorMessage
						// alone does not say what went wrong.
						responseData.code = 1;
						callback.response(responseData);
					}
				});
	}
}
