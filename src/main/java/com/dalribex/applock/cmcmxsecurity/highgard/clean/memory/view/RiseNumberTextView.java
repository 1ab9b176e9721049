/*
 * setNumber and setDuration set up the next count. start() builds a fresh ValueAnimator from 0 to
 * that number, writes every intermediate value as the text, and on a natural end calls whatever
 * listener is set at that moment. Changing the number or duration after start() affects only the
 * next start, not the count already running.
 */
package com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts its text from 0 up to a number over a duration.
 */
public class RiseNumberTextView extends TextView {

    public interface OnEndListener {
        void onEnd();
    }

    private int number;
    private long duration;
    private OnEndListener onEndListener;
    /**
     * Only the latest count is kept, so start() can stop the one before it.
     */
    private ValueAnimator animator;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * The listener set when a count ends is called, so one set just after start() still counts.
     */
    public void setOnEnd(OnEndListener onEndListener) {
        this.onEndListener = onEndListener;
    }

    public void start() {
        if (animator != null) {
            // a replaced count does not end: its listener is not called
            animator.removeAllListeners();
            animator.cancel();
        }
        // With number 42 and duration 1000 the text runs from 0 to 42 over one second; a negative
        // number counts down from 0, and duration 0 jumps straight to the end.
        animator = ValueAnimator.ofInt(0, number).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator calls onAnimationEnd after a cancel too; only the listener removal
                // in start() keeps a replaced count from reporting.
                if (onEndListener != null) {
                    onEndListener.onEnd();
                }
            }
        });
        animator.start();
    }
}
