/*
 * Robolectric tests that drive CleanMemoryActivity end to end through the shadowed ActivityManager
 * and PackageManager. They check its exposed fields, the intents it starts and the EventTracker
 * lines in the log. Real sleep processes on the host supply pids whose /proc status can be read,
 * so the scanner measures genuine resident sets. Each test registers those pids as fake services,
 * opens the screen, advances the main looper, and then inspects views or the next started
 * activity. Static fields of CleanMemoryActivity and the stored preferences carry over between
 * steps, so the order of steps within a test matters.
 */
package com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalribex.applock.cmcmxsecurity.highgard.MainActivity;
import com.dalribex.applock.cmcmxsecurity.highgard.R;
import com.dalribex.applock.cmcmxsecurity.highgard.addsmallfunctioncx.activity.ScanResultActivity;
import com.dalribex.applock.cmcmxsecurity.highgard.addsmallfunctioncx.service.DisplayNoticeService;
import com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.ProcessScanner;
import com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.model.ProcessInfo;
import com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.view.RiseNumberTextView;
import com.dalribex.applock.cmcmxsecurity.highgard.util.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CleanMemoryActivityTest {
    /**
     * The package of the promoted flashlight app; the promo checks whether it is installed, and
     * the store links carry it as id.
     */
    private static final String FLASH = "com.apptool.flashlight27";
    /**
     * The exact EventTracker line, in category / action / label form, that the screen logs both
     * after a release and when there is nothing to clean.
     */
    private static final String AD_NOT_READY = "广告 / 广告没有准备好 / 清理内存";
    private Application app;
    private ActivityManager activityManager;
    /**
     * Started sleep processes, destroyed after each test so none outlives it.
     */
    private final List<Process> sleepers = new ArrayList<>();
    /**
     * Kept across running calls, because setServices replaces the whole list each time.
     */
    private final List<RunningServiceInfo> services = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 4 GB total with 1 GB free is 75% used, the figure the scan tests expect in mTvMemory and
        // as wave level 0.75.
        memoryInfo.totalMem = 4000000000L;
        memoryInfo.availMem = 1000000000L;
        shadowOf(activityManager).setMemoryInfo(memoryInfo);
    }

    @After
    public void tearDown() {
        for (Process process : sleepers) {
            process.destroy();
        }
    }

    /** A real process of this machine, with a steady resident set. */
    private int sleeper() throws Exception {
        // Sixty seconds outlasts any test here.
        Process process = new ProcessBuilder("sleep", "60").start();
        sleepers.add(process);
        // waits until it sleeps, so that its resident set no longer grows
        while (!new String(Files.readAllBytes(Paths.get("/proc/" + process.pid() + "/status")))
                .matches("(?s)Name:\\tsleep\n.*State:\\tS.*")) {
            Thread.sleep(5);
        }
        // The pid can be measured only on a host with /proc and a sleep command.
        return (int) process.pid();
    }

    /**
     * flags 0 gives a user app, which the scanner keeps; FLAG_SYSTEM gives one it drops. loadLabel
     * returns nonLocalizedLabel.
     */
    private void install(String packageName, String label, int flags) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageInfo.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
    }

    /**
     * The scanner uses only the component's package and the pid.
     */
    private static RunningServiceInfo service(String packageName, int pid) {
        RunningServiceInfo service = new RunningServiceInfo();
        service.service = new ComponentName(packageName, packageName + ".Service");
        service.pid = pid;
        return service;
    }

    /**
     * Installs the app and adds one service for it, so the next scan lists it under label.
     */
    private void running(String packageName, String label, long pid) {
        install(packageName, label, 0);
        services.add(service(packageName, (int) pid));
        shadowOf(activityManager).setServices(services);
    }

    /**
     * Registers an activity with an intent filter, so resolveActivity and
     * getLaunchIntentForPackage can find it.
     */
    private void addActivity(ComponentName component, IntentFilter filter) {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * Runs main-looper tasks and animation frames due within the given time, advancing the
     * shadowed clock.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the screen and waits for its scan, which runs on a thread of its own. */
    private CleanMemoryActivity open(Intent intent) throws Exception {
        // The scan posts its result to the main looper; the loop keeps idling until the list has
        // an adapter, the screen is finishing, or about 5 s (500 × 10 ms) have passed.
        CleanMemoryActivity activity = Robolectric.buildActivity(CleanMemoryActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && !activity.isFinishing() && activity.mLvProcess.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private CleanMemoryActivity open() throws Exception {
        return open(new Intent(app, CleanMemoryActivity.class));
    }

    /**
     * Takes the next activity intent the app started, or null when none is left; each call
     * consumes one.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Compares the whole message, so an event matches only when all its parts do.
     */
    private static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventTracker")) {
            if (item.msg.equals(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks that the screen is finishing after starting the result page with clean_scan 21, then
     * builds that page and returns its view tree.
     */
    private View resultPage(CleanMemoryActivity activity) {
        Intent intent = started();
        assertEquals(ScanResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(21, intent.getIntExtra("clean_scan", 0));
        assertTrue(activity.isFinishing());
        return Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    @Test
    public void launcherButtonOpensCleanMemory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_clean_memory).performClick();
        assertEquals(CleanMemoryActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void backKeyAndUpArrowOpenMainAndFinish() throws Exception {
        // One running app gives the screen a list, so it does not jump to the result page.
        running("com.example.small", "Small", sleeper());
        CleanMemoryActivity activity = open();
        // A key other than back is ignored.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A second screen is needed because the first one has finished.
        activity = open();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanShowsMemoryAndRowsLargestFirst() throws Exception {
        running("com.example.small", "Small", sleeper());
        // The test JVM itself is the big app; its resident set far exceeds that of a sleep
        // process, which fixes the row order.
        running("com.example.big", "A very long application name", ProcessHandle.current().pid());
        CleanMemoryActivity activity = open();
        // 4 s is enough for the memory count-up and the wave animation to finish.
        idle(4000);
        assertEquals("75", activity.mTvMemory.getText().toString());
        // Used over total: 4e9 − 1e9 = 3e9 bytes, shown as 3.00 GB.
        assertEquals("3.00 GB/4.00 GB", activity.mTvMemoryMessage.getText().toString());
        assertEquals(0.75f, activity.mWv.getLevel(), 0.001f);
        assertEquals(View.GONE, activity.mRlProcessLoading.getVisibility());

        ListAdapter adapter = activity.mLvProcess.getAdapter();
        assertEquals(2, adapter.getCount());
        ProcessInfo big = (ProcessInfo) adapter.getItem(0);
        ProcessInfo small = (ProcessInfo) adapter.getItem(1);
        assertTrue(big.getMemSize() > small.getMemSize() && small.getMemSize() > 0);
        View row = adapter.getView(0, null, activity.mLvProcess);
        // A name longer than 16 characters is cut to its first 16.
        assertEquals("A very long appl", text(row, R.id.tv_item_process_name));
        assertEquals(Formatter.formatFileSize(app, big.getMemSize()), text(row, R.id.tv_item_process_size));
        assertTrue(big.isChecked() && small.isChecked());
        // The button sums the checked sizes and integer-divides by 1048576, so any fraction of a
        // MiB is dropped.
        assertEquals("Release (" + (big.getMemSize() + small.getMemSize()) / (1024 * 1024) + "M)",
                activity.mTvCleanUp.getText().toString());

        // select: ticking a row off leaves only the other in the total
        adapter.getView(0, null, activity.mLvProcess).findViewById(R.id.cb_process).performClick();
        assertFalse(big.isChecked());
        assertEquals("Release (" + small.getMemSize() / (1024 * 1024) + "M)", activity.mTvCleanUp.getText().toString());
    }

    /** Apps a, b and c: a runs in p1 and p2 (and in one process that cannot be read), b in p1, c in p2. */
    private static void assertScanned(List<ProcessInfo> processes) {
        Map<String, Long> sizes = new HashMap<>();
        for (ProcessInfo process : processes) {
            assertTrue(process.isChecked());
            sizes.put(process.getPackName(), process.getMemSize());
        }
        assertEquals(3, sizes.size());
        assertTrue(sizes.get("b") > 0 && sizes.get("c") > 0);
        // a must equal b plus c: the repeated service on p1 counts once, the unreadable pid adds
        // 0, and the system, self and unknown packages are absent.
        assertEquals(sizes.get("b") + sizes.get("c"), (long) sizes.get("a"));
    }

    @Test
    public void scannerKeepsInstalledUserAppsAndSumsTheirProcesses() throws Exception {
        int p1 = sleeper();
        int p2 = sleeper();
        // No pid that large exists, so its /proc status cannot be read.
        int unreadable = 999999999;
        String self = app.getPackageName();
        for (String packageName : Arrays.asList("a", "b", "c")) {
            install(packageName, null, 0);
        }
        install("system", null, ApplicationInfo.FLAG_SYSTEM);
        shadowOf(activityManager).setServices(Arrays.asList(service("a", p1), service("a", p1), service("a", p2),
                service("a", unreadable), service("b", p1), service("c", p2), service("system", p1),
                service(self, p1), service("unknown", p1)));
        // The service-based collector goes first; the process-based one must give the same result
        // from the same pids.
        assertScanned(ProcessScanner.getRunningProcessesLollipop(app));

        // Process one lists every kind of package, so the filters, not the data source, must
        // remove system, self and unknown.
        shadowOf(activityManager).setProcesses(Arrays.asList(
                new RunningAppProcessInfo("one", p1, new String[]{"a", "b", "system", self, "unknown"}),
                new RunningAppProcessInfo("two", p2, new String[]{"a", "c"}),
                new RunningAppProcessInfo("gone", unreadable, new String[]{"a"})));
        assertScanned(ProcessScanner.getRunningProcessesPreLollipop(app));
    }

    @Test
    public void riseNumberCallsListenerSetAfterStartOnce() {
        RiseNumberTextView view = new RiseNumberTextView(app, null);
        final int[] ends = {0};
        view.setNumber(42);
        view.setDuration(1000);
        view.start();
        // Set after start(), yet it must fire exactly once, since the 1000 ms count ends within
        // the 1500 ms idled.
        view.setOnEnd(new RiseNumberTextView.OnEndListener() {
            @Override
            public void onEnd() {
                ends[0]++;
            }
        });
        idle(1500);
        assertEquals("42", view.getText().toString());
        assertEquals(1, ends[0]);
    }

    @Test
    public void releaseKillsCheckedProcessesThenShowsResult() throws Exception {
        running("com.example.one", "One", sleeper());
        running("com.example.two", "Two", sleeper());
        running("com.example.big", "Big", ProcessHandle.current().pid());
        CleanMemoryActivity activity = open();
        idle(4000);
        ListAdapter adapter = activity.mLvProcess.getAdapter();
        // Unticking row 1 leaves only the first and the last of the three to release.
        adapter.getView(1, null, activity.mLvProcess).findViewById(R.id.cb_process).performClick();
        ProcessInfo first = (ProcessInfo) adapter.getItem(0);
        ProcessInfo last = (ProcessInfo) adapter.getItem(2);
        long released = first.getMemSize() + last.getMemSize();

        activity.mTvCleanUp.performClick();
        // The shadow keeps only the last package passed to killBackgroundProcesses, so this shows
        // the last checked entry was killed.
        assertEquals(last.getPackName(), shadowOf(activityManager).getBackgroundPackage());
        assertEquals(released, CleanMemoryActivity.releasedMemory);
        assertEquals(Arrays.asList(first, last), CleanMemoryActivity.selectedProcesses);
        // The release starts the notification service but no activity yet; the result page waits
        // for the rows' exit animations.
        assertEquals(DisplayNoticeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(started());

        // the rows leave: a drawing pass binds their exit animation, which then runs out
        activity.mLvProcess.draw(new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < activity.mLvProcess.getChildCount(); i++) {
            // Asking for a transformation 10 s ahead makes each animation run out, which the
            // screen waits for.
            activity.mLvProcess.getChildAt(i).getAnimation().getTransformation(SystemClock.uptimeMillis() + 10000, new Transformation());
        }
        idle(2000);
        assertTrue(logged(AD_NOT_READY));
        // The memory figure stays 75 because the shadowed MemoryInfo never changes, while the wave
        // drains to 0.
        assertEquals("75", activity.mTvMemory.getText().toString());
        assertEquals(0f, activity.mWv.getLevel(), 0.001f);
        View page = resultPage(activity);
        assertEquals(Formatter.formatFileSize(app, released) + " released", text(page, R.id.tv_released_memory));
        // Two entries were checked and released, matching the size of selectedProcesses.
        assertEquals("2 processes closed", text(page, R.id.tv_released_processes));

        // cleaned lately: reopening goes straight to the result page; once that has expired it scans
        resultPage(open());
        // The release stored clean_memory_finish, so the open just before this redirected at once;
        // writing it again with 0 minutes makes it expire immediately, and the next open scans all
        // three apps.
        PrefsStore.getInstance(app).putBoolean("clean_memory_finish", true, 0);
        assertEquals(3, open().mLvProcess.getAdapter().getCount());
    }

    @Test
    public void nothingToCleanOpensResultAfter500ms() throws Exception {
        // Cleared so that the result page counts 0, whatever earlier releases in this process left
        // behind.
        CleanMemoryActivity.selectedProcesses = null;
        // With no services registered the scan finds nothing, and the screen heads for the result
        // page after a 500 ms delay.
        CleanMemoryActivity activity = open();
        assertTrue(logged(AD_NOT_READY));
        idle(500);
        assertEquals("0 processes closed", text(resultPage(activity), R.id.tv_released_processes));
    }

    @Test
    public void notificationTapOpensScreenAndIsTracked() throws Exception {
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1, which posts the
        // notification.
        Robolectric.buildService(DisplayNoticeService.class).create().startCommand(0, 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Clean Memory", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The saved intent is the one the service built, extras included.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CleanMemoryActivity.class.getName(), tap.getComponent().getClassName());
        // Posting tracks nothing; only opening the screen with the tap intent logs the click.
        assertFalse(logged("常驻通知栏 / 点击清理内存"));
        open(tap);
        assertTrue(logged("常驻通知栏 / 点击清理内存"));
    }

    @Test
    public void flashlightPromoOpensInstalledApp() throws Exception {
        ComponentName flashlight = new ComponentName(FLASH, FLASH + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher activity registered for the flashlight package makes the promo treat it as
        // installed, so the promo reads Open and starts that activity.
        addActivity(flashlight, launcher);
        CleanMemoryActivity activity = open();
        assertEquals("Open", activity.mTvFlashInstall.getText().toString());
        activity.mLlFlashAd.performClick();
        assertEquals(flashlight, started().getComponent());
    }

    @Test
    public void flashlightPromoOpensStorePageElseWebPage() throws Exception {
        CleanMemoryActivity activity = open();
        assertEquals("Install", activity.mTvFlashInstall.getText().toString());
        activity.mTvFlashInstall.performClick();
        // AntiVirus is the referrer source that the promo passes.
        String query = "details?id=" + FLASH + "&referrer=utm_source%3DAntiVirus";
        assertEquals("https://play.google.com/store/apps/" + query, started().getDataString());

        // With no store app the market intent did not resolve and the click fell back to the https
        // page; once a com.android.vending activity handles market: URIs, the same click opens
        // that instead.
        IntentFilter details = new IntentFilter(Intent.ACTION_VIEW);
        details.addCategory(Intent.CATEGORY_DEFAULT);
        details.addDataScheme("market");
        addActivity(new ComponentName("com.android.vending", "com.android.vending.Store"), details);
        activity.mTvFlashInstall.performClick();
        Intent market = started();
        assertEquals("com.android.vending", market.getPackage());
        assertEquals("market://" + query, market.getDataString());
    }
}
