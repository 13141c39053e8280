/*
 * Fetches the current user's profile from the study server and hands it to a UserInfoInterface
 * callback. GetUserInfo posts with the User singleton's sign as the ASPXAUTH header. A "401" Type
 * shows the logout dialog, and any other reply has its Data object mapped to UserInfoBean. A
 * failed request delivers null to the callback.
 */
package com.sytanix.zhongshanqmxs.present;

import android.content.Context;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.zhongshanqmxs.ChnnelCallBack;
import com.sytanix.zhongshanqmxs.bean.User;
import com.sytanix.zhongshanqmxs.bean.UserInfoBean;
import com.sytanix.zhongshanqmxs.utils.DialogShowUtils;
import com.sytanix.zhongshanqmxs.utils.LogUtils;
import com.sytanix.zhongshanqmxs.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoPresenter {
    private ChnnelCallBack.UserInfoInterface callBack;
    private Context context;

    public UserInfoPresenter(ChnnelCallBack.UserInfoInterface callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    public void GetUserInfo() {
        String url = "https://study.example/api/mobile/GetUserInfo?";
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        // Posted with no parameters, so the sign header alone identifies the user.
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder()
                        .setUrl(url)
                        .addHeads(heads)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String result = info.getRetDetail();
                        LogUtils.e("GetUserInfo", result);
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(context);
                        } else {
                            // Data must be an object, or getJSONObject throws before the callback
                            // is reached and the callback gets nothing.
                            JSONObject object = jsonObject.getJSONObject("Data");
                            UserInfoBean userInfoBean = JsonUitl.stringToObject(object.toString(), UserInfoBean.class);
                            callBack.responseUserInfo(userInfoBean);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // The failure detail itself is shown as the toast text.
                        ToastUtil.showToast(info.getRetDetail());
                        // Null is delivered on failure, so implementations of responseUserInfo
                        // must accept a null bean.
                        callBack.responseUserInfo(null);
                        LogUtils.e("GetUserInfo", info.toString());
                    }
                });
    }
}
