/*
 * Shows the message center as a paged list with pull-to-refresh and load-more. currentPage and
 * totalCount are shared by the refresh listener, the scroll listener and the request callback.
 * Refresh resets the page to 1, reaching the bottom advances it, and the callback either replaces
 * the rows (page 1) or appends them (later pages). Each page asks for 10 rows. The first load
 * starts in onCreate with the spinner already on.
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
import com.sytanix.zhongshanqmxs.adapter.MessageAdapter;
import com.sytanix.zhongshanqmxs.bean.MessageContentBean;
import com.sytanix.zhongshanqmxs.bean.User;
import com.sytanix.zhongshanqmxs.utils.DialogShowUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息中心：通知打开通知详情，课程消息打开课程
 */
public class MessageCenterActivity extends BaseActivity {

    private SwipeRefreshLayout messageSrlt;
    private MessageAdapter messageAdapter;
    /**
     * Page number sent as Page, counting from 1; page 1 means the list is rebuilt from scratch.
     */
    private int currentPage = 1;
    /**
     * Total number of messages as reported by the last successful response; used by the scroll
     * listener to decide whether more pages exist.
     */
    private int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_list);
        messageSrlt = (SwipeRefreshLayout) findViewById(R.id.listSrlt);
        RecyclerView messageRv = (RecyclerView) findViewById(R.id.listRv);
        messageRv.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new MessageAdapter(this, new ArrayList<MessageContentBean>());
        messageRv.setAdapter(messageAdapter);
        messageSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                getMessageList();
            }
        });
        messageRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int count = messageAdapter.getItemCount();
                // Load-more fires only when scrolling has stopped, the last row is visible, fewer
                // rows are shown than totalCount and no refresh is running. Example: count 11 and
                // totalCount 25 give 11 - 1 = 10 < 25, so the next page is requested; count 26
                // gives 25 < 25, which is false, so nothing loads.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && last + 1 == count
                        && count - 1 < totalCount && !messageSrlt.isRefreshing()) {
                    messageAdapter.changeMoreStatus(MessageAdapter.LOADING_MORE);
                    // The page is advanced before the call because getMessageList reads
                    // currentPage when it builds the parameters.
                    currentPage += 1;
                    getMessageList();
                }
            }
        });
        // With the spinner on, the isRefreshing check also blocks load-more until the first page
        // has returned.
        messageSrlt.setRefreshing(true);
        getMessageList();
        MyApplication.activityList.add(this);
    }

    public void getMessageList() {
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        // Page and Rows are sent as strings; Rows is fixed at 10.
        params.put("Page", "" + currentPage);
        params.put("Rows", "10");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(UrlConfigs.GetMessageCenter)
                .addHeads(heads).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                // The spinner is stopped first so it also stops on a 401 or when parsing below
                // throws.
                messageSrlt.setRefreshing(false);
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                if ("401".equals(jsonObject.optString("Type"))) {
                    DialogShowUtils.showLoginOutDialog(MessageCenterActivity.this);
                    return;
                }
                JSONObject data = jsonObject.getJSONObject("Data");
                totalCount = data.optInt("TotalCount");
                List<MessageContentBean> list = JsonUitl.stringToList(data.getJSONArray("List").toString(),
                        MessageContentBean.class);
                // currentPage is read when the response arrives: page 1 replaces the rows through
                // AddHeaderItem, and any later page appends them through AddFooterItem.
                if (currentPage == 1) {
                    messageAdapter.AddHeaderItem(list);
                } else {
                    messageAdapter.AddFooterItem(list);
                }
                // Resets the footer state that the scroll listener set to LOADING_MORE.
                messageAdapter.changeMoreStatus(MessageAdapter.NO_LOAD_MORE);
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                messageSrlt.setRefreshing(false);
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
