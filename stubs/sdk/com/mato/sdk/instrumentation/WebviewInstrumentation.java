// Stand-in for the Mato SDK's WebView instrumentation: passes the call straight to the WebView.
package com.mato.sdk.instrumentation;

import android.webkit.WebView;

public class WebviewInstrumentation {
    public static void loadData(WebView webView, String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }
}
