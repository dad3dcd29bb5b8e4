/*
 * Holds one shipping-progress entry, a status description and a date string, each stored and
 * returned unchanged by its getter and setter.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;

public class ExpInfoBean  implements Serializable {

	private static final long serialVersionUID = -3425328480397644290L;
	private String status_desc;
	private String ymd;
	public String getStatus_desc() {
		return status_desc;
	}
	public void setStatus_desc(String status_desc) {
		this.status_desc = status_desc;
	}
	public String getYmd() {
		return ymd;
	}
	public void setYmd(String ymd) {
		this.ymd = ymd;
	}
	
}
