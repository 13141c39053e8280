package com.sytanix.zhongshanqmxs.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.adapter.RankItemAdapter;
import com.sytanix.zhongshanqmxs.bean.RankInfo;
import com.sytanix.zhongshanqmxs.bean.User;
import com.sytanix.zhongshanqmxs.utils.DialogShowUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupRankFragment extends Fragment {
    private View view;
    private ImageView noDataIv;
    RecyclerView rankRv;//排行榜列表
    RankItemAdapter rankItemAdapter;
    private TextView tv_score;
    private TextView tv_stu;

    public GroupRankFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_rank, container, false);
        }
        initViews();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDatas();
    }

    public void initViews() {
        noDataIv = (ImageView) view.findViewById(R.id.Rank_noDataIv);
        rankRv = (RecyclerView) view.findViewById(R.id.rankRv);
        rankRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rankItemAdapter = new RankItemAdapter(getActivity());
        rankRv.setAdapter(rankItemAdapter);
        tv_stu = (TextView) view.findViewById(R.id.tv_stu);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        tv_stu.setText("单位");
        tv_score.setText("学分");
    }

    public void loadDatas() {
        getRankList();
    }
    /*
    *   获取单位排行榜
    *
    * */
    public void getRankList() {
        String url = "https://learning.example/api/mobile/GetRankInfoList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("RankType", "3");
        params.put("TotalCount", "20");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map)
                .addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                Log.e("getRankList", info.getRetDetail());
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    //用户过期
                    DialogShowUtils.showLoginOutDialog(getActivity());
                    return;
                }
                JSONObject jsonData = jsonObject.getJSONObject("Data");
                JSONArray jsonlist = jsonData.getJSONArray("List");
                List<RankInfo> rankList = JsonUitl.stringToList(jsonlist.toString(), RankInfo.class);
                Log.e("getRankList", rankList.size() + "===");
                rankItemAdapter.AddHeaderItem(rankList);
                setEmptyNoData(rankRv, noDataIv, rankItemAdapter.getItemCount());
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                Log.e("getRankList", info.getRetDetail());
                setEmptyNoData(rankRv, noDataIv, rankItemAdapter.getItemCount());
            }
        });
    }

    public void setEmptyNoData(RecyclerView recyclerView, ImageView noDataimag, int itemCount) {
        if (itemCount == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataimag.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataimag.setVisibility(View.GONE);
        }
    }
}
