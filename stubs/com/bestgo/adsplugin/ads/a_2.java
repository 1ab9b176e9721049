package com.bestgo.adsplugin.ads;

import android.content.Context;

/**
 * Stand-in for the ad plugin's entry class, which no registry serves; ads are not rebuilt here.
 * It has the members that the app calls: it shows nothing, and no ad is ever ready.
 */
public class a_2 {
    private static a_2 instance;

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void u() {
    }

    public void b() {
    }

    public void c() {
    }

    /**
     * Whether an ad is ready: never.
     */
    public boolean c(int slot) {
        return false;
    }

    public void d(int slot) {
    }
}
