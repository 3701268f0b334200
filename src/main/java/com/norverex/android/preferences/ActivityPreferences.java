/*
 * Hosts the settings screen: a ViewPager2 with one tab per preference section, where both the tab
 * title and the fragment for a position come from the Section2 enum. onCreate injects dependencies
 * and decides whether the debug tab appears, using the subscriber's roles and two PreferenceHelper
 * flags. It then opens the requested start page and links the WallpaperManager singleton to a
 * SharedPreferences cache, which onLoaded rewrites. When a custom server is selected, back
 * navigation asks for a choice. Discard clears the custom flag and leaves. Apply clears the flag,
 * logs out and resets the environment.
 */
package com.norverex.android.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.norverex.android.AnimRes;
import com.norverex.android.ResourceIds3;
import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.base.profiles.SubscriberRolesKt;
import com.norverex.android.gui.serverselection.model.ServerSelection;
import com.norverex.android.gui.util.ToastViewModel;
import com.norverex.android.gui.util.ToastViewModelImpl;
import com.norverex.android.gui.util.mvvm.EventObserverKt;
import com.norverex.android.service.NorverexEnvironment;
import com.norverex.common.Logger;
import com.norverex.core.controller.WallpaperManager;
import dagger.android.AndroidInjection;
import kotlin.Unit;
import app.ui.BaseThemedActivity;

import java.util.Arrays;

import javax.inject.Inject;

public class ActivityPreferences extends BaseThemedActivity implements WallpaperManager.WallpaperListener {
    /**
     * Used as the logging tag, and also returned as the key from getKey.
     */
    private static final String PREFERENCE_TAG = "aPreferences";
    /**
     * Intent extra keys, both read back in onCreate. start_page_intent carries the tab index, and
     * FADE_IN says whether to open with a fade animation.
     */
    private static final String start_page_intent = "start_page_intent";
    private static final String FADE_IN = "FADE_IN";

    //region MEMBER VARS
    @Inject
    ViewModelProvider.Factory viewModelFactory;
    @Inject
    NorverexEnvironment serviceController;
    @Inject
    ServerSelection serverSelectionModel;
    @Inject
    LoginController loginManager;
    @Inject
    ProfileStateSource profileStore;
    //endregion

    private enum Section2 {
        /**
         * Declaration order is the tab order: each constant's ordinal is its ViewPager2 position
         * and its page index. Reordering moves the tabs and changes the public page-index
         * constants. DEBUG must stay last, because it is hidden only by lowering the page count,
         * which cuts off the final position.
         */
        GENERAL(StringResources.general, SettingsPreferenceFragment::newInstance),
        AUDIO_STAGE(StringResources.audio_stage, AudioStageFragment::newInstance),
        PM_FILTER(StringResources.pm_filter, SpamFilterPreferenceFragment::newInstance),
        LANGUAGE(StringResources.language, ContentLanguageFragment::newInstance),
        THEME(StringResources.theme, ChatPreferencesFragment::newInstance),
        NOTIFICATIONS(StringResources.notifications, NotificationPreferencesFragment::newInstance),
        DEBUG(StringResources.debug, DebugPreferencesFragment::newInstance);

        private interface FragmentCreator {
            Fragment create();
        }

        private final FragmentCreator fragmentCreator;
        /**
         * Holds a string resource id used as the tab title, not the constant's name().
         */
        final int name;

        Section2(int name, FragmentCreator fragmentCreator) {
            this.name = name;
            this.fragmentCreator = fragmentCreator;
        }

        /**
         * Maps a pager position straight to a constant by ordinal. A position outside 0 to 6
         * throws ArrayIndexOutOfBoundsException.
         */
        static public Fragment createFragmentFromOrdinal(int ordinal) {
            return Section2.values()[ordinal].createFragment();
        }

        /**
         * Counts every constant except DEBUG when debug is false. With 7 sections the result is 7
         * with debug on and 6 with it off.
         */
        static public int getFragmentsListSize(boolean debug) {
            return (int) Arrays.stream(Section2.values()).filter(section2 -> section2 != DEBUG || debug).count();
        }

        public Fragment createFragment() {
            return fragmentCreator.create();
        }
    }

    private static class PreferencesPagerAdapter extends FragmentStateAdapter {

