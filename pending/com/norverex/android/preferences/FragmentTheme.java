/*
 * Builds the appearance settings screen from the prefs_theme XML, wires change listeners onto its
 * preferences, and serves as the ThemeSettingsCallback for the theme, wallpaper and blur dialogs
 * it opens. A theme change stores the new theme through ThemeUtils, then restarts the preferences
 * activity. A wallpaper change runs through ProcessImageAsyncTask. The task takes a bitmap or
 * downloads one, saves a full copy and a processed copy to wallpaperStorage, then reports back
 * through onChatWallpaperPreferenceChanged and, when a theme id came with the wallpaper,
 * applyThemeAndRestart. The preference fields are assigned in onCreatePreferences, and later
 * callbacks use them without null checks.
 */
package com.norverex.android.preferences;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norverex.android.R;
import com.norverex.android.callbacks.ThemeSettingsCallback;
import com.norverex.android.common.Injectable;
import com.norverex.android.gui.ThemeUtils;
import com.norverex.android.gui.util.ActivityLocker;
import com.norverex.android.preferences.dialogs.ChatWallpaperDialog;
import com.norverex.android.preferences.dialogs.ChatWallpaperDialogPreference;
import com.norverex.android.preferences.dialogs.ThemeColorDialog;
import com.norverex.android.preferences.dialogs.ThemeColorDialogPreference;
import com.norverex.android.preferences.dialogs.WallpaperBlurDialog;
import com.norverex.android.preferences.dialogs.WallpaperBlurDialogPreference;
import com.norverex.android.storage.WallpaperStorage;
import com.norverex.android.util.Languages;
import com.norverex.android.util.UiUtils;
import com.norverex.android.util.WallpaperUtils;
import com.norverex.android.util.analytics.AnalyticsLogger;

import core.shared.base.Logger;
import core.shared.base.model.ChatWallpaper;

import dagger.android.support.AndroidSupportInjection;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

import javax.inject.Inject;

public class FragmentTheme extends PreferenceFragmentCompat implements Injectable, ThemeSettingsCallback {
    /**
     * Log tag shared by every Logger call in this fragment and in its nested task.
     */
    static final String TAG = FragmentTheme.class.getSimpleName();

    /**
     * Assigned in onCreatePreferences; onStart, updateBlurPreference and
     * onChatWallpaperPreferenceChanged dereference these directly, so they must not run before
     * that method.
     */
    private Preference wallpaperPremiumMessage;
    private PreferenceCategory wallpaperCategory;
    /**
     * Package-visible, unlike its sibling fields, but assigned in the same place.
     */
    PreviewPreference chatPreviewPreference;
    private WallpaperBlurDialogPreference blurPreference;
    private SwitchPreferenceCompat transparencyPreference;

    /**
     * Set by AndroidSupportInjection.inject in onAttach; the nested task also uses it on its
     * background thread to save both wallpaper copies.
     */
    @Inject
    WallpaperStorage wallpaperStorage;
    @Inject
    AnalyticsLogger analytics;

    /**
     * Creates the fragment with no arguments bundle; nothing here reads arguments.
     */
    public static FragmentTheme newInstance() {
        return new FragmentTheme();
    }

    private void trackThemesView() {
        // Skips tracking when the fragment is detached, so a late call cannot reach a missing
        // activity.
        if (getActivity() != null) {
            analytics.trackScreen("settings-appearance-themes");
        }
    }

    private void trackThemeSelection(int themeId) {
        if (getActivity() != null) {
            final ThemeUtils.ThemeInfo ti = ThemeUtils.getThemeInfo(themeId);
            // Mode 1 is reported as "dark" and every other mode as "light", matching the mode-1
            // check that sets the dark switch in onCreatePreferences.
            final String themeType = (ti.mode == 1) ? "dark" : "light";
            analytics.trackThemeSelected(ti.key, themeType);
        }
    }


    //------------------------------------------------------------------
    // Implementation of ThemeSettingsCallback
    //------------------------------------------------------------------

