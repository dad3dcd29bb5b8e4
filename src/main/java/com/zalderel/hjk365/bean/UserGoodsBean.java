/*
 * Serves two uses with separate fields. name and url have getters only, while product_id and the
 * goods* fields have setters so rows can be built on the client. No field is derived from another,
 * so each setter must be called for every value a row needs.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;

/** Goods of an order (name, url from the server) or a browsing-history row (the goods* fields, client only). */
public class UserGoodsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These two have no setters, so they stay null on rows built with the goods* setters.
     */
    private String name;
    private String url;
    private String product_id;
    private String goodsImage;
    private String goodsName;
    private String goodsDes;
    /**
     * The discount flag and both prices are text, stored exactly as their setters receive them,
     * with no parsing or check.
     */
    private String goodsIscount;
    private String goodsPrice;
    private String goodsOriginalPrice;

    public String getName() { return name; }
    public String getUrl() { return url; }
    public String getProduct_id() { return product_id; }
    public void setProduct_id(String product_id) { this.product_id = product_id; }
    public String getGoodsImage() { return goodsImage; }
    public void setGoodsImage(String goodsImage) { this.goodsImage = goodsImage; }
    public String getGoodsName() { return goodsName; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public void setGoodsDes(String goodsDes) { this.goodsDes = goodsDes; }
    public String getGoodsIscount() { return goodsIscount; }
    public void setGoodsIscount(String goodsIscount) { this.goodsIscount = goodsIscount; }
    public String getGoodsPrice() { return goodsPrice; }
    public void setGoodsPrice(String goodsPrice) { this.goodsPrice = goodsPrice; }
    public String getGoodsOriginalPrice() { return goodsOriginalPrice; }
    public void setGoodsOriginalPrice(String goodsOriginalPrice) { this.goodsOriginalPrice = goodsOriginalPrice; }
}
