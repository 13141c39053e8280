/*
 * Holds process-wide state: the application context, the list of open activities that screens add
 * themselves to and remove themselves from, and the push clientId. sendMessage posts to a handler
 * bound to the main looper. A message with what == 1 therefore sets clientId on the main thread,
 * whichever thread sent it; other what values are ignored.
 */
package com.sytanix.zhongshanqmxs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    /** 打开着的界面，登录过期时一并关闭 */
    public static List<Activity> activityList = new ArrayList<>();
    private static Context context;
    /** 推送的 clientId */
    public static String clientId;

    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                clientId = (String) msg.obj;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }
}
