/*
 * Builds the general settings screen from an XML resource and wires each entry in onCreate. The
 * spam filter switch is backed by the server: a get task loads its state and a set task saves each
 * toggle. Both tasks keep the switch disabled while in flight, register themselves in fields, and
 * clear those fields when they finish or are cancelled, so onDestroy can cancel whichever is still
 * running. The verify-account section is shown only while verification is required and is removed
 * once the listener reports success. The remaining entries toggle auto-run settings or open web
 * pages, and each click or change sends an analytics event.
 */
package com.norverex.android.preferences;

import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.norverex.android.NorverexApplication;
import com.norverex.android.ResourceIds;
import com.norverex.android.base.verification.VerificationChecker;
import com.norverex.android.preferences.dialogs.AboutNorverexDialogPreference;
import com.norverex.android.preferences.dialogs.VerifyAccountDialogPreference;
import com.norverex.android.util.DeltaDNAManager;
import com.norverex.android.util.SearchViewUtil;
import com.norverex.core.AppLogger;
import com.norverex.core.controller.session.SessionManager;
import com.norverex.core.network.api.ApiClient;
import com.norverex.core.network.api.ApiResponse;
import com.norverex.core.network.api.request.GetSpamFilterRequest;
import com.norverex.core.network.api.request.SetSpamFilterRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGeneral extends PreferenceFragment implements VerifyAccountDialogPreference.VerifyAccountListener {
    private static final String TAG = FragmentGeneral.class.getSimpleName();

    /**
     * Stays set for the fragment's life even when removed from the screen, and the tasks check it
     * for null before updating it.
     */
    private SwitchPreference spamFilterPreference;
    private PreferenceCategory verifyAccountCategory;
    /**
     * Non-null only while the task is between onPreExecute and its finish or cancel; onDestroy
     * uses these to cancel pending work.
     */
    private GetSpamFilterAsyncTask getSpamFilterTask;
    private SetSpamFilterAsyncTask setSpamFilterTask;

    public static FragmentGeneral newInstance() {
        return new FragmentGeneral();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(ResourceIds.XmlIds.prefs_general);
        spamFilterPreference = (SwitchPreference) findPreference("spamFilterNorverexPref");
        // When the resource flag is false, the switch is removed and no get task runs, so the
        // switch listener is never attached.
        if (getResources().getBoolean(ResourceIds.BoolIds.allow_spam_filter)) {
            spamFilterPreference.setSummary(getString(ResourceIds.StringIds.spam_filer_description));
            // The switch stays disabled until this load completes, so the user cannot toggle it
            // before the server state is known.
            new GetSpamFilterAsyncTask().execute();
            spamFilterPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Returning true lets the switch show the new value at once; the set task
                    // reverts it if the server call fails.
                    boolean enabled = (Boolean) newValue;
                    SearchViewUtil.executeTask(new SetSpamFilterAsyncTask(enabled), (Void[]) null);
                    DeltaDNAManager.trackEvent(
                            "preferencesGeneral",
                            "Spam Filter",
                            enabled);
                    return true;
                }
            });
        } else {
            getPreferenceScreen().removePreference(spamFilterPreference);
        }

        verifyAccountCategory = (PreferenceCategory) findPreference("verifyAccountCategory");
        long accountId = SessionManager.getInstance().getAccountId();
        // The category is removed up front when verification is not required, so the listener is
        // attached only while the dialog can still be used.
        if (!VerificationChecker.getInstance(getActivity()).isVerificationRequired(getActivity(), accountId)) {
            getPreferenceScreen().removePreference(verifyAccountCategory);
        } else {
            VerifyAccountDialogPreference verifyAccountPreference = (VerifyAccountDialogPreference) findPreference("verifyAccountPref");
            verifyAccountPreference.setListener(this);
        }

        SwitchPreference startupPreference = (SwitchPreference) findPreference("runAtStartUpPref");
        // The switch starts from the stored auto-run setting rather than from its own persisted
        // preference value.
        startupPreference.setChecked(NorverexApplication.from(getActivity()).getAutoRunSettings().isRunAtStartUp());
        startupPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean enabled = (Boolean) newValue;
                NorverexApplication.from(getActivity()).getAutoRunSettings().setRunAtStartUp(enabled);
                DeltaDNAManager.trackEvent(
                        "preferencesGeneral",
                        "AutoRun Phone Startup",
                        enabled);
                return true;
            }
        });

        SwitchPreference updatePreference = (SwitchPreference) findPreference("runOnUpdatePref");
        updatePreference.setChecked(NorverexApplication.from(getActivity()).getAutoRunSettings().isRunOnUpdate());
        updatePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean enabled = (Boolean) newValue;
                NorverexApplication.from(getActivity()).getAutoRunSettings().setRunOnUpdate(enabled);
                DeltaDNAManager.trackEvent(
                        "preferencesGeneral",
                        "AutoRun App Update",
                        enabled);
                return true;
            }
        });

        // Of the link entries, only this one passes false as the third argument to openUrl; the
        // others pass true.
        Preference webClientPreference = (Preference) findPreference("webChatPref");
        webClientPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                SearchViewUtil.openUrl(getActivity(), getString(ResourceIds.StringIds.web_ui_homepage_url), false);
                DeltaDNAManager.trackEvent(
                        "preferencesGeneral",
                        "Web Client",
                        null);
                return true;
            }
        });
        Preference facebookPreference = (Preference) findPreference("facebookPref");
        facebookPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                SearchViewUtil.openUrl(getActivity(), getString(ResourceIds.StringIds.norverex_facebook), true);
                DeltaDNAManager.trackEvent(
                        "preferencesGeneral",
                        "Facebook",
                        null);
                return true;
            }
        });

        Preference twitterPreference = (Preference) findPreference("twitterPref");
        twitterPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                SearchViewUtil.openUrl(getActivity(), getString(ResourceIds.StringIds.norverex_twitter), true);
                DeltaDNAManager.trackEvent(
                        "preferencesGeneral",
                        "Twitter",
                        null);
                return true;
            }
        });
        Preference supportPreference = (Preference) findPreference("supportPref");
        supportPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                SearchViewUtil.openUrl(getActivity(), getString(ResourceIds.StringIds.default_url_faq), true);
                DeltaDNAManager.trackEvent(
                        "preferencesGeneral",
                        "Support",
                        null);
                return true;
            }
        });
        AboutNorverexDialogPreference aboutPreference = (AboutNorverexDialogPreference) findPreference("aboutPref");
        String version = getActivity().getString(ResourceIds.StringIds.version_name);
        // The version_x string is used as a format pattern with the version name as its single
        // argument.
        aboutPreference.setSummary(String.format(getActivity().getString(ResourceIds.StringIds.version_x), version));
    }

    @Override
    public void onDestroy() {
        // Cancelling with true may interrupt a request already in progress; after cancel,
        // onPostExecute does not run and onCancelled clears the field instead.
        super.onDestroy();
        if (getSpamFilterTask != null) {
            getSpamFilterTask.cancel(true);
        }
        if (setSpamFilterTask != null) {
            setSpamFilterTask.cancel(true);
        }
    }

    @Override
    public void onAccountVerified() {
        // Called back by the verify dialog once the account is verified, hiding the section for
        // the rest of this screen's life.
        getPreferenceScreen().removePreference(verifyAccountCategory);
    }

    /**
     * Loads the spam filter state from the server and leaves the result null when it is unknown.
     */
    private class GetSpamFilterAsyncTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Storing itself here lets onDestroy cancel the load; the field is cleared again in
            // onPostExecute or onCancelled.
            getSpamFilterTask = this;
            spamFilterPreference.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Stays null when there is no API client, the request fails, the body is missing or
            // not JSON, or the key is absent.
            Boolean enabled = null;
            GetSpamFilterRequest request = new GetSpamFilterRequest();
            ApiClient client = SessionManager.getInstance().getApiClient();
            // With no API client the task returns null without logging anything.
            if (client != null) {
                ApiResponse response = client.send(request);

                if (response != null && response.isSuccess()) {
                    String responseString = response.getBody();
                    if (responseString != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            if (jsonObject.has("spamFilterEnabled")) {
                                enabled = jsonObject.getBoolean("spamFilterEnabled");
                            }
                        } catch (JSONException re) {
                            AppLogger.error(TAG, getClass().getSimpleName() + ": " + re.getMessage());
                        }
                    } else {
                        AppLogger.error(TAG, getClass().getSimpleName() + " null response");
                    }

                } else {
                    AppLogger.error(TAG, getClass().getSimpleName() + " error: " + response);
                }
            }
            return enabled;
        }

        @Override
        protected void onPostExecute(Boolean enabled) {
            super.onPostExecute(enabled);
            getSpamFilterTask = null;
            AppLogger.info(TAG, getClass().getSimpleName() + ".onPostExecute() SPAM filter: " + enabled);

            if (spamFilterPreference != null) {
                // A null result leaves the switch disabled and unchecked, so it cannot be toggled.
                // A result of false enables it unchecked, and true enables it checked.
                spamFilterPreference.setEnabled(enabled != null);
                spamFilterPreference.setChecked(enabled != null && enabled);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            getSpamFilterTask = null;
        }
    }

    /**
     * Sends the state chosen on the switch to the server and restores the switch if saving fails.
     */
    private class SetSpamFilterAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * The value the user just chose, kept so the switch can be set back to its opposite on
         * failure.
         */
        private boolean enabled;

        public SetSpamFilterAsyncTask(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setSpamFilterTask = this;
            // Disables the switch during the save so another toggle cannot start a second request.
            spamFilterPreference.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Stays false when there is no API client or the response is null or unsuccessful.
            boolean success = false;
            SetSpamFilterRequest request = new SetSpamFilterRequest(enabled);
            ApiClient client = SessionManager.getInstance().getApiClient();
            if (client != null) {
                ApiResponse response = client.send(request);

                if (response != null && response.isSuccess()) {
                    success = true;
                } else {
                    AppLogger.error(TAG, getClass().getSimpleName() + " error: " + response);
                }
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            setSpamFilterTask = null;

            AppLogger.info(TAG, getClass().getSimpleName() + ".onPostExecute() Success: " + success);

            if (spamFilterPreference != null) {
                // The switch is re-enabled whatever the outcome. For example, turning the filter
                // on when the request fails sets it back to unchecked.
                spamFilterPreference.setEnabled(true);
                if (!success) {
                    // Revert the switch to its previous state when the change was not saved
                    spamFilterPreference.setChecked(!enabled);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled save skips onPostExecute, so the switch is neither re-enabled nor
            // reverted.
            setSpamFilterTask = null;
        }
    }
}
