/*
 * Lists the user's courses with the same paging as the message center. Pull-to-refresh reloads
 * page 1, scrolling to the bottom fetches the next page of 10, and each response replaces or
 * appends rows depending on currentPage. Swipe-delete asks CoursePresenter to remove the course
 * and drops the row locally right away. The adapter records the opened course in clickId and
 * clickposition. On resume the presenter fetches that course's detail, and onCourseDetail redraws
 * that single row. Of the CourseCallBack methods, only onCourseDetail does anything here.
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
import com.sytanix.zhongshanqmxs.ChnnelCallBack;
import com.sytanix.zhongshanqmxs.MyApplication;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.UrlConfigs;
import com.sytanix.zhongshanqmxs.adapter.MyCourseItemAdapter;
import com.sytanix.zhongshanqmxs.bean.CourseChannelBean;
import com.sytanix.zhongshanqmxs.bean.CourseInfo;
import com.sytanix.zhongshanqmxs.bean.User;
import com.sytanix.zhongshanqmxs.present.CoursePresenter;
import com.sytanix.zhongshanqmxs.utils.DialogShowUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的课程：左滑删除未学完的课程，从课程返回时刷新它的学习进度
 */
public class MyCourseActivity extends BaseActivity implements ChnnelCallBack.CourseCallBack {

    private SwipeRefreshLayout myCourseSrlt;
    private MyCourseItemAdapter myCourseItemAdapter;
    /**
     * Used for both the delete request and the detail request; created before any adapter listener
     * can fire.
     */
    private CoursePresenter coursePresenter;
    private int currentPage = 1;
    /**
     * Course total from the last successful response; compared with the row count before loading
     * another page.
     */
    private int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_list);
        coursePresenter = new CoursePresenter(this, this);
        myCourseSrlt = (SwipeRefreshLayout) findViewById(R.id.listSrlt);
        RecyclerView myCourseRv = (RecyclerView) findViewById(R.id.listRv);
        myCourseRv.setLayoutManager(new LinearLayoutManager(this));
        myCourseItemAdapter = new MyCourseItemAdapter(this);
        myCourseRv.setAdapter(myCourseItemAdapter);
        myCourseItemAdapter.setOnDelListener(new MyCourseItemAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos, CourseInfo courseInfo) {
                // The row is removed without waiting for the server's answer, so the list changes
                // at once whatever the delete call returns.
                coursePresenter.UpdateUserCourse(courseInfo.getCourseId(), "del");
                myCourseItemAdapter.deleteItem(pos);
            }
        });
        myCourseSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                getMyCourse();
            }
        });
        myCourseRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int count = myCourseItemAdapter.getItemCount();
                // Same test as the message center: with count 11 and totalCount 30, 10 < 30, so
                // page 2 loads; once count - 1 reaches totalCount, scrolling stops loading.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && last + 1 == count
                        && count - 1 < totalCount && !myCourseSrlt.isRefreshing()) {
                    myCourseItemAdapter.changeMoreStatus(MyCourseItemAdapter.LOADING_MORE);
                    // Advanced before the call because getMyCourse reads currentPage when it
                    // builds the parameters.
                    currentPage += 1;
                    getMyCourse();
                }
            }
        });
        // The spinner stays on until the first response, and the scroll listener's isRefreshing
        // check keeps load-more off until then.
        myCourseSrlt.setRefreshing(true);
        getMyCourse();
        MyApplication.activityList.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从课程返回：取这门课的详情，刷新它的进度
        if (!"".equals(myCourseItemAdapter.clickId)) {
            coursePresenter.GetCourseDetail(myCourseItemAdapter.clickId);
            myCourseItemAdapter.clickId = "";
        }
    }

    public void getMyCourse() {
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("Page", "" + currentPage);
        params.put("Rows", "10");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(UrlConfigs.GET_MY_COURSE)
                .addHeads(heads).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                // Stopped before any parsing, so the spinner ends even on a 401 or a parse
                // exception.
                myCourseSrlt.setRefreshing(false);
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                if ("401".equals(jsonObject.optString("Type"))) {
                    DialogShowUtils.showLoginOutDialog(MyCourseActivity.this);
                    return;
                }
                JSONObject data = jsonObject.getJSONObject("Data");
                totalCount = data.optInt("TotalCount");
                List<CourseInfo> list = JsonUitl.stringToList(data.getJSONArray("List").toString(), CourseInfo.class);
                // Page 1 replaces the rows through AddHeaderItem; later pages append through
                // AddFooterItem.
                if (currentPage == 1) {
                    myCourseItemAdapter.AddHeaderItem(list);
                } else {
                    myCourseItemAdapter.AddFooterItem(list);
                }
                myCourseItemAdapter.changeMoreStatus(MyCourseItemAdapter.NO_LOAD_MORE);
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                myCourseSrlt.setRefreshing(false);
                showToast(info.getRetDetail());
            }
        });
    }

    /**
     * Left empty; this screen gets its list from getMyCourse, not from the presenter.
     */
    @Override
    public void responseCourseChannelList(List<CourseChannelBean> courseChannelList) {
    }

    /**
     * Left empty for the same reason; only the course detail callback is used here.
     */
    @Override
    public void responseCourseInfoList(List<CourseInfo> courseInfoList) {
    }

    @Override
    public void onCourseDetail(CourseInfo courseInfo) {
        // clickposition is the row the adapter recorded on the click; passing the detail as a
        // payload lets only that row rebind with the new progress.
        myCourseItemAdapter.notifyItemChanged(myCourseItemAdapter.clickposition, courseInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }
}
