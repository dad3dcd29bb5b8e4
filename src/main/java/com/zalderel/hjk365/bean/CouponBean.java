/*
 * Read-only holder for one member coupon. Every field is a string, including the price and the
 * validity times, so callers parse them as they need; any field left unfilled stays null.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;

/** A member coupon (E36 getCouponsList, checkout coupons). */
public class CouponBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String memc_code;
    private String cpns_name;
    private String cpns_price;
    private String cpns_use_rule;
    private String description;
    private String from_time;
    private String to_time;
    private String app_only;

    public String getMemc_code() { return memc_code; }
    public String getCpns_name() { return cpns_name; }
    public String getCpns_price() { return cpns_price; }
    public String getCpns_use_rule() { return cpns_use_rule; }
    public String getDescription() { return description; }
    public String getFrom_time() { return from_time; }
    public String getTo_time() { return to_time; }
    public String getApp_only() { return app_only; }
}
