/*
 * Carries one goods entry as read-only text fields plus an image list. The class has no setters
 * and no constructor that takes values, so the shown code never assigns these fields, and each
 * getter returns null until something else fills them.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;
import java.util.List;

/** Goods list item (home lists, banner goods, category lists). */
public class GoodsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String product_id;
    private String goods_name;
    private String any_desc;
    private String app_special_pic;
    /**
     * Prices and the discount rate are kept as strings, so any arithmetic or comparison needs
     * parsing by the caller, and an absent value stays null rather than zero.
     */
    private String price;
    private String mktprice;
    private String discount_rate;
    private String app_gift_content;
    private String app_special_tag;
    private String name;
    private String brief;
    private List<BannerImageBean> listImage;

    public String getProduct_id() { return product_id; }
    public String getGoods_name() { return goods_name; }
    public String getAny_desc() { return any_desc; }
    public String getApp_special_pic() { return app_special_pic; }
    public String getPrice() { return price; }
    public String getMktprice() { return mktprice; }
    public String getDiscount_rate() { return discount_rate; }
    public String getApp_gift_content() { return app_gift_content; }
    public String getApp_special_tag() { return app_special_tag; }
    public String getName() { return name; }
    public String getBrief() { return brief; }
    public List<BannerImageBean> getListImage() { return listImage; }
}
