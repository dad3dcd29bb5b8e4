/*
 * Describes one product offer: id, mobile flag, two pictures, selling text, title, counts, prices,
 * discount and remaining time, all strings that each getter and setter stores or returns
 * unchanged.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;

/**
 * No field is derived from another: discount is not computed from ugoPrice and discountPrice, so
 * callers must set all three themselves.
 */
public class GroupBuyingInfoBean implements Serializable {
	private static final long serialVersionUID = -2223078987601843617L;
	private String prodId;
	/**
	 * A string flag rather than a boolean, so callers compare its text.
	 */
	private String isMobile;
	private String picUrl;
	private String mainPic;//商品主体图
	private String sellinPoint;//描述文字
	private String desc;//标题text
	/**
	 * Counts are strings, so sorting or summing them needs parsing first.
	 */
	private String buyCount;//已有人购买，String 
	private String commentCount;
	private String ugoPrice;//原价 ugo 购买时取-ugo
	private String discountPrice;//优价
	private String discount;//折扣 
	/**
	 * Unlike the int seconds in GoodsDetailBean, remaining time is a string here and must be
	 * parsed before any countdown arithmetic.
	 */
	private String remainTime;//剩余时间
	
	public String getProdId() {
		return prodId;
	}
	public void setProdId(String prodId) {
		this.prodId = prodId;
	}
	public String getIsMobile() {
		return isMobile;
	}
	public void setIsMobile(String isMobile) {
		this.isMobile = isMobile;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getSellinPoint() {
		return sellinPoint;
	}
	public void setSellinPoint(String sellinPoint) {
		this.sellinPoint = sellinPoint;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getBuyCount() {
		return buyCount;
	}
	public void setBuyCount(String buyCount) {
		this.buyCount = buyCount;
	}
	public String getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
	public String getUgoPrice() {
		return ugoPrice;
	}
	public void setUgoPrice(String ugoPrice) {
		this.ugoPrice = ugoPrice;
	}
	public String getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getRemainTime() {
		return remainTime;
	}
	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}
	public String getMainPic() {
		return mainPic;
	}
	public void setMainPic(String mainPic) {
		this.mainPic = mainPic;
	}
	
	
}