    @Override
    public void updateBackgroundBlur(int alpha) {
        // The label is the alpha with "%" appended, so 40 becomes "40%"; it is sent before we know
        // whether the change succeeds.
        analytics.trackEvent("preferencesTheme", "Wallpaper Blur", alpha+"%");
        Logger.debug(TAG, "updateBackgroundBlur: " + alpha);
        // Passes true, the same flag the task uses when it saves the unprocessed bitmap, so the
        // new blur level is applied to that stored image.
        Bitmap bmp = wallpaperStorage.loadWallpaper(true);
        // With no stored wallpaper the blur level is left unchanged; a Snackbar is used when a
        // view exists, otherwise a Toast on the activity.
        if(null == bmp) {
            if (getView() != null) {
                Snackbar.make(getView(), getString(R.string.error_changing_blur_level), Snackbar.LENGTH_LONG).m();
            } else {
                Toast.makeText(getActivity(), getString(R.string.error_changing_blur_level), Toast.LENGTH_LONG).show();
            }
        } else {
            // The level must be stored before processing because doInBackground reads getBlurLevel
            // to decide whether to blur; in the other order the old level would be used.
            WallpaperUtils.setBlurLevel(getActivity(), alpha);
            processWallpaperBitmap(bmp);
        }
    }

    @Override
    public void applyThemeAndRestart(int newTheme) {
        // Logged before the theme is set, so the event is recorded even when setting fails.
        analytics.trackEvent("preferencesTheme", "Theme", ThemeUtils.getThemeName(newTheme));
        final FragmentActivity activity = getActivity();
        try {
            ThemeUtils.setTheme(activity, newTheme);
            trackThemeSelection(newTheme);
        } catch(NumberFormatException e) {
            Logger.debug(TAG, "Failed to set the theme", e);
            ThemeUtils.setTheme(activity, 1);
        } finally {
            // Restart the preferences screen so that the new theme is applied
            Intent intent = ActivityPreferences.createIntent(getContext(), 2, true);
            intent.putExtra("RESET_ACTIVITY", true);
            getActivity().setResult(Activity.RESULT_OK, intent);
            startActivity(intent);
            getActivity().finish();
            // Use simple fade transition for the restarted Activity
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult() " + resultCode + " | " + requestCode);

        // Only request code 1298 with RESULT_OK is handled; any other combination does nothing
        // here.
        if (resultCode == Activity.RESULT_OK && requestCode == 1298) {
            // A missing URI or a failed load both end in onChatWallpaperPreferenceChanged(false),
            // which turns the wallpaper off and clears the stored image.
            if (data.getData() != null) {
                final Uri selectedImage = data.getData();

                Bitmap bitmap = null;

                // Any load exception is caught and logged, leaving bitmap null so the failure
                // branch below runs.
                try {
                    bitmap = WallpaperUtils.loadBitmap(selectedImage, getActivity());
                } catch (Exception ex) {
                    // Something went wrong trying to load the wallpaper
                    String errorMsg = "Error processing chat wallpaper image. "
                            + ex.getClass().getSimpleName() + ": "
                            + ex.getLocalizedMessage();
                    Logger.error(TAG, errorMsg);
                }


                if (bitmap != null) {
                    // Processing is asynchronous; the wallpaper preference is only updated from
                    // the task's onPostExecute.
                    processWallpaperBitmap(bitmap);
                } else {
                    onChatWallpaperPreferenceChanged(false);
                }
            } else {
                onChatWallpaperPreferenceChanged(false);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Injection happens before super.onAttach so the injected fields are ready for every later
        // lifecycle callback.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reattach this fragment as the callback of a dialog that is already showing
        final Fragment fragment = getFragmentManager().findFragmentByTag("DIALOG_TAG");
        if(null != fragment) {
            if (fragment instanceof WallpaperBlurDialog) {
                final WallpaperBlurDialog tmDialog = (WallpaperBlurDialog) fragment;
                tmDialog.setListener(this);
            } else if (fragment instanceof ThemeColorDialog) {
                final ThemeColorDialog wbDialog = (ThemeColorDialog) fragment;
                wbDialog.setListener(this);
            } else if (fragment instanceof ChatWallpaperDialog) {
                final ChatWallpaperDialog wbDialog = (ChatWallpaperDialog) fragment;
                wbDialog.setListener(this);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // On every start the premium message and the wallpaper category receive opposite flags,
        // depending on availability, so a change made elsewhere shows up when the screen returns.
        if (WallpaperPreferences.isWallpaperAvailable()) {
            wallpaperPremiumMessage.h(false);
            wallpaperCategory.d(true);
        } else {
            wallpaperPremiumMessage.h(true);
            wallpaperCategory.d(false);
        }

        // Both the blur summary and the transparency switch follow the wallpaper-enabled state,
        // the same as in onChatWallpaperPreferenceChanged.
        updateBlurPreference(WallpaperPreferences.isWallpaperEnabled());
        transparencyPreference.d(WallpaperPreferences.isWallpaperEnabled());
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Every key lookup below relies on that key being defined in prefs_theme.
        h(R.xml.prefs_theme);

        Logger.debug(TAG, "Loading Fragment Theme");

        //get Preferences Manager in order to edit Preferences
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        //chat text size
        final ListPreference chatTxtSize = (ListPreference) a("chatTxtSizePref");
        // The index computed next is used directly into chat_size_options, so that array needs an
        // entry for every index it can produce; a negative index would throw
        // ArrayIndexOutOfBoundsException.
        final String[] chatSizeStrings =getResources().getStringArray(R.array.chat_size_options);
        int textSizeIndex = chatTxtSize.d(chatTxtSize.ba());
        chatTxtSize.a(chatSizeStrings[textSizeIndex]);
        chatTxtSize.a(new ChatTextSizeChangeListener(this));

        //themes
        final ThemeColorDialogPreference preference = (ThemeColorDialogPreference) a("themePref");
        // The shown theme name is the themeName attribute resolved against the activity's current
        // theme.
        preference.a(UiUtils.getStringAttribute(R.attr.themeName, getActivity()));
        // Theme switcher
        final SwitchPreferenceCompat darkThemes = (SwitchPreferenceCompat) a("darkTheme");

        final int currentTheme = ThemeUtils.getThemeId(getContext());
        // A theme whose counterpart is itself has no dark pair; then hasDarkMode is false and the
        // switch gets no listener below.
        final boolean hasDarkMode = ThemeUtils.getCounterpartTheme(currentTheme).themeId != currentTheme;
        final boolean checked = ThemeUtils.getThemeMode(getContext()) == 1;
        darkThemes.i(checked);
        darkThemes.d(hasDarkMode);

        if (hasDarkMode) {
            // Refuses the change when the activity is gone or finishing; otherwise the theme to
            // apply is the counterpart of the stored theme, and newValue is only logged.
            darkThemes.a((Preference preference1, Object newValue) -> {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return false;
                }
                final boolean isDarkEnabled = (Boolean) newValue;
                analytics.trackEvent("preferencesTheme", "Dark mode", isDarkEnabled);
                applyThemeAndRestart(ThemeUtils.getCounterpartTheme(ThemeUtils.getThemeId(getContext())).themeId);
                return true;
            });
        }

        //wallpaper
        wallpaperCategory = (PreferenceCategory) a("wallpaperCategory");
        wallpaperPremiumMessage = a("wallpaperPremiumMessage");
        blurPreference = (WallpaperBlurDialogPreference) a("wallpaperBlurPref");
        transparencyPreference = (SwitchPreferenceCompat) a("chatBarTransparencyPref");

        // Read under the key wrapped by WallpaperPreferences.userKey with default false, whereas
        // the avatar and filter switches below read their raw keys.
        transparencyPreference.i(sp.getBoolean(WallpaperPreferences.userKey("chatBarTransparencyPref"), false));
        transparencyPreference.a(new ChatBarTransparencyChangeListener(this));
        chatPreviewPreference = (PreviewPreference) a("chatPreviewPref");

        // Called only after blurPreference and transparencyPreference are assigned, since it uses
        // both; with wallpaper disabled it also clears stored wallpaper and logs an event each
        // time the screen is built.
        onChatWallpaperPreferenceChanged(WallpaperPreferences.isWallpaperEnabled());

        //avatars preference
        SwitchPreferenceCompat homeAvatars = (SwitchPreferenceCompat) a("showHomeRecruitAvatars");
        // Defaults differ: avatars default to true, the filter toggle to false.
        homeAvatars.i(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("showHomeRecruitAvatars", true));
        homeAvatars.a (new HomeRecruitAvatarsChangeListener(this));

        SwitchPreferenceCompat filterToggle = (SwitchPreferenceCompat) a("enableFilterToggle");
        filterToggle.i(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("enableFilterToggle", false));
        filterToggle.a (new FilterToggleChangeListener(this));

        ListPreference quickClean = (ListPreference) a("longPressCleanPref");
        // Null when the preference has never been saved.
        String value = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("longPressCleanPref", null);

        // Three cases: the "nothing" string shows the default-action resource, another value shows
        // its entry label when its index is within the entries, else the raw value; null leaves
        // the summary as is.
        if (getString(R.string.nothing).equals(value)) {
            quickClean.f(R.string.quick_clear_action_default);
        } else if (value != null) {
            int index = quickClean.d(value);
            CharSequence[] entries = quickClean.Y();
            if (entries == null || index < 0 || index >= entries.length) {
                quickClean.a(value);
            } else {
                quickClean.a(entries[index]);
            }
        }

        // The listener is attached in all three cases above.
        quickClean.a(new QuickCleanChangeListener(this));
    }

    @Override
    public void b(Preference preference) {
        PreferenceDialogFragmentCompat dialogFragment = null;
        if (preference instanceof ThemeColorDialogPreference) {
            dialogFragment = ThemeColorDialog.newInstance(preference.q());

            final ThemeColorDialog tmDialog = (ThemeColorDialog) dialogFragment;
            tmDialog.setListener(this);
            trackThemesView();
        } else if (preference instanceof ChatWallpaperDialogPreference) {
            dialogFragment = ChatWallpaperDialog.newInstance(preference.q());

            final ChatWallpaperDialog tmDialog = (ChatWallpaperDialog) dialogFragment;
            tmDialog.setListener(this);
        } else if (preference instanceof WallpaperBlurDialogPreference) {
            dialogFragment = WallpaperBlurDialog.newInstance(preference.q());

            final WallpaperBlurDialog tmDialog = (WallpaperBlurDialog) dialogFragment;
            tmDialog.setListener(this);
        }

        if (dialogFragment != null) {
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(), "DIALOG_TAG");
        } else {
            super.b(preference);
        }
    }

    @Override
    public void applyThemeFromDialog(int newTheme) {
        // The dialog path and the dark-mode switch both end in the same restart.
        applyThemeAndRestart(newTheme);
    }

    /**
     * Callers pass the wallpaper-enabled state, so the blur preference follows that state.
     */
    private void updateBlurPreference(boolean transparent) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            blurPreference.d(transparent);
            if (transparent) {
                // Percent is level * 100 / MAX_BLUR, rounded; for example, with a MAX_BLUR of 25 a
                // level of 10 shows 40, formatted through Languages.NUMBER_FORMAT.
                float percentage = WallpaperUtils.getBlurLevel(activity) * 100.0F / WallpaperUtils.MAX_BLUR;
                int displayValue = Math.round(percentage);
                blurPreference.a(String.format(getString(R.string.x_percentage), Languages.NUMBER_FORMAT.format(displayValue)));
            } else {
                // The cast picks the CharSequence overload for the null summary.
                blurPreference.a((CharSequence) null);
            }
        }
    }

    @Override
    public void onChatWallpaperPreferenceChanged(boolean enabled) {
        // Also called from the task's onPostExecute with its success flag, so failed processing
        // turns the wallpaper off and clears it.
        analytics.trackEvent("preferencesTheme", "Wallpaper", enabled);
        WallpaperPreferences.setWallpaperEnabled(enabled);
        if (!enabled) {
            // Disabled, clear the old wallpaper
            wallpaperStorage.clearWallpaper();
        }
        Logger.debug(TAG, "onUpdateChatWallpaperPreference");
        // Refresh the wallpaper preview on the main thread
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new WallpaperPreviewRefresher(this));

        Logger.debug(TAG, "Chat Wallpaper Preference setting blur and transparency enabled or not");
        updateBlurPreference(enabled);
        transparencyPreference.d(enabled);
    }

