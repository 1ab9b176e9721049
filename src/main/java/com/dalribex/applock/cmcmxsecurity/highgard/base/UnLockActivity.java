package com.dalribex.applock.cmcmxsecurity.highgard.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base class of the app's screens.
 */
public class UnLockActivity extends AppCompatActivity {
}
