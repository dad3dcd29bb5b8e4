/*
 * Posts registration parameters and forwards the raw server reply, unparsed, to a callback that
 * the caller stores beforehand through setCallback.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;

import java.util.Map;

public class RegistApi extends RequestHelper {
	protected static ResponseCallback responseCallback = null;
	
	/**
	 * regist reports through the callback stored here, so this must be called before a reply
	 * arrives; it is one static slot shared by every caller.
	 */
	public static void setCallback(ResponseCallback callback){
		responseCallback = callback;
	}
	
	public static void regist(Map<String, String> params, final String tag){
		final ResponseData responseData = new ResponseData();
		responseData.message = tag;

		post("/services/user/regist", params,tag, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			public void handleResponse(String response) {
				
				// The whole body goes into errorMessage and code is not set, so the receiver must
				// parse the reply itself.
				responseData.errorMessage = response.toString();
				responseCallback.response(responseData);
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				responseCallback.response(responseData);
			}
		});
	}
}
