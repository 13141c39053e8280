/*
 * Answer record for one question, built through the constructor. Only QuestionSelect can change
 * afterwards, through setQuestionSelect, so the id, type and name stay as built. Only the
 * selection has a getter, so the other three fields cannot be read through this class.
 */
package com.sytanix.zhongshanqmxs.bean;

/**
 * 一道题的作答；QuestionSelect 为空表示未作答
 */
public class SaveQuestionInfo {
    private String QuestionId;
    private String QuestionType;
    private String QuestionName;
    private String QuestionSelect;

    public SaveQuestionInfo(String questionId, String questionType, String questionName, String questionSelect) {
        QuestionId = questionId;
        QuestionType = questionType;
        QuestionName = questionName;
        QuestionSelect = questionSelect;
    }

    public String getQuestionSelect() {
        return QuestionSelect;
    }

    public void setQuestionSelect(String questionSelect) {
        QuestionSelect = questionSelect;
    }
}
