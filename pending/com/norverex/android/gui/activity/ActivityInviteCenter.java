/*
 * Hosts FragmentInviteCenter below a toolbar titled with the invite center string. The launch
 * intent's extras become the fragment's arguments. The activity also exposes the action bar's
 * title and subtitle to the fragment side through setTitles, getToolbarTitle and
 * getToolbarSubtitle. It finishes itself when a result with RESULT_OK comes back for request code
 * 9049. Lifecycle callbacks only log under the aInviteCenter tag before or after delegating to the
 * superclass.
 */
package com.norverex.android.gui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.norverex.android.Layouts;
import com.norverex.android.Strings;
import com.norverex.android.ViewIds;
import com.norverex.android.callbacks.ToolbarActivityInfo;
import com.norverex.android.gui.activity.base.BaseActivity;
import com.norverex.android.gui.fragment.FragmentInviteCenter;
import core.util.logging.Logger;

public class ActivityInviteCenter
    extends BaseActivity
    implements ToolbarActivityInfo {

    private static final String TAG = "aInviteCenter";

    /**
     * onActivityResult checks for this request code to decide whether a result should close the
     * activity.
     */
    private static final int REQUEST_CODE_CREATE_GROUP = 9049;

    @Override
    public void setTitles(final CharSequence title, final CharSequence subtitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.b(title);
            actionBar.a(subtitle);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.debug(TAG, "onActivityResult() request: " + requestCode + " result: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold, so a cancelled result for 9049, or RESULT_OK for any other
        // request code, leaves the activity open.
        if ((resultCode == RESULT_OK) && (requestCode == ActivityInviteCenter.REQUEST_CODE_CREATE_GROUP)) {
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(Layouts.pal8_activity_with_toolbar);
        //initialise the toolbar
        Toolbar tb = findViewById(ViewIds.pal8_activity_toolbar);
        // setSupportActionBar is only called when the layout holds the toolbar, so every action
        // bar access in this class checks for null.
        if (tb != null) {
            tb.setTitle(Strings.invite_center);
            setSupportActionBar(tb);
            getSupportActionBar().d(true);
        }

        // The fragment is added only on first creation, and after recreation the restored one is
        // reused. Without this check a second fragment would be added on every rotation.
        if (savedInstanceState == null) {
            Fragment fragment = new FragmentInviteCenter();
            // The fragment receives whatever extras the intent carries; start adds none.
            fragment.setArguments(getIntent().getExtras());

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(ViewIds.pal8_fragment_container, fragment);
            ft.commit();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's home button behaves the same as the system back action.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        Logger.debug(TAG, "onPause()");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.debug(TAG, "onResume()");
        super.onResume();
    }

    @Override
    protected void onStart() {
        Logger.debug(TAG, "onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.debug(TAG, "onStop()");
        super.onStop();
    }

    // The action bar may be missing, e.g. while fragments are being destroyed
    @Override
    public CharSequence getToolbarTitle() {
        // Returning an empty string instead of null gives callers a non-null title even when the
        // bar is gone.
        return getSupportActionBar() == null ? "" : getSupportActionBar().h();
    }

    @Override
    public CharSequence getToolbarSubtitle() {
        return getSupportActionBar() == null ? "" : getSupportActionBar().j();
    }

    public static void start(Context context) {
        final Intent intent = new Intent(context, ActivityInviteCenter.class);
        context.startActivity(intent);
    }

    @Override
    public int getPageId() {
        return 4;
    }

    @Override
    public String getScreenName() {
        return TAG;
    }
}
