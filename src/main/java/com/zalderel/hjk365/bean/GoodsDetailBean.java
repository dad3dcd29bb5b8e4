/*
 * Gathers what is shown for one product: prices, tags, gift and promotion text, a countdown,
 * counts, flags, and lists of specs, comments and images. Nearly every value is a string kept
 * exactly as set, prices and counts included, so callers parse them before any arithmetic. Only
 * getIntroStr derives anything, by splitting intro into tags; every other member is a plain getter
 * or setter. The list getters return the stored ArrayList rather than a copy, so changes made
 * through them alter this bean.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetailBean implements Serializable {

	private static final long serialVersionUID = -2921688833375154433L;
	/**
	 * 商品ID
	 */
	private String goods_id;
	/**
	 * 商品名称
	 */
	private String name;
	/**
	 * 现价
	 */
	private String price;
	/**
	 * 市场价格
	 */
	private String mktprice;
	/**
	 * 商级描述，标签
	 */
	private String intro;
	/**
	 * 退税折扣与@符号字符串
	 */
	private String discount_rate;
	/**
	 * 供货商
	 */
	private String gk;
	/**
	 * 特殊标记
	 */
	private String app_special_tag;
	/**
	 * 赠品标题
	 */
	private String app_gift_title;
	/**
	 * 赠品内容
	 */
	private String app_gift_content;
	/**
	 * 活动到期时间  年-月-日+空格+时-分-秒
	 */
	private String to_time;
	/**
	 * 距离到期秒数
	 */
	private int seconds;
	/**
	 * 百元退字符串，召唤1.2-1.8@209-199@参加退税账号，评论可返20元
	 */
	private String discount_rate_limit;
	/**
	 * 是否赠品  0 否  1是
	 */
	private String isgift;
	
	/**
	 * 规格名称与规格属性
	 */
	private ArrayList<GoodsDetailProBean> listpro;
	/**
	 * 相关评论
	 */
	private ArrayList<GoodsDetailCommentBean> listComment;
	/**
	 * 商品图片
	 */
	private ArrayList<GoodsDetailImagesBean> listImage;
	/**
	 * 是否收藏 0否 1是
	 */
	private String islike;
	
	/**
	 * 总共可抵扣金额
	 */
	private String amt;
	
	/**
	 * These counts are strings, so compare or sum them only after parsing; an unset one is null.
	 */
	private String pls;  //评论数
	private String scs;  // 好评数
	private String xl;   //已销售
	private String product_id;   // 商品ID
	private String biku_id;
	private String marketable;   //库存
	private String waphttp;
	
	public String getMarketable() {
		return marketable;
	}

	public void setMarketable(String marketable) {
		this.marketable = marketable;
	}

	/**
	 * Kept separately from goods_id; this class never copies one into the other or checks that
	 * they match.
	 */
	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getBiku_id() {
		return biku_id;
	}

	public void setBiku_id(String biku_id) {
		this.biku_id = biku_id;
	}

	public String getPls() {
		return pls;
	}

	public void setPls(String pls) {
		this.pls = pls;
	}

	public String getScs() {
		return scs;
	}

	public void setScs(String scs) {
		this.scs = scs;
	}

	public String getXl() {
		return xl;
	}

	public void setXl(String xl) {
		this.xl = xl;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * price and mktprice are independent strings; showing a saving means parsing both, and nothing
	 * here checks that price is below mktprice.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMktprice() {
		return mktprice;
	}

	public void setMktprice(String mktprice) {
		this.mktprice = mktprice;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
	/**
	 * Splits intro on commas into tags. Throws NullPointerException if intro was never set. An
	 * empty intro gives an empty array, and trailing empty pieces are dropped, so "a,b," gives [a, b].
	 */
	public String[] getIntroStr()
	{
		// Spaces around commas are kept, so "a, b" yields "a" and " b"; a lone "," yields an empty
		// array because all trailing empty pieces are dropped.
		return intro.length() == 0 ? new String[0] : intro.split(",");
	}

	public String getDiscount_rate() {
		return discount_rate;
	}

	public void setDiscount_rate(String discount_rate) {
		this.discount_rate = discount_rate;
	}

	public String getGk() {
		return gk;
	}

	public void setGk(String gk) {
		this.gk = gk;
	}

	public String getApp_special_tag() {
		return app_special_tag;
	}

	public void setApp_special_tag(String app_special_tag) {
		this.app_special_tag = app_special_tag;
	}

	public String getApp_gift_title() {
		return app_gift_title;
	}

	public void setApp_gift_title(String app_gift_title) {
		this.app_gift_title = app_gift_title;
	}

	public String getApp_gift_content() {
		return app_gift_content;
	}

	public void setApp_gift_content(String app_gift_content) {
		this.app_gift_content = app_gift_content;
	}

	public String getTo_time() {
		return to_time;
	}

	public void setTo_time(String to_time) {
		this.to_time = to_time;
	}

	/**
	 * seconds is an int that stays 0 until set, and it is set independently of to_time; nothing
	 * here derives one from the other.
	 */
	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public String getDiscount_rate_limit() {
		return discount_rate_limit;
	}

	public void setDiscount_rate_limit(String discount_rate_limit) {
		this.discount_rate_limit = discount_rate_limit;
	}

	public ArrayList<GoodsDetailProBean> getListpro() {
		return listpro;
	}

	public void setListpro(ArrayList<GoodsDetailProBean> listpro) {
		this.listpro = listpro;
	}

	/**
	 * This list holds GoodsDetailCommentBean elements, a different type from the GoodsCommentBean
	 * list in GoodsCommentListBean, so the two lists cannot be passed for each other.
	 */
	public ArrayList<GoodsDetailCommentBean> getListComment() {
		return listComment;
	}

	public void setListComment(ArrayList<GoodsDetailCommentBean> listComment) {
		this.listComment = listComment;
	}

	public ArrayList<GoodsDetailImagesBean> getListImage() {
		return listImage;
	}

	public void setListImage(ArrayList<GoodsDetailImagesBean> listImage) {
		this.listImage = listImage;
	}

	/**
	 * islike and isgift are strings, not booleans, so test them with equals against "1"; either is
	 * null if never set.
	 */
	public String getIslike() {
		return islike;
	}

	public void setIslike(String islike) {
		this.islike = islike;
	}

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public String getIsgift() {
		return isgift;
	}

	public void setIsgift(String isgift) {
		this.isgift = isgift;
	}

	public String getWaphttp() {
		return waphttp;
	}

	public void setWaphttp(String waphttp) {
		this.waphttp = waphttp;
	}

	
	
}
