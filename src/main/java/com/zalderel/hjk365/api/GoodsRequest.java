/*
 * Groups six product, cart and favourite calls that follow one pattern. Each posts the params with
 * the tag and reads the reply's flag; on "1" it sets code 0 and pulls a payload out of msg, and
 * otherwise it sets code 1 and copies the "error" field. Each method builds its own ResponseData,
 * so overlapping calls never share a result object. All report through the inherited callback, and
 * the tag in message tells the replies apart. The payload differs by method: a GoodsDetailBean, a
 * list of GoodsDetailBean, a quantity string, or nothing for the two favourite calls.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.GoodsDetailBean;
import com.zalderel.hjk365.util.DebugLog;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsRequest extends RequestHelper {

	/**
	 * Loads one product's details; on success data holds a GoodsDetailBean.
	 */
	public static void getProductNew(Map<String, String> params, String tag) {
		final ResponseData result = new ResponseData();
		result.message = tag;

		post("services/product/getProductNew", params, tag, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			private void handleResponse(String response) {
				String flag = JsonUtils.getJsonString(response, "flag");
				if ("1".equals(flag)) {
					result.code = 0;
					String msg = JsonUtils.getJsonString(response, "msg");
					// msg is parsed as a single object here, unlike getGoodsStock, which parses a
					// list.
					GoodsDetailBean bean = JsonUtils.fromJson(msg,
							GoodsDetailBean.class);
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
				// A transport failure sets code 1 and leaves errorMessage and data unassigned, as
				// in every method of this class.
				result.code = 1;
				callback.response(result);
			}
		});
	}

	/**
	 * Queries stock. The reply nests an array under msg.prodstock, which is decoded into a
	 * List<GoodsDetailBean>, so data is a list here rather than the single bean that getProductNew
	 * returns.
	 */
	public static void getGoodsStock(Map<String, String> params, String tag) {
		final ResponseData result = new ResponseData();
		result.message = tag;
		post("services/logistics/queryGoodsStockById", params, tag,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						handleResponse(response);
					}

					private void handleResponse(String response) {
						String flag = JsonUtils.getJsonString(response, "flag");

						// The reply is logged before the flag is checked, so rejected replies are
						// logged as well as accepted ones.
						DebugLog.logInfo("获取库存", response);

						if ("1".equals(flag)) {
							result.code = 0;
							String msg = JsonUtils.getJsonString(response,
									"msg");
							String record = JsonUtils.getJsonString(msg,
									"prodstock");

							Gson gson = new Gson();
							// The TypeToken keeps the ArrayList<GoodsDetailBean> element type for
							// Gson; without it the elements would not be GoodsDetailBean.
							List<GoodsDetailBean> list = gson.fromJson(record,
									new TypeToken<ArrayList<GoodsDetailBean>>() {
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
						result.code = 1;
						callback.response(result);
					}
				});
	}

	/**
	 * Reads the cart count; data is the quantity field of msg as a String, for example "2", not a
	 * number.
	 */
	public static void getCartNumbers(Map<String, String> paramsMap, String tag) {
		final ResponseData result = new ResponseData();
		result.message = tag;
		post("services/cart/getCartNumbers", paramsMap, tag,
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
							String quantity = JsonUtils.getJsonString(msg,
									"quantity");
							result.data = quantity;
						} else {
							result.code = 1;
							result.errorMessage = JsonUtils.getJsonString(response, "error");
						}
						callback.response(result);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						result.code = 1;
						callback.response(result);
					}
				});
	}

	/**
	 * Adds an item to the cart and, like getCartNumbers, puts msg.quantity into data as a String
	 * on success.
	 */
	public static void addCart(Map<String, String> paramsMap, String tag) {
		final ResponseData result = new ResponseData();
		result.message = tag;
		post("services/cart/addCart", paramsMap, tag, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			private void handleResponse(String response) {
				String flag = JsonUtils.getJsonString(response, "flag");
				if ("1".equals(flag)) {
					result.code = 0;
					String msg = JsonUtils.getJsonString(response, "msg");
					String quantity = JsonUtils.getJsonString(msg, "quantity");
					result.data = quantity;
				} else {
					result.code = 1;
					result.errorMessage = JsonUtils.getJsonString(response, "error");
				}
				callback.response(result);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				result.code = 1;
				callback.response(result);
			}
		});
	}

	/**
	 * Adds a favourite. Success carries no payload, so data stays as constructed and only the code
	 * tells the outcome.
	 */
	public static void addCollect(Map<String, String> paramsMap, String tag) {
		final ResponseData result = new ResponseData();
		result.message = tag;

		post("services/memberGoods/addCollect", paramsMap, tag, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			private void handleResponse(String response) {
				String flag = JsonUtils.getJsonString(response, "flag");
				if ("1".equals(flag)) {
					result.code = 0;
				} else {
					result.code = 1;
					result.errorMessage = JsonUtils.getJsonString(response, "error");
				}
				callback.response(result);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				result.code = 1;
				callback.response(result);
			}
		});
	}

	/**
	 * Removes a favourite. Its parsing matches addCollect, so the callback can tell the two
	 * replies apart only by the tag in message.
	 */
	public static void deleteCollect(Map<String, String> paramsMap, String tag) {
		final ResponseData result = new ResponseData();
		result.message = tag;

		post("services/memberGoods/deleteCollect", paramsMap, tag,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						handleResponse(response);
					}

					private void handleResponse(String response) {
						String flag = JsonUtils.getJsonString(response, "flag");
						if ("1".equals(flag)) {
							result.code = 0;
						} else {
							result.code = 1;
							result.errorMessage = JsonUtils.getJsonString(response, "error");
						}
						callback.response(result);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						result.code = 1;
						callback.response(result);
					}
				});
	}
}
