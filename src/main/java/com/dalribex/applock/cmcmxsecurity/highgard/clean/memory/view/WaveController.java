/*
 * Holds a start level, a target level and a duration for one WaveView. start() replaces any
 * running animation with a new one built from those values, so values set later take effect only
 * on the next start(). getCurrentLevel reads the view itself, not the stored target.
 */
package com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.view;

import android.animation.ObjectAnimator;

/**
 * Animates a WaveView's level from a start to a target over a duration.
 */
public class WaveController {
    private final WaveView waveView;
    private float startLevel;
    private float targetLevel;
    private long duration;
    private ObjectAnimator animator;

    public WaveController(WaveView waveView) {
        this.waveView = waveView;
    }

    public float getCurrentLevel() {
        return waveView.getLevel();
    }

    public void setStartLevel(float startLevel) {
        this.startLevel = startLevel;
    }

    public void setTargetLevel(float targetLevel) {
        this.targetLevel = targetLevel;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start() {
        // Cancelling first keeps two animators from writing the level at once.
        if (animator != null) {
            animator.cancel();
        }
        // ObjectAnimator finds WaveView.setLevel by the property name "level", so that setter must
        // keep its name and float parameter; each frame it invalidates the view.
        animator = ObjectAnimator.ofFloat(waveView, "level", startLevel, targetLevel).setDuration(duration);
        animator.start();
    }
}
