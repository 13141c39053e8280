/*
 * Read-only course channel holding an id and a name as strings.
 */
package com.sytanix.zhongshanqmxs.bean;

/**
 * 课程频道
 */
public class CourseChannelBean {
    private String ChannelId;
    private String ChannelName;

    public String getChannelId() {
        return ChannelId;
    }

    public String getChannelName() {
        return ChannelName;
    }
}
