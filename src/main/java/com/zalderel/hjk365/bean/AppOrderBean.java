package com.zalderel.hjk365.bean;

import java.io.Serializable;

/** Gift/app-only order item in the cart reply (appOrder). */
public class AppOrderBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String price;

    public String getName() { return name; }
    public String getPrice() { return price; }
}
