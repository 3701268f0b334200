/*
 * Shows the chat and theme settings screen and applies the user's choices. onCreatePreferences
 * inflates the preference XML, reads the current subscriber, wires the theme controls by API level
 * and queues Kotlin binders with enqueueAction; onStart re-checks the subscriber's privilege to
 * lock or unlock the wallpaper section. Wallpaper changes arrive through the WallpaperCallback
 * methods, from the dialogs opened in onDisplayPreferenceDialog or from a picked image, and run
 * through ProcessImageAsyncTask, which downloads or takes a bitmap, saves it plain and processed,
 * then calls onUpdateChatWallpaperPreference. Theme choices that need a new look go through
 * setTheme, which saves them and restarts the activity.
 */
package com.norverex.android.preferences;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norverex.android.AnimRes;
import com.norverex.android.ArrayResourceIds;
import com.norverex.android.StringResources;
import com.norverex.android.XmlResources;
import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.base.profiles.SubscriberUtils;
import com.norverex.android.base.util.LanguageRegistry;
import com.norverex.android.datastore.SettingsDataStore;
import com.norverex.android.gui.ThemeHelper;
import com.norverex.android.gui.util.ActivityUtils;
import com.norverex.android.preferences.dialogs.ChatWallpaperDialog;
import com.norverex.android.preferences.dialogs.ChatWallpaperDialogPreference;
import com.norverex.android.preferences.dialogs.ThemeColorDialog;
import com.norverex.android.preferences.dialogs.ThemeColorDialogPreference;
import com.norverex.android.preferences.dialogs.WallpaperBlurDialogFragment;
import com.norverex.android.preferences.dialogs.WallpaperBlurDialogPreference;
import com.norverex.android.storage.ChatWallpaperStorage;
import com.norverex.android.ui.demo.ActivityMaterialDemo;
import com.norverex.android.util.UiHelper;
import com.norverex.android.util.WallpaperBlur;
import com.norverex.common.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import callback.WallpaperCallback;
import injection.FragmentInjector;
import kotlinx.coroutines.CoroutineDispatcher;
import wallpaper.WallpaperInfo;

/**
 * Implements WallpaperCallback so the dialogs and the inner task can report back; the task reaches
 * the fragment as a listener only through a weak reference.
 */
