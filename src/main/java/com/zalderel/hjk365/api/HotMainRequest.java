/*
 * Loads the hot-items list. When flag is "1", msg is a JSON array decoded straight into a
 * List<GoodsBean> in result.data with code 0; otherwise it sets code 1 and copies the "error"
 * text. Parsed replies and network errors both go to the inherited callback.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.GoodsBean;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HotMainRequest extends RequestHelper {
	
	protected static ResponseCallback listener = null;
	
	public static void getHotMain(Map<String, String> paramsMap, String tag) {
		final ResponseData result = new ResponseData();
		result.message = tag;
		post("/services/Main/gethotmain", paramsMap, tag, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}
			private void handleResponse(String response) {
				
				String flag = JsonUtils.getJsonString(response, "flag");
				if ("1".equals(flag)) {
					result.code = 0;
					String msg = JsonUtils.getJsonString(response, "msg");
					
					Gson gson = new Gson();
					// The array is msg itself, not a member inside it, so unlike the banner
					// request there is no second getJsonString lookup before Gson decodes it.
					List<GoodsBean> list = gson.fromJson(msg, new TypeToken<ArrayList<GoodsBean>>() {}.getType());
					result.data = list;
				} else {
					result.code = 1;
					result.errorMessage = JsonUtils.getJsonString(response, "error");
				}
				// The tag in message lets the shared callback tell this reply from other requests.
				callback.response(result);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error gives code 1 with data and errorMessage unassigned.
				result.code = 1;
				callback.response(result);
			}
		});
	}
}
