/*
 * Posts login params and passes the unparsed reply body, in errorMessage, to the inherited
 * callback; no flag is checked.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseData;

import java.util.Map;

public class LoginRequest extends RequestHelper {


	public static void login(Map<String, String> paramsMap, String tag) {
		final ResponseData result = new ResponseData();
		result.message = tag;
		post("services/user/login", paramsMap, tag, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			private void handleResponse(String response) {
				// Accepted and rejected logins both arrive here, so the callback must read the
				// body to tell them apart.
				result.errorMessage = response.toString();
				callback.response(result);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure reports the result with only the tag set.
				callback.response(result);
			}
		});
	}
}
