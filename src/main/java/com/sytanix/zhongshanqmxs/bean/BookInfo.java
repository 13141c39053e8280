/*
 * E-book entry whose name is a public field, with getters for the id and for AutoName, which the
 * book list shows as the author.
 */
package com.sytanix.zhongshanqmxs.bean;

/**
 * 电子书
 */
public class BookInfo {
    public String BookName;
    private String BookNameId;
    private String AutoName;

    public String getBookNameId() {
        return BookNameId;
    }

    public String getAutoName() {
        return AutoName;
    }
}
