/*
 * Immutable menu entry, where icon is the int HomeItemAdapter sets as an image resource and name
 * is the label.
 */
package com.sytanix.zhongshanqmxs.bean;

/**
 * 首页菜单项：图标和名称
 */
public class HomeFlg {
    private int icon;
    private String name;

    public HomeFlg(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
