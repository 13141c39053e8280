/*
 * Read-only ranking row whose credit is text, shown as is.
 */
package com.sytanix.zhongshanqmxs.bean;

/**
 * 排行榜的一行：名称和学分
 */
public class RankInfo {
    private String Name;
    private String Credit;

    public String getName() {
        return Name;
    }

    public String getCredit() {
        return Credit;
    }
}
