/*
 * Hosts group discovery or, when the SKIP_TO_CREATE extra is true, the group creation form.
 * onCreate inflates activity_main and sets the display language from the device locale when it
 * maps to a known language. Then, on first creation, it puts GroupDiscoveryFragment (carrying the
 * user's language) or GroupEditFragment into android.R.id.content. Language picks that come back
 * with request code 10002 go to the fragment in that container if it is LanguageSelectable. On
 * each resume a category hint listener is attached when HintPreferences says the hint should show.
 */
package com.norverex.android.gui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.core.controller.LanguageController;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.model.contact.ExtendedProfile;
import com.norverex.android.StringRes;
import com.norverex.android.IdRes;
import com.norverex.android.LayoutRes;
import com.norverex.android.gui.common.LanguageSelectable;
import com.norverex.android.gui.util.LanguageItem;
import com.norverex.android.gui.util.LanguageManager;
import com.norverex.android.gui.fragment.GroupDiscoveryFragment;
import com.norverex.android.gui.fragment.GroupEditFragment;
import com.norverex.android.prefs.HintPreferences;

import java.util.Locale;

public class ActivityGroupDiscovery extends BaseActivity {

    private ActionBar actionBar;
    /**
     * Both branches of onCreate set the title and add a fragment only while this is false.
     */
    private boolean loadingDisabled = false;

    /**
     * When the layout has no view pager, nothing is attached. Otherwise the listener gets this
     * activity and the pager and runs on the pager's next global layout passes.
     */
    private void showCategoryHint() {
        final ViewPager viewPager = (ViewPager) findViewById(IdRes.group_discovery_view_pager);

        if (viewPager != null) {
            viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new GroupDiscoveryHintLayoutListener(this, viewPager));
        }
    }

    @Override
    public int getScreenType() {
        return 4;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 10002 is handled; a missing LANGUAGE_ID arrives as
        // -1. super is called afterwards in every case.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 10002)) {
            // Take action with result.
            int languageId = data.getExtras().getInt("LANGUAGE_ID", -1);

            Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);

            if (fragment != null && fragment instanceof LanguageSelectable) {
                ((LanguageSelectable) fragment).onLanguageSelected(languageId);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean directToCreate = false;

        super.onCreate(savedInstanceState);

        // Extras are null when the intent has none, which leaves directToCreate false and opens
        // discovery.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            directToCreate = extras.getBoolean("SKIP_TO_CREATE", false);
        }

        // get layout inflater and inflate
        LayoutInflater inflater = getLayoutInflater();
        setContentView(inflater.inflate(LayoutRes.activity_main, null));

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(StringRes.discover_groups);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Use the device language as display language when it is a known one
        LanguageManager manager = LanguageManager.getInstance(getResources());
        int languageId = -1;
        // For example, a device locale of "de" is looked up by its code; when LanguageManager
        // knows it, its id becomes languageId, otherwise the value stays -1.
        LanguageItem languageItem = manager.findByCode(Locale.getDefault().getLanguage());
        if (languageItem != null) {
            languageId = languageItem.getId();
        }

        // Only ids of 1 or more change the display language, so an unknown locale (-1) leaves the
        // current setting in place.
        if (languageId >= 1) {
            LanguageController.getInstance().setDisplayLanguage(languageId);
        }

        if (directToCreate) {

            if (!loadingDisabled) {
                actionBar.setTitle(StringRes.create_group);
                // The title is set on every creation, but the fragment is added only on first
                // creation because the fragment manager restores it afterwards.
                if (savedInstanceState == null) {

                    Fragment initialFragment = Fragment.instantiate(this, GroupEditFragment.class.getName(), null);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(android.R.id.content, initialFragment);
                    transaction.commit();

                }
            }

        } else {

            if (!loadingDisabled) {
                actionBar.setTitle(StringRes.discover_groups);

                if (savedInstanceState == null) {

                    Bundle arguments = new Bundle();

                    // Set language
                    ExtendedProfile userProfile = AccountController.getInstance().getCurrentUser().getExtendedProfile();
                    if (userProfile != null) {
                        arguments.putInt("LANGUAGE_ID", userProfile.getLanguageId());
                    }

                    Fragment initialFragment = Fragment.instantiate(this, GroupDiscoveryFragment.class.getName(), arguments);

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(android.R.id.content, initialFragment);
                    transaction.commit();

                }
            }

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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // check if we should show hint
        if (HintPreferences.shouldShowHint("PREF_HINT_SELECT_CATEGORY")) {
            showCategoryHint();
        }
    }
}
