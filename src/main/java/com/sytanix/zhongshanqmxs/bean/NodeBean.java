/*
 * Course node with a fixed id and name and a mutable Status, which the play screen sets to "C"
 * when the node's video completes.
 */
package com.sytanix.zhongshanqmxs.bean;

/**
 * 课程章节
 */
public class NodeBean {
    private String NodeId;
    private String NodeName;
    private String Status;

    public String getNodeId() {
        return NodeId;
    }

    public String getNodeName() {
        return NodeName;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