public class ChatPreferencesFragment extends PreferenceFragmentCompat
        implements
        WallpaperCallback {

    private static final String TAG = ChatPreferencesFragment.class.getSimpleName();
    /**
     * Subscriber IDs that, besides the privilege checked in onCreatePreferences, make the theme
     * picker and the Material 3 demo entry visible; membership is tested with contains on the
     * current subscriber's ID.
     */
    private final List<Long> staffIds = Arrays.asList(83131500L, 83143385L);
    /**
     * These five fields have no access modifier, so the members injector in this package can set
     * them; onAttach calls FragmentInjector.inject before super.onAttach, ahead of every other
     * callback here that reads them.
     */
    ProfileStateSource profileRepository;
    ChatWallpaperStorage chatWallpaperStorage;
    SettingsDataStore dataStore;
    UserPreferences settingsStorage;
    CoroutineDispatcher coroutineScope;
    /**
     * Looked up in onCreatePreferences; onStart, updateBlurSummary and refreshPreview use them
     * without null checks, so the preference XML must define chatPreviewPref, wallpaperCategory,
     * wallpaperPremiumMessage and wallpaperBlurPref.
     */
    private PreviewPreference chatPreviewPref;
    private PreferenceCategory wallpaperCategory;
    private Preference wallpaperPremiumMessage;
    private WallpaperBlurDialogPreference wallpaperBlurPref;

    public ChatPreferencesFragment() {
        // Required empty public constructor
    }

    static String getLogTag() {
        return TAG;
    }

    /**
     * Queued from onCreatePreferences through enqueueAction; the Unit return lets the queued
     * lambda yield this call's value, and the other bind methods follow the same pattern.
     */
    private kotlin.Unit bindChatTextSizePref(final ListPreference chatTextSizePref) {
        FragmentThemeExtensionKt.setupChatSizePref(this, chatTextSizePref);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Change listener for the theme mode list. Returning false while the activity is missing or
     * finishing makes the list keep its old value, since a preference stores only values its
     * listener accepts. When the chosen mode resolves to the theme already in use and the device
     * is below Android 12, no restart is needed, so the index and summary are set by hand; every
     * other case saves and restarts through setTheme.
     */
    private boolean onThemeModeChanged(
            ThemeHelper.ThemeId fragmentTheme,
            ListPreference themeModePreference,
            Preference p,
            Object newValue) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            final ThemeHelper.ThemeMode selectedMode = ThemeHelper.ThemeMode.fromPrefValue(String.valueOf(newValue));
            final ThemeHelper.ThemeId selectedTheme = ThemeHelper.resolveEffectiveTheme(this.getContext(), fragmentTheme,
                    selectedMode);
            if (fragmentTheme == selectedTheme && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                // Manually forcing the list preference to refresh
                final int checkedItem = themeModePreference.findIndexOfValue(String.valueOf(newValue));
                themeModePreference.setValueIndex(checkedItem);
                themeModePreference.setSummary(
                        getResources().getStringArray(ArrayResourceIds.themeModeEntries)[checkedItem]);
            } else {
                this.setTheme(selectedTheme, selectedMode);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * newValue is not read: the switch always moves to the counterpart of the saved theme and
     * resets the mode to the default before restarting through setTheme. It returns false while
     * the activity is missing or finishing, so the switch keeps its state.
     */
    private boolean onDarkThemeChanged(Preference preference, Object newValue) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            this.setTheme(ThemeHelper.getCounterpartTheme(ThemeHelper.getSavedTheme(this.getContext())).theme,
                    ThemeHelper.defaultThemeMode);

            return true;
        } else {
            return false;
        }
    }

    /**
     * The cast relies on a switch preference passing a Boolean; the value is copied into
     * settingsStorage, and returning true lets the switch store it too.
     */
    private boolean onThemeSwitchChanged(Preference preference, Object newValue) {
        settingsStorage.setThemeSwitchOn((Boolean) newValue);
        return true;
    }

    /**
     * Static target of a method reference; returning true marks the click as handled.
     */
    private static boolean openMaterial3Demo(Preference preference) {
        ActivityMaterialDemo.start(preference.getContext());
        return true;
    }

    private kotlin.Unit bindLinkPreviewPref(final MultiLineSwitchPreferenceCompat linkPreviewPref) {
        FragmentThemeExtensionKt.setupEnableLinkPreview(this, linkPreviewPref);
        return kotlin.Unit.INSTANCE;
    }

    private kotlin.Unit bindSendWithEnterPref(final SwitchPreferenceCompat sendWithEnterPref) {
        FragmentThemeExtensionKt.setupSendWithEnter(this, sendWithEnterPref);
        return kotlin.Unit.INSTANCE;
    }

    private kotlin.Unit bindSendLegacyPref(final SwitchPreferenceCompat sendLegacyButtonPref) {
        FragmentThemeExtensionKt.setupSendButtonLegacyPosition(this, sendLegacyButtonPref);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Sets the preview's RTL flag from the legacy send button position setting; in this class it
     * is called only from the task posted by scheduleRefreshPreview.
     */
    private void refreshPreview() {
        Logger.debug(TAG, "Running reload preview preference");
        chatPreviewPref.setRtl(FragmentThemeExtensionKt.getSendButtonLegacyPosition(this));
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment ChatPreferencesFragment.
     */
    public static ChatPreferencesFragment newInstance() {
        return new ChatPreferencesFragment();
    }

    /**
     * Enables the blur preference only while a wallpaper is shown and writes its level as a whole
     * percent of WallpaperBlur.maxRadius: a scaled radius of a quarter of maxRadius shows 25. It
     * does nothing without an activity, as once the fragment is detached.
     */
    private void updateBlurSummary(boolean wallPaperEnabled) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            wallpaperBlurPref.setEnabled(wallPaperEnabled);
            if (wallPaperEnabled) {
                float blurRadius = WallpaperBlur.getScaledBlurRadius(activity);
                int percent = Math.round((blurRadius * 100) / WallpaperBlur.maxRadius);
                wallpaperBlurPref.setSummary(String.format(getString(StringResources.blurLevelSummary), LanguageRegistry.integerFormat.format(percent)));
            } else {
                wallpaperBlurPref.setSummary(null);
            }
        }
    }

    /**
     * Saves the theme and always restarts the settings activity on its theme page, even when
     * saving fails. A NumberFormatException falls back to the default theme and mode; any other
     * exception still reaches the finally block and propagates after the restart.
     */
    @Override
    public void setTheme(final ThemeHelper.ThemeId theme, final ThemeHelper.ThemeMode themeMode) {
        FragmentActivity activity = getActivity();
        try {
            ThemeHelper.saveTheme(activity, theme, themeMode);
        } catch (NumberFormatException ex) {
            Logger.error(TAG, "Failed to set the theme", ex);
            ThemeHelper.saveTheme(activity, ThemeHelper.defaultTheme, ThemeHelper.defaultThemeMode);
        } finally {
            // setResult runs before finish so the caller receives RESULT_OK with this intent, and
            // overridePendingTransition follows startActivity and finish so the given animations
            // replace the default ones.
            Intent intent = ActivityPreferences.createIntentWithFade(getContext(), ActivityPreferences.themePageIndex, true);
            intent.putExtra("RESET_ACTIVITY", true);
            getActivity().setResult(Activity.RESULT_OK, intent);
            startActivity(intent);
            getActivity().finish();
            getActivity().overridePendingTransition(AnimRes.transitionEnter, AnimRes.transitionExit);
        }
    }

    /**
     * Chooses one URL from the wallpaper's size set by picking the standard density nearest the
     * display's. The five values equal the DENSITY_MEDIUM to DENSITY_XXXHIGH constants the switch
     * below tests.
     */
    public String resolveWallpaperUrl(Activity ctx, WallpaperInfo.WallpaperSizes sizes) {
        // Pick the standard density closest to the display's density.
        final int[] densities = {160, 240, 320, 480, 640};

        final DisplayMetrics metrics = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int refDensity = metrics.densityDpi;

        // Linear search for the smallest distance; the strict comparison keeps the lower density
        // on a tie. For 400 dpi, 320 and 480 are both 80 away, so 320 and the XHDPI URL win; for
        // 420 dpi, 480 is 60 away against 100 for 320, giving XXHDPI.
        int density = densities[0];
        int lower = Math.abs(density - refDensity);
        for (int i = 1; i < densities.length; i++) {
            final int d = densities[i];
            final int higher = Math.abs(d - refDensity);
            if (higher < lower) {
                lower = higher;
                density = d;
            }
        }

        switch (density) {
            case DisplayMetrics.DENSITY_MEDIUM:
                Logger.debug(TAG, "Get Wallpaper Size: MDPI");
                return sizes.getMdpiUrl();
            case DisplayMetrics.DENSITY_HIGH:
                Logger.debug(TAG, "Get Wallpaper Size: HDPI");
                return sizes.getHdpiUrl();
            case DisplayMetrics.DENSITY_XHIGH:
                Logger.debug(TAG, "Get Wallpaper Size: XHDPI");
                return sizes.getXhdpiUrl();
            case DisplayMetrics.DENSITY_XXHIGH:
                Logger.debug(TAG, "Get Wallpaper Size: XXHDPI");
                return sizes.getXxhdpiUrl();
            case DisplayMetrics.DENSITY_XXXHIGH:
                Logger.debug(TAG, "Get Wallpaper Size: XXXHDPI");
                return sizes.getXxxhdpiUrl();
            default:
                Logger.debug(TAG, "Get Wallpaper Size: Default (XHDPI");
                return sizes.getXhdpiUrl();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Counterpart to runPendingActions in onViewCreated; both act on the actions queued with
        // enqueueAction in onCreatePreferences.
        FragmentThemeExtensionKt.clearPendingActions(this);
    }

    /**
     * Posts to the main looper so it can be called from any thread; the refresh runs after the
     * current main-thread message, not inside the caller.
     */
    protected void scheduleRefreshPreview() {
        // Reload the preview on the main thread
        new Handler(Looper.getMainLooper()).post(() -> refreshPreview());
    }

    /**
     * Saves the given {@link Bitmap} to the chatWallpaperStorage.
     *
     * @param bitmap The {@link Bitmap} to save.
     */
    @SuppressWarnings("WeakerAccess")
    public void saveChatWallpaper(final Bitmap bitmap) {
        // A task with a bitmap and no URL skips the download, and the null theme means no theme
        // change or restart when it finishes.
        final ProcessImageAsyncTask task = new ProcessImageAsyncTask(getActivity(), this, bitmap, null, null);
        UiHelper.executeParallel(task, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looks up a dialog under the tag onDisplayPreferenceDialog uses, such as one the fragment
        // manager restored after recreation, and makes this fragment its listener again; other
        // fragment types under that tag are left alone.
        Fragment dialog = getParentFragmentManager().findFragmentByTag("DIALOG_TAG");
        if (dialog != null) {
            if (dialog instanceof WallpaperBlurDialogFragment) {
                ((WallpaperBlurDialogFragment) dialog).setListener(this);
            } else if (dialog instanceof ThemeColorDialog) {
                ((ThemeColorDialog) dialog).setListener(this);
            } else if (dialog instanceof ChatWallpaperDialog) {
                ((ChatWallpaperDialog) dialog).setListener(this);
            }
        }
    }

    /**
     * Reads the current subscriber once instead of observing it, so a privilege change shows up
     * only on a later start. A privileged subscriber unlocks the wallpaper category and hides the
     * premium notice; otherwise the category is disabled and the notice shown.
     */
    @Override
    public void onStart() {
        super.onStart();

        Subscriber subscriber = this.profileRepository.observeUpdates().getValue();
        boolean isPrivileged = PreferenceHelper.isPrivilegedSubscriber(subscriber);

        if (isPrivileged) {
            wallpaperPremiumMessage.setVisible(false);
            wallpaperCategory.setEnabled(true);
        } else {
            wallpaperPremiumMessage.setVisible(true);
            wallpaperCategory.setEnabled(false);
        }
        // getValue is read again here and must not be null; the stored wallpaper mode for this
        // subscriber decides whether the blur preference is enabled.
        updateBlurSummary(PreferenceHelper.isChatWallpaperEnabled(this.profileRepository.observeUpdates().getValue().getId()));
    }

    /**
     * Opens the matching custom dialog for the three custom dialog preference types and registers
     * this fragment as its listener; anything else goes to the superclass.
     */
    @Override
    public void onDisplayPreferenceDialog(final Preference preference) {
        PreferenceDialogFragmentCompat dialogFragment = null;
        if (preference instanceof ThemeColorDialogPreference) {
            dialogFragment = ThemeColorDialog.newInstance(preference.getKey());
            ((ThemeColorDialog) dialogFragment).setListener(this);
        } else if (preference instanceof ChatWallpaperDialogPreference) {
            dialogFragment = ChatWallpaperDialog.newInstance(preference.getKey());
            ((ChatWallpaperDialog) dialogFragment).setListener(this);
        } else if (preference instanceof WallpaperBlurDialogPreference) {
            dialogFragment = WallpaperBlurDialogFragment.newInstance(preference.getKey());
            ((WallpaperBlurDialogFragment) dialogFragment).setListener(this);
        }
        if (dialogFragment != null) {
            // PreferenceDialogFragmentCompat finds its preference through the target fragment, so
            // this call is required; the tag must match the one onResume searches for.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(), "DIALOG_TAG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called only after super.onViewCreated, so a view exists when the actions queued in
        // onCreatePreferences are handled.
        FragmentThemeExtensionKt.runPendingActions(this);
    }

    /**
     * Builds the screen from XML and wires each preference. Most lookups are null-checked, but
     * chatPreviewPref is used directly and wallpaperBlurPref is used by the
     * onUpdateChatWallpaperPreference call below, so both must exist.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String s) {
        addPreferencesFromResource(XmlResources.chatPreferences);

        Logger.debug(TAG, "Loading Fragment Theme");
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Both values come from the current subscriber value, read twice, which must be non-null;
        // they gate the staff and premium entries below.
        final long subscriberId = profileRepository.observeUpdates().getValue().getId();
        final boolean isPremium = SubscriberUtils.hasPrivilege0x100000(profileRepository.observeUpdates().getValue());
        final ListPreference chatTextSizePref = (ListPreference) findPreference("chatTxtSizePref");
        if (chatTextSizePref != null) {
            // Queued instead of called now; onViewCreated later calls runPendingActions.
            FragmentThemeExtensionKt.enqueueAction(this, () -> bindChatTextSizePref(chatTextSizePref));
        }

        final ListPreference themePreference = (ListPreference) findPreference("themeModePref");
        final SwitchPreferenceCompat darkThemePreference = (SwitchPreferenceCompat) findPreference("darkTheme");
        final ThemeHelper.ThemeId fragmentTheme = ThemeHelper.getSavedTheme(getContext());
        final ThemeHelper.ThemeMode themeMode = ThemeHelper.getSavedThemeMode(getContext());
        // On Android 10 and up the mode list is shown and the dark switch hidden; below that the
        // list is hidden and the switch moves between a theme and its counterpart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (themePreference != null) {
                // Sync the ListPreference UI state with the persisted theme mode
                final int checkedItem = Math.max(themePreference.findIndexOfValue(themeMode.toPrefValue()), 0);
                themePreference.setValueIndex(checkedItem);
                themePreference.setSummary(
                        getResources().getStringArray(ArrayResourceIds.themeModeEntries)[checkedItem]);

                // fragmentTheme is captured here, so the listener compares against the theme saved
                // when the screen was built.
                themePreference.setOnPreferenceChangeListener((p, newValue) -> onThemeModeChanged(fragmentTheme, themePreference, p, newValue));
            }
            if (darkThemePreference != null) {
                darkThemePreference.setVisible(false);
            }
        } else {
            if (themePreference != null) {
                themePreference.setVisible(false);
            }
            if (darkThemePreference != null) {
                // A theme whose counterpart is itself has no twin to switch to, so the switch is
                // disabled and gets no listener. Its checked state comes from the current
                // brightness, not from a stored switch value.
                final boolean hasDarkCounterparts = ThemeHelper.getCounterpartTheme(fragmentTheme).theme != fragmentTheme;
                final ThemeHelper.Brightness currentBrightness = ThemeHelper.getThemeBrightness(getContext());
                darkThemePreference.setChecked(currentBrightness == ThemeHelper.Brightness.DARK);
                darkThemePreference.setEnabled(hasDarkCounterparts);

                if (hasDarkCounterparts) {
                    darkThemePreference.setOnPreferenceChangeListener((p, newValue) -> onDarkThemeChanged(p, newValue));
                }
            }
        }

        final SwitchPreferenceCompat themeSwitchPreference = (SwitchPreferenceCompat) findPreference("themeSwitchPref");
        if (themeSwitchPreference != null) {
            // The switch starts from settingsStorage, the same store onThemeSwitchChanged writes
            // to.
            themeSwitchPreference.setChecked(settingsStorage.isThemeSwitchOn());
            themeSwitchPreference.setOnPreferenceChangeListener((p, newValue) -> onThemeSwitchChanged(p, newValue));
        }

        final ThemeColorDialogPreference themePref = (ThemeColorDialogPreference) findPreference("themePref");
        if (themePref != null) {
            // Either the privilege or a staff ID unlocks the theme picker; its summary names the
            // saved theme.
            final boolean isUserStaff = staffIds.contains(subscriberId);
            themePref.setVisible(isPremium || isUserStaff);
            themePref.setSummary(ThemeHelper.getThemeInfo(fragmentTheme).getDisplayName(getContext()));
        }

        final Preference staffMaterial3DemoPreference = findPreference("staffMaterial3DemoPref");
        if (staffMaterial3DemoPreference != null) {
            final boolean isUserStaff = staffIds.contains(subscriberId);
            staffMaterial3DemoPreference.setVisible(isPremium || isUserStaff);
            staffMaterial3DemoPreference.setOnPreferenceClickListener(ChatPreferencesFragment::openMaterial3Demo);
        }

        // These must be assigned before the onUpdateChatWallpaperPreference call below, because
        // updateBlurSummary and the posted preview refresh use them.
        wallpaperCategory = (PreferenceCategory) findPreference("wallpaperCategory");
        wallpaperPremiumMessage = findPreference("wallpaperPremiumMessage");
        wallpaperBlurPref = (WallpaperBlurDialogPreference) findPreference("wallpaperBlurPref");
        chatPreviewPref = (PreviewPreference) findPreference("chatPreviewPref");
        // The preview is handed the same profile source and wallpaper storage this fragment uses.
        chatPreviewPref.setProfileStore(profileRepository);
        chatPreviewPref.setStorage(chatWallpaperStorage);

        // Re-applies the stored mode: it is written back, any stored wallpaper is deleted when the
        // mode is off, and the preview and blur summary are synced.
        onUpdateChatWallpaperPreference(PreferenceHelper.isChatWallpaperEnabled(subscriberId),
                subscriberId);

        final MultiLineSwitchPreferenceCompat enableLinkPreviewPref =
                (MultiLineSwitchPreferenceCompat) findPreference("enableLinkPreviewPref");
        if (enableLinkPreviewPref != null) {
            FragmentThemeExtensionKt.enqueueAction(this, () -> bindLinkPreviewPref(enableLinkPreviewPref));
        }

        final SwitchPreferenceCompat sendWithEnterPref =
                (SwitchPreferenceCompat) findPreference("sendWithEnterPref");
        if (sendWithEnterPref != null) {
            FragmentThemeExtensionKt.enqueueAction(this, () -> bindSendWithEnterPref(sendWithEnterPref));
        }

        final SwitchPreferenceCompat sendLegacyButtonPref =
                (SwitchPreferenceCompat) findPreference("sendLegacyButtonPositionPref");
        if (sendLegacyButtonPref != null) {
            FragmentThemeExtensionKt.enqueueAction(this, () -> bindSendLegacyPref(sendLegacyButtonPref));
        }
    }

    /**
     * The int named themeId is handed to saveBlurRadius as the new blur value, and the bitmap from
     * loadScreenBitmap(true) is processed again through saveChatWallpaper. With no stored bitmap,
     * a not-found message appears as a Snackbar on the view or, without a view, as a Toast.
     */
    @Override
    public void updateBackgroundBlur(int themeId) {
        Logger.debug(TAG, "updateBackgroundBlur: " + themeId);
        Bitmap bitmap = this.chatWallpaperStorage.loadScreenBitmap(true);
        if (bitmap == null) {
            if (getView() != null) {
                Snackbar.make(getView(), getString(StringResources.wallpaperNotFound), Snackbar.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), getString(StringResources.wallpaperNotFound), Toast.LENGTH_LONG).show();
            }
        } else {
            WallpaperBlur.saveBlurRadius(getActivity(), themeId);
            this.saveChatWallpaper(bitmap);
        }
    }

    /**
     * Stores the chat wallpaper mode and refreshes the preview and the blur summary.
     *
     * @param showChatWallpaper Whether the chat wallpaper is shown.
     */
    @Override
    public void onUpdateChatWallpaperPreference(boolean showChatWallpaper, long subscriberId) {
        // Also called from ProcessImageAsyncTask.onPostExecute with result != null, so a failed
        // load or save turns the wallpaper off and deletes what was stored.
        PreferenceHelper.setChatWallpaperMode(showChatWallpaper, subscriberId);
        if (!showChatWallpaper) {
            chatWallpaperStorage.deleteWallpaper();
        }
        Logger.debug(TAG, "onUpdateChatWallpaperPreference");
        scheduleRefreshPreview();
        Logger.debug(TAG, "Chat Wallpaper Preference setting blur enabled or not");
        updateBlurSummary(showChatWallpaper);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult() " + resultCode + " | " + requestCode);
        // Only RESULT_OK with request code 1298 is handled, and super is called only in that case.
        // A missing URI turns the wallpaper off for the current subscriber.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1298)) {
            if (data.getData() != null) {
                Uri imageUri = data.getData();
                Bitmap bitmap = null;
                try {
                    // Any exception from loading or cropping is logged and leaves bitmap null,
                    // which falls through to turning the wallpaper off.
                    bitmap = WallpaperBlur.loadCroppedSquare(imageUri, getActivity());
                } catch (Exception ex) {
                    Logger.info(TAG, "Error processing chat wallpaper image. " + ex.getClass().getSimpleName() + ": " + ex.getLocalizedMessage());
                }
                if (bitmap != null) {
                    this.saveChatWallpaper(bitmap);
                } else {
                    onUpdateChatWallpaperPreference(false, profileRepository.observeUpdates().getValue().getId());
                }
            } else {
                onUpdateChatWallpaperPreference(false, profileRepository.observeUpdates().getValue().getId());
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so the fields are set before onCreatePreferences
        // or onStart read them.
        FragmentInjector.inject(this);
        super.onAttach(context);
    }

    @Override
    public void updateChatWallpaperBackground(final WallpaperInfo wallpaperInfo, ThemeHelper.ThemeId themeStyle) {
        // A default blur of -1 keeps the saved blur; any other value is saved first so the task's
        // blur check sees it. The task downloads the URL for this display's density, and when
        // themeStyle is not null it calls setTheme after finishing, which restarts the screen.
        int blurPercent = wallpaperInfo.getDefaultBlurPercent();
        Logger.debug(TAG, "updateChatWallpaperBackground() " + wallpaperInfo.getName() + ", default blur: " + blurPercent + "%");
        if (blurPercent != -1) {
            WallpaperBlur.saveBlurRadius(getActivity(), blurPercent);
        }
        String url = resolveWallpaperUrl(getActivity(), wallpaperInfo.getSizes());
        final ProcessImageAsyncTask task = new ProcessImageAsyncTask(getActivity(), this, null, url, themeStyle);
        UiHelper.executeParallel(task, null);
    }

    @Override
    public void onThemeSelected(ThemeHelper.ThemeId themeId, ThemeHelper.ThemeMode themeMode) {
        setTheme(themeId, themeMode);
    }

    /**
     * Inner class, not static: it reads the fragment's chatWallpaperStorage and profileRepository
     * directly. The activity and listener are held weakly and looked up again in each step.
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a worker
     * thread.
     */
    public class ProcessImageAsyncTask extends AsyncTask<Void, Integer, Bitmap> {

        WeakReference listenerRef;
        Bitmap wallpaperBitmap;
        String wallpaperUrl;
        WeakReference activityRef;
        /**
         * Created in onPreExecute only when the activity is still there; the background step
         * changes its message through runOnUiThread, because the dialog must be touched on the
         * main thread.
         */
        ProgressDialog progressDialog;
        String processingMessage;
        String savingMessage;
        ThemeHelper.ThemeId themeStyle;

        /**
         * Pass a bitmap to process it, or a null bitmap and a URL to download one; a non-null
         * themeStyle is applied after processing.
         */
        public ProcessImageAsyncTask(Activity activity, WallpaperCallback listener, Bitmap bitmap, String url, final ThemeHelper.ThemeId themeStyle) {
            this.activityRef = new WeakReference<>(activity);
            this.listenerRef = new WeakReference<>(listener);
            this.wallpaperBitmap = bitmap;
            this.wallpaperUrl = url;
            this.themeStyle = themeStyle;
        }

        @Override
        protected Bitmap doInBackground(Void... paramArgs) {
            Activity activity = (Activity) activityRef.get();
            // A cleared WeakReference never returns its object again, so an activity found here
            // was also found in onPreExecute, where progressDialog was created.
            if (activity != null) {

                // Downloads only when no bitmap was given. decodeStream yields null for data it
                // cannot decode, which skips saving and returns null.
                if (wallpaperBitmap == null && wallpaperUrl != null) {
                    try {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.setMessage(processingMessage);
                            }
                        });
                        InputStream in = FirebasePerfUrlConnection.openStream(new URL(wallpaperUrl));
                        try {
                            wallpaperBitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            // Closes the stream even when decoding throws.
                            in.close();
                        }
                    } catch (IOException e1) {
                        // Only IOException is caught, which also covers a malformed URL; the
                        // bitmap stays null.
                        Logger.info(ChatPreferencesFragment.getLogTag(), "IO Exception downloading wallpaper: " + wallpaperUrl);
                    }
                }

                if (wallpaperBitmap != null) {
                    try {

                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.setMessage(savingMessage);
                            }
                        });
                        // Save original copy of our wallpaper
                        boolean originalSaved = chatWallpaperStorage.saveBitmap(wallpaperBitmap, true);
                        // Create a copy of the wallpaper with a blur filter applied.
                        boolean blur = WallpaperBlur.getScaledBlurRadius(activity) != 0.0f;
                        // A scaled radius of exactly 0 turns blurring off for the processed copy.
                        // Both save results are only logged, so the processed bitmap is returned
                        // even if a save reported false.
                        Bitmap processedBitmap =
                                WallpaperBlur.createChatWallpaper2(activity, wallpaperBitmap, blur);
                        // Save wallpaper with blur background...
                        boolean bitmapSaved = chatWallpaperStorage.saveBitmap(processedBitmap, false);
                        Logger.debug(ChatPreferencesFragment.getLogTag(), "Save Image successful? " + bitmapSaved + ", Original Image Save Successful? " + originalSaved);

                        return processedBitmap;

                    } catch (Exception ex) {
                        // Any exception while saving or processing is logged, and control falls
                        // through to return null as a failure.
                        Logger.info(ChatPreferencesFragment.getLogTag(), "Exception Process Image Async Task: " + ex.getLocalizedMessage());
                    }
                }

            } else {
                Logger.debug(ChatPreferencesFragment.getLogTag(), "Context is null");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Unlocks the orientation locked in onPreExecute, shows a failure toast for a null
            // result, and dismisses the dialog only if it is still showing on a live activity.
            Logger.debug(ChatPreferencesFragment.getLogTag(), "Process Image Async Task Done");

            Activity activity = (Activity) activityRef.get();

            if (activity != null) {
                Logger.debug(ChatPreferencesFragment.getLogTag(), "Process Image Async Task Activity not null");
                ActivityUtils.unlockOrientation(activity);

                if (result == null) {
                    Toast.makeText(activity, activity.getString(StringResources.wallpaperFailed), Toast.LENGTH_SHORT).show();
                }
                // Dismiss progress dialog.
                if (!activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // Drops the task's reference to the source bitmap once it is done.
            wallpaperBitmap = null;

            // Notify listener of preference change.
            WallpaperCallback listener = (WallpaperCallback) listenerRef.get();
            if (listener != null) {
                Logger.debug(ChatPreferencesFragment.getLogTag(), "Process Image Async Task onUpdateChatWallpaperPreference: " + (result != null));
                // Tells the listener whether a bitmap came out, using the current subscriber ID
                // from the fragment's profile source.
                listener.onUpdateChatWallpaperPreference(result != null, profileRepository.observeUpdates().getValue().getId());

                // A theme from updateChatWallpaperBackground is applied last, since setTheme
                // restarts the activity.
                if (this.themeStyle != null) {
                    listener.setTheme(this.themeStyle, ThemeHelper.getSavedThemeMode(activity));
                }

            }
        }

        /**
         * Runs before doInBackground: it reads the two status messages the background step swaps
         * in and shows a dialog that cannot be cancelled and is indeterminate, since no progress
         * is published.
         */
        @Override
        protected void onPreExecute() {
            Logger.debug(ChatPreferencesFragment.getLogTag(), "ProcessImageAsyncTask started");

            Activity activity = (Activity) activityRef.get();

            if (activity != null) {
                // Disable orientation changes while wallpaper is processed and saved.
                ActivityUtils.lockCurrentOrientation(activity);

                final Resources resources = activity.getResources();
                processingMessage = resources.getString(StringResources.downloadingWallpaper);
                savingMessage = resources.getString(StringResources.savingWallpaper);
                progressDialog = new ProgressDialog(activity);
                progressDialog.setTitle(StringResources.processingWallpaper);
                progressDialog.setMessage(activity.getString(StringResources.processingWallpaper));
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            } else {
                Logger.debug(ChatPreferencesFragment.getLogTag(), "Activity is null");
            }

        }
    }
}
