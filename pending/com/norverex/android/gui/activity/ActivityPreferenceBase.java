/*
 * Preference-activity base that creates a BaseUiHandler and forwards start, stop, resume and pause
 * to it. It passes the handler's session-connected callback to an overridable hook. Unlike the
 * other bases, it applies no style from ThemeManager.
 */
package com.norverex.android.gui.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.norverex.android.gui.BaseUiHandler;

/**
 * Base preference activity that will receive onSessionConnected callbacks
 * 
 */
public abstract class ActivityPreferenceBase extends SherlockPreferenceActivity implements INorverexActivity {

    protected BaseUiHandler mUiHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUiHandler = new BaseUiHandler(this) {

            @Override
            protected void onSessionConnected() {
                super.onSessionConnected();
                // This runs only after the handler's own onSessionConnected has finished.
                ActivityPreferenceBase.this.onSessionConnected();
            }
        };
    }

    /**
     * Override to receive notification when the session is connected.
     */
    protected void onSessionConnected() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mUiHandler.onParentStart();
    }

    @Override
    protected void onStop() {
        // The handler is stopped and paused before super, and started and resumed after it.
        mUiHandler.onParentStop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUiHandler.onParentResume();
    }

    @Override
    protected void onPause() {
        mUiHandler.onParentPause();
        super.onPause();
    }
}
