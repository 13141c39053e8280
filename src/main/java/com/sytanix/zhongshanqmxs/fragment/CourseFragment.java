/*
 * Shows the courses of one channel, with a row of channel buttons above the list. The fragment
 * passes itself to CoursePresenter as the callback, asks for the channels and the first page when
 * it is created, and receives the answers through responseCourseChannelList,
 * responseCourseInfoList and onCourseDetail. channelId and currentPage are the shared paging
 * state: refresh resets the page to 1 and replaces the list, reaching the last row requests the
 * next page and appends it, and an empty next page steps the page number back. Arguments supply
 * the title and the channel, and are applied again when the fragment is shown with a different
 * Bundle.
 */
package com.sytanix.zhongshanqmxs.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanix.zhongshanqmxs.ChnnelCallBack;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.adapter.CourseFragmentAdapter;
import com.sytanix.zhongshanqmxs.bean.CourseChannelBean;
import com.sytanix.zhongshanqmxs.bean.CourseInfo;
import com.sytanix.zhongshanqmxs.present.CoursePresenter;
import com.sytanix.zhongshanqmxs.utils.ToastUtil;

import java.util.List;

/**
 * 课程：频道一行，点击换频道；频道下的课程列表，下拉刷新，上拉加载下一页
 */
public class CourseFragment extends Fragment implements ChnnelCallBack.CourseCallBack {
    private TextView titleTv;
    private LinearLayout channelLl;
    private SwipeRefreshLayout courseSrlt;
    private RecyclerView courseRv;
    private CourseFragmentAdapter courseFragmentAdapter;
    private CoursePresenter coursePresenter;
    /**
     * Holds the arguments Bundle that was last applied; onHiddenChanged compares it by reference
     * to tell whether new arguments have arrived.
     */
    private Bundle shownData;//已显示的数据（Title、ChannelID）
    /**
     * Stays empty until the arguments or a channel click supply a value; it is passed unchanged to
     * the list request.
     */
    private String channelId = "";
    /**
     * 1-based number of the page last requested.
     */
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course, container, false);
        titleTv = (TextView) view.findViewById(R.id.courseTitleTv);
        channelLl = (LinearLayout) view.findViewById(R.id.courseChannelLl);
        courseSrlt = (SwipeRefreshLayout) view.findViewById(R.id.courseSrlt);
        courseSrlt.setColorSchemeColors(Color.RED);
        courseRv = (RecyclerView) view.findViewById(R.id.courseRv);
        courseRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        coursePresenter = new CoursePresenter(this, getActivity());
        courseFragmentAdapter = new CourseFragmentAdapter(getActivity());
        courseFragmentAdapter.setCoursePresenter(coursePresenter);
        courseRv.setAdapter(courseFragmentAdapter);
        initListener();
        coursePresenter.getCourseChannelList();
        // Runs after the presenter and adapter exist, because showData ends in a list request
        // whose answer goes to the adapter.
        showData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reference comparison: only a different Bundle object causes a reload, so showing the
        // fragment again with the same arguments keeps the current list and page.
        if (!hidden && getArguments() != shownData) {
            showData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //从播放返回，刷新刚点击的课程
        if (!"".equals(courseFragmentAdapter.clickId)) {
            // The id is cleared after the request so a later resume does not fetch the course
            // again; the answer arrives in onCourseDetail, which updates the row at the adapter's
            // clickposition.
            coursePresenter.GetCourseDetail(courseFragmentAdapter.clickId);
            courseFragmentAdapter.clickId = "";
        }
    }

    private void showData() {
        // A null Bundle keeps the current title and channelId, and the list is still refreshed.
        shownData = getArguments();
        if (shownData != null) {
            titleTv.setText(shownData.getString("Title"));
            channelId = shownData.getString("ChannelID", "");
        }
        refresh();
    }

    private void refresh() {
        // Going back to page 1 makes responseCourseInfoList replace the list instead of appending
        // to it.
        currentPage = 1;
        courseSrlt.setRefreshing(true);
        getCourseList();
    }

    private void getCourseList() {
        // Requests 10 items per page, sorted by CreateDate in descending order; the other
        // arguments are passed as empty strings.
        coursePresenter.getCourseInfoList("", channelId, "", "", "CreateDate", "desc", currentPage, 10);
    }

    private void initListener() {
        courseSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads 500 ms after the pull gesture; refresh sets the spinner again before it
                // requests.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 500);
            }
        });
        courseRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Written in onScrolled and read when scrolling stops.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, the last adapter item is visible and
                // no refresh is running; for example, with 11 items the last visible position must
                // be 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == courseFragmentAdapter.getItemCount()
                        && !courseSrlt.isRefreshing()) {
                    courseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.LOADING_MORE);
                    // The page is advanced before the request, so the answer is seen with
                    // currentPage above 1 and is appended.
                    currentPage += 1;
                    getCourseList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void responseCourseChannelList(List<CourseChannelBean> courseChannelList) {
        // Clears earlier buttons so a repeated channel answer does not add them twice.
        channelLl.removeAllViews();
        for (final CourseChannelBean channel : courseChannelList) {
            TextView channelTv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_course_channel, channelLl, false);
            channelTv.setText(channel.getChannelName());
            channelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching channel restarts at page 1 through refresh.
                    channelId = channel.getChannelId();
                    titleTv.setText(channel.getChannelName());
                    refresh();
                }
            });
            channelLl.addView(channelTv);
        }
    }

    @Override
    public void responseCourseInfoList(List<CourseInfo> courseInfoList) {
        courseSrlt.setRefreshing(false);
        // Page 1 replaces the adapter's contents; later pages are appended.
        if (currentPage == 1) {
            courseFragmentAdapter.AddHeaderItem(courseInfoList);
        } else {
            courseFragmentAdapter.AddFooterItem(courseInfoList);
            if (courseInfoList.isEmpty()) {
                // An empty later page means there is nothing more to load, so the page number
                // steps back; for example, if page 3 comes back empty, currentPage returns to 2
                // and the next load asks for page 3 again.
                currentPage -= 1;
                ToastUtil.showToast("数据已加载完毕");
            }
        }
        // Both branches end by turning off the loading-more state.
        courseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
    }

    @Override
    public void onCourseDetail(CourseInfo courseInfo) {
        // Passes courseInfo as a payload so that only the clicked row is updated.
        courseFragmentAdapter.notifyItemChanged(courseFragmentAdapter.clickposition, courseInfo);
    }
}
