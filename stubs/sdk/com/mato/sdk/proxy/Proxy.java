// Stand-in for the Mato SDK's network acceleration Proxy. No proxy exists: WebViews load directly.
package com.mato.sdk.proxy;

import android.content.Context;

public class Proxy {
    public static void supportWebview(Context context) {
    }
}
