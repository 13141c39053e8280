/*
 * Shows a course's comments in a RecyclerView with one header slot at position 0, one comment row
 * per list entry, and a load-more footer at the end. getItemCount always adds two rows to the list
 * size. getItemViewType maps position 0 to the header and the last position to the footer.
 * onBindViewHolder therefore reads each comment one index below its position. The caller supplies
 * the header view with setHeaderView, replaces or appends comments through AddHeaderItem and
 * AddFooterItem, and drives the footer prompt with changeMoreStatus.
 */
package com.sytanix.zhongshanqmxs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.bean.NewCourseCommentBean;
import com.sytanix.zhongshanqmxs.utils.LogUtils;
import com.sytanix.zhongshanqmxs.widget.MyRatingBar;

import java.util.List;

public class CourseCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;

    LayoutInflater mInflater;

    /**
     * The constructor keeps the caller's list reference, so AddHeaderItem and AddFooterItem change
     * that same list object.
     */
    List<NewCourseCommentBean> mDatas;

    /**
     * Supplied from outside rather than inflated here; ItemViewHolder compares against it to skip
     * its view lookups for the header.
     */
    private View mHeaderView;

    public CourseCommentAdapter(Context context, List<NewCourseCommentBean> Datas) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = Datas;
    }

    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    private static final int TYPE_HEADER = 2;  //顶部HeadView

    /**
     * Footer states for changeMoreStatus: PULLUP_LOAD_MORE and LOADING_MORE show the footer with a
     * prompt, and NO_LOAD_MORE, the start value, hides it.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    //正在加载中
    public static final int LOADING_MORE = 1;
    //没有加载更多 隐藏
    public static final int NO_LOAD_MORE = 2;
    //上拉加载更多状态
    private int mLoadMoreStatus = NO_LOAD_MORE;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView;
        // The header reuses ItemViewHolder around the externally set view, and that constructor
        // returns early for it, so its text fields stay null.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new ItemViewHolder(mHeaderView);
        } else if (viewType == TYPE_ITEM) {
            itemView = mInflater.inflate(R.layout.item_commect, parent, false);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER) {
            itemView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(itemView);
        } else {
            holder = null;
        }
        return holder;

    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            if (holder instanceof ItemViewHolder && mDatas.size() > 0) {
                // Position 0 is the header, so comment rows are shifted by one: position 3 shows
                // mDatas.get(2).
                NewCourseCommentBean courseCommentBean = mDatas.get(position - 1);
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                if (courseCommentBean != null) {
                    itemViewHolder.comment_name.setText(courseCommentBean.getUserName());
                    itemViewHolder.comment_content.setText(courseCommentBean.getCommentComtent());
                    itemViewHolder.comment_date.setText(courseCommentBean.getCreatetime());
                    itemViewHolder.comment_RatingBar.setStar(courseCommentBean.getStar());
                }
            }
        } else if (getItemViewType(position) == TYPE_HEADER) {
            // The header view's content comes from whoever set it, so nothing is bound here.
            return;
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // A status other than the three constants leaves the footer as it was last bound.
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
        View itemView;
        TextView comment_name;
        TextView comment_date;
        TextView comment_content;
        MyRatingBar comment_RatingBar;
        ImageView comment_image;

        public ItemViewHolder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView) {
                return;
            } else {
                this.itemView = itemView;
                comment_name = (TextView) itemView.findViewById(R.id.comment_name);
                comment_date = (TextView) itemView.findViewById(R.id.comment_date);
                comment_content = (TextView) itemView.findViewById(R.id.comment_content);
                comment_image = (ImageView) itemView.findViewById(R.id.comment_image);
                comment_RatingBar = (MyRatingBar) itemView.findViewById(R.id.comment_RatingBar);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // With 4 comments the count is 6, so position 5 is the footer and positions 1 to 4 are
        // comments; with an empty list the count is 2, giving the header at 0 and the footer at 1.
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
    public void AddHeaderItem(List<NewCourseCommentBean> items) {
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
    public void AddFooterItem(List<NewCourseCommentBean> items) {
        // Appends after the last comment; the full rebind also redraws the footer.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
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

    public void changeMoreStatus(int status) {
        // Rebinds all rows so the footer picks up the new status.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        LogUtils.e("getItemCount", (mDatas.size() + 2) + "");
        // One header row plus one footer row on top of the comments.
        return mDatas.size() + 2;
    }
}
