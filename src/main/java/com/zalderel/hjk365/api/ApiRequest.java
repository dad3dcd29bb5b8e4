/*
 * Posts to any path the caller gives and reduces the JSON reply to a code, which is 0 when the
 * "flag" field is the string "1" and 1 otherwise. The result, tagged in message, goes to the
 * inherited callback.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.Map;

public class ApiRequest extends RequestHelper {

	protected static ResponseCallback listener = null;
	
	public static void fetch(String urlPath, Map<String, String> params, String tag) {
		final ResponseData result = new ResponseData();
		result.message = tag;
		ApiRequest.post(urlPath, params, tag, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				// Only the exact string "1" counts as success; "0", "true" or a missing flag all
				// give code 1.
				String flag = JsonUtils.getJsonString(response, "flag");
				if ("1".equals(flag)) {
					result.code = 0;
				} else {
					result.code = 1;
					// On failure the server's "error" text becomes errorMessage.
					result.errorMessage = JsonUtils.getJsonString(response, "error");
				}
				ApiRequest.callback.response(result);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A transport failure also gives code 1, but errorMessage is not assigned here.
				result.code = 1;
				ApiRequest.callback.response(result);
			}
		});
	}
}
