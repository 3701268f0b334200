/*
 * Edits the signed-in user's extended profile on a preference screen. onCreate loads the profile
 * from the account controller, or creates an empty one, finds each preference by key, fills the
 * gender, language and relationship choice lists, and attaches change or click listeners.
 * updateSummaries renders every field's summary from the profile and runs on each resume. Date of
 * birth, looking-for, tags and URLs are edited in managed dialogs built by onCreateDialog and
 * onPrepareDialog; the tag and URL adapters are filled once and carried across recreation through
 * the saved instance state. onPause passes the profile to the account controller to be saved.
 */
package com.norverex.android.gui.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.core.Logger;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.model.contact.Contact;
import com.norverex.core.model.contact.ExtendedProfile;
import com.norverex.android.IdRes;
import com.norverex.android.LayoutRes;
import com.norverex.android.StringRes;
import com.norverex.android.XmlRes;
import com.norverex.android.gui.model.LanguageItem;
import com.norverex.android.util.LanguageList;

import java.sql.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class ActivityEditProfile
	extends ActionBarBaseActivity
	implements ListDialogListener
{
	/**
	 * Log tag for the warnings and info messages written by this activity.
	 */
	private static final String TAG = ActivityEditProfile.class.getSimpleName();

	// Dialog ids
	static final int DIALOG_CHOOSE_DOB = 0;
	/**
	 * These ids are switched on in onCreateDialog; only DIALOG_CHOOSE_DOB also gets per-show
	 * preparation in onPrepareDialog.
	 */
	static final int DIALOG_LIST_URL = 1;
	static final int DIALOG_LIST_TAG = 2;
	static final int DIALOG_LOOKING_FOR = 3;

	// EXTENDED PROFILE DATA
	ExtendedProfile profile;
	/**
	 * Holds a single 512-character length filter, built in onCreate and shared by the first name,
	 * middle name, surname and about-me edit fields.
	 */
	InputFilter[] inputFilters;

	// MISC CONTROLS
	EditTextPreference firstNamePref;
	EditTextPreference middleNamePref;
	EditTextPreference surnamePref;
	ListPreference genderPref;
	ListPreference languagePref;
	Preference dobPref;
	ListPreference relationshipStatusPref;
	Preference lookingForPref;
	EditTextPreference aboutMePref;
	Preference tagsPref;
	Preference urlsPref;
	CheckBoxPreference hideAgePref;
	CheckBoxPreference hideDobPref;
	CheckBoxPreference includeInSearchPref;

	// URL AND TAG DATA
	TagUrlAdapter urlsAdapter = null;
	TagUrlAdapter tagsAdapter = null;
	/**
	 * Set once an adapter has been filled, from the profile or from saved state. This stops
	 * onCreateDialog from appending the profile's entries a second time, and onSaveInstanceState
	 * saves only adapters that were filled.
	 */
	private boolean urlsLoaded = false;
	private boolean tagsLoaded = false;

	// LANGUAGE LOOKUP
	private SparseArray<LanguageItem> languageLookup;

	/**
	 * Builds the dialog layout shared by tags and URLs. The list shows the given adapter, and the
	 * add button's listener gets the text field and the same adapter so new entries appear in the
	 * list. OK runs the caller's listener and cancel runs a ListDialogCancelListener.
	 */
	private Dialog createListDialog(String title, OnClickListener okListener, ArrayAdapter<String> adapter)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);

		// Create and inflate layout
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(LayoutRes.tags_urls_dialog, null);

		Button buttonAdd = (Button) v.findViewById(IdRes.button_add);
		EditText urlText = (EditText) v.findViewById(IdRes.editText_data);
		ListView listView = (ListView) v.findViewById(IdRes.url_tags_list);
		urlText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		listView.setAdapter(adapter);

		// Set an onclick handler to call out button handling
		buttonAdd.setOnClickListener(new AddListEntryClickListener(this, urlText, adapter));

		builder.setView(v);

		builder.setPositiveButton(StringRes.ok, okListener);
		builder.setNegativeButton(StringRes.cancel, new ListDialogCancelListener(this));

		return builder.create();
	}

	/**
	 * Null or short strings pass through unchanged. A string longer than 90 characters is cut to
	 * 86 characters and " ..." is appended, so a 120-character string becomes exactly 90
	 * characters.
	 */
	private String truncateSummary(String summary)
	{
		if (summary != null && summary.length() > 90)
		{
			summary = summary.substring(0, 90 - " ...".length());
			summary = summary + " ...";
		}

		return summary;
	}

	/**
	 * A null summary is replaced by the localized "unspecified" text, but an empty string is kept
	 * as is; the same value is also stored as the preference's default value.
	 */
	private void setPreferenceSummary(Preference preference, String summary)
	{
		if (summary == null)
		{
			summary = getString(StringRes.unspecified);
		}

		preference.setSummary(summary);
		preference.setDefaultValue(summary);
	}

	/**
	 * Each block runs only when its preference was found by key in onCreate, so a key missing from
	 * the XML is skipped rather than dereferenced.
	 */
	final void updateSummaries()
	{
		if (firstNamePref != null)
		{
			setPreferenceSummary(firstNamePref, profile.getFirstName());
		}

		if (middleNamePref != null)
		{
			setPreferenceSummary(middleNamePref, profile.getMiddleName());
		}

		if (surnamePref != null)
		{
			setPreferenceSummary(surnamePref, profile.getSurname());
		}

		if (genderPref != null)
		{
			// Codes 0, 1 and 2 follow the order of genderItems in onCreate, so each index there
			// equals the code; any other code shows as unspecified.
			switch (profile.getGender())
			{
			case 0:
				genderPref.setSummary(getString(StringRes.unspecified));
				break;

			case 1:
				genderPref.setSummary(getString(StringRes.male));
				break;

			case 2:
				genderPref.setSummary(getString(StringRes.female));
				break;

			default:
				genderPref.setSummary(getString(StringRes.unspecified));
				break;
			}
		}

		if (languagePref != null)
		{
			final int langId = profile.getLanguageId();
			// An id not present in the lookup, including ids never loaded from the language list,
			// falls back to the unspecified string resource.
			final LanguageItem lang = languageLookup.get(langId);

			if (lang != null)
			{
				languagePref.setSummary(lang.getName());
			}
			else
			{
				languagePref.setSummary(StringRes.unspecified);
			}
		}

		if (dobPref != null)
		{
			// A value of -2 in any of day, month or year means no date is set. Otherwise the
			// stored month is 1-based, while this Date constructor takes years since 1900 and a
			// 0-based month, so 15/3/1990 becomes Date(90, 2, 15); it is then formatted in the
			// user's date format.
			if (profile.getDay() == -2
					|| profile.getMonth() == -2
					|| profile.getYear() == -2)
			{
				dobPref.setSummary(getString(StringRes.unspecified));
			}
			else
			{
				Date dob = new Date(profile.getYear() - 1900, profile.getMonth() - 1, profile.getDay());
				String dateString = DateFormat.getDateFormat(ActivityEditProfile.this).format(dob);
				dobPref.setSummary(dateString);
			}
		}

		if (relationshipStatusPref != null)
		{
			String summary = getString(StringRes.unspecified);
			// Codes 0 to 6 follow the order of the relationshipStatuses array in onCreate; a code
			// outside that range keeps the unspecified summary set just above.
			switch (profile.getRelationshipStatus())
			{
			case 0:
				summary = getString(StringRes.unspecified);
				break;

			case 1:
				summary = getString(StringRes.single);
				break;

			case 2:
				summary = getString(StringRes.in_relationship);
				break;

			case 3:
				summary = getString(StringRes.engaged);
				break;

			case 4:
				summary = getString(StringRes.married);
				break;

			case 5:
				summary = getString(StringRes.its_complicated);
				break;

			case 6:
				summary = getString(StringRes.in_open_relationship);
				break;
			}

			relationshipStatusPref.setSummary(summary);
		}

		if (lookingForPref != null)
		{
			String summary = null;

			// The looking-for value is a bit set: 1 friendship, 2 dating, 4 relationship and 8
			// networking. Set bits are joined with ", " in that order, so a value of 5 gives
			// friendship, relationship; a value with none of these bits gives unspecified.
			if ((profile.getLookingFor() & 1) > 0)
			{
				summary = getString(StringRes.friendship);
			}

			if ((profile.getLookingFor() & 2) > 0)
			{
				if (summary != null)
				{
					summary += ", ";
					summary += getString(StringRes.dating);
				}
				else
				{
					summary = getString(StringRes.dating);
				}
			}

			if ((profile.getLookingFor() & 4) > 0)
			{
				if (summary != null)
				{
					summary += ", ";
					summary += getString(StringRes.relationship);
				}
				else
				{
					summary = getString(StringRes.relationship);
				}
			}

			if ((profile.getLookingFor() & 8) > 0)
			{
				if (summary != null)
				{
					summary += ", ";
					summary += getString(StringRes.networking);
				}
				else
				{
					summary = getString(StringRes.networking);
				}
			}

			if (summary == null)
			{
				summary = getString(StringRes.unspecified);
			}
			lookingForPref.setSummary(summary);
		}

		if (aboutMePref != null)
		{
			String summary = truncateSummary(profile.getAboutMe());
			setPreferenceSummary(aboutMePref, summary);
		}

		if (tagsPref != null)
		{
			String[] tags = profile.getTags();
			String summary = null;

			// The list counts as empty when it is null, has no entries, or has an empty first
			// entry. Otherwise every entry is joined with ", " and the result is cut to 90
			// characters.
			if (tags != null
					&& tags.length != 0
					&& tags[0].length() != 0)
			{
				for (int i = 0; i < tags.length; i++)
				{
					if (summary == null)
					{
						summary = "";
					}
					else
					{
						summary += ", ";
					}

					summary += tags[i];
				}
			}

			if (summary == null)
			{
				summary = getString(StringRes.unspecified);
			}

			summary = truncateSummary(summary);
			tagsPref.setSummary(summary);
		}

		if (urlsPref != null)
		{
			String[] urls = profile.getUrls();
			String summary = null;

			// Uses the same emptiness test, joining and truncation as the tags summary above.
			if (urls != null
					&& urls.length != 0
					&& urls[0].length() != 0)
			{
				for (int i = 0; i < urls.length; i++)
				{
					if (summary == null)
					{
						summary = "";
					}
					else
					{
						summary += ", ";
					}

					summary += urls[i];
				}
			}

			if (summary == null)
			{
				summary = getString(StringRes.unspecified);
			}

			summary = truncateSummary(summary);
			urlsPref.setSummary(summary);
		}

		// Bit masks -> Privacy flags
		// A set bit checks the box (hidden)
		// Hide age bitmask 0x1
		// Hide DOB bitmask 0x2
		final int privacyFlags = profile.getPrivacyFlags();

		if (hideAgePref != null)
		{
			if ((privacyFlags & 0x1) <= 0)
			{
				hideAgePref.setChecked(false);
			}
			else
			{
				hideAgePref.setChecked(true);
			}
		}

		if (hideDobPref != null)
		{
			if ((privacyFlags & 0x2) <= 0)
			{
				hideDobPref.setChecked(false);
			}
			else
			{
				hideDobPref.setChecked(true);
			}
		}

		if (includeInSearchPref != null)
		{
			// The include-in-search box shows the inverse of the profile's excluded-from-search
			// flag.
			if (profile.isExcludedFromSearch())
			{
				includeInSearchPref.setChecked(false);
			}
			else
			{
				includeInSearchPref.setChecked(true);
			}
		}
	}

	@Override
	public int getTabIndex()
	{
		return 4;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ActionBar bar = getSupportActionBar();
		bar.setDisplayShowTitleEnabled(true);
		bar.setTitle(StringRes.edit_profile);
		bar.setDisplayHomeAsUpEnabled(true);

		getListView().setCacheColorHint(0);

		// The preferences must be inflated from XML before the findPreference lookups below can
		// return anything.
		addPreferencesFromResource(XmlRes.edit_profile_preferences);

		// Initialize adapters that will back the URL and Tag lists
		urlsAdapter = new TagUrlAdapter(this, this, LayoutRes.url_tags_list_item, IdRes.textView_tag_url_data);
		tagsAdapter = new TagUrlAdapter(this, this, LayoutRes.url_tags_list_item, IdRes.textView_tag_url_data);

		// Fetch our extended profile
		AccountController controller = AccountController.getInstance();
		if (controller != null)
		{
			Contact person = controller.getMyContact();
			if (person != null)
			{
				profile = person.getExtendedProfile();
			}
			else
			{
				Logger.warn(TAG, "MyAccountController ContactData is null!!!");
			}
		}
		else
		{
			Logger.warn(TAG, "MyAccountController is null!!!");
		}

		// Falling back to an empty profile ensures the rest of onCreate and updateSummaries can
		// read the profile without null checks.
		if (profile == null)
		{
			// new profile
			profile = new ExtendedProfile();
		}

		// manual array creation since there are translated values
		// corresponding to system variables
		String[] relationshipStatuses = new String[]
		{
				getString(StringRes.unspecified),
				getString(StringRes.single),
				getString(StringRes.in_relationship),
				getString(StringRes.engaged),
				getString(StringRes.married),
				getString(StringRes.its_complicated),
				getString(StringRes.in_open_relationship)
		};

		// manual array creation since there are translated values
		// corresponding to system variables
		String[] genderItems = new String[]
		{
				getString(StringRes.unspecified),
				getString(StringRes.male),
				getString(StringRes.female)
		};

		// How much controls do we have here...
		firstNamePref = (EditTextPreference) this.findPreference("first_name");
		middleNamePref = (EditTextPreference) this.findPreference("middle_name");
		surnamePref = (EditTextPreference) this.findPreference("surname");
		genderPref = (ListPreference) this.findPreference("gender");
		languagePref = (ListPreference) this.findPreference("language");
		dobPref = this.findPreference("dob");
		relationshipStatusPref = (ListPreference) this.findPreference("relationship_status");
		lookingForPref = this.findPreference("looking_for");
		aboutMePref = (EditTextPreference) this.findPreference("about_me");
		tagsPref = this.findPreference("tags");
		urlsPref = this.findPreference("urls");
		hideAgePref = (CheckBoxPreference) this.findPreference("hide_age");
		hideDobPref = (CheckBoxPreference) this.findPreference("hide_dob");
		includeInSearchPref = (CheckBoxPreference) findPreference("include_in_search");

		// The 512-character cap applies to what can be typed into each of the four text fields.
		int maxLength = 512;
		inputFilters = new InputFilter[1];
		inputFilters[0] = new InputFilter.LengthFilter(maxLength);

		// Set the data for all of our editable preferences and
		// subscribe to preference change events where appropriate

		// Include in search checkbox
		if (includeInSearchPref != null)
		{
			includeInSearchPref.setOnPreferenceChangeListener(new IncludeInSearchChangeListener(this));
		}

		// First name of user
		if (firstNamePref != null)
		{
			firstNamePref.getEditText().setFilters(inputFilters);
			String value = profile.getFirstName();
			// Only a non-empty value is written into the field; a null or empty value leaves the
			// preference's stored text as it is.
			if (value != null && value.length() > 0)
				firstNamePref.setText(value);

			// Subscribe to changes in the values
			firstNamePref.setOnPreferenceChangeListener(new FirstNameChangeListener(this));
		}

		// Middle name of the user
		if (middleNamePref != null)
		{
			middleNamePref.getEditText().setFilters(inputFilters);
			String value = profile.getMiddleName();

			if (value != null && value.length() > 0)
				middleNamePref.setText(value);

			middleNamePref.setOnPreferenceChangeListener(new MiddleNameChangeListener(this));
		}

		// Surname of the user
		if (surnamePref != null)
		{
			surnamePref.getEditText().setFilters(inputFilters);
			String value = profile.getSurname();

			if (value != null && value.length() > 0)
				surnamePref.setText(value);

			surnamePref.setOnPreferenceChangeListener(new SurnameChangeListener(this));
		}

		// Text box for users self description (describe yourself)
		if (aboutMePref != null)
		{
			aboutMePref.getEditText().setFilters(inputFilters);
			String value = profile.getAboutMe();

			if (value != null && value.length() > 0)
			{
				aboutMePref.setText(value);
			}

			aboutMePref.setOnPreferenceChangeListener(new AboutMeChangeListener(this));
		}

		// Gender of the user
		if (genderPref != null)
		{
			genderPref.setEntries(genderItems);
			// Entries and entry values are the same localized strings, so selection is by index,
			// and the index equals the stored gender code; a negative code leaves the selection
			// untouched.
			genderPref.setEntryValues(genderItems);

			int genderValue = profile.getGender();

			if (genderValue >= 0)
			{
				genderPref.setValueIndex(genderValue);
			}

			genderPref.setOnPreferenceChangeListener(new GenderChangeListener(this));
		}

		// Language of the user
		languageLookup = new SparseArray<LanguageItem>();
		List<LanguageItem> langs = LanguageList.getLanguages(this.getResources());
		String[] langArray = new String[langs.size()];
		String[] langIndex = new String[langs.size()];

		// The loop fills two parallel arrays in list order, display names and ids as strings, and
		// keys the lookup by id; an item with id 7 gets the entry value "7".
		int i = 0;
		for (LanguageItem item : langs)
		{
			languageLookup.put(item.getId(), item);
			langArray[i] = item.getName();
			langIndex[i] = "" + item.getId();
			i++;
		}
		if (languagePref != null)
		{
			languagePref.setEntries(langArray);
			languagePref.setEntryValues(langIndex);

			int languageId = profile.getLanguageId();

			if (languageId >= 0)
			{
				// The value is the id as a string, so it matches one of the entry values built in
				// langIndex.
				languagePref.setValue("" + languageId);
			}

			languagePref.setOnPreferenceChangeListener(new LanguageChangeListener(this));
		}

		// Date of birth of the user
		if (dobPref != null)
		{
			dobPref.setOnPreferenceClickListener(new DobClickListener(this));
		}

		// Relationshipstatus of the user
		if (relationshipStatusPref != null)
		{
			relationshipStatusPref.setEntries(relationshipStatuses);
			// Like gender, the entries double as values, and the stored status code is used
			// directly as the index.
			relationshipStatusPref.setEntryValues(relationshipStatuses);

			int relationshipStatus = profile.getRelationshipStatus();

			if (relationshipStatus >= 0)
			{
				relationshipStatusPref.setValueIndex(relationshipStatus);
			}

			relationshipStatusPref.setOnPreferenceChangeListener(new RelationshipStatusChangeListener(this));
		}

		if (lookingForPref != null)
		{
			lookingForPref.setOnPreferenceClickListener(new LookingForClickListener(this));
		}

		if (tagsPref != null)
		{
			tagsPref.setOnPreferenceClickListener(new TagsClickListener(this));
		}

		if (urlsPref != null)
		{
			urlsPref.setOnPreferenceClickListener(new UrlsClickListener(this));
		}

		// A single listener instance handles both privacy boxes.
		if (hideAgePref != null ||
				hideDobPref != null)
		{
			PrivacyCheckboxChangeListener privacyCheckboxListener = new PrivacyCheckboxChangeListener(this);
			if (hideAgePref != null)
			{
				hideAgePref.setOnPreferenceChangeListener(privacyCheckboxListener);
			}

			if (hideDobPref != null)
			{
				hideDobPref.setOnPreferenceChangeListener(privacyCheckboxListener);
			}
		}

		// Inflates the URL preference's layout resource and logs the view's string form together
		// with the resource id; the inflated view is not added to the screen.
		int layout = urlsPref.getLayoutResource();
		LayoutInflater inflater = getLayoutInflater();
		View removeLayout = inflater.inflate(layout, null);
		String s = removeLayout.toString();
		String msg = s + " res id: " + layout;
		Logger.info(TAG, msg);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// An id not handled by any case returns a null dialog.
		Dialog dialog = null;

		switch (id)
		{
		// Date of birth picker dialog
		case DIALOG_CHOOSE_DOB:
		{
			// The picker starts at today's date here; onPrepareDialog replaces it with the stored
			// or default date each time the dialog is shown.
			final GregorianCalendar c = new GregorianCalendar();
			dialog = new DatePickerDialog(this, new DobSetListener(this),
					c.get(GregorianCalendar.YEAR),
					c.get(GregorianCalendar.MONTH),
					c.get(GregorianCalendar.DAY_OF_MONTH));

		}
			break;

		// lists the different URL's associated with this contact
		case DIALOG_LIST_URL:
		{
			String[] urls = profile.getUrls();

			// A null URL list is treated as empty.
			if (urls == null)
			{
				urls = new String[]
				{};
			}

			// The profile's URLs are added only on the first creation. Later creations, and
			// creations after a restore, reuse the adapter's current entries, including ones added
			// but not yet confirmed.
			if (!urlsLoaded)
			{
				for (int i = 0; i < urls.length; i++)
				{
					urlsAdapter.add(urls[i]);
				}

				urlsLoaded = true;
			}

			dialog = createListDialog(getString(StringRes.websites), new UrlsOkListener(this), urlsAdapter);
		}
			break;

		// lists the different tags associated with this contact
		case DIALOG_LIST_TAG:
		{
			String[] tags = profile.getTags();

			if (tags == null)
			{
				tags = new String[]
				{};
			}

			// As with URLs, the profile's tags are added to the adapter only once per activity
			// instance unless saved state already filled it.
			if (!tagsLoaded)
			{
				for (int i = 0; i < tags.length; i++)
				{
					tagsAdapter.add(tags[i]);
				}

				tagsLoaded = true;
			}

			dialog = createListDialog(getString(StringRes.tags), new TagsOkListener(this), tagsAdapter);

			// The tag case also refreshes all summaries right after building its dialog.
			updateSummaries();
		}
			break;

		// Looking For
		case DIALOG_LOOKING_FOR:
		{
			// create the builder
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(StringRes.looking_for);

			// Create and inflate layout
			LayoutInflater inflater = getLayoutInflater();
			View v = inflater.inflate(LayoutRes.looking_for_dialog, null);
			// Each checkbox starts from its bit in the current value, and all four boxes are
			// passed to the OK listener, which reads their state when the dialog is confirmed.
			final int lookingForValue = profile.getLookingFor();

			CheckBox friendshipBox = (CheckBox) v.findViewById(IdRes.checkBox_friendship);
			CheckBox datingBox = (CheckBox) v.findViewById(IdRes.checkBox_dating);
			CheckBox relationshipBox = (CheckBox) v.findViewById(IdRes.checkBox_relationship);
			CheckBox networkingBox = (CheckBox) v.findViewById(IdRes.checkBox_networking);

			// Checkbox friendship bitmask 0x01
			// Checkbox dating bitmask 0x02
			// Checkbox relationship bitmask 0x04
			// Checkbox networking bitmask 0x08

			if ((lookingForValue & 0x1) > 0)
			{
				friendshipBox.setChecked(true);
			}

			if ((lookingForValue & 0x2) > 0)
			{
				datingBox.setChecked(true);
			}

			if ((lookingForValue & 0x4) > 0)
			{
				relationshipBox.setChecked(true);
			}

			if ((lookingForValue & 0x8) > 0)
			{
				networkingBox.setChecked(true);
			}

			// Set the dialog's view - the layout inflated above
			builder.setView(v);

			// Configure button behavior
			builder.setPositiveButton(StringRes.ok, new LookingForOkListener(this, friendshipBox, datingBox, relationshipBox, networkingBox));
			builder.setNegativeButton(StringRes.cancel, new LookingForCancelListener(this));

			dialog = builder.create();
		}
			break;
		}

		return dialog;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		boolean result = false;

		// The action bar home (up) item closes this screen; every other item is left to the base
		// class.
		if (itemId == android.R.id.home)
		{
			finish();
			result = true;
		}
		else
		{
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// The profile is saved on every pause while an account controller exists, including pauses
		// caused by recreation.
		AccountController controller = AccountController.getInstance();
		// When either the profile or the controller is null, nothing is saved and only a warning
		// is logged.
		if (profile != null && controller != null)
		{
			// Save the extended profile associated with this user
			controller.saveExtendedProfile(profile);
		}
		else
		{
			Logger.warn(TAG, "Extended profile could not be set, was null! Finishing.");
		}
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog, Bundle args)
	{
		switch (id)
		{
		case DIALOG_CHOOSE_DOB:
			DatePickerDialog pickerDialog = (DatePickerDialog) dialog;

			// set current date into datepicker
			GregorianCalendar calendar = new GregorianCalendar(Locale.getDefault());

			int year = profile.getYear();
			int month = profile.getMonth();
			int day = profile.getDay();

			// The stored date is used only when the date preference exists and all three parts are
			// set; then the 1-based stored month is shifted down, e.g. 3 becomes 2. Otherwise the
			// picker shows today's month and day seventeen years back.
			if (dobPref != null
					&& day != -2
					&& month != -2
					&& year != -2)
			{
				// the stored month is 1-based, the picker expects 0-based
				month -= 1;
			}
			else
			{
				// in case of no date, place calendar to default date
				// 17 years ago
				year = calendar.get(GregorianCalendar.YEAR) - 17;
				month = calendar.get(GregorianCalendar.MONTH);
				day = calendar.get(GregorianCalendar.DATE);
			}

			pickerDialog.updateDate(year, month, day);
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state)
	{
		super.onRestoreInstanceState(state);

		// These keys must match the ones written in onSaveInstanceState.
		String[] tags = state.getStringArray("tags-adapter-data");
		String[] urls = state.getStringArray("urls-adapter-data");

		// Restored entries are appended and the loaded flag is set, so a later onCreateDialog does
		// not add the profile's entries again on top of them.
		if (tags != null && tagsAdapter != null)
		{
			for (int i = 0; i < tags.length; i++)
			{
				tagsAdapter.add(tags[i]);
			}
			tagsLoaded = true;
		}

		if (urls != null && urlsAdapter != null)
		{
			for (int i = 0; i < urls.length; i++)
			{
				urlsAdapter.add(urls[i]);
			}
			urlsLoaded = true;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		this.updateSummaries();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Only adapters that were filled are saved; an adapter never opened has nothing saved, so
		// after recreation it is filled from the profile when its dialog is first created.
		if (tagsAdapter != null && tagsLoaded)
		{
			// The adapter's current entries are copied into a plain array in display order, so the
			// bundle can store them as a string array.
			String[] list = new String[tagsAdapter.getCount()];

			for (int i = 0; i < tagsAdapter.getCount(); i++)
			{
				list[i] = tagsAdapter.getItem(i);
			}

			outState.putStringArray("tags-adapter-data", list);
		}

		if (urlsAdapter != null && urlsLoaded)
		{
			String[] list = new String[urlsAdapter.getCount()];

			for (int i = 0; i < urlsAdapter.getCount(); i++)
			{
				list[i] = urlsAdapter.getItem(i);
			}

			outState.putStringArray("urls-adapter-data", list);
		}
	}

}
