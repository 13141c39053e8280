/*
 * Read-only information channel holding an id and a name as strings, with no setters.
 */
package com.sytanix.zhongshanqmxs.bean;

/**
 * 资讯频道
 */
public class InformaticaChannelBean {
    private String ChannelId;
    private String ChannelName;

    public String getChannelId() {
        return ChannelId;
    }

    public String getChannelName() {
        return ChannelName;
    }
}
