package com.sytanix.zhongshanqmxs.activity;

import android.os.Bundle;

import com.jylib.base.BaseActivity;
import com.sytanix.zhongshanqmxs.MyApplication;

/**
 * 搜索（SRARCH_TYPE 说明从哪里打开）
 */
public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.activityList.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }
}