    //------------------------------------------------------------------
    // Chat Wallpaper
    //------------------------------------------------------------------

    /**
     * Sends the given Bitmap to the AsyncTask to process (downsize and blur will be applied), then once processed,
     * the chat wallpaper preference is set to the processed Bitmap
     *
     * @param bitmap the wallpaper image to process
     */
    public void processWallpaperBitmap(Bitmap bitmap) {
        // A bitmap with no URL skips the download; a theme id of -1 means no restart afterwards.
        UiUtils.executeTask(new ProcessImageAsyncTask(getActivity(), this, bitmap, null, -1), null);
    }

    @Override
    public void updateChatWallpaperBackground(ChatWallpaper wallpaper, int newTheme) {

        // Any value other than -1 replaces the user's blur level before the task runs, so
        // processing uses the wallpaper's default.
        int defaultAlpha = wallpaper.getDefaultBlur();

        Logger.debug(TAG, "updateChatWallpaperBackground() " + wallpaper.getName() + ", default blur: " + defaultAlpha + "%");
        // -1 means the wallpaper has no default blur
        if (defaultAlpha != -1) {
            WallpaperUtils.setBlurLevel(getActivity(), defaultAlpha);
        }

        // The task gets a null bitmap, so it downloads from this URL, and the new theme id, so it
        // restarts once done.
        String wallpaperUrl = getWallpaperUrlForDensity(getActivity(), wallpaper.getSizes());
        //process wallpaper
        UiUtils.executeTask(new ProcessImageAsyncTask(getActivity(), this, null, wallpaperUrl, newTheme), null);
    }

