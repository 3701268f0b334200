/*
 * Decides when to prompt the user of an unverified account to add an email and password, and sends
 * that verification to the server. Prompt state lives in the default SharedPreferences.
 * getDialogLocation reads the creation date, the per-prompt shown flags and the last-shown
 * timestamp to pick a location label, and recordDialogShown writes them back when
 * showVerificationDialog displays the dialog. submitVerification checks the input fields and then
 * runs VerificationAsyncRequest, which hashes the password, sends it over the account controller's
 * connection and, on success, replaces the stored login credentials. migrateAccount separately
 * moves legacy account preferences into AccountManager, and clearVerificationPrefs drops all
 * prompt state.
 */
package com.norverex.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Toast;

import com.norverex.android.Strings;
import com.norverex.android.base.model.LoginCredentials;
import com.norverex.android.base.util.AccountManager;
import com.norverex.android.callbacks.VerificationListener;
import com.norverex.android.gui.dialog.VerificationDialog;
import com.norverex.android.util.analytics.Analytics;
import com.norverex.android.util.analytics.AnalyticsLogger;
import com.norverex.android.util.analytics.AnalyticsParams;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.controller.group.GroupController;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import common.gamepad.core.Logger;
import common.gamepad.core.comms.connection.GamepadConnection;
import common.gamepad.core.comms.connection.GamepadResponse;
import common.gamepad.core.comms.connection.request.AccountVerificationRequest;

public class UnverifiedAccountManager
{

	/**
	 * Log tag shared by the outer class and the nested async task.
	 */
	private static final String tag = UnverifiedAccountManager.class.getSimpleName();

	/**
	 * Legacy preference keys: migrateAccount reads them once and then removes them all, so nothing
	 * else in this class depends on them.
	 */
	private static String emailKey = "unverified_account_email";
	private static String passKey = "unverified_account_pass";
	private static String userIdKey = "unverified_account_user_id";
	private static String existsKey = "unverified_account_exists";
	private static String usernameKey = "unverified_account_username";
	private static String avatarKey = "unverified_account_avatar";

	/**
	 * Returns false without touching any preference when nobody is logged in. Otherwise it removes
	 * every prompt flag, the creation date and the last-shown timestamp, saves the current
	 * credentials again, and returns the result of a synchronous commit.
	 */
	public static boolean clearVerificationPrefs(Context context) {

		LoginCredentials currentCredentials = AccountManager.getInstance(context).getCurrentCredentials(context);
		if (currentCredentials == null) {
			return false;
		}

		SharedPreferences prefs = getPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.remove("unverified_account_has_nickname_avatar");
		editor.remove("unverified_account_creation_date");
		editor.remove("verification_shown_second_day");
		editor.remove("verification_shown_store");
		editor.remove("verification_shown_level_three");
		editor.remove("verification_shown_level_five");
		editor.remove("verification_shown_third_group_joined");
		editor.remove("verification_shown_user_profile_update");
		editor.remove("verification_last_shown_timestamp");

		AccountManager.getInstance(context).saveCredentials(currentCredentials);

		return editor.commit();
	}

	/**
	 * The UPGRADE_ACCOUNT_RUN flag is set at the end of both branches. As a result, credentials
	 * built from legacy data are never hashed a second time on a later call, and the else branch
	 * hashes a stored password at most once.
	 */
	public static void migrateAccount(Context context) {
		/*
		 * This is responsible for migrating the account data from the
		 * unverified accounts system. It also re-hashes the stored password
		 * of an already logged in user once.
		 */

		SharedPreferences prefs = getPreferences(context);

		if (prefs.contains(existsKey)) {
			// Migrate Account
			long userId = prefs.getLong(userIdKey, -1);
			String email = prefs.getString(emailKey, null);
			String password = prefs.getString(passKey, null);
			String username = prefs.getString(usernameKey, null);
			String avatar = prefs.getString(avatarKey, null);

			// Delete any leftover local avatar file.
			if (avatar != null) {
				// The avatar is stored as a URI string, so only its path part is used to find the
				// file.
				File tempAvatarFile = new File(Uri.parse(avatar).getPath());
				if (tempAvatarFile.exists()) {
					boolean deleted = tempAvatarFile.delete();
					Logger.debug(tag, "Deleting Avatar: " + deleted);
				}
			}

			if (username == null) {
				username = context.getString(Strings.guest);
			}

			String base64Password = PasswordHasher.hash(password);

			LoginCredentials previousUserData = new LoginCredentials(userId, username, email, base64Password);

			AccountManager.getInstance(context).addCredentials(previousUserData);

			SharedPreferences.Editor edit = prefs.edit();
			edit.remove(usernameKey);
			edit.remove(passKey);
			edit.remove(userIdKey);
			edit.remove(emailKey);
			edit.remove(avatarKey);
			edit.remove(existsKey);
			// apply writes asynchronously, which is acceptable here because the same flag-set
			// apply follows at the end of the method.
			edit.apply();
		}
		else {
			// Update to use the right password if user is logged in
			// get username and password from Account Manager

			LoginCredentials previousUserData = AccountManager.getInstance(context).getCurrentCredentials(context);
			// Runs only when someone is logged in and the upgrade has not run before.
			if (previousUserData != null && !prefs.getBoolean("UPGRADE_ACCOUNT_RUN", false)) {

				// Fall back to the guest name if no username is stored.
				if (previousUserData.getUsername() == null) {
					previousUserData.setUsername(context.getString(Strings.guest));
				}

				// Migrate our password
				previousUserData.setPassword(PasswordHasher.hash(previousUserData.getPassword()));
				AccountManager.getInstance(context).updateCredentials(previousUserData);
			}
		}
		prefs.edit().putBoolean("UPGRADE_ACCOUNT_RUN", true).apply();
	}

