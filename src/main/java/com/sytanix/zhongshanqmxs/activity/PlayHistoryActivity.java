/*
 * Shows the viewing history with pull-to-refresh and no paging. onCreate turns the spinner on and
 * fetches, and every refresh repeats the same request. A successful response passes the whole Data
 * array, parsed as HistotyCourseBean items, to HistoryEntityAdapter.setData. A Type of "401" shows
 * the logout dialog instead, and a network failure shows a toast; in both cases the spinner stops.
 */
package com.sytanix.zhongshanqmxs.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.zhongshanqmxs.MyApplication;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.UrlConfigs;
import com.sytanix.zhongshanqmxs.bean.HistotyCourseBean;
import com.sytanix.zhongshanqmxs.bean.User;
import com.sytanix.zhongshanqmxs.utils.DialogShowUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import zenlaRen.adapter.HistoryEntityAdapter;

/**
 * 观看历史：按组（如“今天”“更早”）列出看过的课程
 */
public class PlayHistoryActivity extends BaseActivity {

    private SwipeRefreshLayout historySrlt;
    private HistoryEntityAdapter historyEntityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_list);
        historySrlt = (SwipeRefreshLayout) findViewById(R.id.listSrlt);
        RecyclerView historyRv = (RecyclerView) findViewById(R.id.listRv);
        historyRv.setLayoutManager(new LinearLayoutManager(this));
        historyEntityAdapter = new HistoryEntityAdapter(this);
        historyRv.setAdapter(historyEntityAdapter);
        historySrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh refetches the full history; no page counter is kept.
                getHistory();
            }
        });
        historySrlt.setRefreshing(true);
        getHistory();
        MyApplication.activityList.add(this);
    }

    public void getHistory() {
        Map<String, String> heads = new HashMap<>();
        // Only the session header is sent; the request carries no parameters.
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(UrlConfigs.GET_HISTORY_COURSE)
                .addHeads(heads).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                // The spinner is stopped before parsing, so it also stops on a 401 or when parsing
                // throws.
                historySrlt.setRefreshing(false);
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                if ("401".equals(jsonObject.optString("Type"))) {
                    DialogShowUtils.showLoginOutDialog(PlayHistoryActivity.this);
                    return;
                }
                // Here Data is itself the array, not an object holding List as in the paged
                // screens; getJSONArray throws if Data is not an array.
                historyEntityAdapter.setData(JsonUitl.stringToList(jsonObject.getJSONArray("Data").toString(),
                        HistotyCourseBean.class));
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                historySrlt.setRefreshing(false);
                showToast(info.getRetDetail());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }
}
