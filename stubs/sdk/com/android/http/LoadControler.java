// Stand-in for the com.android.http library's LoadControler: handle of one request, lets the caller cancel it.
package com.android.http;

import java.net.HttpURLConnection;

public class LoadControler {
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    LoadControler() {
    }

    /** Stops the request; its listener is not called afterwards. */
    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    boolean isCanceled() {
        return canceled;
    }

    void setConnection(HttpURLConnection c) {
        connection = c;
    }
}