	/**
	 * Why a prompt is being requested. getDialogLocation maps each reason to a location label or
	 * to null. THIRD_GROUP_JOINED matches no branch there, so the third-group prompt comes only
	 * through APP_RESUME.
	 */
	public enum SHOW_DIALOG_REASON {
		APP_RESUME,
		STORE,
		SETTINGS,
		USER_PROFILE_UPDATE,
		THIRD_GROUP_JOINED
	}

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Fires only at exactly level 3. An account that is already at level 4 when the app resumes
	 * never gets this prompt.
	 */
	private static boolean isLevelThreeDue(SharedPreferences preferences) {
		return getAccountLevel() == 3 && !preferences.getBoolean("verification_shown_level_three", false);
	}

	/**
	 * Supplies the start time that isSecondDayDue measures from. No second-day prompt can fire
	 * until this has been called.
	 */
	public static void recordCreationDate(Context context) {
		SharedPreferences preferences = getPreferences(context);
		long creationDate = System.currentTimeMillis();
		preferences.edit().putLong("unverified_account_creation_date", creationDate).apply();
	}

	private static boolean isLevelFiveDue(SharedPreferences preferences) {
		return getAccountLevel() == 5 && !preferences.getBoolean("verification_shown_level_five", false);
	}

	/**
	 * Only logs the analytics event. It neither records a shown flag nor displays anything, so
	 * repeated calls keep resolving to the same location.
	 */
	public static void requestVerificationDialog(Context context, SHOW_DIALOG_REASON reason) {
		trackDialogOpened(getDialogLocation(context, reason));
	}

	/**
	 * A null location means no prompt is due, and then no event is logged.
	 */
	private static void trackDialogOpened(String dialogType) {
		if (dialogType != null) {
			AnalyticsParams params = new AnalyticsParams();
			params.put("UIName", "verification");
			params.put("UIAction", "opened");
			params.put("UIType", "dialog");
			params.put("UILocation", dialogType);

			Analytics.logEvent("uiInteraction", params);
			Logger.debug(tag, "Unverified Account Manager should show Verification Dialog. Location is: " + dialogType);
		}
	}

	/**
	 * dialogLocation must not be null, because switching on a null String throws.
	 * showVerificationDialog checks for null before calling. "Settings" and "2 Weeks" match no
	 * case, so dialogNumber stays -1 and only the timestamp is updated. Every shown prompt
	 * restarts the repeat-reminder clock.
	 */
	private static void recordDialogShown(SharedPreferences preferences, SHOW_DIALOG_REASON reason, String dialogLocation) {
		Logger.debug(tag, " onDialogShown() reason: " + reason + ", " + dialogLocation);
		int dialogNumber = -1;
		switch (dialogLocation) {
			case "2 Days":
				dialogNumber = 0;
				break;
			case "Level 3":
				dialogNumber = 1;
				break;
			case "Level 5":
				dialogNumber = 2;
				break;
			case "Store":
				dialogNumber = 3;
				break;
			case "Third group joined":
				dialogNumber = 4;
				break;
			case "Second user profile update":
				dialogNumber = 5;
				break;
		}

		switch (dialogNumber) {
			case 0:
				preferences.edit().putBoolean("verification_shown_second_day", true).apply();
				break;
			case 1:
				preferences.edit().putBoolean("verification_shown_level_three", true).apply();
				break;
			case 2:
				preferences.edit().putBoolean("verification_shown_level_five", true).apply();
				break;
			case 3:
				preferences.edit().putBoolean("verification_shown_store", true).apply();
				break;
			case 4:
				preferences.edit().putBoolean("verification_shown_third_group_joined", true).apply();
				break;
			case 5:
				preferences.edit().putBoolean("verification_shown_user_profile_update", true).apply();
				break;
		}
		preferences.edit().putLong("verification_last_shown_timestamp", System.currentTimeMillis()).apply();
	}

