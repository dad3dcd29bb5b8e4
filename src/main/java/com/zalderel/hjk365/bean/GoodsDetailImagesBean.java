/*
 * Holds one image record, an id, three URL strings and a storage string, with the same fields as
 * BannerImageBean but as a separate type, so converting between them means copying field by field.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;

public class GoodsDetailImagesBean implements Serializable {

	private static final long serialVersionUID = -8596199827245848732L;
	private String l_url;
	private String s_url;
	private String image_id;
	private String m_url;
	private String storage;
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
	public String getStorage() {
		return storage;
	}
	public void setStorage(String storage) {
		this.storage = storage;
	}
	
	
}
