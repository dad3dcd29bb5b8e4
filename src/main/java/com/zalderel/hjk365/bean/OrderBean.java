/*
 * Models either a whole order or just checkout totals, so for any given reply only some fields are
 * set and the rest stay null; callers must null-check goodsList and address before using them.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;
import java.util.List;

/** An order (E43/E44, the detail also with address and payment) or the checkout amounts (coupon replies). */
public class OrderBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String order_id;
    private String createtime;
    /**
     * All amounts are strings, not numbers; nothing here adds cost_item, cost_freight, pmt_order
     * or coupon_amount into total_amount, so the total is taken as given.
     */
    private String total_amount;
    private String status;
    private String coupon_amount;
    private String cost_item;
    private String pmt_order;
    private String cost_freight;
    private List<UserGoodsBean> goodsList;
    private OrderAddressBean address;
    private String payment;

    public String getOrder_id() { return order_id; }
    public String getCreatetime() { return createtime; }
    public String getTotal_amount() { return total_amount; }
    public String getStatus() { return status; }
    public String getCoupon_amount() { return coupon_amount; }
    public String getCost_item() { return cost_item; }
    public String getPmt_order() { return pmt_order; }
    public String getCost_freight() { return cost_freight; }
    public List<UserGoodsBean> getGoodsList() { return goodsList; }
    public OrderAddressBean getAddress() { return address; }
    public String getPayment() { return payment; }
}
