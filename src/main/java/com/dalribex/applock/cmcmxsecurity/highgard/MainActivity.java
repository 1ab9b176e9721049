/*
 * Inflates activity_main and, on each tap of btn_clean_memory, starts CleanMemoryActivity with an
 * explicit intent; this screen does not finish, so back returns to it.
 */
package com.dalribex.applock.cmcmxsecurity.highgard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalribex.applock.cmcmxsecurity.highgard.base.UnLockActivity;
import com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.activity.CleanMemoryActivity;

/**
 * Launcher screen: its button opens the Clean Memory screen.
 */
public class MainActivity extends UnLockActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_clean_memory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, unlike the one DisplayNoticeService builds, so
                // this open is not counted as a notification click.
                startActivity(new Intent(MainActivity.this, CleanMemoryActivity.class));
            }
        });
    }
}
