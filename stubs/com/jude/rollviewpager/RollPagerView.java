/*
 * Stand-in for the banner library com.jude.rollviewpager, which no registry serves: a small
 * working replacement with only the members this app calls. A view holding a ViewPager that turns
 * to the next page every few seconds while it is on screen, with a row of points over its bottom
 * edge that marks the page shown.
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.lang.reflect.Field;

public class RollPagerView extends RelativeLayout {
    private static final int PLAY_DELAY = 3000;
    private final ViewPager viewPager;
    private ColorPointHintView hintView;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, PLAY_DELAY);
        }
    };

    /**
     * Unlike the library's RollPagerView, which reads settings such as its play delay from XML
     * attributes, this stub passes attrs only to RelativeLayout, so every instance turns every
     * three seconds whatever the layout sets.
     */
    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showHint();
            }
        });
    }

    /** Milliseconds that sliding to another page takes. */
    public void setAnimationDurtion(final int duration) {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(viewPager, new Scroller(getContext()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            Log.e("RollPagerView", "setAnimationDurtion", e);
        }
    }

    public void setHintView(ColorPointHintView hintView) {
        if (this.hintView != null) {
            removeView(this.hintView);
        }
        this.hintView = hintView;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (20 * getResources().getDisplayMetrics().density));
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(hintView, params);
        showHint();
    }

    public void setAdapter(PagerAdapter adapter) {
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showHint();
            }
        });
        viewPager.setAdapter(adapter);
        showHint();
    }

    private void showHint() {
        if (hintView != null && viewPager.getAdapter() != null) {
            hintView.setPoints(viewPager.getAdapter().getCount(), viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(turn, PLAY_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
