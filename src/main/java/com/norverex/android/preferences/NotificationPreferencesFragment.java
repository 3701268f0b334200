/*
 * Builds the notification settings screen from an XML preference resource, wires click and change
 * listeners onto preferences found by key, and keeps their visibility, checked state and summaries
 * in step with injected repositories and push utilities. Dependencies are field-injected in
 * onAttach before super, so they are set when onCreatePreferences first reads them.
 * onCreatePreferences inflates the hierarchy and then does every lookup against it. onResume
 * recomputes the info preference's visibility, and onStop writes the push settings out through
 * ChatPushUtils. Group-alert dialog preferences open a GroupAlertDialogFragment instead of the
 * library's default dialog.
 */
package com.norverex.android.preferences;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import app.analytics.InfoSheetCallbacks;
import com.norverex.android.XmlResources;
import com.norverex.android.base.connection.push.ChatPushUtils;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.base.util.LanguageRegistry;
import com.norverex.android.datastore.SettingsDataStore;
import com.norverex.android.featureflags.FeatureFlag;
import com.norverex.android.preferences.dialogs.AlertEnabledGroupsDialogPreference;
import com.norverex.android.preferences.dialogs.GroupAlertDialogFragment;

import dagger.android.support.AndroidSupportInjection;

import java.time.Duration;
import java.time.temporal.ChronoUnit;

/**
 * Settings screen for the notification preferences.
 */
public class NotificationPreferencesFragment extends PreferenceFragmentCompat {

    /**
     * Read by setupInfoPreference: the info preference is shown only while isChannelEnabled()
     * returns false.
     */
    com.norverex.android.notification.NotificationHelper notificationSettings;

    /**
     * The preference used for configuring group mode settings
     */
    protected MultiLineSwitchPreferenceCompat groupModePreference = null;

    /**
     * Its getGroups() decides whether the group-alert preference is disabled with a no-groups
     * summary.
     */
    GroupListRepo groupSubscriptions;

    SettingsDataStore dataStore;

    PresenceProfileStorage profileRepository;

    /**
     * Supplies the initial checked state of the recommendation switch and receives setAnimated
     * whenever that switch changes.
     */
    SettingsViewModel recommendationViewModel;

    /**
     * Queried once, with a timeout, to decide whether the recommendation switch is visible.
     */
    com.norverex.android.featureflags.FeatureFlagRepository featureFlags;

    /**
     * Receives setLoading with the same Boolean passed to setAnimated when the recommendation
     * switch changes.
     */
    InfoSheetCallbacks recommendationRepository;

    /**
     * Returning false tells the preference the click was not consumed, so its default handling
     * still runs after the settings activity is started.
     */
    private boolean onInfoPreferenceClick(Preference preference) {
        startActivity(com.norverex.android.notification.NotificationHelper.getChannelSettingsIntent(preference.getContext()));
        return false;
    }

    private boolean onAndroidOPreferenceClick(Preference preference) {
        startActivity(com.norverex.android.notification.NotificationHelper.getAppSettingsIntent(preference.getContext()));
        return false;
    }

    /**
     * Returning true accepts the value so the preference stores it. If newValueObj is not an
     * Integer (for example null or a Long), the cast throws, the exception is swallowed and the
     * count stays 0, so the summary reads as "none".
     */
    private boolean onGroupAlertCountChanged(Preference preference, Object newValueObj) {
        int newValue = 0;
        try {
            newValue = (int) newValueObj;
        } catch (Exception ignored) {
        }
        updateGroupAlertSummary(newValue);
        return true;
    }

    /**
     * The same Boolean goes to both collaborators before the switch stores it.
     */
    private boolean onRecommendationPopupChanged(Preference preference, Object newValue) {
        final Boolean value = (Boolean) newValue;
        recommendationRepository.setLoading(value);
        recommendationViewModel.setAnimated(value);
        return true;
    }

    public static NotificationPreferencesFragment newInstance() {
        return new NotificationPreferencesFragment();
    }