	/**
	 * The shown flags and timestamp are recorded even when the context is not an AppCompatActivity
	 * and no dialog appears.
	 */
	public static void showVerificationDialog(Context context, SHOW_DIALOG_REASON localeSource) {
		String dialogLocation = getDialogLocation(context, localeSource);

		// Setup dialog if required
		if (dialogLocation != null) {
			trackDialogOpened(dialogLocation);
			SharedPreferences preferences = getPreferences(context);
			recordDialogShown(preferences, localeSource, dialogLocation);

			// Show Dialog
			if (context instanceof AppCompatActivity) {
				// Display our Verification Dialog
				VerificationDialog.show(((AppCompatActivity) context).getSupportFragmentManager());
			}
		}
	}

	private static boolean isRepeatReminderDue(SharedPreferences preferences) {
		long savedTimestamp = preferences.getLong("verification_last_shown_timestamp", -1L);
		long now = System.currentTimeMillis();
		// 2000 ms × 60 × 60 × 24 × 7 = 1,209,600,000 ms, which is 14 days and matches the "2
		// Weeks" label. It stays false until some prompt has recorded a timestamp.
		return savedTimestamp != -1 && savedTimestamp + (2000L * 60 * 60 * 24 * 7) < now;
	}

	private static boolean isSecondDayDue(SharedPreferences preferences) {

		long creationDate = preferences.getLong("unverified_account_creation_date", -1L);
		long now = System.currentTimeMillis();
		// 1000 ms × 60 × 60 × 24 × 2 = 172,800,000 ms. An account created at time T becomes due
		// once the clock passes T + 172,800,000.
		return creationDate != -1L && creationDate + (1000L * 60 * 60 * 24 * 2) < now;
	}

	/**
	 * Reads the level from the controller's in-memory account, not from preferences.
	 */
	private static int getAccountLevel() {
		MyAccountController myAccountController = AccountController.getInstance();
		return (int)myAccountController.getMyAccount().getLevel();
	}

	/**
	 * Posts the email and hashed password to the server off the main thread, then reports the
	 * result to a VerificationListener. The context and listener are held through weak references,
	 * so the task does not keep them reachable, and either may be gone when the result arrives.
	 */
	private static class VerificationAsyncRequest extends AsyncTask<String, Void, GamepadResponse>{

		private WeakReference<Context> contextRef;
		private WeakReference<VerificationListener> listenerRef;
		private final AnalyticsLogger callback;
		/**
		 * Set in doInBackground and read in onPostExecute to build the new credentials. The
		 * password kept here is the trimmed plain text, not the hash.
		 */
		private String email;
		private String password;

		VerificationAsyncRequest(Context context, VerificationListener listener, AnalyticsLogger callback) {
			contextRef = new WeakReference<>(context);
			listenerRef = new WeakReference<>(listener);
			this.callback = callback;
		}

		/**
		 * Returns null, after logging a warning, if the listener has been collected. Callers must
		 * check for null.
		 */
		private VerificationListener getListener() {

			VerificationListener listener = null;

			if (listenerRef != null) {
				listener = listenerRef.get();
			}

			if (listener == null) {
				Logger.warn(tag, "Unable to retrieve verification listener");
			}

			return listener;
		}

		private Context getContext() {

			Context context = null;

			if (contextRef != null) {
				context = contextRef.get();
			}

			if (context == null) {
				Logger.warn(tag, "Unable to retrieve context");
			}

			return context;
		}

