/*
 * Lets the user pick one of four message spam-filter tiers with a seek bar or a row of two-state
 * preferences, keeps both controls and the matching info rows in step, and sends the choice to
 * SpamFilterController only when the screen pauses. appliedTier holds the tier taken to be on the
 * server, first read from the seek bar and then from requestWhitelistStatus, while pendingChange
 * and pendingTier hold an unsent choice. A server reply refreshes the controls only when no choice
 * is pending, and a failed update restores appliedTier through setLevel.
 */
package com.norverex.android.preferences;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import androidx.preference.TwoStatePreference;

import com.norverex.android.XmlResources;
import com.norverex.android.base.spamfilter.SpamFilterController;
import com.norverex.android.gui.util.ActivityUtils;
import com.norverex.common.Logger;
import messagesetting.MessageSetting;
import messagesetting.MessageSettingData;

public class SpamFilterPreferenceFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
    private static final String TAG = "r2";
    private SeekBarPreference levelSeekBar;

    /**
     * Package-private so SpamFilterFragmentInjector can assign it in onAttach, before
     * onCreatePreferences uses it.
     */
    SpamFilterController spamFilter;

    private SpamFilterTier appliedTier;
    private SpamFilterTier pendingTier;
    /**
     * Set by either control and cleared by onMessageSettingResult; while it is true, server
     * replies don't move the controls.
     */
    private boolean pendingChange = false;

    public static SpamFilterPreferenceFragment newInstance() {
        return new SpamFilterPreferenceFragment();
    }

    /**
     * Returns null if the seek bar value lies outside 0 to 3.
     */
    private SpamFilterTier getSelectedTier() {
        return SpamFilterTier.of(levelSeekBar.getValue());
    }

    /**
     * Shows only the info row whose tier index equals level and hides the rest; for level 2, only
     * the ADMIN info row is visible. Rows missing from the XML are skipped.
     */
    private void updateInfoPreferences(final int level) {
        SpamFilterTier[] levels = SpamFilterTier.values();
        for (int i = 0, levelsLength = levels.length; i < levelsLength; i++) {
            Preference pref = findPreference(levels[i].infoPrefKey);

            if (pref != null) {
                pref.setVisible(i == level);
            }
        }
    }

    /**
     * Checks only the row at selectedLevel, so the rows act as a single choice; the listener is
     * set on every call, which just replaces it with this fragment. Rows that aren't two-state
     * preferences are left alone.
     */
    private void updatePreferenceChecks(final int selectedLevel) {
        SpamFilterTier[] levels = SpamFilterTier.values();
        for (int i = 0, levelsLength = levels.length; i < levelsLength; i++) {
            Preference pref = findPreference(levels[i].prefKey);

            if (pref instanceof TwoStatePreference) {
                ((TwoStatePreference) pref).setChecked(i == selectedLevel);
                pref.setOnPreferenceChangeListener(this);
            }
        }
    }

    /**
     * Moves all three views to one tier: HIGH_REP gives index 1, so the seek bar goes to 1, the
     * highrep row is checked and the highrep info is shown. A null tier yields -1 and only logs.
     */
    private void setLevel(final SpamFilterTier tier) {
        int level = SpamFilterTier.indexOf(tier);
        if (level < 0) {
            Logger.fatal(TAG, "wrong level? " + tier);
            return;
        }

        levelSeekBar.setValue(level);
        updatePreferenceChecks(level);
        updateInfoPreferences(level);
    }

    private void reapplyAppliedTier() {
        setLevel(appliedTier);
    }

    private void applyPendingTier() {
        setLevel(pendingTier);
    }

    private void applyPendingTierAfterLoad() {
        setLevel(pendingTier);
    }

    private void bindLevelSeekBar() {
        levelSeekBar = findPreference("levelSeekBarSpamFilterPref");
        if (levelSeekBar != null) {
            // Continuous updates make the listener fire while the thumb is dragged, so the rows
            // and info follow the drag.
            levelSeekBar.setUpdatesContinuously(true);

            levelSeekBar.setOnPreferenceChangeListener((pref, newValue) -> {
                int progressLevel = (int) newValue;

                pendingChange = true;
                // The seek bar range must stay within the enum's four indexes, since this index is
                // not bounds-checked.
                pendingTier = SpamFilterTier.values()[progressLevel];

                updatePreferenceChecks(progressLevel);
                updateInfoPreferences(progressLevel);
                return true;
            });

            // Syncs the rows and info to the seek bar's starting value before any change.
            int currentLevel = levelSeekBar.getValue();
            updatePreferenceChecks(currentLevel);
            updateInfoPreferences(currentLevel);

            // Queues setLevel(pendingTier) through ActivityUtils.runOnFragmentUiThread, using
            // whatever pendingTier holds when it runs.
            ActivityUtils.runOnFragmentUiThread(this, this::applyPendingTierAfterLoad);
        }
    }

    private void onMessageSettingResult(boolean successful) {
        Logger.debug(TAG, "setMessageSetting: successful=" + successful);
        // Either outcome clears the pending state; only a failure resets the controls to
        // appliedTier on the UI thread.
        pendingChange = false;
        pendingTier = null;

        if (!successful) {
            ActivityUtils.runOnFragmentUiThread(this, this::reapplyAppliedTier);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // the selected tier is only sent to the server when the screen is left
        if (pendingChange) {
            Logger.debug(TAG, "updating spam filter to tier: " + pendingTier);
            // For EVERYONE the tier sent is null; the reply arrives in onMessageSettingResult.
            spamFilter.updateMessageSetting(pendingTier.tier,
                    this::onMessageSettingResult);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        pendingChange = true;
        // Maps the tapped row to its tier by preference key.
        pendingTier = SpamFilterTier.of(preference);

        ActivityUtils.runOnFragmentUiThread(this, this::applyPendingTier);

        // setLevel has marked the rows, so the tapped row's own toggle (which would uncheck a
        // current row tapped again) is refused.
        return false;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(XmlResources.SPAM_FILTER_PREFERENCES);

        bindLevelSeekBar();

        // Starts from the seek bar's value, which the server reply later replaces.
        appliedTier = getSelectedTier();

        spamFilter.requestWhitelistStatus(new SpamFilterController.SettingCallback() {
            private void notifyTierChanged(MessageSetting.MessageSettingType tier) {
                // A pending user choice wins over the server value here.
                if (!pendingChange) {
                    SpamFilterTier spamTier = SpamFilterTier.of(tier);

                    if (spamTier != null) {
                        setLevel(spamTier);
                    }
                }
            }

            @Override
            public void onSuccess(MessageSettingData settingData) {
                Logger.debug(TAG, "MessageSetting: " + settingData);

                // Missing data is treated as the DEFAULT type; a type with no matching tier leaves
                // appliedTier null and the controls unchanged.
                MessageSetting.MessageSettingType tier =
                        settingData == null ? MessageSetting.MessageSettingType.DEFAULT : settingData.setting.type;

                appliedTier = SpamFilterTier.of(tier);

                ActivityUtils.runOnFragmentUiThread(SpamFilterPreferenceFragment.this,
                        () -> notifyTierChanged(tier));
            }

            @Override
            public void onError(int errorCode) {
                Logger.fatal(TAG, "error code: " + errorCode);
            }
        });
    }

    @Override
    public void onAttach(final Context context) {
        dagger.android.support.AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    private enum SpamFilterTier {
        EVERYONE(null, "everyoneSpamFilterPref", "everyoneInfoSpamFilterPref"),
        HIGH_REP(MessageSetting.MessageSettingType.HIGH_REP, "highrepSpamFilterPref", "highrepInfoSpamFilterPref"),
        ADMIN(MessageSetting.MessageSettingType.ADMIN, "adminSpamFilterPref", "adminInfoSpamFilterPref"),
        OFFICIAL(MessageSetting.MessageSettingType.OFFICIAL, "officialSpamFilterPref", "officialInfoSpamFilterPref");

        // null for EVERYONE
        MessageSetting.MessageSettingType tier;

        String prefKey;

        String infoPrefKey;

        SpamFilterTier(MessageSetting.MessageSettingType tier, String prefKey, String infoPrefKey) {
            this.tier = tier;
            this.prefKey = prefKey;
            this.infoPrefKey = infoPrefKey;
        }

        /**
         * A null type matches EVERYONE; any other type matches the tier holding an equal type,
         * otherwise the result is null.
         */
        static SpamFilterTier of(MessageSetting.MessageSettingType type) {
            for (SpamFilterTier tier : values()) {
                if (tier.tier == null) {
                    if (type == null) {
                        return tier;
                    }
                } else if (tier.tier.equals(type)) {
                    return tier;
                }
            }

            return null;
        }

        static SpamFilterTier of(int level) {
            SpamFilterTier[] values = values();
            if (level >= 0 && level < values.length) {
                return values[level];
            } else {
                return null;
            }
        }


        /**
         * Looks up the tier whose prefKey equals the preference key, otherwise returns null.
         */
        static SpamFilterTier of(Preference pref) {
            for (SpamFilterTier tier : values()) {
                if (tier.prefKey.equals(pref.getKey())) {
                    return tier;
                }
            }

            return null;
        }

        /**
         * Uses declaration order, which is also the seek bar scale; returns -1 for null or no
         * match.
         */
        static int indexOf(SpamFilterTier tier) {
            SpamFilterTier[] values = values();
            for (int i = 0; i < values.length; i++) {
                if (values[i].equals(tier)) return i;
            }

            return -1;
        }
    }
}
