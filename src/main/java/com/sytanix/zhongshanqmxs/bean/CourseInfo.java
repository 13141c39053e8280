/*
 * Course data holder in which every field is a String except NodeList, and only CourseId and
 * CourseType have setters. The play screen reads CourseType to choose how progress is reported
 * ("Mp4" or "JYAicc"), OnlineUrl as the video address and NodeList for the node list.
 */
package com.sytanix.zhongshanqmxs.bean;

import java.util.List;

/**
 * 课程信息；字段名与接口返回的 JSON 键一致
 */
public class CourseInfo {
    private String CourseId;
    private String CourseName;
    private String CourseType;
    private String OnlineUrl;
    private String CourseImg;
    /**
     * Credit, scores, duration and remainder are kept as text, so callers must parse them to
     * calculate anything.
     */
    private String Credit;
    private String SelectFlag;
    private String TeacherName;
    private String BrowseScore;
    private String Duration;
    private String Remainder;
    private String RequiredFlag;
    private List<NodeBean> NodeList;

    public String getCourseId() {
        return CourseId;
    }

    public void setCourseId(String courseId) {
        CourseId = courseId;
    }

    public String getCourseName() {
        return CourseName;
    }

    public String getCourseType() {
        return CourseType;
    }

    public void setCourseType(String courseType) {
        CourseType = courseType;
    }

    public String getOnlineUrl() {
        return OnlineUrl;
    }

    public String getCourseImg() {
        return CourseImg;
    }

    public String getCredit() {
        return Credit;
    }

    public String getSelectFlag() {
        return SelectFlag;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public String getBrowseScore() {
        return BrowseScore;
    }

    public String getDuration() {
        return Duration;
    }

    public String getRemainder() {
        return Remainder;
    }

    public String getRequiredFlag() {
        return RequiredFlag;
    }

    public List<NodeBean> getNodeList() {
        return NodeList;
    }
}