    /**
     * Given the available wallpaper sizes and the activity, this will pick the correct URL based on the screen density in dpi
     *
     * @param context the activity whose display density is used
     * @param wallpaperSize the URLs of the wallpaper in each size
     * @return URL for the correct file resolution
     */
    public String getWallpaperUrlForDensity(Activity context, ChatWallpaper.WallpaperSizes wallpaperSize) {
        String url = "";

        // Standard dpi buckets; the one nearest the screen's densityDpi wins.
        int densities[] = {160, 240, 320, 480, 640};

        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int densityDpi = metrics.densityDpi;

        // find the smallest difference and return that density (dpi)
        int winnerIndex = 0;
        // Only a strictly smaller difference wins, so ties keep the lower bucket: at 400 dpi, 320
        // and 480 both differ by 80 and 320 is chosen.
        int difference = Math.abs(densities[0] - densityDpi);
        for (int x = 1; x < densities.length; x++) {
            int candidateDifference = Math.abs(densities[x] - densityDpi);
            if (candidateDifference < difference) {
                winnerIndex = x;
                difference = candidateDifference;
            }
        }

        switch (densities[winnerIndex]) {
            case 160:
                Logger.debug(TAG, "Get Wallpaper Size: MDPI");
                url = wallpaperSize.getMdpiUrl();
                break;
            case 240:
                Logger.debug(TAG, "Get Wallpaper Size: HDPI");
                url = wallpaperSize.getHdpiUrl();
                break;
            case 320:
                // XHDPI
                Logger.debug(TAG, "Get Wallpaper Size: XHDPI");
                url = wallpaperSize.getXhdpiUrl();
                break;
            case 480:
                Logger.debug(TAG, "Get Wallpaper Size: XXHDPI");
                url = wallpaperSize.getXxhdpiUrl();
                break;
            case 640:
                Logger.debug(TAG, "Get Wallpaper Size: XXXHDPI");
                url = wallpaperSize.getXxxhdpiUrl();
                break;
            default:
                Logger.debug(TAG, "Get Wallpaper Size: Default (XHDPI");
                url = wallpaperSize.getXhdpiUrl();
                break;
        }

        return url;
    }

