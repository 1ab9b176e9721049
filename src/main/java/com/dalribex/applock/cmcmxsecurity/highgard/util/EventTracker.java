/*
 * A process-wide singleton; each event becomes one Logcat line under the tag EventTracker, as
 * "category / action", with " / label" appended when a label is given.
 */
package com.dalribex.applock.cmcmxsecurity.highgard.util;

import android.content.Context;
import android.util.Log;

/**
 * Tracks the app's events. No analytics library is at hand, so each event is written to the log.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private static EventTracker instance;

    /**
     * The context argument is unused; one lazily created instance is shared by the whole process,
     * and synchronized keeps two threads from each creating one.
     */
    public static synchronized EventTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void sendEvent(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }

    public void sendLabeledEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }
}
