/*
 * Shows a group's profile in a GroupProfileFragment. On a fresh start, its arguments come from the
 * data URI path, where /join/<name> gives GROUP_NAME and /profile/<id> gives GROUP_ID. Without a
 * URI they come from the GROUP_ID and ACTIVITY_WELCOME extras set by the static helpers. On every
 * resume, if the join hint preference is enabled, a layout listener is attached so the hint can be
 * shown once the layout is ready.
 */
package com.norverex.android.gui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.core.Logger;
import com.norverex.core.model.group.Group;
import com.norverex.android.IdRes;
import com.norverex.android.LayoutRes;
import com.norverex.android.StringRes;
import com.norverex.android.gui.fragment.GroupProfileFragment;
import com.norverex.android.settings.HintPreferences;

import java.security.InvalidParameterException;

public class ActivityProfileGroup extends com.norverex.android.gui.activity.BaseActivity
{
	private static final String TAG = ActivityProfileGroup.class.getSimpleName();

	public static void startGroupProfile(Context context, Group group)
	{
		// Same as the welcome variant with the welcome flag off.
		startGroupProfileWithWelcome(context, group, false);
	}

	public static void startGroupProfileWithWelcome(Context context, Group group, boolean welcome)
	{
		Logger.info(TAG, "startActivity(...): Called.");
		Intent intent = new Intent(context, ActivityProfileGroup.class);
		// group must be non-null, since its id is read straight away.
		intent.putExtra("GROUP_ID", group.getId());
		if (welcome)
		{
			// The extra is only set when true; onCreate reads it with a default of false, so
			// leaving it out means false.
			intent.putExtra("ACTIVITY_WELCOME", true);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Logger.debug(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView, as Android requires feature
		// requests to come before content is added.
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(LayoutRes.activity_profile_group);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(StringRes.group_profile);

		if (savedInstanceState == null)
		{
			Bundle args = new Bundle();
			String name = null;

			Uri uri = getIntent().getData();

			if (uri != null)
			{
				// This opened from the custom scheme so
				// we'll get the group name here or group id which
				// is used in the profile viewer URI.
				String path = uri.getPath();
				if (path.startsWith("/join/"))
				{
					int endingIndex = "/join/".length();

					// For example, "/join/hikers": the prefix is 6 characters, so the name is
					// "hikers"; a bare "/join/" leaves the name null and the activity finishes.
					if (endingIndex < path.length() && endingIndex > -1)
					{
						name = path.substring(endingIndex, path.length());
					}

					if (name == null)
					{
						Logger.warn(TAG, "Value doesn't appear to contain a group name: " + path);
						finish();
						return;
					}

					// This branch sets only the group name; no GROUP_ID argument is given.
					args.putSerializable("GROUP_NAME", name);
				}
				else if (path.startsWith("/profile/"))
				{
					// Path is just the group id.
					int endingIndex = "/profile/".length();
					long groupId = -1;

					if (endingIndex < path.length() && endingIndex > -1)
					{
						try
						{
							// "/profile/17" parses to 17; non-numeric text ends at -1, which
							// finishes the activity.
							groupId = Long.parseLong(path.substring(endingIndex, path.length()));
						}
						catch (NumberFormatException nfEx)
						{
							Logger.error(TAG, "Error trying to extract group id from: " + path);
							groupId = -1;
						}
					}

					if (groupId == -1)
					{
						Logger.warn(TAG, "Value doesn't appear to contain a group id: " + path);
						finish();
						return;
					}

					args.putLong("GROUP_ID", groupId);
				}
			}
			else
			{
				// Get arguments
				Bundle extras = getIntent().getExtras();

				long groupId = extras.getLong("GROUP_ID", -1);

				if (groupId == -1)
				{
					throw new InvalidParameterException("Must supply group ID in intent extras!!!");
				}

				args.putLong("GROUP_ID", groupId);

				// The welcome flag is copied only on this extras path; a link never sets it.
				args.putBoolean("ACTIVITY_WELCOME", extras.getBoolean("ACTIVITY_WELCOME", false));
			}

			// A path that matches neither prefix falls through with empty arguments, and the
			// fragment is still created.
			GroupProfileFragment fragmentGroupProfile = new GroupProfileFragment();
			fragmentGroupProfile.setArguments(args);

			// Initially create and add the fragment which contains the real
			// group fragment.
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(IdRes.fragment_group_profile_container, fragmentGroupProfile);
			fragmentTransaction.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;

		if (item.getItemId() == android.R.id.home)
		{
			finish();
			handled = true;
		}
		else
		{
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onResume()
	{
		Logger.debug(TAG, "onResume()");
		super.onResume();

		// If the join group hint preference is set to true, we have to display
		// it onscreen!
		if (HintPreferences.isHintEnabled("PREF_HINT_JOIN_GROUP"))
		{
			showJoinHint();
		}
	}

	/**
	 * Shows the onscreen join hint once the layout is ready.
	 */
	private void showJoinHint()
	{
		final View activityRootView = findViewById(android.R.id.content);
		if (activityRootView != null)
		{
			// A global layout listener fires after layout, when the root view has its size; a new
			// listener is added on each call.
			activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new JoinHintLayoutListener(this, activityRootView));
		}
	}
}
