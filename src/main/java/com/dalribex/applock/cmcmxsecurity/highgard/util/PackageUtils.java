/*
 * Static helpers over platform managers. They read memory figures from ActivityManager.MemoryInfo,
 * check installs and launch apps through PackageManager, and open a package's store listing. Both
 * store helpers build the same query, so the Play Store link and the web link carry the same id
 * and referrer.
 */
package com.dalribex.applock.cmcmxsecurity.highgard.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PackageUtils {

    /**
     * Bytes, taken from a fresh MemoryInfo snapshot on every call.
     */
    public static long getAvailableMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    public static long getTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * Any installed package counts, including one with no launcher activity, so launchApp may
     * still open nothing for a package reported here.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        // Null when the package is missing or has no launcher activity; then nothing opens and the
        // caller is not told.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Opens the package's page in the store app; false, opening nothing, when no app takes it.
     */
    public static boolean tryOpenDownloadPage(Context context, String packageName, String source) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details" + detailsQuery(packageName, source)));
        // Pinning the intent to com.android.vending keeps other market: handlers out; without that
        // app the resolve fails and the method returns false.
        intent.setPackage("com.android.vending");
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Opens the same listing as an https page, without a resolve check first.
     */
    public static void openDownloadPageFallback(Context context, String packageName, String source) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details" + detailsQuery(packageName, source))));
    }

    private static String detailsQuery(String packageName, String source) {
        // With package com.apptool.flashlight27 and source AntiVirus this gives
        // ?id=com.apptool.flashlight27&referrer=utm_source%3DAntiVirus, where %3D is an encoded
        // "=" inside the referrer value.
        return "?id=" + packageName + "&referrer=utm_source%3D" + source;
    }
}
