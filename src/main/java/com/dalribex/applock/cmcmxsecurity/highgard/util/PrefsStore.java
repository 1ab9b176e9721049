/*
 * A lazy singleton over the "prefs" file. Each timed boolean is paired with a companion long key,
 * its name plus "_expiry", holding the expiry in epoch milliseconds. putBoolean writes both in one
 * asynchronous apply, and getBoolean checks the companion before reading the value.
 */
package com.dalribex.applock.cmcmxsecurity.highgard.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences, with values that hold for a given number of minutes.
 */
public class PrefsStore {
    private static PrefsStore instance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private PrefsStore(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /**
     * One instance per application.
     */
    public static synchronized PrefsStore getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // When the application context has changed, a new instance is made rather than reusing one
        // bound to the old context.
        if (instance == null || instance.appContext != appContext) {
            instance = new PrefsStore(appContext);
        }
        return instance;
    }

    /**
     * Gives the stored value, or the default once the value's minutes have run out.
     */
    public boolean getBoolean(String key, boolean defValue) {
        // A key with no expiry record never expires, since the default is Long.MAX_VALUE; with 0
        // minutes the expiry equals the write time, so the value already reads as expired.
        if (System.currentTimeMillis() >= prefs.getLong(key + "_expiry", Long.MAX_VALUE)) {
            return defValue;
        }
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value, int minutes) {
        // 30 minutes stores now + 1800000 ms; a negative count stores an expiry that has already
        // passed.
        prefs.edit().putBoolean(key, value)
                .putLong(key + "_expiry", System.currentTimeMillis() + minutes * 60 * 1000L).apply();
    }
}
