// Stand-in for Baidu LBS's LocationClientOption: how a LocationClient locates.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode mode = LocationMode.Hight_Accuracy;
    String coorType;
    int scanSpan;
    boolean needAddress;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    /** Coordinate system of the results; the stand-in reports the configured fix as given. */
    public void setCoorType(String type) {
        coorType = type;
    }

    /** Interval of repeated fixes in ms; below 1000 the client locates once per start. */
    public void setScanSpan(int ms) {
        scanSpan = ms;
    }

    /** Whether fixes carry province, city and district. */
    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }
}
