/*
 * Hosts the group search screen: the title is hidden, up navigation is enabled,
 * GroupSearchFragment fills the content area on first creation, and up finishes the activity.
 */
package com.norverex.android.gui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.android.gui.fragment.GroupSearchFragment;

public class ActivityGroupDiscoverySearch extends BaseActivity {

    private ActionBar actionBar;

    @Override
    public int getScreenType() {
        return 4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Added only on first creation, because after a configuration change the fragment manager
        // restores the existing search fragment.
        if (savedInstanceState == null) {
            GroupSearchFragment fragment = new GroupSearchFragment();

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(android.R.id.content, fragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Up closes the screen directly; every other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
