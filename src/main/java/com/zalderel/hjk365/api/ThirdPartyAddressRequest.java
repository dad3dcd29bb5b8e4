/*
 * Wraps two address lookups that report through this class's static listener, which setListener
 * must fill before a reply arrives. verifyAddNew reads flag as an int and, on 1 with a usable msg,
 * decodes a DestiArrayBean into data. getDefaultAddress does the same on a flag string of "1" and
 * also sets code 0. Neither copies the server's error text into the result.
 */
package com.zalderel.hjk365.api;

import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.DestiArrayBean;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.Map;

public class ThirdPartyAddressRequest  extends RequestHelper {
	
	/**
	 * Shared by both methods, so one callback receives both kinds of reply, told apart by the tag
	 * in message.
	 */
	protected static ResponseCallback listener = null;
	
	public static void setListener(ResponseCallback callback) {
		listener = callback;
	}
	public static void verifyAddNew(Map<String, String> paramsMap, String tag) {
		final ResponseData result = new ResponseData();
		result.message = tag;
		post("/services/thirdDartyAdd/verifyAddNew", paramsMap, tag, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}
			private void handleResponse(String response) {
				int status = JsonUtils.getJsonInt(response, "flag");

				// Any flag but 1 reports with data cleared. code is not assigned anywhere in this
				// method, so callers see ResponseData's initial code.
				if (status != 1) {
					result.data = null;
					listener.response(result);
				} else {
					String msg = JsonUtils.getJsonString(response, "msg");
					// A success with an empty msg or the literal text "null" reports with data null.
					if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
						result.data = JsonUtils.fromJson(msg, DestiArrayBean.class);
					}
					listener.response(result);
				} 
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A transport failure reports the result as constructed, with only the tag set.
				listener.response(result);
			}
		});
	}
	
	
	/**
	 * Has its own result, as verifyAddNew has, so both can run at once.
	 */
	public static void getDefaultAddress(Map<String, String> paramsMap, String tag) {
		
		final ResponseData result = new ResponseData();
		result.message = tag;
		
		post ("services/address/getDefByUserId", paramsMap, tag, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}
			private void handleResponse(String response) {
				
				String flag = JsonUtils.getJsonString(response, "flag");
				
				// Only the exact string "1" sets code 0 and data; any other flag reports the
				// result with neither code nor error text assigned.
				if ("1".equals(flag)) {
					result.code = 0;
					String msg = JsonUtils.getJsonString(response, "msg");
					// Unlike verifyAddNew, msg is decoded without first checking for an empty
					// value or the text "null".
					DestiArrayBean ss = JsonUtils.fromJson(msg, DestiArrayBean.class);
					result.data = ss;
				}
				
				listener.response(result);
			}
		}, new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// In this method only a transport failure sets code 1.
				result.code = 1;
				listener.response(result);
			}
		});
	}
}
