/*
 * Animates a dialog's view in and out. Showing fades alpha from 0 to 1 while scaling from 0.8 to
 * 1. Cancelling runs the reverse and dismisses the dialog only when the animation ends. Both use
 * one builder that derives the scale from the alpha.
 */
package com.sytanix.zhongshanqmxs.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.view.View;

/**
 * 弹窗的进出动画：淡入放大，淡出缩小后关闭
 */
public class DlgAnimatorUtil {

    public static void showDialogAnimator(long duration, View view) {
        animator(view, 0f, 1f).setDuration(duration).start();
    }

    public static void cancelDialogAnimator(long duration, View view, final AlertDialog dialog) {
        ObjectAnimator animator = animator(view, 1f, 0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The dialog is dismissed only at the end, so the fade-out stays visible; this
                // also runs after a cancel, because Animator calls onAnimationEnd after
                // onAnimationCancel.
                dialog.dismiss();
            }
        });
        animator.setDuration(duration).start();
    }

    private static ObjectAnimator animator(View view, float from, float to) {
        // Scale follows alpha linearly: alpha 0 gives 0.8 + 0.2 * 0 = 0.8, and alpha 1 gives 1.0.
        float scaleFrom = 0.8f + 0.2f * from;
        float scaleTo = 0.8f + 0.2f * to;
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", from, to),
                PropertyValuesHolder.ofFloat("scaleX", scaleFrom, scaleTo),
                PropertyValuesHolder.ofFloat("scaleY", scaleFrom, scaleTo));
    }
}
