/*
 * Holds one exam question from the server reply: its id, text, type code and answer choices,
 * exposed only through getters.
 */
package exam.bean;

import com.sytanix.zhongshanqmxs.bean.AnswerItem;

import java.util.List;

/**
 * 一道试题。QuestionType："1" 判断，"2" 单选，"3" 多选，"4" 解答，"5" 填空（空位记为 "[@]"）
 */
public class AnSwerInfo {
    private String QuestionId;
    private String QuestionName;
    private String QuestionType;
    private List<AnswerItem> AnswerItemList;

    public String getQuestionId() {
        return QuestionId;
    }

    public String getQuestionName() {
        return QuestionName;
    }

    public String getQuestionType() {
        return QuestionType;
    }

    public List<AnswerItem> getAnswerItemList() {
        return AnswerItemList;
    }
}
