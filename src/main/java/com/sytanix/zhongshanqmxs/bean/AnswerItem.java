/*
 * Read-only holder for one option of a question, a flag such as "A" and the option text, with no
 * setters.
 */
package com.sytanix.zhongshanqmxs.bean;

/**
 * 试题的一个选项：标记（如 "A"）与内容
 */
public class AnswerItem {
    private String ThemeItemFlag;
    private String ThemeItemTitle;

    public String getThemeItemFlag() {
        return ThemeItemFlag;
    }

    public String getThemeItemTitle() {
        return ThemeItemTitle;
    }
}
