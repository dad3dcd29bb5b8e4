/*
 * Carries one image record, an id plus three URL strings and a storage string, each with a plain
 * getter and setter that stores or returns the value as given.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;

public class BannerImageBean implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized instances readable after compatible field
	 * changes; changing it makes earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = 6975696193117102766L;
	/**
	 * 返现商品ID
	 */
	private String image_id;
	/**
	 * 头部广告页图地址
	 */
	private String m_url;
	/**
	 * 详细信息页图图地址
	 */
	private String l_url;
	/**
	 * 搜索图，分类图，用户中心Gif
	 */
	private String s_url;
	private String storage;
	public String getImage_id() {
		return image_id;
	}
	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}
	public String getM_url() {
		return m_url;
	}
	public void setM_url(String m_url) {
		this.m_url = m_url;
	}
	public String getL_url() {
		return l_url;
	}
	public void setL_url(String l_url) {
		this.l_url = l_url;
	}
	public String getS_url() {
		return s_url;
	}
	public void setS_url(String s_url) {
		this.s_url = s_url;
	}
	public String getStorage() {
		return storage;
	}
	public void setStorage(String storage) {
		this.storage = storage;
	}
	
	
}
