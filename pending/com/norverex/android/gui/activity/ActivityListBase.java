/*
 * List-activity base that applies the stored theme, creates a BaseUiHandler and forwards resume,
 * pause, start and stop to it. Access flags are left to subclasses.
 */
package com.norverex.android.gui.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListActivity;
import com.norverex.android.gui.BaseUiHandler;
import com.norverex.android.gui.ThemeManager;

/**
 * Base class for all ListActivity subclasses.
 * 
 */
public abstract class ActivityListBase extends SherlockListActivity implements INorverexActivity {

    protected BaseUiHandler mUiHandler;

    @Override
    protected void onCreate(Bundle bundle) {
        // This must precede super.onCreate so the theme takes effect before views are built.
        setTheme(ThemeManager.getThemeStyle(this));
        super.onCreate(bundle);
        mUiHandler = new BaseUiHandler(this);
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
    protected void onStart() {
        super.onStart();
        mUiHandler.onParentStart();
    }

    @Override
    protected void onStop() {
        // Unlike pause, stop calls super before notifying the handler.
        super.onStop();
        mUiHandler.onParentStop();
    }

}
