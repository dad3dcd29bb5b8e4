/*
 * Holds one region row as four string fields, each with a plain getter and setter; no value is
 * parsed, checked or linked to another row here, so any relation between region_id, p_region_id
 * and bk_id is kept by the callers.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;

/** One region row (province/city/district) from E10 verifyAdd and the T_PROVINCE/T_CITY/T_DISTRICT tables. */
public class DestinationBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String region_id;
    private String local_name;
    private String p_region_id;
    private String bk_id;

    public String getRegion_id() { return region_id; }
    public void setRegion_id(String region_id) { this.region_id = region_id; }
    public String getLocal_name() { return local_name; }
    public void setLocal_name(String local_name) { this.local_name = local_name; }
    public String getP_region_id() { return p_region_id; }
    public void setP_region_id(String p_region_id) { this.p_region_id = p_region_id; }
    public String getBk_id() { return bk_id; }
    public void setBk_id(String bk_id) { this.bk_id = bk_id; }
}
