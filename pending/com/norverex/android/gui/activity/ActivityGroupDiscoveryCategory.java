/*
 * Lists the groups of one discovery category. onCreate reads the GROUP_CATEGORY, ACTIVITY_WELCOME
 * and LANGUAGE_ID extras, requires a category, titles the screen from it and, on first creation,
 * copies all three values into a GroupCategoryFragment. On each resume a layout listener for the
 * profile hint is attached to the content view when HintPreferences allows it.
 */
package com.norverex.android.gui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.android.StringRes;
import com.norverex.android.gui.fragment.GroupCategoryFragment;
import com.norverex.android.helper.LanguageList;
import com.norverex.android.prefs.HintPreferences;

public class ActivityGroupDiscoveryCategory extends BaseActivity {

    private ActionBar actionBar;

    /**
     * When the intent has no extras, this keeps the int field default 0, which passes the -1 check
     * below.
     */
    private int categoryId;
    private int languageId;

    private void showProfileHint() {
        // get display frame
        final View frameLayout = findViewById(android.R.id.content);

        if (frameLayout != null) {
            frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GroupCategoryHintLayoutListener(this, frameLayout));
        }
    }

    @Override
    public int getScreenType() {
        return 4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean fromWelcome = false;

        super.onCreate(savedInstanceState);

        // Reset on each creation, so a missing LANGUAGE_ID extra leaves -1 rather than a value
        // from an earlier run.
        languageId = -1;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            categoryId = extras.getInt("GROUP_CATEGORY", -1);
            fromWelcome = extras.getBoolean("ACTIVITY_WELCOME", false);
            languageId = extras.getInt("LANGUAGE_ID", -1);
        }

        // -1 is the default when GROUP_CATEGORY is absent from the extras.
        if (categoryId == -1) {
            throw new AssertionError("Must pass category id for this activity!!!");
        }

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // -200 is the popular category
        if (categoryId == -200) {
            actionBar.setTitle(StringRes.popular);
        } else {
            // Every id except -200 gets its title from LanguageList's category name lookup.
            actionBar.setTitle(LanguageList.getCategoryName(categoryId, getResources()));
        }

        if (savedInstanceState == null) {

            Fragment initialFragment = new GroupCategoryFragment();

            Bundle args = new Bundle();
            args.putInt("GROUP_CATEGORY", categoryId);
            args.putBoolean("ACTIVITY_WELCOME", fromWelcome);
            // -1 is passed on unchanged when the caller gave no language.
            args.putInt("LANGUAGE_ID", languageId);

            initialFragment.setArguments(args);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(android.R.id.content, initialFragment);
            transaction.commit();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        // check if we should show hint
        if (HintPreferences.shouldShowHint("PREF_HINT_SEE_GROUP_PROFILE")) {
            showProfileHint();
        }
    }
}
