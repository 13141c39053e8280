package com.sytanix.zhongshanqmxs.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.activity.BookListActivity;
import com.sytanix.zhongshanqmxs.activity.InformationActivity;
import com.sytanix.zhongshanqmxs.activity.LoginActivity;
import com.sytanix.zhongshanqmxs.activity.MessageCenterActivity;
import com.sytanix.zhongshanqmxs.activity.MyCourseActivity;
import com.sytanix.zhongshanqmxs.activity.PlayH5Activity;
import com.sytanix.zhongshanqmxs.activity.PlayHistoryActivity;
import com.sytanix.zhongshanqmxs.activity.PlayVideoActivity;
import com.sytanix.zhongshanqmxs.activity.RankingActivity;
import com.sytanix.zhongshanqmxs.adapter.HomeCourseAdapter;
import com.sytanix.zhongshanqmxs.adapter.HomeItemAdapter;
import com.sytanix.zhongshanqmxs.adapter.RollPagerAdapter;
import com.sytanix.zhongshanqmxs.bean.CourseInfo;
import com.sytanix.zhongshanqmxs.bean.HomeFlg;
import com.sytanix.zhongshanqmxs.bean.User;
import com.sytanix.zhongshanqmxs.bean.link;
import com.sytanix.zhongshanqmxs.utils.DialogShowUtils;
import com.sytanix.zhongshanqmxs.utils.DlgAnimatorUtil;
import com.sytanix.zhongshanqmxs.utils.LogUtils;
import com.sytanix.zhongshanqmxs.widget.BadgeView_bcw;
import com.sytanix.zhongshanqmxs.widget.NoScrollGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    private View view;
    private RollPagerView mRollViewPager;
    List<Integer> lunboImage = new ArrayList<>();//轮播图片资源
    private RecyclerView mRecyclerView;
    HomeItemAdapter homeItemAdapter;
    private ImageButton home_history;
    private ImageButton persionBtn;
    private ImageButton home_mail;//查看信箱
    private BadgeView_bcw home_badgeview;
    RollPagerAdapter rollPagerAdapter;

    NoScrollGridView courseGv;//推荐课程列表
    private HomeCourseAdapter homeCourseAdapter;
    List<CourseInfo> courseInfoList;

    private static final int LOGIN_REDIRECT_INSIDE = 3000;//登录返回
    private static final int LOGIN_REDIRECT_OUTSIDE = 3000;
    private SwipeRefreshLayout swipeRefreshlayout;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
        }
        initViews();
        loadDatas();
        return view;
    }

    public void loadDatas() {

        //获取轮播图
        getRoll();
        /*
        *   获取主页推荐课程
        * */
        getRecommand();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadDatas();
            if (User.getInstance().isLogin()) {
                GetMessageUnreadCount();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("HomeFragment", "onResume");
        if (User.getInstance().isLogin()) {
            GetMessageUnreadCount();
        }
    }

    AlertDialog showLoginInfoDlg;

    private void initListener() {
        //个人信息弹窗
        persionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.getInstance().isLogin()) {
                    loginInfoDialog();
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, LOGIN_REDIRECT_OUTSIDE);
                }
            }
        });
        //消息中心
        home_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.getInstance().isLogin()) {
                    startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, LOGIN_REDIRECT_OUTSIDE);
                }
            }
        });
        //观看历史按钮
        home_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), PlayHistoryActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, LOGIN_REDIRECT_OUTSIDE);
                }
            }
        });

        swipeRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getRoll();
                        getRecommand();
                    }
                }, 500);
            }
        });
    }

    public void initViews() {
        swipeRefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.home_Swiperlt);
        swipeRefreshlayout.setColorSchemeColors(Color.RED);
        swipeRefreshlayout.setRefreshing(true);
        home_history = (ImageButton) view.findViewById(R.id.home_historyBtn);
        persionBtn = (ImageButton) view.findViewById(R.id.main_persionBtn);
        home_mail = (ImageButton) view.findViewById(R.id.home_mail);
        home_badgeview = (BadgeView_bcw) view.findViewById(R.id.home_badgeview);
        home_badgeview.setTextColor(Color.RED);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview_horizontal);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        List<HomeFlg> homeFlgs = new ArrayList<>();
        homeFlgs.add(new HomeFlg(R.mipmap.home_my_course, "我的课程"));
        homeFlgs.add(new HomeFlg(R.mipmap.home_information, "新闻资讯"));
        homeFlgs.add(new HomeFlg(R.mipmap.home_ranking, "排行榜"));
        homeFlgs.add(new HomeFlg(R.mipmap.home_ebook, "电子书"));
        homeItemAdapter = new HomeItemAdapter(getActivity(), homeFlgs);
        mRecyclerView.setAdapter(homeItemAdapter);
        //课程展示
        courseGv = (NoScrollGridView) view.findViewById(R.id.courseGv);
        courseGv.setFocusable(false);
        mRollViewPager = (RollPagerView) view.findViewById(R.id.roll_view_pager);
        mRollViewPager.setAnimationDurtion(500);
        lunboImage.add(R.mipmap.banner);
        lunboImage.add(R.mipmap.banner);
        lunboImage.add(R.mipmap.banner);

        mRollViewPager.setHintView(new ColorPointHintView(getActivity(), getResources().getColor(R.color.colorPrimaryContent), Color.WHITE));
        courseGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (User.getInstance().isLogin()) {
                    toplayVideo(courseInfoList.get(position));
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        homeItemAdapter.setHomeItemClickListener(new HomeItemAdapter.HomeItemClickListener() {
            @Override
            public void setHomeItemClick(int position) {
                switch (position) {
                    case 0://进入我的课程
                        if (User.getInstance().isLogin()) {
                            Intent intent_course = new Intent(getActivity(), MyCourseActivity.class);
                            startActivity(intent_course);
                        } else {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivityForResult(intent, LOGIN_REDIRECT_INSIDE);
                        }
                        break;
                    case 1://进入新闻资讯
                        Intent intent_information = new Intent(getActivity(), InformationActivity.class);
                        startActivity(intent_information);
                        break;
                    case 2://进入排行榜


                        Intent intent_rank = new Intent(getActivity(), RankingActivity.class);
                        startActivity(intent_rank);
                        break;
                    case 3:
                        Intent intent_book = new Intent(getActivity(), BookListActivity.class);
                        startActivity(intent_book);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void setRollPagerAdapter(List<link> linklist){
        if(rollPagerAdapter==null){
            rollPagerAdapter = new RollPagerAdapter(getActivity(),linklist);
            mRollViewPager.setAdapter(rollPagerAdapter);
        }else{
            rollPagerAdapter.changeRollAdapterData(linklist);
        }
    }
    public void setHomeCourseAdapter(List<CourseInfo> courseList){
        if(homeCourseAdapter==null){
            homeCourseAdapter = new HomeCourseAdapter(getActivity(),courseList);
            courseGv.setAdapter(homeCourseAdapter);
        }
        homeCourseAdapter.changeDataAdapter(courseList);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case LOGIN_REDIRECT_INSIDE:
                    break;
            }
        }
    }

    public void loginInfoDialog() {
        if (showLoginInfoDlg == null) {
            showLoginInfoDlg = new AlertDialog.Builder(getActivity()).create();
        }
        showLoginInfoDlg.setCancelable(false);
        showLoginInfoDlg.show();
        final Window window = showLoginInfoDlg.getWindow();
        DlgAnimatorUtil.showDialogAnimator(500, window.getDecorView());
        window.setContentView(R.layout.layout_login_dlg);
        RelativeLayout cancelDlgRat = (RelativeLayout) window.findViewById(R.id.cancelDlgRat);
        TextView userNameTv = (TextView) window.findViewById(R.id.dlgUserNameTv);
        TextView userScoreTv = (TextView) window.findViewById(R.id.dlgUserScoreTv);
        userNameTv.setText(User.getInstance().getUserName());
        String credit;
        if (User.getInstance().getTotalCredit().contains(".")) {
            credit = User.getInstance().getTotalCredit();
        } else {
            credit = User.getInstance().getTotalCredit().trim() + ".0";
        }
        userScoreTv.setText("已获学分" + credit);
        cancelDlgRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DlgAnimatorUtil.cancelDialogAnimator(500, window.getDecorView(), showLoginInfoDlg);
            }
        });
    }


    /*
    *   获取轮播图
    * */
    public void getRoll() {
        String url = "https://learning.example/api/mobile/getlink?";
        Map<String, String> map = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("Page", "1");
        params.put("Rows", "10");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map)
                .addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                LogUtils.e("getRoll", info.getRetDetail());
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                JSONArray jsondata = jsonObject.getJSONArray("Data");
                List<link> linkList = JsonUitl.stringToList(jsondata.toString(), link.class);
                if(linkList!=null){
                    setRollPagerAdapter(linkList);
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                LogUtils.e("getRoll", info.getRetDetail());
            }
        });
    }

    /*
    * 获取推荐课程
    *           */
    public void getRecommand() {
        String url = "https://learning.example/api/mobile/GetCourseInfoList?";
        Map<String, String> params = new HashMap<>();
        params.put("ChannelId", "-3");
        params.put("Page", "1");
        params.put("Rows", "10");
        params.put("Sort", "CreateDate");
        params.put("Order", "desc");
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map)
                .addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                if (swipeRefreshlayout.isRefreshing()) {
                    swipeRefreshlayout.setRefreshing(false);
                }
                LogUtils.e("getRecommand", info.getRetDetail());
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    //用户过期
                    DialogShowUtils.showLoginOutDialog(getActivity());
                    return;
                }
                JSONObject jsonData = jsonObject.getJSONObject("Data");
                JSONArray jsonlist = jsonData.getJSONArray("List");
                courseInfoList = JsonUitl.stringToList(jsonlist.toString(), CourseInfo.class);
                if(courseInfoList!=null){
                    setHomeCourseAdapter(courseInfoList);
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                if (swipeRefreshlayout.isRefreshing()) {
                    swipeRefreshlayout.setRefreshing(false);
                }
                LogUtils.e("getRecommand", info.getRetDetail());
                Toast.makeText(getActivity(), info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
    *获取消息未读条数
    */
    private void GetMessageUnreadCount() {
        String url = "https://learning.example/api/mobile/GetMessageUnreadCount?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                if (swipeRefreshlayout.isRefreshing()) {
                    swipeRefreshlayout.setRefreshing(false);
                }
                LogUtils.e("GetMessageUnreadCount", info.getRetDetail());
                JSONObject jsonObject = new JSONObject(info.getRetDetail());

                JSONObject jsondata = jsonObject.getJSONObject("Data");

                String unreadCount = jsondata.optString("UnreadCount");
                home_badgeview.setText("0".equals(unreadCount) ? "" : unreadCount);

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                if (swipeRefreshlayout.isRefreshing()) {
                    swipeRefreshlayout.setRefreshing(false);
                }
            }
        });
    }

    /*
    * 跳转播放
    * */
    private void toplayVideo(CourseInfo courseInfo) {
        String courseType = courseInfo.getCourseType();
        if ("Mp4".equals(courseType) || "JYAicc".equals(courseType)) {
            //播放视频
            Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
            intent.putExtra("CourseId", courseInfo.getCourseId());
            startActivity(intent);
        }
        if ("h5".equals(courseType)) {
            //H5课程
            Intent intent = new Intent(getActivity(), PlayH5Activity.class);
            if (courseInfo.getOnlineUrl().startsWith("http")) {
                intent.putExtra("url", courseInfo.getOnlineUrl());//链接网址
            } else {
                intent.putExtra("url", "https://learning.example/" + courseInfo.getOnlineUrl());//链接网址
            }

            intent.putExtra("CourseId", courseInfo.getCourseId());
            startActivity(intent);
        }
    }

}
