// Stand-in for Baidu LBS's GeofenceClient. The app only creates it; no geofence is ever registered.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {
    private final Context context;

    public GeofenceClient(Context context) {
        this.context = context;
    }
}