    /**
     * Summary rules: with no groups the preference is disabled and shows the no-groups text
     * whatever the count is. Otherwise a count of 0 or 1 gets its own fixed text, and for 2 or
     * more the count is formatted, so 7 becomes the localized "7" inside the count string. Nothing
     * here re-enables the preference once it is disabled.
     */
    private void updateGroupAlertSummary(int groupAlertCount) {
        AlertEnabledGroupsDialogPreference p = (AlertEnabledGroupsDialogPreference) findPreference("groupNotificationAlertEnabledGroups");
        if (groupSubscriptions.getGroups().isEmpty()) {
            p.setEnabled(false);
            p.setSummary(com.norverex.android.StringResources.noGroupsSummary);
        } else {
            if (groupAlertCount == 0) {
                p.setSummary(com.norverex.android.StringResources.groupAlertsNoneSummary);
            } else if (groupAlertCount == 1) {
                p.setSummary(com.norverex.android.StringResources.groupAlertsOneSummary);
            } else {
                FragmentActivity activity = getActivity();
                // Formatting needs a live activity. When there is none, the summary keeps whatever
                // text it had before.
                if (activity == null || activity.isDestroyed()) {
                    // no usable activity to format the summary with
                } else {
                    p.setSummary(activity.getString(com.norverex.android.StringResources.groupAlertsCountSummary, LanguageRegistry.integerFormat.format(groupAlertCount)));
                }
            }
        }
    }

    /**
     * Turns the enabled override on, stores the current group id list back as the group ids, and
     * flushes. The flush comes last so it sends the values set just before it.
     */
    private void refreshPushSettings() {
        ChatPushUtils.setEnabledOverride(true);

        ChatPushUtils.setGroupIds(ChatPushUtils.getGroupIdList());
        ChatPushUtils.flushSettings();
    }

    /**
     * Runs from onCreatePreferences and again from onResume, so returning from the system channel
     * settings updates the visibility. A missing key is skipped.
     */
    private void setupInfoPreference() {
        InfoPreference infoPreference = (InfoPreference) findPreference("infoNotificationPref");
        if (infoPreference != null) {
            infoPreference.setVisible(!notificationSettings.isChannelEnabled());
            infoPreference.setHighlighted(true);
            infoPreference.setOnPreferenceClickListener(this::onInfoPreferenceClick);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupInfoPreference();
    }

    @Override
    public void onStop() {
        // Push settings are flushed before super.onStop() runs.
        refreshPushSettings();
        super.onStop();
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        GroupAlertDialogFragment dialogFragment = null;

        // Only this preference type gets the custom dialog. Every other type falls through to the
        // library's default handling.
        if (preference instanceof AlertEnabledGroupsDialogPreference) {
            dialogFragment = GroupAlertDialogFragment.newInstance(preference.getKey());
        }

        if (dialogFragment != null) {
            // The target fragment lets the dialog reach back to this fragment. The tag below names
            // the shown dialog in the parent fragment manager.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the fragment's view already exists when the extension sets up the
        // individual message alert preference.
        FragmentNotificationsExtensionKt.setupIndividualMessageAlertPref(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must run first, because every findPreference call below searches the hierarchy inflated
        // here.
        addPreferencesFromResource(XmlResources.notificationPreferences);

        Preference infoPref = findPreference("notificationsAndroidO");
        if (infoPref != null) {
            infoPref.setOnPreferenceClickListener(this::onAndroidOPreferenceClick);
        }

        setupInfoPreference();

        // The XML must contain this key, because the result is used below without a null check.
        AlertEnabledGroupsDialogPreference groupAlertPreference = (AlertEnabledGroupsDialogPreference) findPreference("groupNotificationAlertEnabledGroups");

        groupAlertPreference.setOnPreferenceChangeListener(this::onGroupAlertCountChanged);

        // The first summary uses the size of the stored push group id list. Later updates come
        // from the change listener.
        updateGroupAlertSummary(ChatPushUtils.getGroupIdList().size());

        groupModePreference = (MultiLineSwitchPreferenceCompat)findPreference("groupNotificationModePref");

        SwitchPreferenceCompat recommendationsPreference = (SwitchPreferenceCompat) findPreference("showRecommendationPopup");
        if (recommendationsPreference != null) {
            // The flag lookup waits at most 300 milliseconds. Boolean.TRUE.equals makes a null
            // result count as disabled.
            final boolean isFeatureFlagEnabled = Boolean.TRUE.equals(featureFlags.getFlagValueWithTimeout(
                    FeatureFlag.SHOW_RECOMMENDATIONS_POPUP,
                    Duration.of(300, ChronoUnit.MILLIS)
            ));
            recommendationsPreference.setVisible(isFeatureFlagEnabled);
            // Set before the listener is attached, so this initial state does not reach
            // onRecommendationPopupChanged.
            recommendationsPreference.setChecked((Boolean) recommendationViewModel.getState().getValue());
            recommendationsPreference.setOnPreferenceChangeListener(this::onRecommendationPopupChanged);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Injection before super.onAttach follows the dagger-android pattern: every injected field
        // is assigned before later lifecycle callbacks such as onCreatePreferences use it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }
}
