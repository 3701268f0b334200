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

    com.norverex.android.notification.NotificationHelper notificationSettings;

    /**
     * The preference used for configuring group mode settings
     */
    protected MultiLineSwitchPreferenceCompat groupModePreference = null;

    GroupListRepo groupSubscriptions;

    SettingsDataStore dataStore;

    PresenceProfileStorage profileRepository;

    SettingsViewModel recommendationViewModel;

    com.norverex.android.featureflags.FeatureFlagRepository featureFlags;

    InfoSheetCallbacks recommendationRepository;

    /**
     * Returning false leaves the click unconsumed after the intent is handed on.
     */
    private boolean onInfoPreferenceClick(Preference preference) {
        X2(com.norverex.android.notification.NotificationHelper.getChannelSettingsIntent(preference.u()));
        return false;
    }

    private boolean onAndroidOPreferenceClick(Preference preference) {
        X2(com.norverex.android.notification.NotificationHelper.getAppSettingsIntent(preference.u()));
        return false;
    }

    /**
     * A value that is not an int leaves newValue at 0 and shows the "none" summary. Returning true
     * accepts the change.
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

    private boolean onRecommendationPopupChanged(Preference preference, Object newValue) {
        // The switch delivers a Boolean, which is forwarded to both the repository and the view
        // model.
        final Boolean value = (Boolean) newValue;
        recommendationRepository.setLoading(value);
        recommendationViewModel.setAnimated(value);
        return true;
    }

    public static NotificationPreferencesFragment newInstance() {
        return new NotificationPreferencesFragment();
    }

    /**
     * An empty group list overrides the count: the preference is disabled and shows the no-groups
     * summary. Otherwise 0 and 1 get fixed strings and larger counts use a formatted number.
     */
    private void updateGroupAlertSummary(int groupAlertCount) {
        AlertEnabledGroupsDialogPreference p = (AlertEnabledGroupsDialogPreference) I("groupNotificationAlertEnabledGroups");
        if (groupSubscriptions.getGroups().isEmpty()) {
            p.x0(false);
            p.K0(com.norverex.android.StringResources.noGroupsSummary);
        } else {
            if (groupAlertCount == 0) {
                p.K0(com.norverex.android.StringResources.groupAlertsNoneSummary);
            } else if (groupAlertCount == 1) {
                p.K0(com.norverex.android.StringResources.groupAlertsOneSummary);
            } else {
                FragmentActivity activity = m0();
                // Without a live activity the previous summary is kept unchanged.
                if (activity == null || activity.isDestroyed()) {
                    // no usable activity to format the summary with
                } else {
                    p.L0(activity.getString(com.norverex.android.StringResources.groupAlertsCountSummary, LanguageRegistry.integerFormat.format(groupAlertCount)));
                }
            }
        }
    }

    private void refreshPushSettings() {
        ChatPushUtils.setEnabledOverride(true);

        // Group ids are set before flushSettings so the flush carries the current list.
        ChatPushUtils.setGroupIds(ChatPushUtils.getGroupIdList());
        ChatPushUtils.flushSettings();
    }

    private void setupInfoPreference() {
        InfoPreference infoPreference = (InfoPreference) I("infoNotificationPref");
        if (infoPreference != null) {
            infoPreference.P0(!notificationSettings.isChannelEnabled());
            infoPreference.Z0(true);
            infoPreference.setOnPreferenceClickListener(this::onInfoPreferenceClick);
        }
    }

    @Override
    public void U1() {
        super.U1();
        // Run again here so the info preference reflects the channel state as it is now, not as it
        // was at creation.
        setupInfoPreference();
    }

    @Override
    public void X1() {
        // Push settings are flushed before super.X1() runs.
        refreshPushSettings();
        super.X1();
    }

    @Override
    public void Y(Preference preference) {
        GroupAlertDialogFragment dialogFragment = null;

        if (preference instanceof AlertEnabledGroupsDialogPreference) {
            dialogFragment = GroupAlertDialogFragment.newInstance(preference.A());
        }

        if (dialogFragment != null) {
            // The target fragment lets the dialog report its result back to this screen.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.u3(A0(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            super.Y(preference);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super so the fragment's view already exists.
        FragmentNotificationsExtensionKt.setupIndividualMessageAlertPref(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        b3(XmlResources.notificationPreferences);

        Preference infoPref = I("notificationsAndroidO");
        if (infoPref != null) {
            infoPref.setOnPreferenceClickListener(this::onAndroidOPreferenceClick);
        }

        setupInfoPreference();

        // This preference is not null-checked, so the XML must define it.
        AlertEnabledGroupsDialogPreference groupAlertPreference = (AlertEnabledGroupsDialogPreference) I("groupNotificationAlertEnabledGroups");

        groupAlertPreference.setOnPreferenceChangeListener(this::onGroupAlertCountChanged);

        // The initial summary comes from the stored push group ids, before any change event.
        updateGroupAlertSummary(ChatPushUtils.getGroupIdList().size());

        groupModePreference = (MultiLineSwitchPreferenceCompat)I("groupNotificationModePref");

        SwitchPreferenceCompat recommendationsPreference = (SwitchPreferenceCompat) I("showRecommendationPopup");
        if (recommendationsPreference != null) {
            // The lookup blocks for up to 300 ms. A null result counts as disabled.
            final boolean isFeatureFlagEnabled = Boolean.TRUE.equals(featureFlags.getFlagValueWithTimeout(
                    FeatureFlag.SHOW_RECOMMENDATIONS_POPUP,
                    Duration.of(300, ChronoUnit.MILLIS)
            ));
            recommendationsPreference.P0(isFeatureFlagEnabled);
            recommendationsPreference.W0(recommendationViewModel.getState().getValue());
            recommendationsPreference.setOnPreferenceChangeListener(this::onRecommendationPopupChanged);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Injection must come before super.onAttach so the fields are set before
        // onCreatePreferences uses featureFlags, groupSubscriptions and recommendationViewModel.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }
}
