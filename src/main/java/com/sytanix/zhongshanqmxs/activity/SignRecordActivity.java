/*
 * Shows a training class's sign-in records: a ListView with the most recent day and a RecyclerView
 * listing every day page by page. getSignList posts ClassId, currentPage and 10 rows; page 1 fills
 * both adapters, and later pages are appended to the RecyclerView list only. Pull to refresh
 * resets currentPage to 1, and stopping at the last row loads the next page while totalCount says
 * more remain. The refresh spinner doubles as the busy flag that keeps load-more from starting
 * during a page 1 load.
 */
package com.sytanix.zhongshanqmxs.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.zhongshanqmxs.MyApplication;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.UrlConfigs;
import com.sytanix.zhongshanqmxs.adapter.SignDetailItemAdapter;
import com.sytanix.zhongshanqmxs.adapter.SignItemAdapter;
import com.sytanix.zhongshanqmxs.bean.SignData;
import com.sytanix.zhongshanqmxs.bean.User;
import com.sytanix.zhongshanqmxs.utils.DialogShowUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 培训班签到记录（extra "ClassId"）：上面是最近一天，下面分页列出每一天
 */
public class SignRecordActivity extends BaseActivity {

    private SwipeRefreshLayout signSrlt;
    private SignItemAdapter signItemAdapter;
    private SignDetailItemAdapter signDetailItemAdapter;
    private String classId;
    /**
     * 1-based page to request; it must be set before getSignList, because onSuccess reads it again
     * to choose between replacing and appending.
     */
    private int currentPage = 1;
    /**
     * TotalCount from the latest successful reply; it stays 0 until then, and 0 blocks load-more.
     */
    private int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_record);
        classId = getIntent().getStringExtra("ClassId");
        // The summary list starts empty and gets data only from a page 1 reply.
        signItemAdapter = new SignItemAdapter(this, new ArrayList<SignData>(), false);
        ((ListView) findViewById(R.id.signLv)).setAdapter(signItemAdapter);
        signSrlt = (SwipeRefreshLayout) findViewById(R.id.signSrlt);
        RecyclerView signRv = (RecyclerView) findViewById(R.id.signRv);
        signRv.setLayoutManager(new LinearLayoutManager(this));
        signDetailItemAdapter = new SignDetailItemAdapter(this);
        signRv.setAdapter(signDetailItemAdapter);
        signSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                getSignList();
            }
        });
        signRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Load-more fires only once scrolling has stopped with the last row visible. count
                // - 1 is compared with totalCount: with totalCount 25, a count of 21 passes and
                // asks for the next page, while a count of 26 stops.
                int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int count = signDetailItemAdapter.getItemCount();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && last + 1 == count
                        && count - 1 < totalCount && !signSrlt.isRefreshing()) {
                    signDetailItemAdapter.changeMoreStatus(SignDetailItemAdapter.LOADING_MORE);
                    // The page number is raised before the request because onSuccess reads
                    // currentPage to decide to append.
                    currentPage += 1;
                    getSignList();
                }
            }
        });
        // The spinner covers the first load, and both callbacks turn it off.
        signSrlt.setRefreshing(true);
        getSignList();
        MyApplication.activityList.add(this);
    }

    public void getSignList() {
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("ClassId", classId);
        // Page comes from currentPage and Rows is fixed at 10, matching how the scroll check
        // counts rows.
        params.put("Page", "" + currentPage);
        params.put("Rows", "10");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(UrlConfigs.GET_PX_SIGN_LIST)
                .addHeads(heads).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                // The spinner is turned off first, so it also stops on a 401 reply or a parse
                // exception further down.
                signSrlt.setRefreshing(false);
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                if ("401".equals(jsonObject.optString("Type"))) {
                    DialogShowUtils.showLoginOutDialog(SignRecordActivity.this);
                    return;
                }
                JSONObject data = jsonObject.getJSONObject("Data");
                // optInt gives 0 when TotalCount is missing, which then blocks any further
                // load-more.
                totalCount = data.optInt("TotalCount");
                List<SignData> list = JsonUitl.stringToList(data.getJSONArray("List").toString(), SignData.class);
                if (currentPage == 1) {
                    // 列表按日期从新到旧，第一天即最近一天
                    signItemAdapter.changeDataAdapter(list);
                    // Page 1 replaces the detail list too, so a refresh drops pages loaded
                    // earlier.
                    signDetailItemAdapter.AddHeaderItem(list);
                } else {
                    signDetailItemAdapter.AddFooterItem(list);
                }
                // Resets the load-more status the scroll listener set, after every successful
                // reply on any page.
                signDetailItemAdapter.changeMoreStatus(SignDetailItemAdapter.NO_LOAD_MORE);
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // A failure also stops the spinner so that pull to refresh and load-more can run
                // again.
                signSrlt.setRefreshing(false);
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
