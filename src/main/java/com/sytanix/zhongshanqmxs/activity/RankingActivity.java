/*
 * Shows GroupRankFragment filling the window content area, with no layout of its own, and keeps
 * the activity in the shared activity list while it lives.
 */
package com.sytanix.zhongshanqmxs.activity;

import android.os.Bundle;

import com.jylib.base.BaseActivity;
import com.sytanix.zhongshanqmxs.MyApplication;
import com.sytanix.zhongshanqmxs.fragment.GroupRankFragment;

/**
 * 单位排行榜
 */
public class RankingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // again would put a second copy on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new GroupRankFragment()).commit();
        }
        MyApplication.activityList.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }
}
