/*
 * Lists information channels on the left and the current channel's articles on the right. onCreate
 * takes an optional title and starting channel id from the intent, wires both lists, and then
 * starts two independent requests. The channel list comes through InformationPresenter, which
 * answers via responseInformationChannelList, and the article list is fetched directly. Tapping a
 * channel stores its id and reloads the articles. Tapping an article opens ArticleDetialActivity
 * with a URL built from that article's id.
 */
package com.sytanix.zhongshanqmxs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.sytanix.zhongshanqmxs.ChnnelCallBack;
import com.sytanix.zhongshanqmxs.MyApplication;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.UrlConfigs;
import com.sytanix.zhongshanqmxs.bean.InformaticaChannelBean;
import com.sytanix.zhongshanqmxs.bean.User;
import com.sytanix.zhongshanqmxs.present.InformationPresenter;
import com.sytanix.zhongshanqmxs.utils.DialogShowUtils;
import com.sytanix.zhongshanqmxs.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻资讯：左边频道，右边文章；点文章看详情
 */
public class InformationActivity extends BaseActivity implements ChnnelCallBack.InformationCallBack {
    /**
     * Starts as an empty string unless the intent supplies an id, and is sent unchanged as the
     * ChannelId parameter.
     */
    private String mCurrentChannelID = "";
    /**
     * Replaced by each channel response; its order matches the rows of channelAdapter, so a
     * clicked position indexes it directly.
     */
    private List<InformaticaChannelBean> channelList = new ArrayList<>();
    private ArrayAdapter<String> channelAdapter;
    /**
     * Parallel to articleAdapter: entry i is the id of the title shown in row i. Both are cleared
     * and refilled together.
     */
    private List<String> articleIds = new ArrayList<>();
    private ArrayAdapter<String> articleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        String title = getIntent().getStringExtra("info_title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // The default is overridden only when the extra exists, so a missing extra keeps the empty
        // id.
        if (getIntent().getStringExtra("mCurrentChannelID") != null) {
            mCurrentChannelID = getIntent().getStringExtra("mCurrentChannelID");
        }
        ListView channelLv = (ListView) findViewById(R.id.infoChannelLv);
        channelAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        channelLv.setAdapter(channelAdapter);
        channelLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid in channelList because responseInformationChannelList
                // builds the adapter rows from that same list in the same order.
                mCurrentChannelID = channelList.get(position).getChannelId();
                getArticleList();
            }
        });
        ListView articleLv = (ListView) findViewById(R.id.infoArticleLv);
        articleAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        articleLv.setAdapter(articleAdapter);
        articleLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(InformationActivity.this, ArticleDetialActivity.class);
                // The detail URL is the fixed prefix with the article id appended (prefix + "42"
                // for id "42"), and the tapped row's text becomes the detail title.
                intent.putExtra("URL", UrlConfigs.GET_ARTICLEDETAIL + articleIds.get(position));
                intent.putExtra("Title", articleAdapter.getItem(position));
                startActivity(intent);
            }
        });
        // The two requests run concurrently without waiting for each other, so the articles may
        // appear before the channels.
        new InformationPresenter(this, this).getInformationChannelList();
        getArticleList();
        MyApplication.activityList.add(this);
    }

    @Override
    public void responseInformationChannelList(List<InformaticaChannelBean> list) {
        // The list is stored as given, and names are added in its order, so adapter positions line
        // up with channelList indices.
        channelList = list;
        channelAdapter.clear();
        for (InformaticaChannelBean channel : list) {
            channelAdapter.add(channel.getChannelName());
        }
    }

    /** 当前频道的文章，频道为空时是全部文章 */
    public void getArticleList() {
        Map<String, String> heads = new HashMap<>();
        // Same session header as the other requests: the login sign, or the text "null" when none
        // is stored.
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("ChannelId", mCurrentChannelID);
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(UrlConfigs.GET_ARTICLE_LIST)
                .addHeads(heads).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                LogUtils.e("getArticleList", info.getRetDetail());
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                if ("401".equals(jsonObject.optString("Type"))) {
                    DialogShowUtils.showLoginOutDialog(InformationActivity.this);
                    return;
                }
                JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                // Clearing happens only after the 401 check and the Data/List lookup succeed, so a
                // malformed response leaves the previous articles in place.
                articleIds.clear();
                articleAdapter.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    articleIds.add(jsonArray.getJSONObject(i).optString("ArticleId"));
                    articleAdapter.add(jsonArray.getJSONObject(i).optString("Title"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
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
