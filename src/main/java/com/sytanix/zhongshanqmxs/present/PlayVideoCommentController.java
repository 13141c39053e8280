/*
 * Drives a paged comment list for one course inside a view passed in: the constructor binds the
 * RecyclerView, a header row and the SwipeRefreshLayout, then requests page 1. A pull-to-refresh
 * reloads page 1, and stopping the scroll with the last item visible requests the next page. Both
 * go through getCourseCommentList, whose callbacks feed the CourseCommentAdapter, update the
 * header count and stop the refresh spinner. Tapping the header's comment area opens a dialog
 * whose rating and text are posted by AddCourseComment, which reloads page 1 when the server
 * answers with Type "1". currentPage is the state these paths share.
 */
package com.sytanix.zhongshanqmxs.present;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.adapter.CourseCommentAdapter;
import com.sytanix.zhongshanqmxs.bean.NewCourseCommentBean;
import com.sytanix.zhongshanqmxs.bean.User;
import com.sytanix.zhongshanqmxs.utils.DialogShowUtils;
import com.sytanix.zhongshanqmxs.utils.LogUtils;
import com.sytanix.zhongshanqmxs.utils.ToastUtil;
import com.sytanix.zhongshanqmxs.widget.MyRatingBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoCommentController {
    private Context mContext;
    private View header;
    private View headview;
    private RatingBar commenthead_RatingBar;
    private LinearLayout comment_layout;
    private TextView comment_evalute;
    private TextView comment_count;
    private SwipeRefreshLayout evaluate_Srlt;
    private RecyclerView evaluate_rcylv;

    private String courseId;
    private View view;
    /**
     * Adapter position of the last visible row. It is updated on every scroll event and compared
     * with the item count when scrolling stops.
     */
    private int lastVisibleItem;
    private CourseCommentAdapter playVideoCommentAdapter;
    /**
     * Handed to the adapter in initView; fetched pages reach the adapter through AddHeaderItem and
     * AddFooterItem.
     */
    private List<NewCourseCommentBean> CommentList = new ArrayList<>();
    /**
     * Star value sent with a new comment. It is reset to 5 each time the dialog opens and changed
     * only by the rating listener.
     */
    private int ratingscore = 5;
    /**
     * The last page requested: load-more raises it, a refresh or a successful comment resets it to
     * 1, and a failed page above 1 lowers it again.
     */
    private int currentPage = 1;

    /**
     * initView must run before initData, because the request's callbacks use the adapter, header
     * TextView and refresh layout that initView creates.
     */
    public PlayVideoCommentController(Context context, View view, String courseId) {
        super();
        this.mContext = context;
        this.courseId = courseId;
        this.view = view;
        initView();
        initData();
    }


    private void initView() {

        evaluate_rcylv = (RecyclerView) view.findViewById(R.id.evaluate_rcylv);
        evaluate_rcylv.setLayoutManager(new LinearLayoutManager(mContext));
        evaluate_Srlt = (SwipeRefreshLayout) view.findViewById(R.id.evaluate_Srlt);
        playVideoCommentAdapter = new CourseCommentAdapter(mContext, CommentList);
        evaluate_rcylv.setAdapter(playVideoCommentAdapter);
        // Inflated with the RecyclerView as parent but not attached, so it takes the parent's
        // layout params while the adapter places it as the header.
        header = LayoutInflater.from(mContext).inflate(R.layout.playcomment_head, evaluate_rcylv, false);
        playVideoCommentAdapter.setHeaderView(header);
        comment_evalute = (TextView) header.findViewById(R.id.commenthead_evalute);
        comment_count = (TextView) header.findViewById(R.id.comment_count);
        comment_layout = (LinearLayout) header.findViewById(R.id.comment_layout);
        commenthead_RatingBar = (RatingBar) header.findViewById(R.id.commenthead_RatingBar);
        comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });

        evaluate_Srlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1, whatever page scrolling had reached.
                currentPage = 1;
                getCourseCommentList(courseId, "", currentPage, 10);
            }
        });
        evaluate_rcylv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling stops with the final adapter item visible; for
                // example, with 11 items lastVisibleItem must be 10, since 10 + 1 == 11.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == (playVideoCommentAdapter.getItemCount())) {
                    // Skipped while a pull-to-refresh is running, so page 1 and a later page are
                    // not requested at the same time.
                    if (!evaluate_Srlt.isRefreshing()) {
                        playVideoCommentAdapter.changeMoreStatus(CourseCommentAdapter.PULLUP_LOAD_MORE);
                        // The page is advanced before the request is sent; onFailure rolls this
                        // back for pages above 1.
                        currentPage++;

                        getCourseCommentList(courseId, "", currentPage, 10);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // The cast holds because initView installs a LinearLayoutManager on this
                // RecyclerView.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void initData() {
        // The first load asks for page 1 directly, which matches currentPage's starting value of
        // 1.
        getCourseCommentList(courseId, "", 1, 10);
    }

    public void getCourseCommentList(
            String courseId,
            String Keyword,

            int page,
            int rows
    ) {
        String url = "https://portal.example/api/mobile/getcommentlist?";
        Map<String, String> params = new HashMap<>();
        params.put("objId", courseId);
        // objType is fixed to "1" both here and when a comment is posted, so listing and posting
        // refer to the same kind of object.
        params.put("objType", "1");
        params.put("Page", String.valueOf(page));
        params.put("Rows", String.valueOf(rows));


        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl(url)
                        .addParams(params).addHeads(map)
                        .setRequestType(1)
                        .build()
                , new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        LogUtils.e("getCourseCommentList", result);
                        evaluate_Srlt.setRefreshing(false);
                        // NO_LOAD_MORE clears the PULLUP_LOAD_MORE footer status that the scroll
                        // listener set before the request.
                        playVideoCommentAdapter.changeMoreStatus(CourseCommentAdapter.NO_LOAD_MORE);
                        // Only a failed later page rolls the counter back; for example, a failed
                        // page 3 leaves currentPage at 2, so the next scroll asks for page 3
                        // again.
                        if (page > 1) {
                            currentPage--;
                        }
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {

                            DialogShowUtils.showLoginOutDialog(mContext);
                        } else {
                            JSONObject Data = jsonObject.getJSONObject("Data");
                            // optString yields an empty string when TotalCount is absent, and the
                            // header text then shows empty parentheses.
                            String totalCount = Data.optString("TotalCount");
                            JSONArray jsonArray = Data.optJSONArray("List");
                            List<NewCourseCommentBean> courseLists = JsonUitl.stringToList(jsonArray.toString(), NewCourseCommentBean.class);
                            // Page 1, from the first load, a refresh or a new comment, goes
                            // through AddHeaderItem; a later page from scrolling goes through
                            // AddFooterItem.
                            if (page == 1) {
                                playVideoCommentAdapter.AddHeaderItem(courseLists);
                            } else {
                                playVideoCommentAdapter.AddFooterItem(courseLists);
                            }
                            comment_count.setText("评论详情(" + totalCount + "个评论)");

                            playVideoCommentAdapter.notifyDataSetChanged();
                            // The spinner and the load-more footer are reset only after the new
                            // page has been handed to the adapter.
                            evaluate_Srlt.setRefreshing(false);
                            playVideoCommentAdapter.changeMoreStatus(CourseCommentAdapter.NO_LOAD_MORE);
                        }
                    }
                });

    }


    /**
     * Posts a comment with Score sent as the Star parameter. The same courseId is used for the
     * post and for the page-1 reload after a success.
     */
    public void AddCourseComment(
            String courseId,
            String Content,

            int Score
    ) {
        String url = "https://portal.example/api/mobile/AddComment?";
        Map<String, String> params = new HashMap<>();
        params.put("objId", courseId);
        params.put("Content", Content);
        params.put("Star", String.valueOf(Score));
        params.put("objType", "1");


        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl(url)
                        .addParams(params).addHeads(map)
                        .setRequestType(1)
                        .build()
                , new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        LogUtils.e("AddCourseComment", result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(mContext);
                        } else {
                            // getString throws JSONException if Message is missing, so neither
                            // toast is shown in that case.
                            String Message = jsonObject.getString("Message");
                            // Type "1" shows the success toast, resets currentPage and reloads
                            // page 1. Type "0" shows the server's Message. Any other Type is only
                            // logged.
                            if ("1".equals(type)) {
                                ToastUtil.showToast("评论提交成功");
                                currentPage = 1;
                                getCourseCommentList(courseId, "", 1, 10);
                            } else if ("0".equals(type)) {
                                ToastUtil.showToast("提交失败," + Message);
                            }
                            LogUtils.e("AddCourseComment", result);
                        }
                    }
                });

    }


    private void showCommentDialog() {
        // Reset on every open, so a dialog whose rating is never touched submits 5 stars, whatever
        // rating the previous dialog used.
        ratingscore = 5;
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_comment);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // The dialog is 80% of the screen width, truncated to whole pixels; a 1080 px screen gives
        // 864 px.
        layoutParams.width = (int) (width * 0.8);
        window.setAttributes(layoutParams);
        //让弹窗可获取焦点，以便输入框能弹出输入法
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The keyboard starts hidden and the window resizes when the keyboard appears, so the
        // input field and commit button stay in view.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        MyRatingBar ratingBar = (MyRatingBar) window.findViewById(R.id.dialog_comment_RatingBar);
        final EditText comment_et = (EditText) window.findViewById(R.id.dialog_comment_et);
        final TextView comment_recommend = (TextView) window.findViewById(R.id.comment_recommend);
        comment_et.requestFocus();
        TextView comment_commit = (TextView) window.findViewById(R.id.dialog_comment_commit);
        ratingBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // The float is truncated to int, so a fractional value such as 3.5 stores 3 and
                // matches none of the exact label checks, which leaves the previous label in
                // place.
                ratingscore = (int) ratingCount;
                if (ratingCount == 5) {

                    comment_recommend.setText("极佳");
                }
                if (ratingCount == 4) {

                    comment_recommend.setText("推荐");
                }
                if (ratingCount == 3) {

                    comment_recommend.setText("良好");
                }
                if (ratingCount == 2) {
                    comment_recommend.setText("一般");
                }
                if (ratingCount == 1) {

                    comment_recommend.setText("较差");
                }
            }
        });
        comment_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the text is read, and the EditText still holds
                // its content. The text is sent as typed, including an empty string.
                alertDialog.dismiss();
                String comment_content = comment_et.getText().toString();
                AddCourseComment(courseId, comment_content, ratingscore);
            }
        });
    }


}
