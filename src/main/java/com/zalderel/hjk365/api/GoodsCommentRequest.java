/*
 * Requests a product's comments. On a flag of "1" it maps the reply's msg object into a
 * GoodsCommentListBean stored in result.data with code 0. Any other flag, or a network error,
 * yields code 1, and each path hands the result to the inherited callback.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.GoodsCommentListBean;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.Map;

public class GoodsCommentRequest extends RequestHelper {
	
	protected static ResponseCallback listener = null;
	
	public static void getComment(Map<String, String> paramsMap, String tag) {
		final ResponseData result = new ResponseData();
		result.message = tag;
		post("/services/product/getComment", paramsMap, tag, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}
			private void handleResponse(String response) {
				String flag = JsonUtils.getJsonString(response, "flag");
				if ("1".equals(flag)) {
					result.code = 0;
					String msg = JsonUtils.getJsonString(response, "msg");
					// msg is decoded as a single object, not a list, so the callback must treat
					// data as a GoodsCommentListBean.
					GoodsCommentListBean bean = JsonUtils.fromJson(msg, GoodsCommentListBean.class);
					result.data = bean;
				} else {
					result.code = 1;
					result.errorMessage = JsonUtils.getJsonString(response, "error");
				}
				callback.response(result);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// errorMessage stays unassigned on a transport failure, so only code 1 and the tag
				// describe it.
				result.code = 1;
				callback.response(result);
			}
		});
	}
}
