/*
 * Concrete fragment-activity base that applies the stored theme and creates a plain BaseUiHandler.
 * It forwards start, stop, resume and pause to the handler and exposes it through getUiHandler. It
 * requests online access unless a subclass overrides that.
 */
package com.norverex.android.gui.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.norverex.android.gui.BaseUiHandler;
import com.norverex.android.gui.ThemeManager;

/**
 *
 * Base fragment activity with a {@link BaseUiHandler} for handling updates in the model.
 */
public class ActivityFragmentBase extends SherlockFragmentActivity implements INorverexActivity {
    protected BaseUiHandler mUiHandler;

    @Override
    public int getNorverexActivityAccessFlags() {
        // This returns 1 << 2, which is 4. Subclasses that want a different flag set override this
        // method.
        return INorverexActivity.ACCESS_FLAG_GRANT_ONLINE_ACCESS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeManager.getThemeStyle(this));
        super.onCreate(savedInstanceState);

        // The handler is only assigned here, so getUiHandler returns null until onCreate has run.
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
        mUiHandler.onParentStop();
        super.onStop();
    }

    public BaseUiHandler getUiHandler() {
        return mUiHandler;
    }
}
