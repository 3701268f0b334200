/*
 * Builds the settings screen from the XML preference resource and prepares each entry before the
 * user sees it. onCreate fills list entries with localized strings, writes summaries from the
 * stored values, and attaches a change or click listener to each preference, most of them
 * constructed with this activity. Boolean resources decide whether the spam filter, premium and
 * credits sections stay or are removed from the tree. The notification ringtone preference is
 * enabled from two stored sound flags by updateRingtoneEnabled and is also handed to the private
 * and group notification listeners.
 */
package com.norverex.android.gui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.android.BoolRes;
import com.norverex.android.NorverexApplication;
import com.norverex.android.StringRes;
import com.norverex.android.XmlRes;
import com.norverex.core.Logger;
import com.norverex.core.controller.account.AccountController;

public class ActivitySettings extends ActionBarBaseActivity
{
	private final static String TAG = ActivitySettings.class.getSimpleName();

	/**
	 * updates whether a ringtone preference is enabled or disabled based on the
	 * user's preferences.
	 * 
	 * @param preference ringtone preference
	 */
	final void updateRingtoneEnabled(final RingtonePreference preference)
	{
		final SharedPreferences prefs = preference.getSharedPreferences();
		// The ringtone is disabled only when both sound flags are off, and the two flags have
		// different defaults: with neither key stored, the private flag reads true, so the
		// ringtone stays enabled.
		if (!prefs.getBoolean("privateNotificationSoundPref", true) &&
			!prefs.getBoolean("groupNotificationSoundPref", false))
		{
			preference.setEnabled(false);
		}
		else
		{
			preference.setEnabled(true);
		}
	}

