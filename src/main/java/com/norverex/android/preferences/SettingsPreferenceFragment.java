/*
 * Builds the main settings screen from XML and wires its preferences to handlers: a
 * haptic-feedback switch and a reset action that write to UserPreferences, links that open pages
 * through DeepLinkRouter URIs or string-resource URLs, and two custom dialog preferences.
 * Dependencies arrive through injection in onAttach, before onCreatePreferences reads the current
 * profile to decide whether the verify-account category stays and to build the version summary.
 * Dialogs are shown under the tag DIALOG_TAG so that onResume can find a verify-account dialog
 * again and hook this fragment back in as its listener, through which onAccountRemoved drops the
 * category.
 */
package com.norverex.android.preferences;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.norverex.android.IntegerResources;
import com.norverex.android.NorverexApplication;
import com.norverex.android.StringResources;
import com.norverex.android.XmlResources;
import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.base.profiles.SubscriberUtils;
import com.norverex.android.base.util.AccountStore;
import com.norverex.android.preferences.dialogs.AboutNorverexDialogFragment;
import com.norverex.android.preferences.dialogs.AboutNorverexDialogPreference;
import com.norverex.android.preferences.dialogs.VerifyAccountDialogFragment;
import com.norverex.android.preferences.dialogs.VerifyAccountDialogPreference;
import com.norverex.android.util.CustomTabLauncher;
import com.norverex.android.util.DeepLinkRouter;
import com.norverex.android.util.UiHelper;

import dagger.android.support.AndroidSupportInjection;

public class SettingsPreferenceFragment extends PreferenceFragmentCompat implements VerifyAccountDialogFragment.AccountRemovedListener {
    /**
     * Kept after lookup so that onAccountRemoved can remove the same category later.
     */
    private PreferenceCategory verifyAccountCategory;

    /**
     * Package-private so the injector in this package can assign it; the same holds for the next
     * two fields.
     */
    DeepLinkRouter accountUtil;

    ProfileStateSource profileSource;

    UserPreferences settingsStorage;

    /**
     * The switch delivers a Boolean, unboxed by the cast; returning true lets the switch take the
     * new state.
     */
    private boolean onHapticFeedbackChanged(Preference preference, Object newValue) {
        settingsStorage.setTippingHapticFeedback((boolean) newValue);
        return true;
    }

