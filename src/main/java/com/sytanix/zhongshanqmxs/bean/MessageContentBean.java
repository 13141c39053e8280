/*
 * Read-only message whose id, title, type and creation date are all strings; Createdate is not
 * parsed into a date here.
 */
package com.sytanix.zhongshanqmxs.bean;

/**
 * 消息中心的一条消息；Type 为 "Notice"（通知）或 "Course"（课程），Id 是通知或课程的 id
 */
public class MessageContentBean {
    private String Id;
    private String Title;
    private String Type;
    private String Createdate;

    public String getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getType() {
        return Type;
    }

    public String getCreatedate() {
        return Createdate;
    }
}
