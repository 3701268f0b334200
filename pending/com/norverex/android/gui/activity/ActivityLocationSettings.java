/*
 * Shows the location settings pages in a ViewPager under a TitlePageIndicator, with both styled
 * from theme attributes. onCreate sets up the pager and binds the indicator to it. Each time the
 * screen stops, the current location mode and access list are copied from AccountController into
 * the app preferences, so whatever the user changed on any page is kept.
 */
package com.norverex.android.gui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.core.Logger;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.model.contact.LocationAcl;
import com.norverex.android.AttrRes;
import com.norverex.android.DimenRes;
import com.norverex.android.IdRes;
import com.norverex.android.LayoutRes;
import com.norverex.android.NorverexApplication;
import com.norverex.android.StringRes;
import com.norverex.android.gui.ThemeUtils;
import com.norverex.android.settings.AppPreferences;
import com.viewpagerindicator.TitlePageIndicator;

public class ActivityLocationSettings extends BasicActivity
{
	static final String TAG = ActivityLocationSettings.class.getSimpleName();

	private ViewPager viewPager;
	private TitlePageIndicator pageIndicator;

	@Override
	public int getActivityType()
	{
		return 4;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.info(TAG, "onCreate");

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(StringRes.location);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);

		setContentView(LayoutRes.activity_location_settings);

		viewPager = (ViewPager) findViewById(IdRes.view_pager);
		pageIndicator = (TitlePageIndicator) findViewById(IdRes.page_indicator);

		// Normal and selected titles both use the theme's primary text colour, so the selected
		// page is not marked by colour.
		pageIndicator.setTextColor(getResources().getColor(ThemeUtils.resolveAttribute(AttrRes.textColorPrimary, this)));
		pageIndicator.setSelectedColor(getResources().getColor(ThemeUtils.resolveAttribute(AttrRes.textColorPrimary, this)));

		viewPager.setPageMargin(getResources().getDimensionPixelSize(DimenRes.main_pager_margin));
		// The gap between pages is drawn with the theme's list divider drawable.
		viewPager.setPageMarginDrawable(ThemeUtils.resolveAttribute(AttrRes.listDivider, this));
		viewPager.setAdapter(new LocationSettingsPagerAdapter(this));

		// The indicator is bound only after the pager has its adapter, which TitlePageIndicator
		// requires.
		pageIndicator.setViewPager(viewPager);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled;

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
	public void onStop()
	{
		// The save runs on every stop, not only when the activity finishes.
		super.onStop();

		// Save user changed location settings.
		AccountController accountController = AccountController.getInstance();

		if (accountController != null)
		{
			AppPreferences prefs = ((NorverexApplication) getApplication()).getPreferences();
			prefs.putValue("location_mode", accountController.getLocationMode());

			// An empty string is stored when there is no access list.
			String serialisedLocationAcl = "";

			LocationAcl acl = accountController.getLocationAcl();

			if (acl != null)
			{
				// Stored as contact, group and public access joined by colons, each in its string
				// form; values A, B and C give "A:B:C".
				StringBuilder sb = new StringBuilder();
				sb.append(acl.getContactAccess());
				sb.append(":");
				sb.append(acl.getGroupAccess());
				sb.append(":");
				sb.append(acl.getPublicAccess());
				serialisedLocationAcl = sb.toString();
			}

			prefs.putString("location_acl", serialisedLocationAcl);
		}
	}
}
