/*
 * Builds and fills the rows for TreeViewAdapter. createNodeView inflates item_tree_node, and
 * bindNodeView writes the node's value with a "+ " or "- " prefix for collapsed or expanded nodes
 * that have children, then indents the text by the node's level.
 */
package com.sytanix.zhongshanqmxs.treeview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytanix.zhongshanqmxs.R;

/**
 * 频道树的一行：按层级缩进，有子分类的行前标 + 或 -
 */
public class MyNodeViewFactory {

    public View createNodeView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tree_node, parent, false);
    }

    public void bindNodeView(View view, TreeNode node) {
        TextView nameTv = (TextView) view.findViewById(R.id.treeNodeTv);
        String mark = node.hasChild() ? (node.isExpanded() ? "- " : "+ ") : "";
        nameTv.setText(mark + node.getValue());
        // The indent is 20 dp per level, converted to pixels before multiplying; for example,
        // level 2 at density 1.5 gives 30 * 2 = 60 px, and level 0 gets no left padding.
        int indent = (int) (20 * view.getResources().getDisplayMetrics().density) * node.getLevel();
        nameTv.setPadding(indent, nameTv.getPaddingTop(), nameTv.getPaddingRight(), nameTv.getPaddingBottom());
    }
}
