/*
 * Runs a multi-step welcome flow that creates an account and then collects first profile settings.
 * One container shows one stage at a time: showStage swaps in a cached or freshly built view, the
 * back and next listeners call goToPreviousStage and submitStage, and submitStage checks the
 * current stage before moving on or handing off to another activity. The registration stage checks
 * the form and passes it to RegistrationClient, and showCaptcha2 shows or hides the captcha that
 * this check depends on. The stage and form values are saved with the instance state and put back
 * after showStage on restore.
 */
package com.norverex.android.gui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norverex.android.DimenRes;
import com.norverex.android.IdRes;
import com.norverex.android.LayoutRes;
import com.norverex.android.StringRes;
import com.norverex.android.StyleRes;
import com.norverex.android.gui.fragment.CategoryListFragment;
import com.norverex.android.gui.locale.CountryItem;
import com.norverex.android.gui.locale.LanguageItem;
import com.norverex.android.gui.locale.LocaleLists;
import com.norverex.android.integration.RegistrationClient;
import com.norverex.android.util.ErrorReporter;
import com.norverex.android.util.LanguageList;
import com.norverex.core.Logger;
import com.norverex.core.controller.LanguageController;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.model.profile.ExtendedProfile;
import com.norverex.core.model.profile.ProfileLocation;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ActivityWelcome extends BaseActivity3 {
	private static final String TAG = ActivityWelcome.class.getSimpleName();

	/**
	 * Ids passed to showDialog and resolved in onCreateDialog; each must stay distinct and must
	 * match a case there, or the platform's default handling is used.
	 */
	private static final int DIALOG_BAD_USERNAME = 1;
	private static final int DIALOG_BAD_PASSWORD = 2;
	private static final int DIALOG_BAD_PASSWORD_MATCH = 3;
	private static final int DIALOG_PROGRESS = 4;
	private static final int DIALOG_BAD_CAPTCHA = 5;
	private static final int DIALOG_ERROR_RESPONSE_CODE = 6;

	/**
	 * Replaced on every resume during registration and by resetRegistration; the old one is
	 * cancelled first so only one runs at a time.
	 */
	RegistrationHelper registrationHelper;

    /**
     * Holds only the current stage's view; showStage empties it before adding the next one.
     */
    private LinearLayout stageContainer;

	/**
	 * Inflated once in onCreate and reused, so text typed into these forms survives moving between
	 * stages while the activity lives.
	 */
	private View registrationView;
	private View gettingStartedView;

	private Button actionButton;

	private EditText nicknameField;

	private Spinner countrySpinner;

	private Spinner languageSpinner;

	CheckBox genderMaleCheckBox;

	CheckBox genderFemaleCheckBox;

	private CheckBox locationCheckBox;

    private EditText emailField;
    private EditText passwordField;
    private EditText passwordConfirmField;
    CheckBox termsCheckBox;
    private EditText captchaField;
    private ImageView captchaImage;

    /**
     * True on every stage after registration (set by prepareStage) and false on registration;
     * onBackPressed ignores the back key while it is true.
     */
    private boolean loading;

    private Stage stage = Stage.REGISTRATION;

    /**
     * Both are filled from string resources in onCreate and sent with every register call.
     */
    String affiliateId = null;

    String appIdentifier = null;

    RegistrationClient integration = null;

	private final int stageCount = 4;

    /**
     * Builds a non-cancelable alert with a single OK button; a null listener leaves the button to
     * just dismiss the dialog.
     */
    private Dialog createDialog(final int title1, final String message, final DialogInterface.OnClickListener listener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title1);
		builder.setCancelable(false);
		builder.setNegativeButton(StringRes.ok, listener);
		builder.setMessage(message);
		return builder.create();
	}

	/**
	 * Dialogs are only shown while the activity is not finishing; otherwise a long toast is used,
	 * and a message of -1 suppresses even that.
	 */
	final void showDialogOrToast(final int dialog, final int message) {
		if (!isFinishing()) {
			showDialog(dialog);
		} else if (message != -1) {
			Toast.makeText(this, message,  Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Records the new stage first so submitStage, goToPreviousStage and onSaveInstanceState act on
	 * it, then rebuilds the container for that stage.
	 */
	private void showStage(final Stage stage) {
		this.stage = stage;
		stageContainer.removeAllViews();

		switch(this.stage) {
			case REGISTRATION:
				// Registration reuses the cached view, so field contents and captcha state from
				// earlier are kept; only the next button and back handling are restored.
				loading = false;
				actionButton.setVisibility(View.VISIBLE);
				stageContainer.addView(registrationView);
				break;
			case GETTING_STARTED:
				// Adapters, nickname and locale-based selections are rebuilt on every entry, so
				// returning to this stage resets earlier choices; onRestoreInstanceState reapplies
				// saved ones after this call.
				prepareStage();

				final Resources resources = getResources();
				final LinkedList<CountryItem> countries = LocaleLists.getInstance(resources).getCountries();
				final List<LanguageItem> languages = LanguageList.getLanguages(resources);

				final Object[] countriesObjectArray = countries.toArray();
				final Object[] languageObjectArray = languages.toArray();

				final ArrayAdapter<Object> countriesAdapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, countriesObjectArray);
				final ArrayAdapter<Object> languageAdapater = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, languageObjectArray);
				countriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				languageAdapater.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				countrySpinner.setAdapter(countriesAdapter);
				languageSpinner.setAdapter(languageAdapater);

		        genderMaleCheckBox.setOnCheckedChangeListener(new MaleCheckedChangeListener(this));
		        genderFemaleCheckBox.setOnCheckedChangeListener(new FemaleCheckedChangeListener(this));

		        // Prefills the nickname from the signed-in user, so this stage expects
		        // AccountController to already hold a user.
		        nicknameField.setText(AccountController.getInstance().getUser().getNickname());

				// Preselects the language and country matching the device locale; if no match is
				// found the spinners keep their first entry.
				final String lang = Locale.getDefault().getLanguage();
				final LanguageItem languageItem = LocaleLists.getInstance(resources).findLanguage(lang);
				if (languageItem != null) {
					Logger.debug(TAG, "Language code " + lang + " matched to id " + languageItem.getId());
					languageSpinner.setSelection(languages.indexOf(languageItem));
				}

				final String countryCode = Locale.getDefault().getCountry();
				final CountryItem countryItem = LocaleLists.getInstance(resources).findCountry(countryCode);
				if (countryItem != null) {
					Logger.debug(TAG, "Country code " + countryCode + " matched to " + countryItem.getName());
					countrySpinner.setSelection(countries.indexOf(countryItem));
				}

				stageContainer.addView(gettingStartedView);
				break;
			case CATEGORY_SELECTION:
				// Built fresh each time from plain views plus the category list, rather than from
				// a cached layout.
				prepareStage();

				{
					final TextView category = new TextView(this);
					category.setText(StringRes.categories);
					category.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					category.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					category.setTextAppearance(this, StyleRes.GeneralText_Large);
					stageContainer.addView(category);

					final View separator = new FrameLayout(this);
					separator
							.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources()
									.getDimensionPixelSize(DimenRes.separator)));
					stageContainer.addView(separator);

					final AccountController accountController = AccountController.getInstance();
					// -1 means no saved language; any negative value falls back to the default
					// language below, for example a profile language of -1 selects LanguageList's
					// default.
					int selectedIndex = -1;
					if (accountController != null) {
						final ExtendedProfile ep = accountController.getUser().getExtendedProfile();
						if (ep != null) {
							selectedIndex = ep.getLanguage();
						}
					}

					selectedIndex = selectedIndex >= 0 ? selectedIndex : LanguageList.getDefaultLanguage(getResources());

					final View listView = CategoryListFragment.createCategoryView(this,
							CategoryListFragment.getCategories(getResources()), true, selectedIndex);
					stageContainer.addView(listView);
				}
				break;
			case COMPLETION:
				prepareStage();

				// The view is added to the container before the lookup, since the text view is
				// found through the activity's window and not through completedView.
				final View completedView = View.inflate(this, LayoutRes.welcome_completed, null);
				stageContainer.addView(completedView);
				final String welcomeToNorverex = String.format(
						getString(StringRes.welcome_to_the_norverex_community), getString(StringRes.app_name));
				final TextView text = (TextView) findViewById(IdRes.textView1);
				text.setText(welcomeToNorverex);
				break;
		}

		stageContainer.invalidate();
	}

	/**
	 * Cancels the current helper and installs a new one without starting it; onResume is where a
	 * helper gets started.
	 */
	final void resetRegistration() {
        registrationHelper.cancel();
		registrationHelper = new RegistrationHelper(this);
    }

	/**
	 * Steps back one stage; from registration it leaves this activity for the first-run screen
	 * with the same arguments onBackPressed uses.
	 */
	final void goToPreviousStage() {
		switch(stage) {
			case REGISTRATION:
				ActivityFirstRun.start(this, true);
				finish();
				return;
			case GETTING_STARTED:
				showStage(Stage.REGISTRATION);
				break;
			case CATEGORY_SELECTION:
				showStage(Stage.GETTING_STARTED);
				break;
			case COMPLETION:
				showStage(Stage.CATEGORY_SELECTION);
				break;
			default:
				break;
		}
	}

	/**
	 * Handles the next button: hides the soft keyboard, then checks and commits the current stage
	 * before moving forward.
	 */
	final void submitStage() {
		
		// hide keyboard
		View focus =  getCurrentFocus();
		if (focus!=null) {
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}

		switch(stage) {
			case REGISTRATION:

				try {
					// Checks run in this order and stop at the first failure: terms, email, empty
					// password, short password, confirmation match, then captcha.
					if (!termsCheckBox.isChecked()) {
						termsCheckBox.setError(this.getString(StringRes.required));
						termsCheckBox.requestFocus();
						return;
					}

					final String email = emailField.getText().toString().trim();
					// Email must be non-empty after trimming and contain "@"; for example "  a@b "
					// passes as "a@b", while "ab" shows the bad-username dialog.
					if ((email == null) || (email.length() == 0) || !email.contains("@")) {
						showDialog(DIALOG_BAD_USERNAME);
						return;
					}
					final String password = passwordField.getText().toString().trim();
					// An empty password reuses the bad-username dialog, whose message asks for
					// both user and password.
					if ((password == null) || (password.length() == 0)) {
						showDialog(DIALOG_BAD_USERNAME);
						return;
					}
					// The minimum is four characters after trimming; "abc" shows
					// DIALOG_BAD_PASSWORD, "abcd" passes.
					if (password.length() < 4) {
						showDialog(DIALOG_BAD_PASSWORD);
						return;
					}
					if(!password.equals(passwordConfirmField.getText().toString().trim())){
						showDialog(DIALOG_BAD_PASSWORD_MATCH);
						return;
					}
					final String captchaText = captchaField.getText().toString().trim();
					// Captcha text is only required while the captcha image is visible, which
					// showCaptcha2 controls.
					if ((captchaImage.getVisibility() == View.VISIBLE) && (captchaText.length() == 0)) {
						showDialog(DIALOG_BAD_CAPTCHA);
						return;
					}

					// The progress dialog is non-cancelable (see onCreateDialog), so it stays on
					// screen until something else dismisses it.
					integration.register(email, password, captchaText, appIdentifier, affiliateId);
					showDialog(DIALOG_PROGRESS);
				} catch (final NullPointerException npe) {
					Logger.logException(TAG, "ViewHolder.onClick", npe);
					showDialog(DIALOG_BAD_USERNAME);
					return;
				}

				break;
			case GETTING_STARTED:
				// An empty nickname leaves the stored one unchanged.
				final String nickname = nicknameField.getText().toString(); 
				if ((nickname != null) && (nickname.length() > 0)) {
					AccountController.getInstance().updateNickname(nickname, null);
				}

				final CountryItem country = (CountryItem) countrySpinner.getSelectedItem();
				final LanguageItem language = (LanguageItem) languageSpinner.getSelectedItem();

				final ExtendedProfile profile = new ExtendedProfile();

				final boolean male = genderMaleCheckBox.isChecked();
				final boolean female = genderFemaleCheckBox.isChecked();

				// Gender is stored as 1 for male and 2 for female; male wins if both boxes are
				// checked, and neither leaves gender unset.
				if (male) {
					profile.setGender(1);
				} else if (female) {
					profile.setGender(2);
				}

				final String countryString = country.getCode();
				// An empty country code sends no location at all.
				if (countryString.length() != 0) {
					profile.setLocation(new ProfileLocation(null, 1000, 1000, null, -1, null, null, countryString, System
							.currentTimeMillis()));
				}

				final int languageIndex = language.getId();
				// A language id of 0 is not written to the profile.
				if (languageIndex != 0) {
					profile.setLanguage(languageIndex);
				}

				AccountController.getInstance().updateExtendedProfile(profile);

				// The app language follows the device locale, not the spinner choice; ids below 1
				// or no match become -1, so an id of 0 also gives -1.
				final LanguageItem languageItem = LocaleLists.getInstance(getResources()).findLanguage(Locale.getDefault().getLanguage());
				final int languageId = languageItem == null ? -1 : languageItem.getId();
				final int bid = languageId >= 1 ? languageId : -1;

				LanguageController.getInstance().setLanguage(bid);

				if (locationCheckBox.isChecked()) {
					AccountController.getInstance().enableLocation();
				}

				// Goes straight to completion; category selection is reached only by stepping back
				// from completion.
				showStage(Stage.COMPLETION);
				break;
			case CATEGORY_SELECTION:
				showStage(Stage.COMPLETION);
				break;
			case COMPLETION:
				// Completion opens the main activity and closes this one, ending the flow.
				startActivity(ActivityMain.createIntent(this, 0));
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Hides the next button and marks the flow as past registration so the back key is ignored.
	 */
	private void prepareStage() {
		actionButton.setVisibility(View.GONE);
		loading = true;
	}

	@Override
	public int getActivityType() {
		return 6;
	}

	/**
	 * Null or empty data hides the captcha and so drops the captcha requirement; non-empty data
	 * shows it only if decoding gives a bitmap.
	 */
	public void showCaptcha2(byte[] data) {
		if ((captchaImage == null) || (captchaField == null)) {
			// We can't do anything about captcha at the moment
   		} else if ((data != null) && (data.length != 0)) {
   			// A decode that throws or returns null leaves the captcha views as they were.
   			Bitmap captchaBitmap = null;
   			try {
   				captchaBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
   			} catch (final Exception e) {
   				Logger.error(TAG, "showCaptcha() " + e.getClass().getSimpleName() + ": " + e.getMessage());
   			} catch (final OutOfMemoryError e) {
   				Logger.error(TAG, "showCaptcha() OOM: " + e.getMessage());
   				Logger.logException(TAG, "showCaptcha() OOM: ", e);
   				// Out of memory is reported and the bitmap dropped, so the old captcha stays on
   				// screen.
   				ErrorReporter.report(this, "welcome", "showing captcha", e);
   				captchaBitmap = null;
   				System.gc();
   			}
   			if (captchaBitmap != null) {
				captchaImage.setVisibility(View.VISIBLE);
				captchaImage.setImageBitmap(captchaBitmap);

				captchaField.setVisibility(View.VISIBLE);
				// Clears any earlier answer so it is not sent with a new image.
				captchaField.setText(null);
			}
		} else {
			// No captcha data, so hide the captcha views
			if (captchaImage.getVisibility() == View.VISIBLE)
			{
				captchaImage.setVisibility(View.GONE);
				captchaImage.setImageBitmap(null);
			}
			if (captchaField.getVisibility() == View.VISIBLE)
			{
				captchaField.setVisibility(View.GONE);
			}
		}
	}

    /**
     * Returns the email trimmed the same way submitStage trims it before checking.
     */
    public String getEmail()
    {
        return emailField.getText().toString().trim();
    }

    /**
     * Trimmed like the value submitStage checks and registers.
     */
    public String getPassword()
    {
        return passwordField.getText().toString().trim();
    }

    /*
	 * The user pressed the back button.
	 * Leave the welcome flow unless a stage after registration is showing.
	 */
	@Override
	public void onBackPressed()
	{
		if( !loading )
		{
			super.onBackPressed();
			ActivityFirstRun.start( this, true );
			finish();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Setup order matters: the content view and every form field must be looked up before the
		// final showStage call uses them.
		super.onCreate(savedInstanceState);

        integration = new RegistrationClient( this );

		appIdentifier = getString( StringRes.default_app_identifier);
		affiliateId = getString( StringRes.default_affiliate_id);

		final View layout = View.inflate(this, LayoutRes.welcome_header_footer, null);
        stageContainer = (LinearLayout) layout.findViewById(android.R.id.list);

		setContentView(layout);

        final Button backButton = (Button)layout.findViewById( android.R.id.button2 );
        final Button nextButton = (Button)layout.findViewById( android.R.id.button1 );
        backButton.setOnClickListener( new BackClickListener( this ));
        nextButton.setOnClickListener( new NextClickListener( this ));

		// Keeps the keyboard from opening on its own when the activity appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Same view as the next button found above; showStage hides it on later stages.
		actionButton = (Button) findViewById(android.R.id.button1);

		// inflate and cache the registration view
		registrationView = View.inflate(this, LayoutRes.welcome_registration, null);
		final String welcomeToNorverex = String.format(getString(StringRes.to_use_norverex),
				getString(StringRes.app_name));
		final TextView text = (TextView) registrationView.findViewById(IdRes.textView1);
		text.setText(welcomeToNorverex);
        emailField = (EditText) registrationView.findViewById(IdRes.new_account_email_address);
        passwordField = (EditText) registrationView.findViewById(IdRes.new_account_password_field);
        passwordConfirmField = (EditText) registrationView.findViewById(IdRes.new_account_password_field_confirm);
        termsCheckBox = (CheckBox) registrationView.findViewById(IdRes.checkBox_terms);
        termsCheckBox.setOnCheckedChangeListener(new TermsCheckedChangeListener(this));
        captchaField = (EditText) registrationView.findViewById(IdRes.new_account_caption_text);
        captchaImage = (ImageView) registrationView.findViewById(IdRes.new_account_capture_image);
        final Button viewTerms = (Button) registrationView.findViewById(IdRes.button_view_terms);
		viewTerms.setOnClickListener(new ViewTermsClickListener(this));

		// inflate and cache the getting started view
		gettingStartedView = View.inflate(this, LayoutRes.welcome_getting_started, null);
		final String weJustNeedThis = String.format(getString(StringRes.by_telling_us_a_little),
				getString(StringRes.app_name));
		final TextView weJustNeedThisText = (TextView) gettingStartedView.findViewById(IdRes.textView1);
		weJustNeedThisText.setText(weJustNeedThis);

		countrySpinner = (Spinner) gettingStartedView.findViewById(IdRes.country_spinner);

		languageSpinner = (Spinner) gettingStartedView.findViewById(IdRes.language_spinner);

		nicknameField = (EditText) gettingStartedView.findViewById(IdRes.nickname);

		genderMaleCheckBox = (CheckBox) gettingStartedView.findViewById(IdRes.gender_male_checkbox);

		genderFemaleCheckBox = (CheckBox) gettingStartedView.findViewById(IdRes.gender_female_checkbox);

		locationCheckBox = (CheckBox) gettingStartedView.findViewById(IdRes.location_checkbox);

		// Shows the initial stage, registration, unless onRestoreInstanceState later replaces it.
		showStage(stage);
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public Dialog onCreateDialog(final int id) {
		// The platform calls this once per id and keeps the dialog for later showDialog calls with
		// that id.
		final Dialog dialog;
		switch(id) {
		case DIALOG_PROGRESS:
	        final ProgressDialog progress = new ProgressDialog(this);
	        dialog = progress;
	        progress.setMessage(getString(StringRes.please_wait));
	        progress.setIndeterminate(true);
	        progress.setCancelable(false);
			break;
		case DIALOG_BAD_USERNAME:
			dialog = createDialog(StringRes.missing_information, getString(StringRes.must_enter_user_and_password), null);
			break;
		case DIALOG_BAD_PASSWORD:
			dialog = createDialog(StringRes.missing_information, getString(StringRes.password_too_short), null);
			break;
		case DIALOG_BAD_PASSWORD_MATCH:
			dialog = createDialog(StringRes.missing_information, getString(StringRes.passwords_donot_match), null);
			break;
		case DIALOG_BAD_CAPTCHA:
			dialog = createDialog(StringRes.missing_information, getString(StringRes.caption_data), null);
			break;
		case DIALOG_ERROR_RESPONSE_CODE:
			dialog = createDialog(StringRes.error,getString(StringRes.error_contacting_server),
					new ErrorDialogClickListener(this));
			break;
        default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// re-add the views from a configuration change
		stage = (Stage) savedInstanceState.getSerializable("stage");
		if (stage == null) {
		    stage = Stage.REGISTRATION;
		}

		// Runs before the saved values are applied, because showStage resets the spinners and
		// nickname on the getting-started stage.
		showStage(stage);

		if (stage == Stage.REGISTRATION)
		{
            emailField.setText(savedInstanceState.getString("email"));
            passwordField.setText(savedInstanceState.getString("pass"));
            // The keys must match those written in onSaveInstanceState, including "passConfrim" as
            // spelled there.
            passwordConfirmField.setText(savedInstanceState.getString("passConfrim"));
            termsCheckBox.setChecked(savedInstanceState.getBoolean("termsAndConditions", false));
        }
		else if (stage == Stage.GETTING_STARTED)
		{
            nicknameField.setText(savedInstanceState.getString("nickname"));
            // Positions are reused as indexes, so they only match if the lists are built in the
            // same order as when saved.
            countrySpinner.setSelection(savedInstanceState.getInt("country"));
            languageSpinner.setSelection(savedInstanceState.getInt("language"));
            genderMaleCheckBox.setChecked(savedInstanceState.getBoolean("genderMale"));
            genderFemaleCheckBox.setChecked(savedInstanceState.getBoolean("genderFemale"));
            locationCheckBox.setChecked(savedInstanceState.getBoolean("locationEnabled"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

        // Each return to the registration stage signs out, then cancels any running helper before
        // starting a new one.
        if( stage == Stage.REGISTRATION )
        {
            AccountController.getInstance().signOut();
            if (registrationHelper != null) {
                registrationHelper.cancel();
            }
            registrationHelper = new RegistrationHelper(this);
            registrationHelper.start();
        }
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// The stage is always saved; form values are saved only for the registration and
		// getting-started stages, and the other stages are rebuilt by showStage.
		outState.putSerializable("stage", stage);

        if( stage == Stage.REGISTRATION )
        {
            outState.putSerializable("email", emailField.getText().toString());
            outState.putSerializable("pass", passwordField.getText().toString());
            outState.putSerializable("passConfrim", passwordConfirmField.getText().toString());
            outState.putBoolean("termsAndConditions", termsCheckBox.isChecked());
        }
        else if (stage == Stage.GETTING_STARTED)
        {
            outState.putSerializable("nickname", nicknameField.getText().toString());
            // Spinner positions, not item ids, are stored; onRestoreInstanceState reads them back
            // as indexes.
            outState.putInt("language", languageSpinner.getSelectedItemPosition());
            outState.putInt("country", countrySpinner.getSelectedItemPosition());
            outState.putSerializable("genderMale", genderMaleCheckBox.isChecked());
            outState.putSerializable("genderFemale", genderFemaleCheckBox.isChecked());
            outState.putSerializable("locationEnabled", locationCheckBox.isChecked());
        }
    }
}
