/*
 * A TextView with only the two-argument constructor used when inflating from XML, so it can be
 * declared in layouts.
 */
package com.sytanix.zhongshanqmxs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 角标：显示在按钮角上的文字
 */
public class BadgeView_bcw extends TextView {

    public BadgeView_bcw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
