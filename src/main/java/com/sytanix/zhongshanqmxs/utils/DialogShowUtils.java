/*
 * Shows a dialog for an expired login. Its only button clears the User singleton, starts
 * LoginActivity and finishes every activity listed in MyApplication.activityList.
 */
package com.sytanix.zhongshanqmxs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.sytanix.zhongshanqmxs.MyApplication;
import com.sytanix.zhongshanqmxs.activity.LoginActivity;
import com.sytanix.zhongshanqmxs.bean.User;

import java.util.ArrayList;

public class DialogShowUtils {

    /**
     * 登录过期：清除用户，关闭打开着的界面，进入登录
     */
    public static void showLoginOutDialog(final Context context) {
        // Not cancelable, so the re-login button is the only way to close it.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("登录已过期，请重新登录")
                .setCancelable(false)
                .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The login is cleared first, so isLogin is already false when the login
                        // screen opens.
                        User.getInstance().loginOut();
                        context.startActivity(new Intent(context, LoginActivity.class));
                        // Loops over a copy, so the loop is not affected if finishing an activity
                        // changes activityList; LoginActivity is started before the others are
                        // finished.
                        for (Activity activity : new ArrayList<>(MyApplication.activityList)) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
