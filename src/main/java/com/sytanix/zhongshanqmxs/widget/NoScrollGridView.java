/*
 * GridView that takes as much height as all its rows need, instead of the height its parent
 * offers, so it can sit inside a scrolling parent with every row shown.
 */
package com.sytanix.zhongshanqmxs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：高度量到能放下所有行，放在 ScrollView 里使用
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the height spec with AT_MOST and Integer.MAX_VALUE >> 2, a size that fits in
        // MeasureSpec's size bits because the top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
