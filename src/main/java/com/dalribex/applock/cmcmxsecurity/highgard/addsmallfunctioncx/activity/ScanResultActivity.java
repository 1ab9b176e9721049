/*
 * Reads its numbers from two static fields that CleanMemoryActivity sets during a release,
 * releasedMemory in bytes and selectedProcesses, not from its own intent. It therefore reflects
 * only a release made earlier in the same process, and shows zero processes when none was made.
 * The byte total goes through Formatter.formatFileSize. Two selected entries, for example, give
 * the process line "2 processes closed".
 */
package com.dalribex.applock.cmcmxsecurity.highgard.addsmallfunctioncx.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import com.dalribex.applock.cmcmxsecurity.highgard.R;
import com.dalribex.applock.cmcmxsecurity.highgard.base.UnLockActivity;
import com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.activity.CleanMemoryActivity;

/**
 * The result page, opened with the extra clean_scan = 21: what the last memory release freed.
 */
public class ScanResultActivity extends UnLockActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        // No release may have run in this process: the redirect and the nothing-to-clean routes
        // come here too.
        int count = CleanMemoryActivity.selectedProcesses == null ? 0 : CleanMemoryActivity.selectedProcesses.size();
        ((TextView) findViewById(R.id.tv_released_memory)).setText(getString(R.string.clean_memory_released,
                Formatter.formatFileSize(this, CleanMemoryActivity.releasedMemory)));
        ((TextView) findViewById(R.id.tv_released_processes)).setText(getString(R.string.clean_memory_processes, count));
    }
}
