/*
 * Stores the application context in a static field during onCreate, so code without a Context can
 * reach one afterwards; the field is null before that.
 */
package com.dalribex.applock.cmcmxsecurity.highgard.common;

import android.app.Application;
import android.content.Context;

public class AntiVirusApplication extends Application {
    /**
     * The application context, set when the app is created.
     */
    public static Context appContext;

    public static boolean featureEnabled;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
