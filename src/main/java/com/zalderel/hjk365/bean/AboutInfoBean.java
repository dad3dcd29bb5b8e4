/*
 * Read-only holder for the about-us fields. Only getters are declared, so any field the data does
 * not fill stays null.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;

/** "About us" info (E51 getAboutUs msg). */
public class AboutInfoBean implements Serializable {

    /**
     * A fixed id keeps serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String kf_tel;
    private String weixin;
    private String copyright;
    private String info;
    private String beian;

    public String getName() { return name; }
    public String getKf_tel() { return kf_tel; }
    public String getWeixin() { return weixin; }
    public String getCopyright() { return copyright; }
    public String getInfo() { return info; }
    public String getBeian() { return beian; }
}