		/**
		 * params[0] is the email and params[1] the password, in the order submitVerification
		 * passes them. onVerificationStarted is called from the background thread here.
		 */
		@Override
		protected GamepadResponse doInBackground(String... params) {

			Logger.debug(tag, "Verification Async Request Started");

			// Update listener
			VerificationListener listener = getListener();
			if (listener != null) {
				listener.onVerificationStarted();
			}

			GamepadConnection connection = AccountController.getInstance().getConnection();

			email = params[0];
			password = params[1].trim();

			// Base64.DEFAULT ends its output with a line break, and trim strips it before sending.
			String hashedPassword = hashPassword(password).trim();

			Logger.debug(tag, "Reporting account verification data to server with email: " + email);
			GamepadResponse response = connection.send(new AccountVerificationRequest(email, hashedPassword));

			if (response == null) {
				Logger.error(tag, "Response received from Verification Async Request was null");
				return null;
			}

			if (!response.isOk()) {
				Logger.warn(tag, "Response received from Verification Async Request was not OK");
			}

			return response;
		}

		@Override
		protected void onPostExecute(GamepadResponse response) {

			// Load Variables
			Context context = getContext();
			VerificationListener listener = getListener();

			// Perform Checks
			if (listener == null) {
				Logger.error(tag, "VerificationListener is null - Unable to complete verification request");
				return;
			}
			// A null response produces a failure message when a context is available, and a null
			// message otherwise. The listener is always told of the failure.
			if (response == null && context != null) {
				String errorMessage = context.getString(Strings.something_went_wrong);
				listener.onVerificationFailed(errorMessage);
				return;
			}
			if (response == null) {
				Logger.error(tag, "Null response from VerificationAsyncRequest with no context!");
				listener.onVerificationFailed(null);
				return;
			}

			Logger.debug(tag, "Response Data: Error Code: " + response.getErrorCode() + " String: " + response.getMessage() + " Response: " + response.toString());

			// Handle Response
			if (response.isOk()) {

				MyAccountController ac = AccountController.getInstance();

				// The old credentials are removed before the verified ones are added, so the
				// account is stored once under its email rather than twice.
				AccountManager.getInstance(context).removeCurrentCredentials(context);

				// The session token and user id are taken from the controller at completion time,
				// after the server has accepted the request.
				LoginCredentials credentials = new LoginCredentials(email, password, ac.getSession().getToken(), System.currentTimeMillis());

				credentials.setUserId(ac.getUserId());
				credentials.setUsername(ac.getMyAccount().getNickname());

				AccountManager.getInstance(context).addCredentials(credentials);

				// report success
				listener.onVerificationSucceeded();
				callback.logEvent("verificationSuccess", (AnalyticsParams) null);
				callback.setUserProperty(getContext(), "isEmailAdded", null);

				Logger.debug(tag, "Verification Successful with Response: " + response.toString());
			}
			else {
				if (context != null) {
					String msg;

					// Map the server's error code to a message
					switch (response.getErrorCode()) {
						case 6:
							msg = context.getString(Strings.invalid_email_or_password);
							if (response.getMessage() != null) {
								msg = response.getMessage();
							}
							break;
						case 200:
							msg = context.getString(Strings.cannot_create_account);
							break;
						case 1105:
							msg = context.getString(Strings.account_already_verified);
							break;
						case 5:
							msg = context.getString(Strings.missing_information);
							if (response.getMessage() != null) {
								msg = response.getMessage();
							}
							break;
						default:
							msg = context.getString(Strings.something_went_wrong);
							break;
					}

					listener.onVerificationFailed(msg);
				}
				else {
					listener.onVerificationFailed(null);
				}
			}
		}

		/**
		 * Returns the Base64 text of the MD5 digest of the password bytes in the platform default
		 * charset. It returns null only if MD5 is unavailable.
		 */
		private String hashPassword(String password) {
			// Hash Password using MD5
			MessageDigest digest;
			try {
				digest = MessageDigest.getInstance("MD5");
				digest.update(password.getBytes());

				byte[] messageDigest = digest.digest();

				// Base64-encode the digest
				password = Base64.encodeToString(messageDigest, Base64.DEFAULT);
			}
			catch (NoSuchAlgorithmException e) {
				Logger.error(tag, "Verification Async Request unable to encrypt text: " + e.getLocalizedMessage());
				return null;
			}

			return password;
		}

	}

	/**
	 * Verifies an account
	 */
	public static void submitVerification(Context context, VerificationListener listener, TextInputLayout emailInput,
										  TextInputLayout passwordInput, AnalyticsLogger analyticsLogger) {
		// The checks run in order and stop at the first failure, so an invalid email leaves the
		// password field's error unchanged.
		if (!UiUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, Strings.unable_to_connect, Toast.LENGTH_LONG).show();
			return;
		}

