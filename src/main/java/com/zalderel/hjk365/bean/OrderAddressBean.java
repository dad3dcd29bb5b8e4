/*
 * Holds one delivery address as four read-only strings; with no setters, the shown code never
 * assigns them, and each getter returns null until they are filled elsewhere.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;

/** Delivery address in the checkout preview (E35 accountCart addrs). */
public class OrderAddressBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String addr_id;
    private String name;
    private String mobile;
    private String addr;

    public String getAddr_id() { return addr_id; }
    public String getName() { return name; }
    public String getMobile() { return mobile; }
    public String getAddr() { return addr; }
}
