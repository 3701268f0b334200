/*
 * Hosts a LeaderboardsFragment that fills the content root, under an action bar with an up button.
 * The static start helper launches it, and both the home item and onFinishRequested, from
 * ActivityFinishListener, close it.
 */
package com.norverex.android.gui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.norverex.android.StringRes;
import com.norverex.android.gui.fragment.LeaderboardsFragment;

public class ActivityLeaderboards extends BaseActivity implements ActivityFinishListener
{

	public static void start(Context context)
	{
		Intent intent = new Intent(context, ActivityLeaderboards.class);
		context.startActivity(intent);
	}

	@Override
	public void onFinishRequested()
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(StringRes.ptab_leaderboard_text);

		LeaderboardsFragment fragment = new LeaderboardsFragment();

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransactionWeb = fragmentManager.beginTransaction();

		// replace removes any fragment already in the content root, so a recreated activity ends
		// up with one leaderboard fragment rather than two stacked ones.
		fragmentTransactionWeb.replace(android.R.id.content, fragment);

		// Ensure that the transactions are actually committed
		fragmentTransactionWeb.commit();
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
	{

		boolean handled = false;

		// Home closes the screen; any other item goes to the superclass, whose result is returned.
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

}
