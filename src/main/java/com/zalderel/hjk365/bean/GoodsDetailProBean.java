/*
 * Wraps a single property name string, with a getter only and no setter.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;

/** Goods property (GoodsDetailBean.listpro). */
public class GoodsDetailProBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() { return name; }
}
