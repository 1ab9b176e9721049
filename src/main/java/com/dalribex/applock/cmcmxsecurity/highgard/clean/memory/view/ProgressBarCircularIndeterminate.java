/*
 * Adds no behaviour to ProgressBar; it has only the two-argument constructor, so it can be
 * inflated from XML but not built from a Context alone.
 */
package com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning circle shown while the scan runs: an indeterminate ProgressBar.
 */
public class ProgressBarCircularIndeterminate extends ProgressBar {
    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
