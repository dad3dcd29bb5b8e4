/*
 * Fetches the saved address list and reports it through the static listener set by setListener,
 * which both handlers read when they run, not when the request is sent. Only flag "0" means
 * failure, so any other value, even a missing flag, is treated as success and msg is parsed as a
 * list of AddressBean. A network error reports code 1 with no error text.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.AddressBean;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressListApi extends RequestHelper {
    /**
     * Set through setListener. The reply and the error listener both call it, so it must be set
     * before the reply arrives.
     */
    protected static ResponseCallback listener = null;
    public static void setListener(ResponseCallback callback)
    {
        listener = callback;
    }

    //获取地址列表
    public static void fetchAddressList(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        // message carries the tag so the shared listener can match the result to its request.
        result.message = tag;
        post("services/address/getAddreAll", data, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String text) {
                String flag = JsonUtils.getJsonString(text, "flag");
                // Example: flag "2" gives code 0 here, while AboutUsApi, which tests for "1",
                // would give code 1 for the same reply.
                if ("0".equals(flag)) {
                    result.code = 1;
                    result.errorMessage = JsonUtils.getJsonString(text, "error");
                }else {
                    result.code = 0;
                    String msgStr = JsonUtils.getJsonString(text, "msg");

                    Gson gson = new Gson();
                    // The TypeToken keeps the ArrayList<AddressBean> element type that erasure
                    // would drop, so Gson builds AddressBean objects rather than generic maps.
                    List<AddressBean> addressList = gson.fromJson(msgStr, new TypeToken<ArrayList<AddressBean>>(){}.getType());
                    result.data = addressList;
                }
                // Reached on both branches, so the receiver gets exactly one call per reply.
                listener.response(result);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.code = 1;
                listener.response(result);
            }
        });
    }


}
