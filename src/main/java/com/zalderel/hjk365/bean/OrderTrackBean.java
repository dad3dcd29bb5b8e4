/*
 * Holds tracking data for one order: its id, carrier, address, tracking number and an ExpInfoBean
 * list of status entries, each stored and returned through a plain getter and setter.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单物流对象
 */
public class OrderTrackBean implements Serializable {

	private static final long serialVersionUID = 1234032243145813629L;

	private String order_id; // 订单编号
	private String payment; // 快递公司
	private String area_name; // 地址
	private String snum; // 快递单号
	private ArrayList<ExpInfoBean> exp_info; // 收发货信息
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getPayment() {
		return payment;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public String getSnum() {
		return snum;
	}
	public void setSnum(String snum) {
		this.snum = snum;
	}
	/**
	 * Returns the stored list itself, not a copy; it is null until setExp_info runs, so check
	 * before iterating.
	 */
	public ArrayList<ExpInfoBean> getExp_info() {
		return exp_info;
	}
	public void setExp_info(ArrayList<ExpInfoBean> exp_info) {
		this.exp_info = exp_info;
	}
	
	
}
