/*
 * Read-only history group pairing its Tag label with the CourseInfo entries that fall under it.
 */
package com.sytanix.zhongshanqmxs.bean;

import java.util.List;

/**
 * 观看历史的一组：组名（如“今天”）和组内课程
 */
public class HistotyCourseBean {
    private String Tag;
    private List<CourseInfo> CourseInfoList;

    public String getTag() {
        return Tag;
    }

    public List<CourseInfo> getCourseInfoList() {
        return CourseInfoList;
    }
}
