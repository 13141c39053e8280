/*
 * Sorts the active network into three codes: 0 when there is none or it is not connected, 1 for
 * Wi-Fi, and 2 for any other connected type.
 */
package com.sytanix.zhongshanqmxs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {

    /** 0：没有连接的网络；1：WIFI；2：其它网络 */
    public static int getNetWorkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Every type other than Wi-Fi, such as mobile data or ethernet, counts as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
