/*
 * Maps the device's active network to 0 for none, 1 for mobile or 2 for Wi-Fi through
 * ConnectivityManager.
 */
package org.drarorex.fenvarel.search;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    // 返回值：0 无网络，1 移动网络，2 WIFI
    public static int getNetworkType(Context context) {
        int netType = 0;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            netType = 0;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                netType = 0;
            } else {
                // Any other active type, such as Ethernet or Bluetooth, falls through and returns
                // 0, the same as no network.
                int nType = networkInfo.getType();
                if (nType == ConnectivityManager.TYPE_MOBILE) {
                    netType = 1;
                } else if (nType == ConnectivityManager.TYPE_WIFI) {
                    netType = 2;
                }
            }
        }
        return netType;
    }

}
