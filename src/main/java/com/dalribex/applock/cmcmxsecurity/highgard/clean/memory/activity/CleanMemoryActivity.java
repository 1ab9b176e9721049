/*
 * Drives a memory-cleaning screen: it reads total and available memory, lists running processes by
 * memory size, lets the user tick which ones to stop, then kills the ticked ones and moves on to
 * ScanResultActivity. onCreate binds the views and sets up the toolbar, wave and list, then either
 * jumps straight to the result page when the stored clean_memory_finish flag is set or starts
 * scanMemory. The scan runs on a background thread and hands its list to the UI thread, which
 * builds the ProcessAdapter over the shared processes field. The adapter, updateCleanButton and
 * killSelectedProcesses all read that same list and each item's checked state, and a clean leaves
 * its outcome in two public static fields.
 */
package com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalribex.applock.cmcmxsecurity.highgard.MainActivity;
import com.dalribex.applock.cmcmxsecurity.highgard.R;
import com.dalribex.applock.cmcmxsecurity.highgard.addsmallfunctioncx.activity.ScanResultActivity;
import com.dalribex.applock.cmcmxsecurity.highgard.addsmallfunctioncx.service.DisplayNoticeService;
import com.dalribex.applock.cmcmxsecurity.highgard.base.UnLockActivity;
import com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.ProcessScanner;
import com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.model.ProcessInfo;
import com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.view.ProgressBarCircularIndeterminate;
import com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.view.RiseNumberTextView;
import com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.view.WaveController;
import com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.view.WaveView;
import com.dalribex.applock.cmcmxsecurity.highgard.common.AntiVirusApplication;
import com.dalribex.applock.cmcmxsecurity.highgard.util.EventTracker;
import com.dalribex.applock.cmcmxsecurity.highgard.util.PackageUtils;
import com.dalribex.applock.cmcmxsecurity.highgard.util.PrefsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 类名:清理内存速度优化
 */
public class CleanMemoryActivity extends UnLockActivity implements View.OnClickListener {
    @Bind(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @Bind(R.id.wv)
    WaveView mWv;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.tv_memory)
    RiseNumberTextView mTvMemory;
    @Bind(R.id.tv_memory_message)
    TextView mTvMemoryMessage;
    @Bind(R.id.ll_clean)
    LinearLayout mLlClean;
    @Bind(R.id.process_pb_loading)
    ProgressBarCircularIndeterminate mProcessPbLoading;
    @Bind(R.id.rl_process_loading)
    RelativeLayout mRlProcessLoading;
    @Bind(R.id.lv_process)
    ListView mLvProcess;
    @Bind(R.id.fl_item_content)
    FrameLayout mFlItemContent;
    private boolean cleaned = false;
    @Bind(R.id.tv_clean_up)
    TextView mTvCleanUp;
    @Bind(R.id.rl_clean)
    RelativeLayout mRlClean;
    @Bind(R.id.tv_ad_success)
    TextView mTvAdSuccess;
    @Bind(R.id.ll_second_in_rocket)
    LinearLayout mLlSecondInRocket;
    @Bind(R.id.rl_ad_top)
    RelativeLayout mRlAdTop;

    // All list of processes that can be released
    private List<ProcessInfo> processes;

    // Adapter that fill data into ListView
    private ProcessAdapter processAdapter;

    // Indicate API level
    private static boolean lollipopOrLater;

    /**
     * Set on every onStart from whether the other app's package is installed. onClick reads it to
     * choose between launching that app and opening its download page.
     */
    private boolean flashInstalled = false;

    static {
        // This flag picks which ProcessScanner method lists the running processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            lollipopOrLater = true;
        else
            lollipopOrLater = false;
    }

    // Wave controller
    private WaveController waveController;

    // Memory info
    private long availableMemory;
    /**
     * Total minus available, both read once in scanMemory; none of the memory figures is refreshed
     * while the screen stays open.
     */
    private long usedMemory;
    private long totalMemory;
    private int memoryPercent;
    /**
     * Sum in bytes of getMemSize over ticked processes, rebuilt from zero on each
     * updateCleanButton call.
     */
    private long checkedMemory;
    /**
     * Static, so it outlives the activity. killSelectedProcesses resets it to 0 and adds the size
     * of each killed process, but leaves it untouched when processes is null.
     */
    public static long releasedMemory;

