/*
 * Row layout that slides its content left to reveal menu views placed past its right edge.
 * Measuring adds up the menu widths into menuWidth, and layout gives the content the full width
 * with the menus after it. Dragging moves the view's scroll offset between 0 (closed) and
 * menuWidth (open). onInterceptTouchEvent decides when a horizontal drag beyond the touch slop
 * takes the gesture from the children, onTouchEvent follows the finger and snaps open or shut on
 * release, and smoothScroll animates each settle. downX, lastX and dragging are shared by the two
 * touch handlers.
 */
package com.sytanix.zhongshanqmxs.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单条目：第一个子 View 是内容，其余子 View（如删除按钮）排在内容右边，向左滑动时露出。
 */
public class SwipeMenuLayout extends ViewGroup {
    private boolean ios = true;//菜单打开时，点内容只收起菜单
    private boolean swipeEnable = true;
    /**
     * Sum of the measured menu widths, recomputed in each onMeasure; it is the largest scroll
     * offset allowed.
     */
    private int menuWidth;
    /**
     * downX is where the gesture began and is used for the slop test; lastX is the previous move
     * position and is used for step-by-step scrolling.
     */
    private float downX, lastX;
    private boolean dragging;
    private final int touchSlop;
    /**
     * Only one settle animation runs at a time; starting a new one cancels the last.
     */
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuLayout setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        // The content is measured with the parent's specs, and its height becomes the height of
        // the whole row.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Menus take their width from their layout params, with no limit from the row, and are
            // forced to the content's height.
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                    menu.getLayoutParams().width), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = r - l;
        // The content spans this layout's full width, so the menus start just off screen at x =
        // width.
        getChildAt(0).layout(0, 0, x, b - t);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Menus follow one another; for example, width 300 with menus of 80 and 60 places them
            // at 300–380 and 380–440, so menuWidth is 140.
            menu.layout(x, 0, x + menu.getMeasuredWidth(), b - t);
            x += menu.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts, so vertical movement alone never starts a drag.
                if (swipeEnable && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Stops a scrolling parent from taking the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (getScrollX() > 0) {
                    // Touch coordinates here ignore the scroll offset, so with the menu open by
                    // scrollX the visible content ends at getWidth() - scrollX; a tap left of that
                    // point is on the content.
                    boolean onContent = ev.getX() < getWidth() - getScrollX();
                    smoothClose();//点了菜单或内容，菜单都收起
                    // When ios is set, a tap on the content is intercepted, so the content
                    // receives a cancel instead of a click; taps on the menu still reach the menu.
                    return ios && onContent;
                }
                break;
        }
        // Once a drag has started, the rest of the gesture goes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // dragging may already be true from onInterceptTouchEvent, in which case the slop
                // test is skipped.
                if (swipeEnable && (dragging || Math.abs(ev.getX() - downX) > touchSlop)) {
                    dragging = true;
                    // A finger moving left makes lastX - x positive and opens the menu; for
                    // example, scrollX 50, lastX 200 and x 170 give 80, and the next line clamps
                    // the result to 0..menuWidth.
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps open past half the menu width: with menuWidth 140, scrollX 71 opens to
                // 140, while 70 closes to 0.
                smoothScroll(getScrollX() > menuWidth / 2 ? menuWidth : 0);
                dragging = false;
                break;
        }
        // Always consumes the event, so once this layout has the gesture it keeps it.
        return true;
    }

    public void smoothClose() {
        smoothScroll(0);
    }

    private void smoothScroll(int x) {
        if (animator != null) {
            animator.cancel();
        }
        // The animation starts from the current offset, so a replaced animation carries on from
        // where it stopped, and it always lasts 200 ms.
        animator = ValueAnimator.ofInt(getScrollX(), x).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }
}
