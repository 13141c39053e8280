/*
 * Node of the channel tree, holding a display value, a channel id, a level, a parent link and a
 * list of children. addChild is the only way to set the parent, and getChildren returns the live
 * list. The level is not worked out from the tree; callers set it, and root() marks the hidden
 * root with level -1 and opens it.
 */
package com.sytanix.zhongshanqmxs.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道树的节点
 */
public class TreeNode {
    private Object value;
    private int channelId;
    private int level;
    private TreeNode parent;
    private final List<TreeNode> children = new ArrayList<>();
    private boolean expanded;

    public TreeNode(Object value) {
        this.value = value;
    }

    public static TreeNode root() {
        TreeNode root = new TreeNode(null);
        // -1 lets the root's direct children sit at level 0, which MyNodeViewFactory draws with no
        // indent.
        root.level = -1;
        // The root must start expanded, or TreeView.getVisibleNodes would return nothing.
        root.expanded = true;
        return root;
    }

    /**
     * Sets the parent link but not the level, and does not remove the child from a previous
     * parent's list.
     */
    public void addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
    }

    public Object getValue() {
        return value;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public TreeNode getParent() {
        return parent;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public boolean hasChild() {
        return !children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
