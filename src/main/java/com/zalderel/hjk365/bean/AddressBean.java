/*
 * Read-only holder for one delivery address, kept as strings plus an array of area names. Any
 * field the data does not fill stays null.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;

/** One saved delivery address (E13 getAddreAll). */
public class AddressBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String addr_id;
    private String name;
    private String mobile;
    private String tel;
    private String area;
    private String addr;
    private String def_addr;
    private String[] areaNames;

    public String getAddr_id() { return addr_id; }
    public String getName() { return name; }
    public String getMobile() { return mobile; }
    public String getTel() { return tel; }
    public String getArea() { return area; }
    public String getAddr() { return addr; }
    public String getDef_addr() { return def_addr; }
    /**
     * Returns the stored array itself, so changes made by a caller also change this bean.
     */
    public String[] getAreaNames() { return areaNames; }
}
