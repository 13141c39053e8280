/*
 * RecyclerView adapter for BookInfo rows, followed by a single footer row that is always present.
 * getItemCount returns the data size plus one and getItemViewType marks the last position as the
 * footer, so the two must change together. The footer shows or hides load-more text according to
 * mLoadMoreStatus, which changeMoreStatus sets. Tapping a book copies its id, author and name into
 * a Recommend.RecommendBooks and opens ReadActivity with it.
 */
package com.sytanix.zhongshanqmxs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import book.bean.Recommend;
import book.ui.ReadActivity;

import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.bean.BookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子书列表：每行书名和作者，最后一行是加载更多；点一本书打开阅读
 */
public class BookItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    LayoutInflater mInflater;
    List<BookInfo> mDatas;

    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView

    /**
     * Footer states: PULLUP_LOAD_MORE and LOADING_MORE show the footer with their own text, and
     * NO_LOAD_MORE, the starting state, hides the footer layout.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    //正在加载中
    public static final int LOADING_MORE = 1;
    //没有加载更多 隐藏
    public static final int NO_LOAD_MORE = 2;
    //上拉加载更多状态
    private int mLoadMoreStatus = NO_LOAD_MORE;

    public BookItemAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type other than TYPE_ITEM gets the footer layout.
        if (viewType == TYPE_ITEM) {
            return new ItemViewHolder(mInflater.inflate(R.layout.item_book, parent, false));
        }
        return new FooterViewHolder(mInflater.inflate(R.layout.load_more_footview_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Safe to index, because only the last position is a footer, so an item position is
            // always below mDatas.size().
            final BookInfo bookInfo = mDatas.get(position);
            itemViewHolder.bookNameTv.setText(bookInfo.BookName);
            itemViewHolder.bookAuthorTv.setText(bookInfo.getAutoName());
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Recommend.RecommendBooks book = new Recommend.RecommendBooks();
                    // Concatenating with "" makes a null id the text "null"; isFromSD is passed as
                    // the new object's own default value.
                    book._id = "" + bookInfo.getBookNameId();
                    book.author = bookInfo.getAutoName();
                    book.title = bookInfo.BookName;
                    ReadActivity.startActivity(mContext, book, book.isFromSD);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // A status outside the three constants leaves the footer exactly as it was last bound.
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
                    // GONE hides only the inner layout; the footer row still counts in
                    // getItemCount.
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView bookNameTv;
        TextView bookAuthorTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            bookNameTv = itemView.findViewById(R.id.bookNameTv);
            bookAuthorTv = itemView.findViewById(R.id.bookAuthorTv);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;
        LinearLayout mLoadLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvLoadText = itemView.findViewById(R.id.tvLoadText);
            mLoadLayout = itemView.findViewById(R.id.loadLayout);
        }
    }

    /**
     * With 3 books getItemCount is 4, so position 3 is the footer; with no books the count is 1
     * and position 0 is the footer, so an empty list shows only the footer.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一行是加载更多
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    /** 换成新的一页（第一页） */
    public void AddHeaderItem(List<BookInfo> items) {
        // Clears before adding, so the list holds one page of results.
        mDatas.clear();
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    /** 追加下一页 */
    public void AddFooterItem(List<BookInfo> items) {
        // Appends to what is already there; nothing is removed and duplicates are kept.
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    public void changeMoreStatus(int status) {
        // Redraws every row, not only the footer, to show the new status.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer row.
        return mDatas.size() + 1;
    }
}
