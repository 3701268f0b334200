/*
 * Hosts a DiscoveryFragment for a constellation id and title taken from the launching intent, with
 * "default" and the discover string set before the extras are read. On first creation the fragment
 * is put in the container without a back-stack entry. Each later intent replaces it and pushes the
 * previous fragment onto the back stack, so Back steps through earlier constellations.
 */
package com.norverex.android.gui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.norverex.android.Layouts;
import com.norverex.android.Strings;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.activity.base.BaseActivity;
import com.norverex.android.gui.fragment.DiscoveryFragment;

public class ActivityDiscovery extends BaseActivity {

	private static final String TAG = "ActivityDiscovery";

	private String constellationId;
	private String constellationTitle;

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(ViewIds.pal8_activity_toolbar);
		setSupportActionBar(toolbar);
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.k();
		}
	}

	/**
	 * Both values travel as string extras, read in onCreate and again in onNewIntent.
	 */
	public static void start(Context context, String constellationId, String constellationTitle) {
		Intent discoveryIntent = new Intent(context, ActivityDiscovery.class);
		discoveryIntent.putExtra("CONSTELLATION_ID", constellationId);
		discoveryIntent.putExtra("CONSTELLATION_TITLE", constellationTitle);
		context.startActivity(discoveryIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.pal8_activity_with_toolbar);

		constellationId = "default";
		constellationTitle = getString(Strings.discover);

		// After recreation the fragment manager restores the existing fragment, so a new one is
		// added only on first creation, and only when the intent has extras.
		if (savedInstanceState == null) {

			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// A missing id extra yields null, replacing the "default" set above.
				constellationId = extras.getString("CONSTELLATION_ID", null);
				constellationTitle = extras.getString("CONSTELLATION_TITLE", getString(Strings.discover));

				DiscoveryFragment frag = DiscoveryFragment.newInstance(constellationId, constellationTitle);

				android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(ViewIds.pal8_fragment_container, frag);

				transaction.commit();
			}
		}
		setupToolbar();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Bundle extras = intent.getExtras();
		if (extras != null) {
			constellationId = extras.getString("CONSTELLATION_ID", null);
			constellationTitle = extras.getString("CONSTELLATION_TITLE", getString(Strings.discover));

			DiscoveryFragment frag = DiscoveryFragment.newInstance(constellationId, constellationTitle);

			android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(ViewIds.pal8_fragment_container, frag);

			// Each back-stack entry is named by the id of the constellation being shown.
			transaction.addToBackStack(constellationId);
			transaction.commit();
		}
	}

	@Override
	public String getLogTag() {
		return TAG;
	}

	@Override
	public int getNavigationIndex() {
		return 6;
	}
}
