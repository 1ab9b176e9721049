/*
 * Builds the release list in two steps. One of two collectors gathers, for each package name, the
 * set of pids it was seen in. toProcesses then turns that map into ProcessInfo entries, filtering
 * packages and summing each pid's VmRSS read from /proc. A pid shared by several packages counts
 * in full for each of them, and the same pid seen twice for one package counts once. The caller
 * picks the collector by platform level.
 */
package com.dalribex.applock.cmcmxsecurity.highgard.clean.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.model.ProcessInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists the running apps that can be released: one entry per package, its memory the sum of its
 * processes' resident sets. This app, system apps and unknown packages are left out.
 */
public class ProcessScanner {

    /**
     * One process can host several packages, listed in pkgList; each of them gets that process's
     * pid.
     */
    public static List<ProcessInfo> getRunningProcessesPreLollipop(Context context) {
        // LinkedHashMap keeps packages in first-seen order, and that is the order of the returned
        // list.
        Map<String, Set<Integer>> pids = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> running = getActivityManager(context).getRunningAppProcesses();
        // A null result from getRunningAppProcesses is treated as no processes.
        if (running != null) {
            for (ActivityManager.RunningAppProcessInfo process : running) {
                for (String packageName : process.pkgList) {
                    addPid(pids, packageName, process.pid);
                }
            }
        }
        return toProcesses(context, pids);
    }

    /**
     * From Lollipop on getRunningAppProcesses lists only the caller's own process, so the
     * processes come from the running services.
     */
    public static List<ProcessInfo> getRunningProcessesLollipop(Context context) {
        Map<String, Set<Integer>> pids = new LinkedHashMap<>();
        // Integer.MAX_VALUE asks for every running service rather than a capped number; several
        // services of one package in one process add the same pid, and the set keeps it once.
        for (ActivityManager.RunningServiceInfo service : getActivityManager(context).getRunningServices(Integer.MAX_VALUE)) {
            addPid(pids, service.service.getPackageName(), service.pid);
        }
        return toProcesses(context, pids);
    }

    private static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Groups pids by package; the LinkedHashSet ignores a repeated pid, so a package with two
     * services in one process is measured once.
     */
    private static void addPid(Map<String, Set<Integer>> pids, String packageName, int pid) {
        if (!pids.containsKey(packageName)) {
            pids.put(packageName, new LinkedHashSet<Integer>());
        }
        pids.get(packageName).add(pid);
    }

    private static List<ProcessInfo> toProcesses(Context context, Map<String, Set<Integer>> pids) {
        PackageManager packageManager = context.getPackageManager();
        List<ProcessInfo> processes = new ArrayList<>();
        for (Map.Entry<String, Set<Integer>> entry : pids.entrySet()) {
            String packageName = entry.getKey();
            // This app itself is never listed, so a release never targets it.
            if (packageName.equals(context.getPackageName())) {
                continue;
            }
            ApplicationInfo info;
            try {
                info = packageManager.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A package name the PackageManager does not know, such as one removed since the
                // scan, is dropped.
                continue;
            }
            // Apps with the FLAG_SYSTEM bit are left out.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            long memSize = 0;
            // Sums over the package's distinct pids; an unreadable pid adds 0, so an app whose
            // pids are all unreadable is still listed, with size 0.
            for (int pid : entry.getValue()) {
                memSize += getResidentSetSize(pid);
            }
            processes.add(new ProcessInfo(packageName, info.loadLabel(packageManager).toString(),
                    info.loadIcon(packageManager), memSize));
        }
        return processes;
    }

    /**
     * The VmRSS line of /proc/<pid>/status, given in kB, in bytes; 0 when it cannot be read.
     */
    private static long getResidentSetSize(int pid) {
        // try-with-resources closes the reader on every path, including the early return.
        try (BufferedReader reader = new BufferedReader(new FileReader(String.format("/proc/%d/status", pid)))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.startsWith("VmRSS:")) {
                    // Strips every non-digit, so "VmRSS:     1234 kB" becomes 1234, which is
                    // 1263616 bytes.
                    return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
                }
            }
        } catch (IOException | NumberFormatException e) {
            // unreadable: counts 0
        }
        return 0;
    }
}
