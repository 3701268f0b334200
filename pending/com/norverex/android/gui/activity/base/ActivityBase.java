/*
 * Applies a resolved theme and requests the indeterminate-progress window feature before the
 * activity is created, then gives each activity a BaseUiHandler and passes lifecycle events to it.
 * HockeyApp usage tracking starts on resume and stops on pause. The Menu key is consumed.
 */
package com.norverex.android.gui.activity.base;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.norverex.android.gui.BaseUiHandler;
import com.norverex.android.gui.ThemeUtils;

import net.hockeyapp.android.Tracking;

public abstract class ActivityBase extends AppCompatActivity implements DeltaDnaIdCallback {

    /**
     * Kept so subclasses can read the theme that onCreate actually applied.
     */
    private int themeResId;

    public BaseUiHandler uiHandler;

    protected int resolveTheme() {
        return ThemeUtils.getThemeResource(this);
    }

    protected int getThemeResId() {
        return themeResId;
    }

    @Override
    @SuppressLint({"InlinedApi", "NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        // sets to endless progress bar indeterminate state.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // Both the window feature request and setTheme must come before super.onCreate, so that
        // the theme and feature are in force when the window and views are built.
        themeResId = resolveTheme();
        setTheme(themeResId);

        super.onCreate(savedInstanceState);
        initViews();

        // Only on API 17 exactly, the layout direction is forced to left-to-right.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        setProgressBarIndeterminateVisibility(false);

        // Created last in onCreate, and onStart dereferences it, so it must exist before onStart
        // runs.
        uiHandler = new BaseUiHandler(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        uiHandler.attach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiHandler.resume();
        Tracking.startUsage(this);
    }

    @Override
    protected void onPause() {
        uiHandler.pause();
        super.onPause();
        Tracking.stopUsage(this);
    }

    @Override
    protected void onStop() {
        uiHandler.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // After onDestroy, getUiHandler returns null.
        uiHandler = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the Menu key as handled, so the superclass never sees it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public BaseUiHandler getUiHandler() {
        return uiHandler;
    }

}
