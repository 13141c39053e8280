/*
 * Carousel item holding a name, an image address, a link and a type as strings. Only Url and Type
 * have setters, so they are the only fields that can be changed after creation.
 */
package com.sytanix.zhongshanqmxs.bean;

/**
 * 首页轮播图：名称、图片地址和点击打开的链接
 */
public class link {
    private String Name;
    private String Url;
    private String Icon;
    private String Type;

    public String getName() {
        return Name;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getIcon() {
        return Icon;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
