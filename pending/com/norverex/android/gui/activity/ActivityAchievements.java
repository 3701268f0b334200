/*
 * Hosts the achievements screens in one fragment container beneath a toolbar. On a fresh start,
 * onCreate reads the ACHIEVEMENT_ID extra. Any value other than -1 is replaced by its parent id
 * when DBAchievements reports one, and a detail fragment is added; otherwise a list fragment is
 * added with the caller's extras. Later choices arrive through the two callback methods, and each
 * replaces the container's fragment and pushes the previous one onto the back stack, so Back and
 * the toolbar home item step back through them. The static launchers build the intent with
 * CONTACT_ID and ACHIEVEMENT_ID, where -1 means no achievement.
 */
package com.norverex.android.gui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.norverex.android.Layouts;
import com.norverex.android.Strings;
import com.norverex.android.ViewIds;
import com.norverex.android.callbacks.AchievementCallback;
import com.norverex.android.callbacks.ToolbarActivityInfo;
import com.norverex.android.gui.activity.base.BaseActivity;
import com.norverex.android.gui.fragment.AchievementCategoryFragment;
import com.norverex.android.gui.fragment.AchievementDetailFragment;
import com.norverex.android.gui.fragment.AchievementListFragment;
import com.norverex.android.storage.DBAchievements;
import core.util.logging.Logger;

/**
 * Entry point for the achievements module.
 */
public class ActivityAchievements extends BaseActivity implements ToolbarActivityInfo, AchievementCallback {

    /**
     * Tag for the lifecycle and parent-lookup log lines, and the value returned by getActivityTag.
     */
    private static final String TAG = "aAchievements";

    @Override
    public int getEntryPointType() {
        // entry point type of the achievements screen
        return 4;
    }

	@Override
	public String getActivityTag() {
		return TAG;
	}

    @Override
    public void setToolbarTitles(CharSequence title, CharSequence subtitle) {
        ActionBar actionBar = J();
        // When J() yields null, the titles are dropped without error.
        if (actionBar != null) {
            actionBar.b(title);
            actionBar.a(subtitle);
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.log(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		// This layout must provide both the toolbar and the fragment container that are looked up
		// below.
		setContentView(Layouts.pal8_activity_with_toolbar);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.pal8_activity_toolbar);
        // Toolbar setup is skipped when the layout has no view with this id.
        if (null != toolbar) {
            toolbar.setTitle(Strings.achievements);
            a(toolbar);
            J().d(true);
        }

        // Runs only on a fresh start. After a recreation, the fragment manager restores the
        // existing fragments and back stack, and adding here again would put a second fragment in
        // the container.
        if (null == savedInstanceState) {

            // see if we were launched for an achievement
            int achievementId = getIntent().getExtras().getInt("ACHIEVEMENT_ID", -1);
            // -1 is both the getInt default and what launchForContact passes, so a missing extra
            // and a contact-only launch both take the list branch.
            if (-1 != achievementId) {
                // we were, so see if it has a parent achievement
                Logger.log(TAG, "checking parent for: " + achievementId);
                int parentAchievementId = DBAchievements.peekInstance().getParentAchievementId(achievementId);
                Logger.log(TAG, "got: " + parentAchievementId);
                // For example, if achievement 12 reports parent 5, the detail for 5 is shown; if
                // the lookup returns -1, 12 is kept.
                if (-1 != parentAchievementId) {
                    // we want to visit the parent achievement
                    achievementId = parentAchievementId;
                }
                Logger.log(TAG, "...using: " + achievementId);

                // launch the detail fragment with the intent extras,
                // but replace the achievement id with a possibly different one
                Bundle extras = getIntent().getExtras();
                // The chosen id overwrites the extra so the fragment gets it together with
                // CONTACT_ID and any other caller extras.
                extras.putInt("ACHIEVEMENT_ID", achievementId);
                AchievementDetailFragment achievementDetailFragment = new AchievementDetailFragment();
                achievementDetailFragment.setArguments(extras);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // Added without a back stack entry, so Back from this first fragment leaves the
                // activity.
                fragmentTransaction.add(ViewIds.pal8_fragment_container, achievementDetailFragment);
                fragmentTransaction.commit();

            } else {
                // no achievement given, show the list with the caller's extras
                AchievementListFragment achievementListFragment = new AchievementListFragment();
                achievementListFragment.setArguments(getIntent().getExtras());
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(ViewIds.pal8_fragment_container, achievementListFragment);
                fragmentTransaction.commit();
            }
        }
    }

	@Override
	protected void onDestroy() {
		Logger.log(TAG, "onDestroy()");
		super.onDestroy();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home item behaves like Back: it pops one fragment from the back stack, or
        // closes the screen when none remain.
        if (android.R.id.home == id) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

	@Override
	protected void onPause() {
		Logger.log(TAG, "onPause()");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.log(TAG, "onResume()");
		super.onResume();

	}

	@Override
	protected void onStart() {
		Logger.log(TAG, "onStart()");
		super.onStart();

	}

	@Override
	protected void onStop() {
		Logger.log(TAG, "onStop()");
		super.onStop();
	}

    @Override
    public CharSequence getToolbarTitle() {
        return J().h();
    }

    @Override
    public CharSequence getToolbarSubtitle() {
        return J().j();
    }

    @Override
    public void onAchievementCategorySelected(long contactId, int achievementCategoryId) {
        AchievementCategoryFragment achievementCategoryFragment = new AchievementCategoryFragment();
        Bundle args = new Bundle();
        // Only the contact and category go into the arguments; other intent extras are not passed
        // on.
        args.putLong("CONTACT_ID", contactId);
        args.putInt("ACHIEVEMENT_CATEGORY_ID", achievementCategoryId);
        achievementCategoryFragment.setArguments(args);
        showFragment(achievementCategoryFragment);
    }

    @Override
    public void onAchievementSelected(long contactId, int achievementId) {
        AchievementDetailFragment achievementDetailFragment = new AchievementDetailFragment();
        Bundle args = new Bundle();
        args.putLong("CONTACT_ID", contactId);
        args.putInt("ACHIEVEMENT_ID", achievementId);
        achievementDetailFragment.setArguments(args);
        showFragment(achievementDetailFragment);
    }

    /**
     * Replaces the current fragment under a tag equal to its simple class name. The back stack
     * entry lets Back restore the fragment that was shown before.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(ViewIds.pal8_fragment_container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack((String)null);
        fragmentTransaction.commit();
    }

	public static void launchForContact(Context context, long contactId) {
        // -1 makes onCreate show the list fragment.
        context.startActivity(createIntent(context, contactId, -1));
    }

    public static void launchForAchievement(Context context, long contactId, int achievementId) {
        // onCreate may still redirect this id to its parent achievement.
        context.startActivity(createIntent(context, contactId, achievementId));
    }

    public static Intent createIntent(Context context, long contactId, int achievementId) {
        Intent intent = new Intent(context, ActivityAchievements.class);
        // Both extras are always set, so onCreate and the fragments can read them under these
        // keys.
        intent.putExtra("CONTACT_ID", contactId);
        intent.putExtra("ACHIEVEMENT_ID", achievementId);
        return intent;
    }

}