    /**
     * Processes the Bitmap that is passed in, or if the Bitmap is not provided, it will download the image instead,
     * then process the downloaded image.
     * If neither the Bitmap or image URL is provided, null will be returned
     */
    public class ProcessImageAsyncTask extends AsyncTask<Void, Integer, Bitmap> {

        /**
         * Weak references keep the task from holding the activity or fragment alive; each method
         * checks get() for null.
         */
        WeakReference<Activity> activityWR;
        WeakReference<ThemeSettingsCallback> fragmentWR;

        /**
         * Created in onPreExecute only when the activity is still present.
         */
        ProgressDialog dialog;
        String downloadingMessage;
        String optimisingMessage;

        /**
         * Holds either the caller's bitmap or the downloaded one; cleared in onPostExecute.
         */
        Bitmap bitmap;
        String imageUrl;
        /**
         * -1 means the wallpaper change carries no theme change.
         */
        int themeId;

        public ProcessImageAsyncTask(Activity activity, ThemeSettingsCallback fragment, Bitmap bitmap, String imageUrl, int newthemeId) {
            this.activityWR = new WeakReference<>(activity);
            this.fragmentWR = new WeakReference<>(fragment);

            this.bitmap = bitmap;
            this.imageUrl = imageUrl;
            this.themeId = newthemeId;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            Activity activity = activityWR.get();

            if (activity != null) {

                // Downloads only when no bitmap was given and a URL exists; an IOException is
                // logged and leaves bitmap null.
                if (bitmap == null && imageUrl != null) {
                    try {
                        // Dialog text is changed through runOnUiThread because this method runs on
                        // a background thread.
                        activity.runOnUiThread(() -> dialog.setMessage(downloadingMessage));
                        InputStream in = FirebasePerfUrlConnection.openStream(new URL(imageUrl));
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            // The stream is closed even when decoding throws.
                            in.close();
                        }
                    } catch (IOException e) {
                        Logger.error(TAG, "IO Exception downloading wallpaper: " + imageUrl);
                    }
                }

                if (bitmap != null) {
                    try {
                        activity.runOnUiThread(() -> dialog.setMessage(optimisingMessage));

                        // The full copy is saved before processing, and blur is applied only for a
                        // non-zero level; save results are only logged, so a failed save still
                        // returns the processed image.
                        boolean savedFull = wallpaperStorage.saveWallpaper(bitmap, true);
                        boolean applyBlur = (WallpaperUtils.getBlurLevel(activity) != 0.0F);

                        Bitmap processed = WallpaperUtils.processWallpaper(activity, bitmap,
                                applyBlur);

                        boolean savedSmall = wallpaperStorage.saveWallpaper(processed, false);

                        Logger.debug(TAG, "Save Image successful? " + savedSmall + ", Original Image Save Successful? " +savedFull);

                        return processed;
                    } catch (Exception ex) {
                        // Any processing exception returns null, which onPostExecute reports as a
                        // failure.
                        Logger.error(TAG, "Exception Process Image Async Task: " + ex.getLocalizedMessage());
                        return null;
                    }
                }
            } else {
                Logger.debug(TAG, "Context is null");
                return null;
            }

