/*
 * Lists the user's courses in a RecyclerView with a trailing load-more footer, where each row can
 * be tapped to play and swiped to reveal a delete button. As in the message list, getItemCount
 * adds one and getItemViewType marks the last position as the footer. A full bind fills every
 * field from a CourseInfo, while the payload overload of onBindViewHolder rewrites only the
 * progress text and stores the new CourseInfo in mDatas. Taps record clickId and clickposition
 * before launching a player. Delete taps go to the registered onSwipeListener unless the progress
 * contains "100". The footer starts hidden.
 */
package com.sytanix.zhongshanqmxs.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.activity.PlayH5Activity;
import com.sytanix.zhongshanqmxs.activity.PlayVideoActivity;
import com.sytanix.zhongshanqmxs.bean.CourseInfo;
import com.sytanix.zhongshanqmxs.utils.LogUtils;
import com.sytanix.zhongshanqmxs.utils.ToastUtil;
import com.sytanix.zhongshanqmxs.widget.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的个人中心里面课程adapter
 */
public class MyCourseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    LayoutInflater mInflater;
    Context mContext;
    private List<CourseInfo> mDatas;
    public final static int PULLUP_LOAD_MORE = 0; // 上拉加载更多
    public final static int LOADING_MORE = 1;  // 正在加载中
    public final static int NO_LOAD_MORE = 2;  // 已加载完成
    /**
     * Starts at NO_LOAD_MORE, so the footer stays hidden until changeMoreStatus sets another
     * state.
     */
    private int mLoadMoreStatus = NO_LOAD_MORE;
    /**
     * Course id of the last tapped row; empty until a row is tapped.
     */
    public String clickId = "";
    private onSwipeListener mOnSwipeListener;
    /**
     * Never reassigned in this class, so every row that reaches the swipe setup gets swipe
     * enabled.
     */
    private boolean SwipeEnable = true;
    /**
     * Adapter position of the last tapped row, set together with clickId.
     */
    public int clickposition;

    public MyCourseItemAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    /**
     * Despite the Del name, this getter and the setter below hold the onSwipeListener used by the
     * delete button.
     */
    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }


    public void setOnDelListener(onSwipeListener mOnDelListener) {
        this.mOnSwipeListener = mOnDelListener;
    }


    /**
     * Receives the bound position and course of the row whose delete button was tapped; the
     * adapter does not remove the row itself, which deleteItem does when called.
     */
    public interface onSwipeListener {
        void onDel(int pos, CourseInfo courseInfo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View itemView = null;
        if (viewType == TYPE_ITEM) {
            itemView = mInflater.inflate(R.layout.layout_my_course_item, parent, false);
            holder = new ItemViewHolder(itemView);
            return holder;
        } else if (viewType == TYPE_FOOTER) {
            itemView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(itemView);
            return holder;
        }
        return holder;
    }


    /**
     * Same routing as the message list: Mp4 and JYAicc go to PlayVideoActivity, h5 to
     * PlayH5Activity with an absolute or base-prefixed URL. Only the video intent adds
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a non-activity
     * context.
     */
    private void toplayVideo(CourseInfo courseinfo) {
        String courseType = courseinfo.getCourseType();
        if ("Mp4".equals(courseType) || "JYAicc".equals(courseType)) {
            Intent intent = new Intent(mContext, PlayVideoActivity.class);
            intent.putExtra("CourseId", courseinfo.getCourseId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        if ("h5".equals(courseType)) {
            Intent intent = new Intent(mContext, PlayH5Activity.class);

            if (courseinfo.getOnlineUrl().startsWith("http")) {
                intent.putExtra("url", courseinfo.getOnlineUrl());
            } else {
                intent.putExtra("url", "https://courses.example/" + courseinfo.getOnlineUrl());
            }
            intent.putExtra("CourseId", courseinfo.getCourseId());
            mContext.startActivity(intent);
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind; otherwise the first payload is taken as the
        // updated CourseInfo and only the progress text changes.
        if (payloads != null && payloads.isEmpty()) {
            onBindViewHolder(holder, position);//完全刷新
        } else {
            CourseInfo courseInfo = (CourseInfo) payloads.get(0);
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            LogUtils.e("CourseItemAdapter", "局部刷新");
            // Keeps only the integer part: "85.5" shows as 85%, while a value without a dot, such
            // as "100", is shown as it is with no percent sign.
            if (courseInfo.getBrowseScore() != null && courseInfo.getBrowseScore().contains(".")) {
                String split = courseInfo.getBrowseScore().split("\\.")[0];
                itemViewHolder.courseProgressTv.setText("学习进度:" + split + "%");
            } else {
                itemViewHolder.courseProgressTv.setText("学习进度:" + courseInfo.getBrowseScore());
            }
            // Storing the new object keeps later full binds and click handlers in line with the
            // progress just shown.
            mDatas.set(position, courseInfo);
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            final CourseInfo courseInfo = mDatas.get(position);
            // Records the tapped course id and position in the public fields before opening the
            // player.
            itemViewHolder.myCourseLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    clickId = courseInfo.getCourseId();
                    clickposition = position;
                    toplayVideo(courseInfo);
                }
            });

            // Swipe is configured with setIos(false) and SwipeEnable only when the score is null
            // or lacks "100"; otherwise this bind leaves the swipe layout's earlier settings in
            // place.
            if (courseInfo.getBrowseScore() == null || !courseInfo.getBrowseScore().contains("100")) {
                itemViewHolder.myCourseSwipe.setIos(false).setSwipeEnable(SwipeEnable);
            }
            itemViewHolder.courseTeacherTv.setText("讲师: " + courseInfo.getTeacherName());
            itemViewHolder.courseNameTv.setText(courseInfo.getCourseName());
            // Credits always show one decimal place: "2" becomes "2.0学分" and "1.5" stays "1.5学分".
            if (courseInfo.getCredit().contains(".")) {
                itemViewHolder.courseScoreTv.setText(courseInfo.getCredit() + "学分");
            } else {
                itemViewHolder.courseScoreTv.setText(courseInfo.getCredit() + ".0学分");
            }
            // The type badge gets text and background color by course type; an unknown type clears
            // the text and makes the background transparent.
            if ("Mp4".equals(courseInfo.getCourseType())) {
                itemViewHolder.courseTypeTv.setText("MP4");//mp4
                itemViewHolder.courseTypeTv.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeMp4));
            } else if ("JYAicc".equals(courseInfo.getCourseType())) {
                itemViewHolder.courseTypeTv.setText("精品");//精品
                itemViewHolder.courseTypeTv.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryContent));

            } else if ("h5".equals(courseInfo.getCourseType())) {
                itemViewHolder.courseTypeTv.setText("H5");
                itemViewHolder.courseTypeTv.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeH5));

            } else {
                itemViewHolder.courseTypeTv.setText("");
                itemViewHolder.courseTypeTv.setBackgroundColor(Color.TRANSPARENT);
            }
            if (courseInfo.getBrowseScore() != null && courseInfo.getBrowseScore().contains(".")) {
                String split = courseInfo.getBrowseScore().split("\\.")[0];
                itemViewHolder.courseProgressTv.setText("学习进度:" + split + "%");
            } else {
                itemViewHolder.courseProgressTv.setText("学习进度:" + courseInfo.getBrowseScore());
            }
            // Only a RequiredFlag of "0" shows as elective; any other value, null included, shows
            // as required.
            if (courseInfo.getRequiredFlag() != null && (courseInfo.getRequiredFlag().equals("0"))) {
                itemViewHolder.requiredFlagTv.setText("选修");
            } else {
                itemViewHolder.requiredFlagTv.setText("必修");
            }
            // Glide shows the placeholder while the cover loads and the same image if loading
            // fails.
            Glide.with(mContext)
                    .load(courseInfo.getCourseImg()) //你请求的具体地址
                    .error(R.mipmap.video_no_img)     //错误加载的图片
                    .placeholder(R.mipmap.video_no_img) //请求时占位图片
                    .into(itemViewHolder.courseImgIv); //显示图片的控件

            itemViewHolder.myCourseDelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A progress text containing "100" counts as finished: the delete is refused
                    // with a toast and the swipe menu closes.
                    if (courseInfo.getBrowseScore() != null && courseInfo.getBrowseScore().contains("100")) {
                        ToastUtil.showToast("当前课程已完成，不可删除");
                        itemViewHolder.myCourseSwipe.smoothClose();
                    } else {
                        if (mOnSwipeListener != null) {
                            // The position passed on is the one captured at bind time.
                            mOnSwipeListener.onDel(position, courseInfo);
                        }
                    }
                }
            });

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    // 隐藏加载更多
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }

    }


    @Override
    public int getItemViewType(int position) {

        return (position + 1 == getItemCount()) ? TYPE_FOOTER : TYPE_ITEM;

    }

    /**
     * 添加顶部数据
     */
    public void AddHeaderItem(List<CourseInfo> items) {
        // Clear followed by insert at 0 replaces the whole list.
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    public void AddFooterItem(List<CourseInfo> items) {
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    /**
     * 删除当前课程
     *
     * @param position
     */
    public void deleteItem(int position) {
        // The position must be below mDatas.size(); the whole list is then redrawn.
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    public List<CourseInfo> getmDatas() {
        return mDatas;
    }

    /**
     * Swaps the list reference without notifying, so the view updates only after a later refresh
     * call.
     */
    public void setmDatas(List<CourseInfo> mDatas) {
        this.mDatas = mDatas;
    }

    /**
     * 更新加载更多状态
     *
     * @param status
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer row.
        return mDatas.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        SwipeMenuLayout myCourseSwipe;
        LinearLayout myCourseLl;
        TextView courseScoreTv;
        TextView courseProgressTv;
        ImageView courseImgIv;
        TextView courseTypeTv;
        TextView courseNameTv;
        TextView courseTeacherTv;
        TextView requiredFlagTv;
        TextView myCourseDelTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            myCourseSwipe = (SwipeMenuLayout) itemView.findViewById(R.id.myCourseSwipe);
            myCourseLl = (LinearLayout) itemView.findViewById(R.id.myCourseLl);
            courseScoreTv = (TextView) itemView.findViewById(R.id.courseScoreTv);
            courseProgressTv = (TextView) itemView.findViewById(R.id.courseProgressTv);
            courseImgIv = (ImageView) itemView.findViewById(R.id.courseImgIv);
            courseTypeTv = (TextView) itemView.findViewById(R.id.courseTypeTv);
            courseNameTv = (TextView) itemView.findViewById(R.id.courseNameTv);
            courseTeacherTv = (TextView) itemView.findViewById(R.id.courseTeacherTv);
            requiredFlagTv = (TextView) itemView.findViewById(R.id.requiredFlagTv);
            myCourseDelTv = (TextView) itemView.findViewById(R.id.myCourseDelTv);

        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {


        TextView mTvLoadText;
        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
            mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
            mLoadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);
        }
    }
}
