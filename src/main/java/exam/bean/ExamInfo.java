/*
 * A read-only record of one exam's id and name.
 */
package exam.bean;

/**
 * 考试列表中的一场考试
 */
public class ExamInfo {
    private String ExamId;
    private String ExamName;

    public String getExamId() {
        return ExamId;
    }

    public String getExamName() {
        return ExamName;
    }
}
