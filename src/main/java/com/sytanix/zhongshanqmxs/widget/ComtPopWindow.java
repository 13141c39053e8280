package com.sytanix.zhongshanqmxs.widget;

/**
 * 评论弹窗的结果
 */
public class ComtPopWindow {
    public static String result;
}
