/*
 * Answers from the system's active network: true only when one exists and reports itself
 * connected.
 */
package com.zalneno.fullbatteryandunpluggedalarm.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device currently has a connected network.
 */
public class ConnectionDetector {

    public boolean check_internet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network, as in airplane mode, counts as offline instead of being
        // dereferenced.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
