/*
 * Works out which channel nodes are visible and flips a node's expanded flag. Visibility comes
 * from a depth-first walk from the root that lists each child of an expanded node, followed by
 * that child's own visible descendants. Collapsing a node therefore hides its whole subtree, while
 * the children keep their own flags.
 */
package com.sytanix.zhongshanqmxs.treeview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道树：列出展开后看得见的节点，展开或收起一个节点
 */
public class TreeView {
    private TreeNode root;

    public TreeView(TreeNode root, Context context, MyNodeViewFactory nodeViewFactory) {
        this.root = root;
    }

    /** 看得见的节点，按显示顺序（根节点本身不显示） */
    public List<TreeNode> getVisibleNodes() {
        List<TreeNode> nodes = new ArrayList<>();
        addVisible(root, nodes);
        return nodes;
    }

    /**
     * For example, an expanded root with A (expanded, children A1 and A2) and B gives A, A1, A2,
     * B.
     */
    private void addVisible(TreeNode node, List<TreeNode> nodes) {
        if (node.isExpanded()) {
            for (TreeNode child : node.getChildren()) {
                nodes.add(child);
                addVisible(child, nodes);
            }
        }
    }

    /** 展开收起的节点，收起展开的节点 */
    public void toggleNode(TreeNode node) {
        // Flips the flag even for leaves; only nodes with children show the change.
        node.setExpanded(!node.isExpanded());
    }
}
