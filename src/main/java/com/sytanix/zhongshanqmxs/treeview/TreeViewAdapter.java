/*
 * Shows the visible nodes of a TreeView in a RecyclerView, one row per node, using
 * MyNodeViewFactory to build and fill the rows. nodes is a snapshot of getVisibleNodes; it is
 * recomputed after each toggle and in setTreeView, followed by a full notifyDataSetChanged. A
 * click on a node with children toggles it before the callback runs, and every click, on a leaf or
 * not, reaches onChannelClick.
 */
package com.sytanix.zhongshanqmxs.treeview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sytanix.zhongshanqmxs.ChnnelCallBack;

import java.util.List;

/**
 * 频道树的列表：每行一个看得见的节点；点一行展开或收起它的子分类，并回调 onChannelClick
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MyNodeViewFactory nodeViewFactory;
    private ChnnelCallBack.TreeViewCallBack callBack;
    private TreeView treeView;
    /**
     * A snapshot; it must be rebuilt from treeView whenever expansion changes, or positions would
     * point at nodes that are no longer shown.
     */
    private List<TreeNode> nodes;

    public TreeViewAdapter(Context context, TreeNode root, MyNodeViewFactory nodeViewFactory,
                           ChnnelCallBack.TreeViewCallBack callBack) {
        this.nodeViewFactory = nodeViewFactory;
        this.callBack = callBack;
        setTreeView(new TreeView(root, context, nodeViewFactory));
    }

    public void setTreeView(TreeView treeView) {
        this.treeView = treeView;
        nodes = treeView.getVisibleNodes();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract; no view references
        // are cached.
        return new RecyclerView.ViewHolder(nodeViewFactory.createNodeView(parent)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // node is captured by the listener, so a click acts on the node bound at bind time; this
        // stays correct because every change rebinds all rows.
        final TreeNode node = nodes.get(position);
        nodeViewFactory.bindNodeView(holder.itemView, node);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (node.hasChild()) {
                    treeView.toggleNode(node);
                    nodes = treeView.getVisibleNodes();
                    notifyDataSetChanged();
                }
                // Called after the toggle, so the callback sees the node's new expanded state.
                callBack.onChannelClick(node);
            }
        });
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }
}
