/*
 * Posts an address deletion and hands the raw reply body to this class's static listener.
 * setListener must be called before a reply can arrive, because both the success and the error
 * path call listener directly.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;

import java.util.Map;

public class AddressDeleteRequest extends RequestHelper {
	
	/**
	 * Shared by every deleteAddress call and replaced by each setListener call.
	 */
	protected static ResponseCallback listener = null;
	
	public static void setListener(ResponseCallback callback) {
		listener = callback;
	}
	public static void deleteAddress(Map<String, String> paramsMap, String tag) {
		final ResponseData result = new ResponseData();
		result.message = tag;
		post("/services/address/deleteAddress", paramsMap, tag, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}
			private void handleResponse(String response) {
				// No flag is checked here, so the listener gets the unparsed body in errorMessage
				// and must read the outcome from it.
				result.errorMessage = response.toString();
				listener.response(result);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the result carries only the tag in message.
				listener.response(result);
			}
		});
	}
}
