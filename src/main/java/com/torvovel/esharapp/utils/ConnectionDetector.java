/*
 * Asks the system ConnectivityManager of the stored context whether its active network is
 * connected, answering false when the service or the network is missing.
 */
package com.torvovel.esharapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectionDetector {

    private final Context _context;

    public ConnectionDetector(Context context) {
        this._context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // True means a connected active network, not that any server is reachable through it.
            return info != null && info.isConnected();
        }
        return false;
    }
}
