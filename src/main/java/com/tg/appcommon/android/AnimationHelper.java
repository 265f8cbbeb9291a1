/*
 * Provides two animation helpers. A static int animator counts from one height to the other and
 * reports each frame to the caller's listener. An instance method grows a view from zero to full
 * size around its own centre.
 */
package com.tg.appcommon.android;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

public class AnimationHelper {
    private static AnimationHelper instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AnimationHelper getInstance() {
        if (instance == null) {
            instance = new AnimationHelper();
        }
        return instance;
    }

    public static ValueAnimator startValueAnimator(int statusBarHeight, int toolbarHeight, ValueAnimator.AnimatorUpdateListener l) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(statusBarHeight, toolbarHeight);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(l);
        // A repeat count of 1 with RESTART plays the 300 ms run twice, about 600 ms in all, and
        // jumps back to the start value before the second pass.
        valueAnimator.setRepeatCount(1);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.start();
        return valueAnimator;
    }

    public void startScaleAnimation(View v, int duration, int repeat_count) {
        // This is a Java animation
        // Use relative scaling for pivot

        Animation anim = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(duration);
        anim.setRepeatCount(repeat_count);
        // Fill-after keeps the view at full scale once the last repeat ends, instead of returning
        // it to its state before the animation.
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }


}
