/*
 * Shows sign-in records in a RecyclerView, with one extra footer row at the end that reports the
 * load-more state. Each record row shows its sign-in date reformatted and four markers for morning
 * and afternoon sign-in and sign-out. A marker is grey "未签" when its flag is "false" and green
 * "已签" otherwise. The owner replaces the records with AddHeaderItem, appends the next page with
 * AddFooterItem, and sets the footer state through changeMoreStatus with one of the three public
 * constants; each call refreshes the whole list. getItemCount adds one for the footer and
 * getItemViewType marks the last position as the footer, so an empty list still shows the footer.
 */
package com.sytanix.zhongshanqmxs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.bean.SignData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignDetailItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0; //普通 Item View,Item显示需要的各种信息
    private static final int TYPE_FOOTER = 1; //底部FootView（加载更多），封装了提示加载的信息
    /**
     * Values for changeMoreStatus; the footer binds them to a visible prompt, visible loading
     * text, or a hidden layout.
     */
    public static final int PULLUP_LOAD_MORE = 0;//上拉加载更多
    public static final int LOADING_MORE = 1;//正在加载中
    public static final int NO_LOAD_MORE = 2;//隐藏加载更多
    /**
     * Read only when the footer is bound.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;//上拉加载更多状态-默认为0

    Context mContext;
    LayoutInflater mInflater;
    List<SignData> mDatas;

    public SignDetailItemAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    /**
     * Expects a timestamp with seconds and throws ParseException on text that does not match; a
     * new formatter is built on each call.
     */
    Date getDateWithDateString(String dateString) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.parse(dateString);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two constants, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.layout_signdetail_item, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Position is below mDatas.size() here, because the last position is the footer.
            SignData signData = mDatas.get(position);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            try {
                // A "yyyy-MM-dd HH:mm:ss" value is shown as "yyyy.MM.dd", dropping the time. On a
                // parse failure the date view keeps whatever text it already held, which can come
                // from a recycled row.
                Date dateTime = getDateWithDateString(signData.getSignInDate());
                itemViewHolder.signDetailTimeTv.setText(sdf.format(dateTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Only the exact string "false" counts as not signed; any other value shows signed.
            // Each branch sets both text and background, so a recycled row carries nothing over.
            if (signData.getAmSignIn().getSignFlag().equals("false")) {
                itemViewHolder.amInTv.setText("未签");
                itemViewHolder.amInTv.setBackgroundResource(R.drawable.gray_style);
            } else {
                itemViewHolder.amInTv.setText("已签");
                itemViewHolder.amInTv.setBackgroundResource(R.drawable.green_style);
            }

            if (signData.getAmSignOut().getSignFlag().equals("false")) {
                itemViewHolder.amOutTv.setText("未签");
                itemViewHolder.amOutTv.setBackgroundResource(R.drawable.gray_style);
            } else {
                itemViewHolder.amOutTv.setText("已签");
                itemViewHolder.amOutTv.setBackgroundResource(R.drawable.green_style);
            }

            if (signData.getPmSignIn().getSignFlag().equals("false")) {
                itemViewHolder.pmInTv.setText("未签");
                itemViewHolder.pmInTv.setBackgroundResource(R.drawable.gray_style);
            } else {
                itemViewHolder.pmInTv.setText("已签");
                itemViewHolder.pmInTv.setBackgroundResource(R.drawable.green_style);
            }

            if (signData.getPmSignOut().getSignFlag().equals("false")) {
                itemViewHolder.pmOutTv.setText("未签");
                itemViewHolder.pmOutTv.setBackgroundResource(R.drawable.gray_style);
            } else {
                itemViewHolder.pmOutTv.setText("已签");
                itemViewHolder.pmOutTv.setBackgroundResource(R.drawable.green_style);
            }

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // A status outside the three constants leaves the footer as it was.
            switch (mLoadMoreStatus) {
//                上拉加载更多
                case PULLUP_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
//                正在加载中
                case LOADING_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
//                隐藏
                case NO_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // With 3 records the count is 4 and position 3 is the footer; with no records position 0
        // is the footer.
        if (position + 1 == getItemCount()) {
            //最后一个item设置为footerView
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView signDetailTimeTv;
        TextView amInTv;
        TextView amOutTv;
        TextView pmInTv;
        TextView pmOutTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            signDetailTimeTv = (TextView) itemView.findViewById(R.id.signDetailTimeTv);
            amInTv = (TextView) itemView.findViewById(R.id.amInDetailTv);
            amOutTv = (TextView) itemView.findViewById(R.id.amOutDetailTv);
            pmInTv = (TextView) itemView.findViewById(R.id.pmInDetailTv);
            pmOutTv = (TextView) itemView.findViewById(R.id.pmOutDetailTv);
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

    public void AddHeaderItem(List<SignData> items) {
        // Clearing and then inserting at index 0 replaces the records with the given page.
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }
    public void AddFooterItem(List<SignData> items) {
        // Appends after the existing records; the footer stays last because it is counted
        // separately.
        mDatas.addAll(mDatas.size(),items);
        notifyDataSetChanged();
    }
    /**
     * Rebinds every row, not only the footer.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // The extra one is the footer row.
        return mDatas.size() + 1;
    }
}
