/*
 * Signs the user in. The login button posts the trimmed user name and the raw password. A response
 * Type of "1" stores the returned sign and the user name in the User singleton, then asks
 * UserInfoPresenter for the profile. Any other Type shows the server's Message as a toast.
 * responseUserInfo copies the name and total credit when a profile arrived, then always sets
 * RESULT_OK and closes. A caller started for result therefore learns that login succeeded.
 */
package com.sytanix.zhongshanqmxs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.sytanix.zhongshanqmxs.ChnnelCallBack;
import com.sytanix.zhongshanqmxs.MyApplication;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.UrlConfigs;
import com.sytanix.zhongshanqmxs.bean.User;
import com.sytanix.zhongshanqmxs.bean.UserInfoBean;
import com.sytanix.zhongshanqmxs.present.UserInfoPresenter;
import com.sytanix.zhongshanqmxs.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements ChnnelCallBack.UserInfoInterface {

    private EditText userNameEt, passwordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userNameEt = (EditText) findViewById(R.id.loginUserNameEt);
        passwordEt = (EditText) findViewById(R.id.loginPasswordEt);
        Button loginBtn = (Button) findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        MyApplication.activityList.add(this);
    }

    private void login() {
        Map<String, String> params = new HashMap<>();
        // Only the user name is trimmed; the password is sent exactly as typed, spaces included.
        params.put("UserName", userNameEt.getText().toString().trim());
        params.put("Password", passwordEt.getText().toString());
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(UrlConfigs.LOGIN)
                .addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                LogUtils.e("login", info.getRetDetail());
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                if ("1".equals(jsonObject.optString("Type"))) {
                    // The sign is stored before the profile request starts, because the requests
                    // in this code read it for the ASPXAUTH header; getString throws if Data holds
                    // no Sign.
                    User.getInstance().setSign(jsonObject.getJSONObject("Data").getString("Sign"));
                    // The typed name is stored now and replaced by the server's name in
                    // responseUserInfo if a profile comes back.
                    User.getInstance().setUserName(userNameEt.getText().toString().trim());
                    new UserInfoPresenter(LoginActivity.this, LoginActivity.this).GetUserInfo();
                } else {
                    showToast(jsonObject.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                showToast(info.getRetDetail());
            }
        });
    }

    @Override
    public void responseUserInfo(UserInfoBean userInfoBean) {
        // A null profile still ends with RESULT_OK and finish, because the sign was already saved
        // by the login response.
        if (userInfoBean != null) {
            User.getInstance().setUserName(userInfoBean.getUserName());
            User.getInstance().setTotalCredit(userInfoBean.getTotalCredit());
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }
}
