/*
 * Sends third-party login parameters and delivers the result to the callback inherited from
 * RequestHelper. Flag "1" yields code 0 with a UserInfoBean parsed from msg in data; any other
 * flag yields code 1 with the error text.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.UserInfoBean;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.Map;

public class ThirdLoginApi extends RequestHelper {
	protected static ResponseCallback responseCallback = null;
	
	public static void thirdLogin(Map<String, String> params, final String tag){
		final ResponseData responseData = new ResponseData();
		responseData.message = tag;

		post("/services/user/thirdLogin", params,tag, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			public void handleResponse(String response) {
				
				String value = JsonUtils.getJsonString(response,"flag");
				if("1".equals(value)){
					responseData.code = 0;
					String msg = JsonUtils.getJsonString(response, "msg");
					responseData.data = JsonUtils.fromJson(msg, UserInfoBean.class);
				}else {
					responseData.code = 1;
					responseData.errorMessage = JsonUtils.getJsonString(response, "error");
				}
				callback.response(responseData);
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				// Unlike the success path, a transport failure sets neither code nor errorMessage,
				// so the receiver gets the ResponseData as constructed apart from the tag in
				// message.
				callback.response(responseData);
			}
		});
	}
}
