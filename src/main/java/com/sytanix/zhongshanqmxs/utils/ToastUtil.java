/*
 * Shows a short toast through the application context, so callers need no reference to an
 * activity.
 */
package com.sytanix.zhongshanqmxs.utils;

import android.widget.Toast;

import com.sytanix.zhongshanqmxs.MyApplication;

public class ToastUtil {
    public static void showToast(String text) {
        Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
