// Stand-in for Baidu LBS's BDLocation: one location fix, with address parts when the option asked for them.
package com.baidu.location;

public class BDLocation {
    /** Result code of a network-based fix. */
    static final int NETWORK_FIX = 161;

    private final int locType;
    private final double latitude, longitude;
    private final String province, city, district;

    BDLocation(int locType, double latitude, double longitude, String province, String city, String district) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
