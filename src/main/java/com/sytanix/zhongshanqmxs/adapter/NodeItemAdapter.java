/*
 * Backs a ListView of course nodes, showing each node's name and whether it is complete, and
 * coloring the row at the selected index differently from the rest. setData swaps in a new list
 * and selected moves the highlight, both redrawing the list; setNode replaces a single entry
 * without redrawing. getView reuses recycled rows through a ViewHolder stored in the view tag.
 */
package com.sytanix.zhongshanqmxs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.bean.NodeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情界面的节点的adapter
 */
public class NodeItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<NodeBean> nodeList = new ArrayList<NodeBean>();
    /**
     * Index of the highlighted row; starts at 0, so the first node is highlighted until selected
     * is called.
     */
    private int position=0;

    public NodeItemAdapter(Context mContext) {
        this.mContext = mContext;
    }


    public List<NodeBean> getNodeList() {
        return nodeList;
    }

    /**
     * Replaces the entry in place with no redraw, so the change shows only after a later notify;
     * Position must be within the list.
     */
    public void setNode(NodeBean node,int Position){
        nodeList.set(Position,node);
    }

    public void setData(List<NodeBean > nodeList) {
        // A null list is ignored and the previous list stays.
        if (nodeList != null) {
            this.nodeList = nodeList;
            notifyDataSetChanged();
        }
    }

    public void selected(int position) {
        this.position=position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nodeList.size();
    }

    @Override
    public NodeBean getItem(int position) {
        return nodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
        NodeBean nodeBean = nodeList.get(position);

        final ViewHolder holder;
        // A fresh row is inflated and its holder stored as the tag; a recycled row supplies its
        // holder from that tag.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_node_adapter, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.node_title);
            holder.complete = (TextView) view.findViewById(R.id.node_complete);

            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        if(position==this.position){
            holder.title.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryContent));
        }else{
            holder.title.setTextColor(mContext.getResources().getColor(R.color.course_title));
        }
        holder.title.setText(nodeBean.getNodeName());

        // Only a status of "C" shows as complete; any other value shows as incomplete.
        if(nodeBean.getStatus().equals("C")){
            holder.complete.setText("已完成");
            holder.complete.setTextColor(mContext.getResources().getColor(R.color.node_complete));
        }else{
            holder.complete.setText("未完成");
            holder.complete.setTextColor(mContext.getResources().getColor(R.color.node_uncomplete));
        }
        return view;
    }

    private class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView complete;
    }
}
