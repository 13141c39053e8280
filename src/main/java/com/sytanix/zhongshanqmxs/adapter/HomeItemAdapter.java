/*
 * RecyclerView adapter for home menu entries, each bound as an icon image and a name. A tap is
 * passed to HomeItemClickListener with the position the cell was bound at. The listener must be
 * set with setHomeItemClickListener before the first tap, because onClick calls it without a null
 * check.
 */
package com.sytanix.zhongshanqmxs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.bean.HomeFlg;

import java.util.List;

/**
 * 首页菜单：图标在上，名称在下；点击回调所在位置
 */
public class HomeItemAdapter extends RecyclerView.Adapter<HomeItemAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<HomeFlg> mDatas;
    private HomeItemClickListener homeItemClickListener;

    /**
     * Receives the list position of the tapped menu entry.
     */
    public interface HomeItemClickListener {
        void setHomeItemClick(int position);
    }

    public HomeItemAdapter(Context context, List<HomeFlg> homeFlgs) {
        mInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference; this adapter never changes it.
        mDatas = homeFlgs;
    }

    public void setHomeItemClickListener(HomeItemClickListener homeItemClickListener) {
        this.homeItemClickListener = homeItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.layout_home_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        HomeFlg homeFlg = mDatas.get(position);
        // getIcon is used as a drawable resource id.
        holder.homeItemIv.setImageResource(homeFlg.getIcon());
        holder.homeItemTv.setText(homeFlg.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time; since this adapter never changes the
                // list, it still names the tapped entry.
                homeItemClickListener.setHomeItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView homeItemIv;
        TextView homeItemTv;

        public ViewHolder(View itemView) {
            super(itemView);
            homeItemIv = itemView.findViewById(R.id.homeItemIv);
            homeItemTv = itemView.findViewById(R.id.homeItemTv);
        }
    }
}
