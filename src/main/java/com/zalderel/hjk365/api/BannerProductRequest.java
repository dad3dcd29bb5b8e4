/*
 * Fetches a product list for banner items. When the reply's flag is "1" it decodes msg.products
 * into a list of GoodsBean in result.data with code 0, and any other flag gives code 1 with the
 * "error" text. Each outcome is passed to the inherited callback with the tag in message.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.GoodsBean;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BannerProductRequest extends RequestHelper {


	public static void getBannerProducts(Map<String, String> paramsMap,
			String tag) {
		final ResponseData result = new ResponseData();
		result.message = tag;

		post("services/banner/getProductListBygoods_id", paramsMap, tag,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						handleResponse(response);
					}

					private void handleResponse(String response) {
						String flag = JsonUtils.getJsonString(response, "flag");
						if ("1".equals(flag)) {
							result.code = 0;
							String msg = JsonUtils.getJsonString(response,
									"msg");
							// The list sits two levels down: msg is itself read as JSON and its
							// products member is taken from it.
							String data = JsonUtils.getJsonString(msg,
									"products");

							Gson gson = new Gson();
							// The TypeToken keeps the ArrayList<GoodsBean> element type, so Gson
							// builds GoodsBean objects rather than generic maps.
							List<GoodsBean> list = gson.fromJson(data,
									new TypeToken<ArrayList<GoodsBean>>() {
									}.getType());

							result.data = list;
						} else {
							result.code = 1;
							result.errorMessage = JsonUtils.getJsonString(response, "error");
						}
						callback.response(result);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// code is not assigned on a network error, so it keeps whatever value
						// ResponseData starts with.
						callback.response(result);
					}
				});
	}
}
