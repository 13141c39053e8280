/*
 * Read-only course comment with user name, comment text and creation time as strings and a float
 * Star rating.
 */
package com.sytanix.zhongshanqmxs.bean;

/**
 * 课程评论
 */
public class NewCourseCommentBean {
    private String UserName;
    private String CommentComtent;
    private String Createtime;
    private float Star;

    public String getUserName() {
        return UserName;
    }

    public String getCommentComtent() {
        return CommentComtent;
    }

    public String getCreatetime() {
        return Createtime;
    }

    public float getStar() {
        return Star;
    }
}
