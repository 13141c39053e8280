/*
 * Read-only push message holding an int Id and string Type and Title, with no setters.
 */
package com.sytanix.zhongshanqmxs.bean;

/**
 * 推送消息的内容（payload 的 JSON）；字段名与 JSON 键一致
 */
public class PushMsg {
    private int Id;
    private String Type;
    private String Title;

    public int getId() {
        return Id;
    }

    public String getType() {
        return Type;
    }

    public String getTitle() {
        return Title;
    }
}
