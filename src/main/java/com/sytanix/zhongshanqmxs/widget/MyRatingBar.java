/*
 * Row of five star ImageViews built in the constructor. setStar fills every star whose index is
 * below the given value. Clicking star n sets n stars and reports n, but only while a listener is
 * set; without one the bar only displays. It starts with five full stars.
 */
package com.sytanix.zhongshanqmxs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytanix.zhongshanqmxs.R;

/**
 * 一排五颗星；设置了监听时点击第 n 颗星评为 n 星
 */
public class MyRatingBar extends LinearLayout {
    private OnRatingChangeListener onRatingChangeListener;

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 5; i++) {
            // Copied into a final local so each click listener reports its own 1-based star count.
            final int count = i + 1;
            ImageView star = new ImageView(context);
            star.setPadding(2, 2, 2, 2);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, clicks change nothing, not even the drawn stars.
                    if (onRatingChangeListener != null) {
                        setStar(count);
                        onRatingChangeListener.onRatingChange(count);
                    }
                }
            });
            addView(star);
        }
        setStar(5);
    }

    /**
     * A fraction rounds up when drawn: 3.5 fills indices 0 to 3, four stars in all, since 3 < 3.5;
     * values of 0 or less show no full stars, and 5 or more shows all five.
     */
    public void setStar(float star) {
        for (int i = 0; i < 5; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < star ? R.drawable.star_full : R.drawable.star_empty);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }
}