        /**
         * Fixes how many tabs the pager shows. With 6, only positions 0 to 5 exist, so the DEBUG
         * fragment is never created.
         */
        private final int pageCount;

        public PreferencesPagerAdapter(@NonNull FragmentActivity fragmentActivity, int pageCount) {
            super(fragmentActivity);
            this.pageCount = pageCount;
        }

        @Override
        public int getItemCount() { return pageCount; }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each call builds a new fragment instance through the section's creator.
            return Section2.createFragmentFromOrdinal(position);
        }
    }

    /**
     * The public page indices are ordinals, so they equal pager positions. For example,
     * pmFilterPageIndex is 2 and debugPageIndex is 6.
     */
    public static final int generalPageIndex = Section2.GENERAL.ordinal();
    public static final int pmFilterPageIndex = Section2.PM_FILTER.ordinal();
    public static final int themePageIndex = Section2.THEME.ordinal();
    public static final int notificationsPageIndex = Section2.NOTIFICATIONS.ordinal();
    public static final int debugPageIndex = Section2.DEBUG.ordinal();

    public static Intent createIntent(Context context, int page) {
        return createIntentWithFade(context, page, false);
    }

    /**
     * page should be one of the page-index constants. Of the requested pages, onCreate checks only
     * the debug page, falling back when that tab is hidden.
     */
    public static Intent createIntentWithFade(Context context, int page, boolean animate) {
        Intent intent = new Intent(context, ActivityPreferences.class);
        intent.putExtra(start_page_intent, page);
        intent.putExtra(FADE_IN, animate);
        return intent;
    }

    /**
     * Handles the Discard button: clears the custom-server flag, then runs the superclass back
     * handling. This skips this class's onBackPressed, so the dialog does not appear again.
     */
    private void discardChangesAndExit(DialogInterface dialog, int which) {
        serverSelectionModel.resetCustomFlag();
        super.onBackPressed();
    }

    /**
     * Passed to loginManager.logout as a callback, so the environment reset happens only when
     * logout invokes it.
     */
    private void finishWithSavedChanges() { serviceController.resetEnvironment(true); }
    /**
     * Handles the Apply button: the custom flag is cleared before logout starts. Unlike discard,
     * this path does not call super.onBackPressed itself.
     */
    private void saveChangesAndExit(DialogInterface dialog, int which) {
        serverSelectionModel.resetCustomFlag();
        loginManager.logout(this::finishWithSavedChanges);
    }

    @Override
    public String getKey() {
        return PREFERENCE_TAG;
    }

    @Override
    public void onError() {
        // Wallpaper failure callback: it only logs, and nothing else in this activity changes.
        Logger.info(PREFERENCE_TAG, "Unable to retrieve Wallpapers");
    }

    @Override
    public void onBackPressed() {
        // With a custom server selected, the user must choose. Cancel has a null listener, so it
        // only dismisses the dialog and stays. Discard drops the selection and leaves. Apply
        // clears the flag and logs out.
        if(serverSelectionModel.isCustomSelected()) {
            new AlertDialog.Builder(this)
                .setTitle(StringResources.custom_server_title)
                .setMessage(StringResources.custom_server_message)
                .setNegativeButton(StringResources.cancel, null)
                .setNeutralButton(StringResources.discard,
                    (dialog, which) -> discardChangesAndExit(dialog, which))
                .setPositiveButton(StringResources.apply,
                    (dialog, which) -> saveChangesAndExit(dialog, which))
                .show();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it gets the same custom-server check
     * as the back key.
     */
    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Returns Unit so it can serve as the Kotlin callback passed to observeEvent.
     */
    private Unit showMessage(CharSequence message) {
        showToast(message);
        return Unit.INSTANCE;
    }

    private static void setTabTitle(TabLayout.Tab tab, int position) {
        // Uses the section's string resource id, not the constant's name. Tab.setText(int) loads
        // the text from resources.
        tab.setText(Section2.values()[position].name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Fields are injected before super.onCreate, which is where restored fragments are
        // attached, so those fragments can already reach the injected members.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds3.activity_preferences);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        TabLayout tabLayout = findViewById(ViewIds.tab_layout);
        ViewPager2 viewPager2 = findViewById(ViewIds.view_pager);

        // Runs only when the layout has a toolbar. getSupportActionBar is dereferenced only after
        // setSupportActionBar has set it.
        if (toolbar != null) {
            toolbar.setTitle(StringResources.preferences);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
        }

        // The toast view model is built by the injected factory and scoped to this activity. Each
        // message event it emits is shown through showMessage.
        ToastViewModel toastVm = (new ViewModelProvider(this, viewModelFactory)).get(ToastViewModelImpl.class);
        EventObserverKt.observeEvent(toastVm.getMessages(), this, this::showMessage);

        // Takes a one-time snapshot of the current subscriber. The tab count is fixed here and
        // does not change if the profile updates while the screen is open.
        Subscriber ownSubscriber = profileStore.observeUpdates().getValue();
        // The debug tab appears if any one holds: the subscriber is staff, the subscriber is a
        // beta tester, staff debug is enabled, or server selection is enabled.
        boolean showDebugFragment = SubscriberRolesKt.isStaff(ownSubscriber) || SubscriberRolesKt.isBetaTester(ownSubscriber) ||
                                        PreferenceHelper.isStaffDebugEnabled(this) || PreferenceHelper.isServerSelectionEnabled(this);
        int listSize = Section2.getFragmentsListSize(showDebugFragment);
        // When showDebugFragment is false the adapter gets 6 pages instead of 7, which hides
        // DEBUG.
        viewPager2.setAdapter(new PreferencesPagerAdapter(this, listSize));
        // The mediator takes each tab's title from Section2 by position, so titles stay in step
        // with the adapter's fragments.
        new TabLayoutMediator(tabLayout, viewPager2, ActivityPreferences::setTabTitle).attach();

        if (getIntent() != null) {
            // Without the extra, the general page opens.
            int startPage = getIntent().getIntExtra(start_page_intent, generalPageIndex);
            // A request for the hidden debug page falls back to the general page with a toast,
            // because position 6 does not exist among pages 0 to 5.
            if (startPage == debugPageIndex && !showDebugFragment) {
                startPage = generalPageIndex;
                showToast(getText(StringResources.debug_unavailable));
            }
            viewPager2.setCurrentItem(startPage);
        }

        // Wallpaper cache: a JSON string and a timestamp, both written by onLoaded. They reach the
        // WallpaperManager singleton only if the string is present and the timestamp is not 0.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String cachedWallpapers = settings.getString("WALLPAPERS_JSON_OBJECT", null);
        long lastUpdated = settings.getLong("WALLPAPERS_LAST_UPDATED", 0L);

        if(cachedWallpapers != null && lastUpdated != 0L) {
            WallpaperManager.getInstance().setWallpapers(cachedWallpapers, lastUpdated);
        }
        // The list's address: the fixed one, unless the setting names another (as the server selection names the servers).
        WallpaperManager.getInstance().setWallpapersUrl(settings.getString("WALLPAPERS_URL", null));
        // The listener is registered before refreshIfStale, so results from that refresh can reach
        // onLoaded or onError.
        WallpaperManager.getInstance().addListener(this);
        WallpaperManager.getInstance().refreshIfStale();

        // Only launches made with createIntentWithFade(..., true) switch to the fade transition.
        if (getIntent().getBooleanExtra(FADE_IN, false)) {
            overridePendingTransition(AnimRes.fade_in, AnimRes.fade_out);
        }
    }

    /**
     * startAtPage and start3 both go through createIntent, so neither requests the fade.
     */
    public static void startAtPage(Context packageContext, int page) {
        packageContext.startActivity(createIntent(packageContext, page));
    }

    public static void start3(Context packageContext) {
        startAtPage(packageContext, generalPageIndex);
    }

    @Override
    public void onLoaded(String wallpaperJson, long lastUpdatedTime) {
        // Saves the newly loaded list under the same keys that onCreate reads back, through the
        // application context. apply() writes to disk asynchronously.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        SharedPreferences.Editor wallpaperPrefs = settings.edit();
        wallpaperPrefs.putString("WALLPAPERS_JSON_OBJECT", wallpaperJson);
        wallpaperPrefs.putLong("WALLPAPERS_LAST_UPDATED", lastUpdatedTime);
        wallpaperPrefs.apply();
    }

    private void showToast(CharSequence toastText) {
        // Short toast with this activity as context. It is used both for view-model messages and
        // for the debug-page fallback.
        Toast toast = Toast.makeText(this, toastText, Toast.LENGTH_SHORT);
        toast.show();
    }

}
