/*
 * Abstract action-bar activity that applies the stored theme and owns a BaseUiHandler that follows
 * its lifecycle. It passes the handler's session-connected callback to an overridable hook and
 * leaves getNorverexActivityAccessFlags to subclasses.
 */
package com.norverex.android.gui.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.norverex.android.gui.BaseUiHandler;
import com.norverex.android.gui.ThemeManager;

/**
 * A base activity class with a {@link BaseUiHandler} for handling updates in
 *         the model.
 * 
 */
public abstract class ActivityBase extends SherlockActivity implements INorverexActivity {

    protected BaseUiHandler mUiHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate so the style applies before any view exists.
        // ThemeManager falls back to the dark style when no light theme is stored.
        setTheme(ThemeManager.getThemeStyle(this));
        super.onCreate(savedInstanceState);

        mUiHandler = new BaseUiHandler(this) {

            @Override
            protected void onSessionConnected() {
                super.onSessionConnected();
                // The subclass hook runs after the handler's own onSessionConnected.
                ActivityBase.this.onSessionConnected();
            }
        };
    }

    /**
     * Override to receive notification when the session is connected.
     */
    protected void onSessionConnected() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        mUiHandler.onParentStart();
    }

    @Override
    protected void onStop() {
        // Stop and pause notify the handler before super, the reverse of start and resume.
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

    @Override
    protected void onDestroy() {
        // mUiHandler is null from here on.
        mUiHandler = null;
        super.onDestroy();
    }

}
