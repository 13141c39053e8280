/*
 * Immutable e-book category set once through the constructor; getParentId returns another
 * category's BookTypeId, which lets a caller link categories into a tree.
 */
package com.sytanix.zhongshanqmxs.bean;

/**
 * 电子书分类，ParentId 指向上一级分类
 */
public class BookChannelBean {
    private int BookTypeId;
    private String BookTypeName;
    private int ParentId;

    public BookChannelBean(int bookTypeId, String bookTypeName, int parentId) {
        BookTypeId = bookTypeId;
        BookTypeName = bookTypeName;
        ParentId = parentId;
    }

    public int getBookTypeId() {
        return BookTypeId;
    }

    public String getBookTypeName() {
        return BookTypeName;
    }

    public int getParentId() {
        return ParentId;
    }
}
