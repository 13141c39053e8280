/*
 * RecyclerView adapter for ranking rows, each showing a place number, a name and a credit value.
 * The place comes from the row position, so the ranking order is the order of the list given to
 * AddHeaderItem, which replaces all rows.
 */
package com.sytanix.zhongshanqmxs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.bean.RankInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜：每行名次、名称和学分
 */
public class RankItemAdapter extends RecyclerView.Adapter<RankItemAdapter.ItemViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Starts empty, so the list shows no rows until AddHeaderItem is called.
     */
    private List<RankInfo> mDatas = new ArrayList<>();

    public RankItemAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.item_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        RankInfo rankInfo = mDatas.get(position);
        // Position 0 shows "1"; RankInfo carries no rank of its own.
        holder.rankPlaceTv.setText("" + (position + 1));
        holder.rankNameTv.setText(rankInfo.getName());
        // getCredit returns a String, so the CharSequence overload of setText is used, not the one
        // that takes a resource id.
        holder.rankCreditTv.setText(rankInfo.getCredit());
    }

    /** 换成新的排行 */
    public void AddHeaderItem(List<RankInfo> items) {
        // Clears before adding, so a new ranking replaces the old one instead of adding to it.
        mDatas.clear();
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView rankPlaceTv;
        TextView rankNameTv;
        TextView rankCreditTv;

        ItemViewHolder(View itemView) {
            super(itemView);
            rankPlaceTv = itemView.findViewById(R.id.rankPlaceTv);
            rankNameTv = itemView.findViewById(R.id.rankNameTv);
            rankCreditTv = itemView.findViewById(R.id.rankCreditTv);
        }
    }
}
