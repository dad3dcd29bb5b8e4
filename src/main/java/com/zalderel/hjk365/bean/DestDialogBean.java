/*
 * Mutable holder for a picked region: an id, a name and a bk id for each of the province, city and
 * district levels, each set one at a time through its setter. getLocation builds the display text
 * from the three names only. Java string concatenation turns an unset name into the text "null",
 * so for example proName "A", no city and distName "C" give "AnullC".
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;

/** Region chosen in DestinationDialog (client only): province, city and district ids, names and bk ids. */
public class DestDialogBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String proId;
    private String proName;
    private String proBkId;
    private String cityId;
    private String cityName;
    private String cityBkId;
    private String distId;
    private String distName;
    private String distBkid;

    /** Province, city and district names joined without separator, as MyApplication builds its address. */
    public String getLocation() { return proName + cityName + distName; }

    public String getProId() { return proId; }
    public void setProId(String proId) { this.proId = proId; }
    public String getProName() { return proName; }
    public void setProName(String proName) { this.proName = proName; }
    public String getProBkId() { return proBkId; }
    public void setProBkId(String proBkId) { this.proBkId = proBkId; }
    public String getCityId() { return cityId; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getCityBkId() { return cityBkId; }
    public void setCityBkId(String cityBkId) { this.cityBkId = cityBkId; }
    public String getDistId() { return distId; }
    public void setDistId(String distId) { this.distId = distId; }
    public String getDistName() { return distName; }
    public void setDistName(String distName) { this.distName = distName; }
    public String getDistBkid() { return distBkid; }
    public void setDistBkid(String distBkid) { this.distBkid = distBkid; }
}
