/*
 * Lists courses in a RecyclerView with a load-more footer after the last course, and opens a
 * player for a course when its row is tapped. getItemCount adds one footer slot to the course
 * list, and getItemViewType treats the last position as the footer. A full bind fills the title,
 * teacher, credit, selection badge, type badge and cover image. A bind with a payload only redraws
 * the selection badge from the CourseInfo in the payload and stores that object back in the list.
 * Callers load data through AddHeaderItem (replace), AddFooterItem (append) and clearItems, and
 * set the footer prompt with changeMoreStatus.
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
import com.sytanix.zhongshanqmxs.present.CoursePresenter;

import java.util.ArrayList;
import java.util.List;

public class CourseFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;

    LayoutInflater mInflater;

    List<CourseInfo> mDatas;

    /**
     * Both are set in the row click listener just before the player is launched; they are public,
     * and clearItems does not reset them.
     */
    public String clickId = "";
    public int clickposition;//最近点击的条目位置

    /**
     * Starts with its own empty list; course data reaches it only through AddHeaderItem or
     * AddFooterItem.
     */
    public CourseFragmentAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = new ArrayList<>();
    }

    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView


    /**
     * Footer states for changeMoreStatus: the first two show the footer with a prompt, and
     * NO_LOAD_MORE, the start value, hides it.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    //正在加载中
    public static final int LOADING_MORE = 1;
    //没有加载更多 隐藏
    public static final int NO_LOAD_MORE = 2;
    //上拉加载更多状态
    private int mLoadMoreStatus = NO_LOAD_MORE;


    CoursePresenter coursePresenter;

    public void setCoursePresenter(CoursePresenter coursePresenter) {
        this.coursePresenter = coursePresenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView;


        if (viewType == TYPE_ITEM) {
            itemView = mInflater.inflate(R.layout.layout_coursefragment_item, parent, false);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER) {
            itemView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(itemView);
        } else {
            holder = null;
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise the first payload is cast to
        // CourseInfo and the holder to ItemViewHolder, so a payload may only be sent for a course
        // row, never for the footer.
        if (payloads != null && payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            final CourseInfo courseInfo = (CourseInfo) payloads.get(0);
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Same three-way badge as the full bind: any flag other than the two checked values
            // shows the completed label on a green background.
            if (courseInfo.getSelectFlag().equals("未选")) {
                itemViewHolder.course_selected.setBackgroundColor(Color.parseColor("#bfbfbf"));
                itemViewHolder.course_selected.setText("未选");
            } else if (courseInfo.getSelectFlag().equals("已选")) {
                itemViewHolder.course_selected.setBackgroundColor(Color.parseColor("#00b4ff"));
                itemViewHolder.course_selected.setText("已选");
            } else {
                itemViewHolder.course_selected.setBackgroundColor(Color.parseColor("#00a900"));
                itemViewHolder.course_selected.setText("已完成");
            }
            // Writes the new CourseInfo back, so a later full bind of this row keeps the updated
            // flag.
            mDatas.set(position, courseInfo);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Course rows map one-to-one to list indices, since there is no header here.
            final CourseInfo courseInfo = mDatas.get(position);

            itemViewHolder.course_author.setText("讲师:  " + courseInfo.getTeacherName());
            itemViewHolder.course_title.setText(courseInfo.getCourseName());
            // Credit is a string: "2.5" is shown as it is, while a whole number such as "3" gets
            // ".0" appended and reads as 3.0 credits.
            if (courseInfo.getCredit().contains(".")) {
                itemViewHolder.course_credithour.setText(courseInfo.getCredit() + "学分");
            } else {
                itemViewHolder.course_credithour.setText(courseInfo.getCredit() + ".0学分");
            }

            if (courseInfo.getSelectFlag().equals("未选")) {
                itemViewHolder.course_selected.setBackgroundColor(Color.parseColor("#bfbfbf"));
                itemViewHolder.course_selected.setText("未选");
            } else if (courseInfo.getSelectFlag().equals("已选")) {
                itemViewHolder.course_selected.setBackgroundColor(Color.parseColor("#00b4ff"));
                itemViewHolder.course_selected.setText("已选");
            } else {
                itemViewHolder.course_selected.setBackgroundColor(Color.parseColor("#00a900"));
                itemViewHolder.course_selected.setText("已完成");
            }

            //判断课程类型
            if ("Mp4".equals(courseInfo.getCourseType())) {
                itemViewHolder.course_imagetype.setText("MP4");
                itemViewHolder.course_imagetype.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeMp4));
            } else if ("JYAicc".equals(courseInfo.getCourseType())) {
                itemViewHolder.course_imagetype.setText("精品");
                itemViewHolder.course_imagetype.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryContent));
            } else if ("h5".equals(courseInfo.getCourseType())) {
                itemViewHolder.course_imagetype.setText("H5");
                itemViewHolder.course_imagetype.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeH5));
            } else {
                itemViewHolder.course_imagetype.setText("");
                itemViewHolder.course_imagetype.setBackgroundColor(Color.TRANSPARENT);
            }


            // Glide shows the placeholder while the cover loads and the same fallback image if
            // loading fails.
            Glide.with(mContext)
                    .load(courseInfo.getCourseImg())
                    .error(R.mipmap.video_no_img)//异常时候显示的图片
                    .placeholder(R.mipmap.video_no_img)//加载成功前显示的图片
                    .into(itemViewHolder.courseIv);

            // A new listener is set on every bind so it captures this row's courseInfo and the
            // position it was bound at.
            itemViewHolder.course_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickId = courseInfo.getCourseId();
                    clickposition = position;
                    toplayVideo(courseInfo);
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
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }

        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView courseIv;
        TextView course_imagetype;
        TextView course_title;
        TextView course_credithour;
        TextView course_selected;
        TextView course_author;
        LinearLayout course_Layout;
        View itemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;


            courseIv = itemView.findViewById(R.id.fragment_CourseIv);
            course_title = itemView.findViewById(R.id.courseFragment_title);
            course_author = itemView.findViewById(R.id.courseFragment_author);
            course_credithour = itemView.findViewById(R.id.courseFragment_credithour);
            course_selected = itemView.findViewById(R.id.courseFragment_selected);
            course_imagetype = itemView.findViewById(R.id.courseFragment_imagetype);
            course_Layout = itemView.findViewById(R.id.courseFragment_Layout);

        }

    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;
        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvLoadText = itemView.findViewById(R.id.tvLoadText);
            mPbLoad = itemView.findViewById(R.id.pbLoad);
            mLoadLayout = itemView.findViewById(R.id.loadLayout);
        }
    }


    /**
     * Only the footer row remains after this.
     */
    public void clearItems() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // With 3 courses the count is 4, so positions 0 to 2 are courses and 3 is the footer; an
        // empty list leaves only the footer at position 0.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * 更新头item数据
     *
     * @param items
     */
    public void AddHeaderItem(List<CourseInfo> items) {
        // Replaces the whole list, as on a refresh, then rebinds every row.
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * 更新尾item数据
     *
     * @param items
     */
    public void AddFooterItem(List<CourseInfo> items) {
        // Appends after the last course; the full rebind also redraws the footer.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }


    /**
     * Rebinds every course row as well, just so the footer shows the new status.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + 1;
    }


    /**
     * Routes by course type. Mp4 and JYAicc open the video player with only the course id, h5
     * opens the web player with a URL and the id, and any other type does nothing.
     */
    private void toplayVideo(CourseInfo courseInfo) {
        String courseType = courseInfo.getCourseType();

        if ("Mp4".equals(courseType) || "JYAicc".equals(courseType)) {
            Intent intent = new Intent(mContext, PlayVideoActivity.class);
            intent.putExtra("CourseId", courseInfo.getCourseId());
            mContext.startActivity(intent);
        }
        if ("h5".equals(courseType)) {
            Intent intent = new Intent(mContext, PlayH5Activity.class);

            // A URL starting with "http", including "https", is passed on unchanged; anything else
            // is treated as a path under a fixed base address.
            if (courseInfo.getOnlineUrl().startsWith("http")) {
                intent.putExtra("url", courseInfo.getOnlineUrl());
            } else {
                intent.putExtra("url", "https://courses.example/" + courseInfo.getOnlineUrl());
            }

            intent.putExtra("CourseId", courseInfo.getCourseId());
            mContext.startActivity(intent);
        }
    }
}
