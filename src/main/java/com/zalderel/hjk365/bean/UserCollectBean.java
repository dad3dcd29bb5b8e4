/*
 * Holds one favourite goods entry as six read-only strings; with no setters, the shown code never
 * assigns them, and prices and discount stay text that the caller must parse before doing
 * arithmetic.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;

/** A favourite goods item (E28 findAllCollect). */
public class UserCollectBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String product_id;
    private String goods_name;
    private String s_url;
    private String goods_price;
    private String mktprice;
    private String discount;

    public String getProduct_id() { return product_id; }
    public String getGoods_name() { return goods_name; }
    public String getS_url() { return s_url; }
    public String getGoods_price() { return goods_price; }
    public String getMktprice() { return mktprice; }
    public String getDiscount() { return discount; }
}