		if (!validateEmail(context, emailInput)) {
			return;
		}
		if (!validatePassword(context, passwordInput)) {
			return;
		}

		EditText emailEditText =  emailInput.getEditText();
		EditText passwordEditText =  passwordInput.getEditText();

		// If either layout has no EditText, the user gets a generic toast and no request is sent.
		if (emailEditText != null && passwordEditText != null) {
			String email = emailEditText.getText().toString();
			String password = passwordEditText.getText().toString();

			UiUtils.executeAsyncTask(new VerificationAsyncRequest(context, listener, analyticsLogger), email, password);
		}
		else {
			Toast.makeText(context, Strings.something_went_wrong, Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Accepts 4 to 100 characters. For example, "abc" (3) sets too_short and a 101-character value
	 * sets too_long. A layout without an EditText fails without setting any error.
	 */
	private static boolean validatePassword(Context context, TextInputLayout passwordInput) {

		EditText editText = passwordInput.getEditText();

		if (editText != null) {
			String password = editText.getText().toString();

			if (password.length() == 0) {
				passwordInput.setError(context.getResources().getString(Strings.pass_required));
				return false;
			}
			else if (password.length() < 4) {
				passwordInput.setError(context.getResources().getString(Strings.too_short));
				return false;
			}
			else if (password.length() > 100) {
				passwordInput.setError(context.getResources().getString(Strings.too_long));
				return false;
			}
			else {
				passwordInput.setError(null);
				return true;
			}
		}

		return false;
	}

	/**
	 * Format is checked before length, so a malformed address of 60 characters shows
	 * invalid_email. A well-formed address is accepted only below 50 characters, meaning 49 at
	 * most.
	 */
	private static boolean validateEmail(Context context, TextInputLayout emailInput) {
		EditText editText = emailInput.getEditText();

		if (editText != null) {
			String email = editText.getText().toString();
			if (email.length() == 0) {
				emailInput.setError(context.getResources().getString(Strings.email_required));
				return false;
			}
			else if (email.length() > 0 && !UiUtils.isValidEmail(email)) {
				emailInput.setError(context.getResources().getString(Strings.invalid_email));
				return false;
			}
			else if (email.length() >= 50) {
				emailInput.setError(context.getResources().getString(Strings.too_long));
				return false;
			}
			else {
				emailInput.setError(null);
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns null for a verified account whatever the reason. SETTINGS and STORE always return a
	 * label and are not limited by the shown flags.
	 */
	private static String getDialogLocation(Context context, SHOW_DIALOG_REASON localeSource) {

		SharedPreferences preferences = getPreferences(context);
		long currentAccountId = AccountController.getInstance().getUserId();
		AccountManager accountManager = AccountManager.getInstance(context);

		if (!accountManager.isUnverifiedAccount(context, currentAccountId)) {
			return null;
		}

		if (localeSource == SHOW_DIALOG_REASON.SETTINGS) {
			return "Settings";
		}

		if (localeSource == SHOW_DIALOG_REASON.STORE) {
			return "Store";
		}

		if (localeSource == SHOW_DIALOG_REASON.APP_RESUME) {
			// The APP_RESUME checks have a fixed priority, and the first one that is due wins. If
			// none are due, the code falls through to the profile-update test, which fails for
			// this reason, and null is returned.
			if (!preferences.getBoolean("verification_shown_second_day", false) && isSecondDayDue(preferences)) {
				return "2 Days";
			}
			else if (isThirdGroupDue(preferences)) {
				return "Third group joined";
			}
			else if (isRepeatReminderDue(preferences)) {
				return "2 Weeks";
			}
			else if (isLevelThreeDue(preferences)) {
				return "Level 3";
			}
			else if (isLevelFiveDue(preferences)) {
				return "Level 5";
			}
		}

		if (localeSource == SHOW_DIALOG_REASON.USER_PROFILE_UPDATE &&
				!preferences.getBoolean("verification_shown_user_profile_update", false)) {
			return "Second user profile update";
		}

		return null;
	}

	/**
	 * Due once the user is in three or more groups, until the prompt has been shown.
	 */
	private static boolean isThirdGroupDue(SharedPreferences preferences) {
		return !preferences.getBoolean("verification_shown_third_group_joined", false) &&
				GroupController.getInstance().getGroupCount() >= 3;
	}
}
