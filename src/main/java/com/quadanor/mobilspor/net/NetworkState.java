/*
 * Answers whether the device has a connected network and whether Wi-Fi is connected or available,
 * using ConnectivityManager.
 */
package com.quadanor.mobilspor.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {

    public Context context;
    private ConnectivityManager connectivityManager;
    NetworkInfo wifiInfo;

    public NetworkState(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi info is fetched once here; isWifiConnected and isWifiAvailable reuse this object
        // rather than asking the manager again.
        wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Queries afresh on each call and returns true at the first network in CONNECTED state; a null
     * manager, a null array or no connected entry gives false.
     */
    public boolean isAnyNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++)
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
            }
        }
        return false;
    }

    public boolean isWifiConnected() {
        return wifiInfo.isConnected();
    }

    public boolean isWifiAvailable() {
        return wifiInfo.isAvailable();
    }
}