    /**
     * Resets the stored confirmation choices through UserPreferences, then shows a short toast;
     * returning true marks the click as handled.
     */
    private boolean onResetConfirmDialogsClicked(Preference preference) {
        Context context = preference.getContext();
        settingsStorage.resetDisabledConfirmation();

        Toast.makeText(context, StringResources.CONFIRM_DIALOGS_RESET, Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * The terms preference opens the URI from getChatUri in a custom tab; the next two handlers
     * use getContactUri and getSettingsUri.
     */
    private boolean onTermsClicked(Preference preference) {
        CustomTabLauncher.openInCustomTab(accountUtil.getChatUri(), preference.getContext());
        return true;
    }

    private boolean onPrivacyPolicyClicked(Preference preference) {
        CustomTabLauncher.openInCustomTab(accountUtil.getContactUri(), preference.getContext());
        return true;
    }

    private boolean onGuidelinesClicked(Preference preference) {
        CustomTabLauncher.openInCustomTab(accountUtil.getSettingsUri(), preference.getContext());
        return true;
    }

    public static SettingsPreferenceFragment newInstance() {
        return new SettingsPreferenceFragment();
    }

    @Override
    public void onAccountRemoved() {
        getPreferenceScreen().removePreference(verifyAccountCategory);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A verify-account dialog already in the fragment manager under DIALOG_TAG, as after
        // recreation, gets this fragment set as its listener again so that onAccountRemoved still
        // reaches this screen.
        Fragment fragment = getParentFragmentManager().findFragmentByTag("DIALOG_TAG");
        if (fragment != null && fragment instanceof VerifyAccountDialogFragment) {
            ((VerifyAccountDialogFragment) fragment).setListener(this);
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Only the two custom dialog preferences get their own fragments, built from the
        // preference key; any other type falls to the default handling in super.
        PreferenceDialogFragmentCompat dialogFragment = null;
        if (preference instanceof VerifyAccountDialogPreference) {
            dialogFragment = VerifyAccountDialogFragment.newInstance(preference.getKey());
            ((VerifyAccountDialogFragment) dialogFragment).setListener(this);
        } else if (preference instanceof AboutNorverexDialogPreference) {
            dialogFragment = AboutNorverexDialogFragment.newInstance(preference.getKey());
        }
        if (dialogFragment != null) {
            // PreferenceDialogFragmentCompat finds its preference through the target fragment and
            // the key, so the target must be set before showing; the tag matches the lookup in
            // onResume.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(), "DIALOG_TAG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(XmlResources.SETTINGS);

        verifyAccountCategory = (PreferenceCategory) findPreference("verifyAccountCategory");

        // Drops the verify-account category unless AccountStore treats the current profile's id as
        // an active account; this needs profileSource injected and holding a value, hence the
        // injection in onAttach.
        if (!AccountStore.getInstance(getActivity()).isActiveAccount(getActivity(), profileSource.observeUpdates().getValue().getId())) {
            getPreferenceScreen().removePreference(verifyAccountCategory);
        }

        // These optional preferences are configured only if the XML declares them, which is what
        // the null checks guard.
        Preference accountPreference = (VerifyAccountDialogPreference) findPreference("verifyAccountPref");
        if (accountPreference != null)
            accountPreference.setTitle(StringResources.VERIFY_ACCOUNT);

        SwitchPreferenceCompat hapticFeedbackPref = (SwitchPreferenceCompat) findPreference("tippingHapticFeedbackPref");
        if (hapticFeedbackPref != null) {
            // The switch shows the stored value first, and the listener then saves each change.
            hapticFeedbackPref.setChecked(settingsStorage.isTippingHapticFeedback());
            hapticFeedbackPref.setOnPreferenceChangeListener(this::onHapticFeedbackChanged);
        }

        Preference resetConfirmDialogsPref = findPreference("resetConfirmDialogsPref");
        if (resetConfirmDialogsPref != null) {
            resetConfirmDialogsPref.setOnPreferenceClickListener(this::onResetConfirmDialogsClicked);
        }

        // The five link preferences below are dereferenced without a null check, so their keys
        // must exist in the XML; web chat uses UiHelper.openUrl with the DeepLinkRouter base URI,
        // and the others use openUrlInApp with string-resource URLs.
        findPreference("webChatPref").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference p) {
                UiHelper.openUrl(getActivity(), accountUtil.getBaseUri().toString());
                return true;
            }
        });
        findPreference("facebookPref").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference p) {
                UiHelper.openUrlInApp(getActivity(), getString(StringResources.FACEBOOK_URL));
                return true;
            }
        });
        findPreference("twitterPref").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference p) {
                UiHelper.openUrlInApp(getActivity(), getString(StringResources.TWITTER_URL));
                return true;
            }
        });
        findPreference("instagramPref").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference p) {
                UiHelper.openUrlInApp(getActivity(), getString(StringResources.INSTAGRAM_URL));
                return true;
            }
        });
        findPreference("supportPref").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference p) {
                UiHelper.openUrlInApp(getActivity(), getString(StringResources.SUPPORT_URL));
                return true;
            }
        });

        Preference tosPref = findPreference("norverexTermsOfServicePref");
        if (tosPref != null) {
            tosPref.setOnPreferenceClickListener(this::onTermsClicked);
        }

        Preference privacyPref = findPreference("norverexPrivacyPolicyPref");
        if (privacyPref != null) {
            privacyPref.setOnPreferenceClickListener(this::onPrivacyPolicyClicked);
        }

        Preference guidelinesPref = findPreference("norverexCommunityGuidelinesPref");
        if (guidelinesPref != null) {
            guidelinesPref.setOnPreferenceClickListener(this::onGuidelinesClicked);
        }

        // Staff means an official or admin subscriber; only they see the build number.
        Subscriber subscriber = profileSource.observeUpdates().getValue();
        boolean staffMember = SubscriberUtils.isOfficial(subscriber) || SubscriberUtils.isAdmin(subscriber);
        AboutNorverexDialogPreference aboutPref = (AboutNorverexDialogPreference) findPreference("aboutPref");
        // Example: VERSION_FORMAT is filled with VERSION_NAME, then a staff user on a debug build
        // gets " (" + build number + ")" and " - DEBUG" appended in that order.
        String version = String.format(getActivity().getString(StringResources.VERSION_FORMAT),
                    getActivity().getString(StringResources.VERSION_NAME));
        if (staffMember) {
            version += " (" + getActivity().getResources().getInteger(IntegerResources.BUILD_NUMBER) + ")";
        }
        if (NorverexApplication.isDebug()) {
            version += " - DEBUG";
        }
        // aboutPref is used without a null check, so the XML must declare it.
        aboutPref.setSummary(version);
    }
    @Override
    public void onAttach(final Context context) {
        // Injection runs before super.onAttach so the fields are set before onCreatePreferences
        // uses them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }
}
