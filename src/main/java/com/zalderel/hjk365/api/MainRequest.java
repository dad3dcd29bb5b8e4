/*
 * Posts to the main-page path and forwards the raw reply body to this class's static listener.
 * setListener must be called first, since both reply paths call listener directly.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;

import java.util.Map;

public class MainRequest extends RequestHelper {
	
	/**
	 * Each setListener call replaces this value for all later getMain replies.
	 */
	protected static ResponseCallback listener = null;
	
	public static void setListener(ResponseCallback callback) {
		listener = callback;
	}
	public static void getMain(Map<String, String> paramsMap, String tag) {
		final ResponseData result = new ResponseData();
		result.message = tag;
		post("services/Main/getmain", paramsMap, tag, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}
			private void handleResponse(String response) {
				// No flag is read here; the listener receives the full body in errorMessage.
				result.errorMessage = response.toString();
				listener.response(result);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A transport failure reports just the tag, with errorMessage unassigned.
				listener.response(result);
			}
		});
	}
}
