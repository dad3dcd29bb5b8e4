// Stand-in for Baidu LBS's LocationClient. The "device" position comes from the system property
// "hjk365.location" = "province,city,district,latitude,longitude" (e.g. "北京市,北京市,东城区,39.9,116.4").
// Once started it reports that fix to its listeners on the main thread, again every scan span while
// started; without the property it reports nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String LOCATION_PROPERTY = "hjk365.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            // Unlike Baidu's client, which locates from the device's network and GPS, this stub
            // reads the property again on every run, so changing it between scans changes the next
            // reported fix.
            BDLocation fix = readFix();
            if (fix != null) {
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(fix);
                }
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(locate);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation readFix() {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value == null) {
            return null;
        }
        String[] p = value.split(",", -1);
        if (p.length != 5) {
            return null;
        }
        try {
            double lat = Double.parseDouble(p[3].trim());
            double lng = Double.parseDouble(p[4].trim());
            boolean address = option.needAddress;
            return new BDLocation(BDLocation.NETWORK_FIX, lat, lng, address ? p[0].trim() : null,
                    address ? p[1].trim() : null, address ? p[2].trim() : null);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