	@Override
	public int getNavigationIndex()
	{
		return 4;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(StringRes.settings);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// A cache color hint of 0 is transparent, so the list does not draw an opaque color over
		// the window background while scrolling.
		getListView().setCacheColorHint(0);
		// The resource must be loaded before any findPreference call below; before that, those
		// lookups return null and the casts and setter calls would fail.
		addPreferencesFromResource(XmlRes.preferences);
		final PreferenceScreen root = getPreferenceScreen();
		final AccountController aC = AccountController.getInstance();

		// run at startup warning
		findPreference("runAtStartUpNote")
				.setSummary(String.format(getString(StringRes.run_on_startup_note), getString(StringRes.auto_sign_in)));

		// run at startup, enabled/disabled
		final CheckBoxPreference startup = (CheckBoxPreference) findPreference("runAtStartUpPref");
		// The summary only mirrors the checked state as it is when the screen is created; updating
		// it after a change is left to the attached listener.
		startup.setSummary(startup.isChecked() ? getString(StringRes.enabled) : getString(StringRes.disabled));

		// If any link in the application, manager or data chain throws a NullPointerException, it
		// is logged and the checkbox keeps the enabled state it was given by the XML.
		try
		{
			// run at startup is only available when auto sign in data exists
			final boolean sessions = NorverexApplication.getInstance(this).getAutoSignInManager().getAutoSignInData() != null;
			startup.setEnabled(sessions);
		}
		catch (final NullPointerException e)
		{
			Logger.error(TAG, "Exception thrown while getting autosign in data.", e);
		}

		startup.setOnPreferenceChangeListener(new RunAtStartUpListener(this));

		// With the flag off, the spam category is dropped from the general screen, and that screen
		// is dropped from the root too if nothing is left in it: for example, if the category was
		// its only child, the count falls to 0 and the whole screen goes.
		if (getResources().getBoolean(BoolRes.allow_spam_filter))
		{
			// spam filter
			final CheckBoxPreference spam = (CheckBoxPreference) findPreference("spamFilterNorverexPref");
			spam.setSummary(spam.isChecked() ? getString(StringRes.enabled) : getString(StringRes.disabled));
			spam.setOnPreferenceChangeListener(new SpamFilterListener(this, aC));
		}
		else
		{
			final PreferenceCategory spamCat = (PreferenceCategory) findPreference("spamFilterCategory");
			final PreferenceScreen prefSpam = (PreferenceScreen) findPreference("generalScreen");

			prefSpam.removePreference(spamCat);

			if (prefSpam.getPreferenceCount() < 1)
			{
				root.removePreference(prefSpam);
			}
		}

		// display settings
		final PreferenceScreen prefDisp = (PreferenceScreen) findPreference("preferencescreen_display");

		// - base theme
		final String[] texts1 = new String[] { getString(StringRes.theme_dark), getString(StringRes.theme_light) };

		final ListPreference base = (ListPreference) findPreference("baseThemePref_id");
		// Entries and entry values are the same localized strings, so the stored value is the
		// display text itself and can be shown directly as the summary.
		base.setEntries(texts1);
		base.setEntryValues(texts1);
		base.setSummary(base.getValue());
		base.setOnPreferenceChangeListener(new ThemeListener(this));

		// - chat layout
		final String[] texts2 = new String[] { getString(StringRes.chat_layout_classic), getString(StringRes.chat_layout_compact) };

		final ListPreference layout = (ListPreference) findPreference("chatLayoutPref");
		layout.setEntries(texts2);
		layout.setEntryValues(texts2);
		layout.setSummary(layout.getValue());
		layout.setOnPreferenceChangeListener(new ChatLayoutListener(this));

		// - chat size
		final String[] texts3 = new String[] { getString(StringRes.large), getString(StringRes.medium), getString(StringRes.small) };

		final ListPreference size = (ListPreference) findPreference("chatSizePref");
		size.setEntries(texts3);
		size.setEntryValues(texts3);
		size.setSummary(size.getValue());
		size.setOnPreferenceChangeListener(new ChatSizeListener(this));

		// - avatars
		final CheckBoxPreference avatars = (CheckBoxPreference) findPreference("showAvatarsPref");
		avatars.setSummary(avatars.isChecked() ? getString(StringRes.enabled) : getString(StringRes.disabled));
		avatars.setOnPreferenceChangeListener(new AvatarsListener(this));

		// notification settings
		final RingtonePreference ring = (RingtonePreference) findPreference("notificationSoundUriPref");

		// The same five options back both the private and the group notification lists.
		final String[] texts4 = new String[] { getString(StringRes.sound_and_vibrate),
				getString(StringRes.sound), getString(StringRes.vibrate), getString(StringRes.silent), getString(StringRes.none) };

		final String[] texts5 = new String[] { getString(StringRes.color_white), getString(StringRes.color_blue),
				getString(StringRes.color_purple), getString(StringRes.color_green), getString(StringRes.color_orange),
				getString(StringRes.color_red), getString(StringRes.none) };

		final ListPreference personal = (ListPreference) findPreference("privateNotificationPref");
		final ListPreference group = (ListPreference) findPreference("groupNotificationPref");
		final ListPreference ledColor = (ListPreference) findPreference("allNotificationsLedColor");
		final CheckBoxPreference voicePM = (CheckBoxPreference) findPreference("privateNotificationVoicePref");
		final CheckBoxPreference voiceGM = (CheckBoxPreference) findPreference("groupNotificationVoicePref");
		final CheckBoxPreference showGJL = (CheckBoxPreference) findPreference("showGroupJoinsLeavesPref");

		personal.setEntries(texts4);
		personal.setEntryValues(texts4);
		group.setEntries(texts4);
		group.setEntryValues(texts4);

		ledColor.setEntries(texts5);
		ledColor.setEntryValues(texts5);
		ledColor.setSummary(ledColor.getValue());

		personal.setSummary(personal.getValue());
		group.setSummary(group.getValue());
		voicePM.setSummary(voicePM.isChecked() ? getString(StringRes.enabled) : getString(StringRes.disabled));
		voiceGM.setSummary(voiceGM.isChecked() ? getString(StringRes.enabled) : getString(StringRes.disabled));
		showGJL.setSummary(showGJL.isChecked() ? getString(StringRes.enabled) : getString(StringRes.disabled));

		// The enabled state is computed once from the stored flags before the listeners are
		// attached; the same ring instance is then passed to the two notification listeners.
		updateRingtoneEnabled(ring);
		personal.setOnPreferenceChangeListener(new PrivateNotificationListener(this, ring));
		voicePM.setOnPreferenceChangeListener(new PrivateVoiceListener(this));
		group.setOnPreferenceChangeListener(new GroupNotificationListener(this, ring));
		voiceGM.setOnPreferenceChangeListener(new GroupVoiceListener(this));
		showGJL.setOnPreferenceChangeListener(new GroupJoinsListener(this));
		ledColor.setOnPreferenceChangeListener(new LedColorListener(this));

		// Non-enterprise builds keep the adverts preference, and only premium users may change it;
		// enterprise builds remove the whole premium screen from the root.
		if (!getResources().getBoolean(BoolRes.is_enterprise_client))
		{
			// premium settings - only available for non-enterprise
			final Preference premium = findPreference("advertsPref");

			// only premium users can disable adverts
			if (aC.isPremiumUser())
			{
				premium.setEnabled(true);
				// This overload takes a string resource id rather than text.
				premium.setSummary(StringRes.disabled);
			}
			else
			{
				premium.setEnabled(false);
				premium.setSummary(StringRes.enabled);
			}
		}
		else
		{
			final String key = "premium";
			final PreferenceScreen premium = (PreferenceScreen) findPreference(key);
			root.removePreference(premium);
		}

		// build number
		findPreference("buildPref").setOnPreferenceClickListener(new BuildClickListener(this));

		// The credits screen is removed only when it is found under the key; the about screen
		// itself stays.
		if (!getResources().getBoolean(BoolRes.show_credits_page))
		{
			final PreferenceScreen prefAbout = (PreferenceScreen) findPreference("preferencescreen_about");
			final PreferenceScreen preferenceCategory = (PreferenceScreen) findPreference("credits");
			if (preferenceCategory != null)
			{
				prefAbout.removePreference(preferenceCategory);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retval;
		// The action bar home button closes this activity and reports the item as handled; every
		// other item goes to the base class.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			retval = true;
		}
		else
		{
			retval = super.onOptionsItemSelected(item);
		}

		return retval;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
}
