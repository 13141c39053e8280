/*
 * Returns the device's Settings.Secure.ANDROID_ID, read through the application context, rather
 * than a telephony IMEI.
 */
package com.sytanix.zhongshanqmxs.utils;

import android.provider.Settings;

import com.sytanix.zhongshanqmxs.MyApplication;

public class ImeiUtils {

    /** 设备标识 */
    public static String getImei() {
        return Settings.Secure.getString(MyApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
