/*
 * Holds an order's price breakdown as four strings, each read and set through a plain getter and
 * setter with no arithmetic or checks between them.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;

public class AmountBean implements Serializable {

	private static final long serialVersionUID = -302657729124167471L;

	/**
	 * Amounts stay strings, so callers parse them; nothing here ties the total to the other three.
	 */
	private String total_amount; // 总价
	private String cost_freight; //运费
	private String pmt_order;   //优惠价
	private String cost_item;    //商品金额

	public String getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}
	public String getCost_freight() {
		return cost_freight;
	}
	public void setCost_freight(String cost_freight) {
		this.cost_freight = cost_freight;
	}
	public String getPmt_order() {
		return pmt_order;
	}
	public void setPmt_order(String pmt_order) {
		this.pmt_order = pmt_order;
	}
	public String getCost_item() {
		return cost_item;
	}
	public void setCost_item(String cost_item) {
		this.cost_item = cost_item;
	}
	
}
