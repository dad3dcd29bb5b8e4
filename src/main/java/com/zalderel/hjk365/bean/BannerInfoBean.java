/*
 * Read-only holder for one home banner: its image, type, title, product id and a list of ids. Any
 * field the data does not fill stays null.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** Home banner (E20 banner/findAll); ids are the goods ids the banner lists. */
public class BannerInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<String> ids;
    private BannerImageBean image;
    private String ptype;
    private String title;
    private String product_id;

    /**
     * Returns the stored list itself rather than a copy.
     */
    public ArrayList<String> getIds() { return ids; }
    public BannerImageBean getImage() { return image; }
    public String getPtype() { return ptype; }
    public String getTitle() { return title; }
    public String getProduct_id() { return product_id; }
}