            // Reached when no bitmap could be obtained from either source.
            return null;
        }

        @Override
        @SuppressLint("InlinedApi")
        protected void onPreExecute() {
            Logger.debug(TAG, "ProcessImageAsyncTask started");

            Activity activity = activityWR.get();

            if (activity != null) {
                ActivityLocker.lock(activity);
                downloadingMessage = activity.getResources().getString(R.string.settings_downloading_image);
                optimisingMessage = activity.getResources().getString(R.string.settings_optimising_image);

                // Show processing image dialog
                dialog = new ProgressDialog(activity);
                dialog.setTitle(R.string.please_wait);
                dialog.setMessage(activity.getString(R.string.please_wait));
                // Not cancelable, so it stays until onPostExecute dismisses it.
                dialog.setCancelable(false);
                dialog.setIndeterminate(true);
                dialog.show();
            } else {
                Logger.debug(TAG, "Activity is null");
            }
        }

        @Override
        protected void onPostExecute(Bitmap processedWallpaper) {
            Logger.debug(TAG, "Process Image Async Task Done");

            Activity activity = activityWR.get();

            if (activity != null) {
                Logger.debug(TAG, "Process Image Async Task Activity not null");

                ActivityLocker.unlock(activity);

                // A null result shows a failure toast.
                if (processedWallpaper == null) {
                    Toast.makeText(activity, activity.getString(R.string.settings_processing_image_failed), Toast.LENGTH_SHORT).show();
                }

                // Close the processing image dialog if the Activity is not finishing or finished
                if (!activity.isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            // Drops the reference to the input bitmap once the task is done.
            bitmap = null;

            ThemeSettingsCallback fragment = fragmentWR.get();

            if (fragment != null) {
                Logger.debug(TAG, "Process Image Async Task onUpdateChatWallpaperPreference: " + (processedWallpaper != null));
                // Passes the success flag; on failure the wallpaper is disabled and cleared.
                fragment.onChatWallpaperPreferenceChanged(processedWallpaper != null);

                // The theme is applied only after the wallpaper state is updated, because applying
                // it restarts the activity.
                if (themeId != -1) {
                    // Apply the theme that was chosen together with the wallpaper
                    fragment.applyThemeAndRestart(themeId);
                }
            }
        }
    }

}
