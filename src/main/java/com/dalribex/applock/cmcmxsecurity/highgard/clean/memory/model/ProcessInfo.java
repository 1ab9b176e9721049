/*
 * A release candidate. Package name, label, icon and byte size are fixed in the constructor, and a
 * mutable checked flag records whether the entry is chosen for release.
 */
package com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.model;

import android.graphics.drawable.Drawable;

/**
 * One app in the Clean Memory list; it starts checked.
 */
public class ProcessInfo {
    private final String packName;
    private final String appName;
    private final Drawable appIcon;
    /**
     * In bytes.
     */
    private final long memSize;
    private boolean checked = true;

    public ProcessInfo(String packName, String appName, Drawable appIcon, long memSize) {
        this.packName = packName;
        this.appName = appName;
        this.appIcon = appIcon;
        this.memSize = memSize;
    }

    public String getPackName() {
        return packName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public long getMemSize() {
        return memSize;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The only mutation. Flipping it changes which entries go into the release total and into the
     * release itself.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
