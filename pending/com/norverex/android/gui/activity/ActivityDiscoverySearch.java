/*
 * Hosts a DiscoverySearchFragment built from a language id, a recipe id and a search query read
 * from the launching intent. It is added only on first creation, and after recreation the fragment
 * manager restores it.
 */
package com.norverex.android.gui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.norverex.android.Layouts;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.activity.base.BaseActivity;
import com.norverex.android.gui.fragment.DiscoverySearchFragment;

public class ActivityDiscoverySearch extends BaseActivity {

    private static final String TAG = "ActivityDiscoverySearch";

    private Toolbar toolbar;

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(ViewIds.pal8_activity_toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.d(true);
        }
    }

    /**
     * This starter sets only "LANGUAGE" and "SEARCH", so on this path onCreate reads the recipe id
     * as -1.
     */
    public static void start(Context context, int languageId, String searchQuery) {
        Intent discoveryIntent = new Intent(context, ActivityDiscoverySearch.class);
        discoveryIntent.putExtra("LANGUAGE", languageId);
        discoveryIntent.putExtra("SEARCH", searchQuery);
        context.startActivity(discoveryIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.pal8_activity_with_toolbar);
        setupToolbar();

        // A missing bundle or key leaves -1 or null, which is passed to the fragment unchanged.
        if (savedInstanceState == null) {
            int recipeId = -1;
            int languageId = -1;
            String searchQuery = null;

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                languageId = extras.getInt("LANGUAGE", -1);
                searchQuery = extras.getString("SEARCH", null);
                recipeId = extras.getInt("RECIPE", -1);
            }

            DiscoverySearchFragment frag = DiscoverySearchFragment.newInstance(languageId, recipeId, searchQuery);

            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(ViewIds.pal8_fragment_container, frag);
            transaction.commit();
        }
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public int getNavigationIndex() {
        return 4;
    }
}
