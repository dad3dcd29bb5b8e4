/*
 * Wraps five cart requests, each posting the caller's map and reporting a ResponseData to the
 * inherited static callback. All of them treat only flag "0" as failure, so any other flag, or
 * none, is parsed as success. The member, product, edit and delete replies go through
 * parseCartGoods, which merges the products and gift arrays from msg into one list, with gifts
 * marked and placed last. accountCart parses more of msg and packs four values into a positional
 * list, so anything reading it depends on that order.
 */
package com.zalderel.hjk365.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hjk365.base.RequestHelper;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.AmountBean;
import com.zalderel.hjk365.bean.AppOrderBean;
import com.zalderel.hjk365.bean.CouponBean;
import com.zalderel.hjk365.bean.OrderAddressBean;
import com.zalderel.hjk365.bean.ShoppingCarBean;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CartApi extends RequestHelper {

    //获取会员购物车
    public static void fetchCartByMember(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        // message carries the tag; since every cart call reports to the same callback, the tag is
        // what separates their results.
        result.message = tag;
        post("services/cart/getCartGoodsByMemberId", data, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String text) {
                String flag = JsonUtils.getJsonString(text, "flag");
                if ("0".equals(flag)) {
                    result.code = 1;
                    result.errorMessage = JsonUtils.getJsonString(text, "error");
                }else {
                    result.code = 0;
                    // Cart items go in data, and the order summary goes separately in extra, so a
                    // caller of this method reads both fields.
                    List<ShoppingCarBean> goodsList = parseCartGoods(text);
                    result.data = goodsList;
                    String msgStr = JsonUtils.getJsonString(text, "msg");
                    // appOrder is looked up inside msg, not in the top-level text, because it is
                    // nested one level down.
                    String appOrderString = JsonUtils.getJsonString(msgStr, "appOrder");
                    result.extra = JsonUtils.fromJson(appOrderString, AppOrderBean.class);
                }
                callback.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure sets only code 1; errorMessage stays unset.
                result.code = 1;
                callback.response(result);
            }
        });
    }

    //获取产品购物车
    public static void fetchCartByProduct(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        result.message = tag;
        post("services/cart/getCartGoodsByProductId", data, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String text) {
                String flag = JsonUtils.getJsonString(text, "flag");
                if ("0".equals(flag)) {
                    result.code = 1;
                    result.errorMessage = JsonUtils.getJsonString(text, "error");
                }else {
                    result.code = 0;
                    // Unlike fetchCartByMember, no appOrder is read here, so extra is left
                    // untouched.
                    List<ShoppingCarBean> goodsList = parseCartGoods(text);
                    result.data = goodsList;
                }
                callback.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.code = 1;
                callback.response(result);
            }
        });
    }

    /**
     * 解析购物车商品数据
     */
    private static List<ShoppingCarBean> parseCartGoods(String text) {
        // msg is read from the whole reply here, so callers must pass the full response text, not
        // msg itself.
        String msg = JsonUtils.getJsonString(text, "msg");
        String giftString = JsonUtils.getJsonString(msg, "gift");
        String productString = JsonUtils.getJsonString(msg, "products");
        Gson gson = new Gson();
        // Gson may return null for an absent array; the checks below replace null with an empty
        // list so the loops and addAll never see it.
        List<ShoppingCarBean> gifts = gson.fromJson(giftString, new TypeToken<ArrayList<ShoppingCarBean>>(){}.getType());
        List<ShoppingCarBean> products = gson.fromJson(productString, new TypeToken<ArrayList<ShoppingCarBean>>(){}.getType());
        // The gift flag is set in code for both arrays, so the one bean type can tell gifts from
        // products after the lists are merged.
        if (gifts != null) {
            for (int i = 0; i < gifts.size(); i++) {
                gifts.get(i).setGift(true);//赠品都设为true
            }
        }else {
            gifts = new ArrayList<>();
        }
        if (products != null) {
            for (int i = 0; i < products.size(); i++) {
                products.get(i).setGift(false);//不是赠品就都设为false
            }
        }else {
            products = new ArrayList<>();
        }
        // Example: products [A, B] and gift [G] give [A(false), B(false), G(true)]; with both
        // arrays absent the result is an empty list, never null.
        products.addAll(gifts);//把赠品也加入产品列表
        return products;
    }

    //提交购物车预结算
    public static void accountCart(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        result.message = tag;
        post("services/cart/accountCart", data, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String text) {
                String flag = JsonUtils.getJsonString(text, "flag");
                if ("0".equals(flag)) {
                    result.code = 1;
                    result.errorMessage = JsonUtils.getJsonString(text, "error");
                }else {
                    result.code = 0;
                    String msg = JsonUtils.getJsonString(text, "msg");
                    String giftString = JsonUtils.getJsonString(msg, "gift");
                    String productString = JsonUtils.getJsonString(msg, "products");
                    String amountString = JsonUtils.getJsonString(msg, "amount");
                    String addressString = JsonUtils.getJsonString(msg, "addrs");
                    String couponString = JsonUtils.getJsonString(msg, "coupons");
                    Gson gson = new Gson();
                    List<ShoppingCarBean> gifts = gson.fromJson(giftString, new TypeToken<ArrayList<ShoppingCarBean>>(){}.getType());
                    if (gifts != null) {
                        for (int i = 0; i < gifts.size(); i++) {
                            gifts.get(i).setGift(true);//赠品都设为true
                        }
                    }else {
                        gifts = new ArrayList<>();
                    }
                    // Products keep whatever gift value Gson read; only the gifts are flagged
                    // here, unlike parseCartGoods, which also sets products to false.
                    List<ShoppingCarBean> products = gson.fromJson(productString, new TypeToken<ArrayList<ShoppingCarBean>>(){}.getType());
                    if (products == null) {
                        products = new ArrayList<>();
                    }
                    // amount, addressBean and couponBeanList are stored even when Gson returns
                    // null, so positions 1 to 3 may be null while position 0 is always a list.
                    AmountBean amount = gson.fromJson(amountString, AmountBean.class);
                    OrderAddressBean addressBean = gson.fromJson(addressString, OrderAddressBean.class);
                    List<CouponBean> couponBeanList = gson.fromJson(couponString, new TypeToken<ArrayList<CouponBean>>(){}.getType());
                    products.addAll(gifts);//把赠品也加入产品列表
                    // Position matters: index 0 is the merged item list, 1 the AmountBean, 2 the
                    // OrderAddressBean, 3 the coupon list. A reader casts by index, so changing
                    // the order of these adds changes what it gets.
                    List objectList = new ArrayList();
                    objectList.add(products);
                    objectList.add(amount);
                    objectList.add(addressBean);
                    objectList.add(couponBeanList);
                    result.data = objectList;
                }
                callback.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.code = 1;
                callback.response(result);
            }
        });
    }

    //修改购物车
    public static void editCart(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        result.message = tag;
        post("services/cart/editCart", data, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String text) {
                String flag = JsonUtils.getJsonString(text, "flag");
                if ("0".equals(flag)) {
                    result.code = 1;
                    result.errorMessage = JsonUtils.getJsonString(text, "error");
                }else {
                    result.code = 0;
                    // The edit reply's msg is parsed as the cart in the same way as a fetch, so
                    // data holds the cart as the reply lists it.
                    List<ShoppingCarBean> goodsList = parseCartGoods(text);
                    result.data = goodsList;
                }
                callback.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.code = 1;
                callback.response(result);
            }
        });
    }

    //删除购物车
    public static void deleteCart(Map<String, String> data, final String tag) {
        final ResponseData result = new ResponseData();
        result.message = tag;
        post("services/cart/deleteCart", data, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String text) {
                String flag = JsonUtils.getJsonString(text, "flag");
                if ("0".equals(flag)) {
                    result.code = 1;
                    result.errorMessage = JsonUtils.getJsonString(text, "error");
                }else {
                    result.code = 0;
                    // The delete reply is parsed like a fetch, so data holds the cart items the
                    // reply lists after the removal.
                    List<ShoppingCarBean> goodsList = parseCartGoods(text);
                    result.data = goodsList;
                }
                callback.response(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.code = 1;
                callback.response(result);
            }
        });
    }

}