    /**
     * Replaced by a new list on each clean, holding the ticked and killed processes in list order,
     * largest first.
     */
    public static List<ProcessInfo> selectedProcesses;
    @Bind(R.id.ad_view_1)
    FrameLayout mAdView1;
    @Bind(R.id.tv_flash_install)
    TextView mTvFlashInstall;
    @Bind(R.id.ll_flash_ad)
    LinearLayout mLlFlashAd;
    @Bind(R.id.ll_ad)
    LinearLayout mLlAd;
    @Bind(R.id.sv_ad)
    RelativeLayout mSvAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_memory);
        // Binding must come before initUi, since initUi and everything after it use the bound
        // fields. redirectIfCleaned may call finish, but the lines after it still run.
        ButterKnife.bind(this);
        initUi();
        redirectIfCleaned();
        com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).u();

        EventTracker.getInstance(getApplicationContext()).sendEvent("屏幕浏览", "清理内存界面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the plugin call in onPause, so the two bracket the time the screen is in the
        // foreground.
        com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).b();
    }

    @Override
    protected void onPause() {
        com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).c();
        super.onPause();
    }


    public void trackNotificationClick() {
        // The default is 1, so only an intent carrying this extra with value 11 logs the
        // notification click. Since it is called from onStart with the same intent, it logs again
        // each time the screen returns to the foreground.
        if (getIntent().getIntExtra("long_dispaly_notication_cl", 1) == 11) {
            EventTracker.getInstance(AntiVirusApplication.appContext).sendEvent("常驻通知栏", "点击清理内存");
        }
    }

    @Override
    protected void onStart() {
        trackNotificationClick();
        super.onStart();

        // Checked on every onStart rather than once, so the label follows an install or removal
        // made while the user was away.
        if (PackageUtils.isAppInstalled(this, "com.apptool.flashlight27")) {
            mTvFlashInstall.setText("Open");
            flashInstalled = true;
        } else {
            mTvFlashInstall.setText("Install");
            flashInstalled = false;
        }
    }

    /**
     * 判断清理完成页是否是清理完成页面
     */
    private void redirectIfCleaned() {
        // performClean writes this flag as true. While it reads true, opening the screen goes
        // straight to the result page with clean_scan 21, and no scan runs.
        if (PrefsStore.getInstance(this).getBoolean("clean_memory_finish", false)) {
            Intent intent = new Intent(CleanMemoryActivity.this, ScanResultActivity.class);
            intent.putExtra("clean_scan", 21);
            startActivity(intent);
            finish();
        } else {
            scanMemory();
        }
    }

    /**
     * 判断清理多少 扫描出来  多少进程
     */
    private void scanMemory() {
        this.availableMemory = PackageUtils.getAvailableMemory(this);
        this.totalMemory = PackageUtils.getTotalMemory(this);
        this.usedMemory = totalMemory - availableMemory;
        // Multiplying by 100 before dividing keeps precision in long arithmetic, and the cast then
        // truncates. For example, 1.5 GiB used of 4 GiB gives 161061273600 / 4294967296 = 37, not
        // 37.5.
        memoryPercent = (int) (usedMemory * 100 / totalMemory);
        animateNumber(mTvMemory, memoryPercent, 3500);
        // Kept disabled until the background scan delivers its list, so a clean cannot start
        // before processes is filled.
        mTvCleanUp.setEnabled(false);

        mTvMemoryMessage.setText(Formatter.formatFileSize(CleanMemoryActivity.this, usedMemory) + "/" + Formatter.formatFileSize(CleanMemoryActivity.this, totalMemory));

        new Thread() {
            @Override
            public void run() {
                Locale origin = Locale.getDefault();
                // The default locale is process-wide, so it is switched to US only around the
                // scanner call and restored right after.
                Locale.setDefault(Locale.US);

                if (lollipopOrLater) {
                    processes = ProcessScanner.getRunningProcessesLollipop(CleanMemoryActivity.this);
                } else {
                    processes = ProcessScanner.getRunningProcessesPreLollipop(CleanMemoryActivity.this);
                }

                Locale.setDefault(origin);
                // Largest memory first
                Collections.sort(processes, new Comparator<ProcessInfo>() {
                    @Override
                    public int compare(ProcessInfo lhs, ProcessInfo rhs) {
                        // Returns a fixed sign instead of the raw difference and sorts in
                        // descending order. Sizes 300 and 100 compare as -1, so 300 comes first.
                        return lhs.getMemSize() - rhs.getMemSize() > 0 ? -1 : lhs.getMemSize() - rhs.getMemSize() < 0 ? 1 : 0;
                    }
                });
                // Views may only be changed on the UI thread, so the scan result is handed over
                // here before the list and button are touched.
                CleanMemoryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs before the adapter is set, so the label sums only the items whose
                        // checked flag was already set when the scan returned.
                        updateCleanButton();
                        animateWave(memoryPercent);
                        mRlProcessLoading.setVisibility(View.GONE);
                        mLvProcess.setEnabled(true);
                        mTvCleanUp.setEnabled(true);
                        processAdapter = new ProcessAdapter();
                        mLvProcess.setAdapter(processAdapter);
                        // With an empty list, the result page opens after 500 ms, and showAd runs
                        // at once, ahead of that redirect. A null list skips both.
                        if (processes != null && processes.size() == 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(CleanMemoryActivity.this, ScanResultActivity.class);
                                    intent.putExtra("clean_scan", 21);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 500);
                            showAd();
                        }
                    }
                });
            }
        }.start();
    }

    private void showAd() {

        // Logs one of two analytics events depending on what c(1) returns, then calls d(1) in
        // either case.
        if (com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).c(1)) {
            EventTracker.getInstance(getApplicationContext()).sendLabeledEvent("广告", "广告准备好", "清理内存");
        } else {
            EventTracker.getInstance(getApplicationContext()).sendLabeledEvent("广告", "广告没有准备好", "清理内存");
        }
        com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).d(1);
    }

    private void animateWave(float percent) {
        // Starting from the wave's current level means a later call animates from where the wave
        // stands instead of jumping. For example, performClean's call with 0 drains it from the
        // scanned level, and a percent of 62 sets the target to 0.62.
        this.waveController.setStartLevel(this.waveController.getCurrentLevel());
        this.waveController.setTargetLevel(percent * 0.01f);
        this.waveController.setDuration(1500);
        this.waveController.start();
    }

    /**
     * Holds the four child views of a row. It is stored as the row's tag, so a recycled row reuses
     * them without looking them up again.
     */
    class ProcessViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        CheckBox checkBox;
    }

    private class ProcessAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return processes.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ProcessInfo processInfo = processes.get(position);
            final ProcessViewHolder holder;
            // A recycled row still carries the holder set when it was first inflated; only new
            // rows are inflated and filled.
            if (convertView != null) {
                holder = (ProcessViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(getApplicationContext(), R.layout.item_process_freeable, null);
                holder = new ProcessViewHolder();
                holder.icon = convertView.findViewById(R.id.iv_process_icon);
                holder.name = convertView.findViewById(R.id.tv_item_process_name);
                holder.size = convertView.findViewById(R.id.tv_item_process_size);
                holder.checkBox = convertView.findViewById(R.id.cb_process);
                convertView.setTag(holder);
            }

            holder.icon.setImageDrawable(processInfo.getAppIcon());

            String appName = processInfo.getAppName();
            // Names longer than 16 characters are cut to their first 16.
            holder.name.setText(appName.length() > 16 ? appName.substring(0, 16) : appName);

            holder.size.setText(Formatter.formatFileSize(getApplicationContext(), processInfo.getMemSize()));
            if (processInfo.isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // A fresh listener is attached on every bind, so a recycled row's checkbox always acts
            // on the process now at its position. Each click flips the model's flag, sets the box
            // to match, and re-sums the button label.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (processInfo.isChecked()) {
                        holder.checkBox.setChecked(false);
                        processInfo.setChecked(false);
                        updateCleanButton();
                    } else {
                        holder.checkBox.setChecked(true);
                        processInfo.setChecked(true);
                        updateCleanButton();
                    }
                }
            });
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return processes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Shows the ticked total in whole megabytes, truncated. For example, 5767168 bytes is 5.5 MiB
     * and shows as "5M"; with a null or empty list only the plain label appears.
     */
    public void updateCleanButton() {
        checkedMemory = 0;
        if (processes == null || processes.size() <= 0) {
            mTvCleanUp.setText(getResources().getString(R.string.clean_memory_release_button));
            return;
        } else {
            for (ProcessInfo processInfo : processes) {
                if (processInfo.isChecked()) {
                    checkedMemory = checkedMemory + processInfo.getMemSize();
                }
            }
            mTvCleanUp.setText(getResources().getString(R.string.clean_memory_release_button) + " (" + checkedMemory / (1024 * 1024) + "M)");
        }
    }

    /**
     * Counts the given text view up to number over time milliseconds; scanMemory uses 3500 ms for
     * the usage percent.
     */
    public void animateNumber(RiseNumberTextView riseNumberTextView, int number, long time) {
        riseNumberTextView.setNumber(number);
        riseNumberTextView.setDuration(time);
        riseNumberTextView.start();
    }

    private void initUi() {

        mToolbar.setTitle(R.string.clean_memory);
        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        mLlFlashAd.setOnClickListener(this);
        mTvFlashInstall.setOnClickListener(this);
        mTvCleanUp.setEnabled(false);
        mLvProcess.setLayoutAnimation(createEnterAnimation());
        mTvCleanUp.setOnClickListener(this);
        // Start wave and controller
        mWv.setColors(Color.WHITE & 0x1AFFFFFF, Color.WHITE & 0x0FFFFFFF);
        // animateWave uses this controller, so initUi must run before scanMemory.
        waveController = new WaveController(mWv);

        mRlClean.setVisibility(View.VISIBLE);
        mSvAd.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The flash row and its install label share one action; the clean button is handled
        // separately.
        switch (v.getId()) {
            case R.id.ll_flash_ad:
            case R.id.tv_flash_install:
                if (flashInstalled) {
                    PackageUtils.launchApp(this, "com.apptool.flashlight27");
                } else {
                    // When the first attempt to open the download page returns false, the fallback
                    // page is opened instead.
                    if (!PackageUtils.tryOpenDownloadPage(this, "com.apptool.flashlight27"
                            , "AntiVirus")) {
                        PackageUtils.openDownloadPageFallback(this, "com.apptool.flashlight27"
                                , "AntiVirus");
                    }
                }
                break;
            case R.id.tv_clean_up:
                startClean();
                if (AntiVirusApplication.featureEnabled) {

                }
                // Logs the used and total memory figures from the scan along with the click.
                EventTracker.getInstance(getApplicationContext()).sendEvent("点击清理按钮", "已经使用:" + Formatter.formatFileSize(CleanMemoryActivity.this, usedMemory) + " 总的内存:" + Formatter.formatFileSize(CleanMemoryActivity.this, totalMemory));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key opens MainActivity and closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like Back: it opens MainActivity and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }
        return false;
    }

    public void startClean() {
        performClean();
    }

    public void performClean() {
        // The list and button are disabled first, so no more ticks change while
        // killSelectedProcesses reads them. The finish flag is stored before the kills, so
        // reopening the screen goes to the result page.
        mLvProcess.setEnabled(false);
        mTvCleanUp.setEnabled(false);

        PrefsStore.getInstance(this).putBoolean("clean_memory_finish", true, 10);
        // Replays the count to the scanned percent over 1.5 s; when it ends, its listener opens
        // the result page and finishes, while the wave drains toward 0.
        animateNumberThenFinish(mTvMemory, memoryPercent, 1500);
        this.animateWave(0);
        // Play fade out animation
        mLvProcess.setLayoutAnimation(createExitAnimation());
        // Notifying the adapter makes the list lay out again, which is what plays the exit
        // animation just set.
        if (processAdapter != null) {
            processAdapter.notifyDataSetChanged();
        }
        killSelectedProcesses();
        startService(new Intent(this, DisplayNoticeService.class));
    }

    public void killSelectedProcesses() {
        this.cleaned = true;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        selectedProcesses = new ArrayList<>();
        if (processes != null) {
            for (ProcessInfo processInfo : processes) {
                if (processInfo.isChecked()) {
                    activityManager.killBackgroundProcesses(processInfo.getPackName());
                    selectedProcesses.add(processInfo);
                }
            }
            // Adds the scanned sizes of the killed processes; ticking a 120 MB and an 80 MB
            // process gives 200 MB. It uses the scan figures, not any measured drop in used
            // memory.
            releasedMemory = 0L;
            for (ProcessInfo processInfo : selectedProcesses) {
                releasedMemory = releasedMemory + processInfo.getMemSize();
            }
        }
    }

    /**
     * Works like animateNumber, but also registers an end listener that moves to the result page
     * with clean_scan 21 and finishes the activity.
     */
    public void animateNumberThenFinish(RiseNumberTextView riseNumberTextView, int number, long time) {
        riseNumberTextView.setNumber(number);
        riseNumberTextView.setDuration(time);
        riseNumberTextView.start();
        riseNumberTextView.setOnEnd(new RiseNumberTextView.OnEndListener() {
            @Override
            public void onEnd() {
                Intent intent = new Intent(CleanMemoryActivity.this, ScanResultActivity.class);
                intent.putExtra("clean_scan", 21);
                startActivity(intent);
                finish();
            }
        });
    }

    // Page animation configurations
    private LayoutAnimationController createEnterAnimation() {
        // Each row fades in over 300 ms while sliding from one row-width to the right into place
        // over 500 ms. The 0.5 delay starts each row half the animation's length after the one
        // before.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        set.addAnimation(animation);
        return new LayoutAnimationController(set, 0.5f);
    }

    private LayoutAnimationController createExitAnimation() {
        // Each row fades out in 700 ms while sliding seven row-widths to the left over 2000 ms.
        // The listener calls showAd when the animation ends.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(700);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -7f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(2000);
        set.addAnimation(animation);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showAd();
            }
        });
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.17f);
        // Reverse order starts with the last row, and each earlier row follows after 0.17 of the
        // animation's length.
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        return controller;
    }
}
