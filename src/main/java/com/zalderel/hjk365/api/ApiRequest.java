package com.zalderel.hjk365.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.Map;

/**
 * Every call reports through the inherited callback. A reply with "flag" equal to "1" gives code
 * 0; anything else gives code 1.
 */
public class ApiRequest extends RequestHelper {

	protected static ResponseCallback listener = null;
	/**
	 * One object shared by every call. Each new call replaces it, so a reply to an earlier call
	 * writes into the newer one.
	 */
	private static ResponseData result;
	
	public static void fetch(String urlPath, Map<String, String> parms, String tag) {
		ApiRequest.result = new ResponseData();
		ApiRequest.result.message = tag;
		ApiRequest.post(urlPath, parms, tag, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				String flag = JsonUtils.getJsonString(response, "flag");
				// Only "1" counts as success (code 0). Any other or missing flag gives code 1 plus
				// the "error" text.
				if ("1".equals(flag)) {
					ApiRequest.result.code = 0;
				} else {
					ApiRequest.result.code = 1;
					String errorMessage = JsonUtils.getJsonString(response,
							"error");
					ApiRequest.result.errorMessage = errorMessage;
				}
				ApiRequest.callback.response(ApiRequest.result);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ApiRequest.result.code = 1;
				ApiRequest.callback.response(ApiRequest.result);
			}
		});
	}
}
