/*
 * Home screen fragment that shows the user's credit balance, news-feed count, top groups, top
 * subscribers, achievements and presence status, and routes taps to leaderboards, the store, the
 * news feed, achievements and settings. Dependencies are injected in onAttach, which also keeps
 * the host context weakly when it is a ChatListener. onCreateView inflates the binding and wires
 * the widgets, the toolbar and the click listeners. onStart then gets the HomeViewModel, registers
 * LiveData observers on the view lifecycle that push values into the widgets, and starts the view
 * model. The theme toggle saves a theme and mode through ThemeHelper and can ask ActivityMain to
 * restart.
 */
package com.norverex.android.gui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toolbar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.ResourceIds;
import com.norverex.android.DrawableIds;
import com.norverex.android.AppBools;
import com.norverex.android.MenuRes;
import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;

import com.norverex.android.base.achievements.Achievement;
import com.norverex.android.base.achievements.AchievementCabinet;
import com.norverex.android.base.model.leaderboard.LeaderboardType;
import com.norverex.android.base.model.leaderboard.TimeWindowSelection;
import com.norverex.android.base.model.leaderboard.TipDirection;
import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.base.profiles.Group;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.base.profiles.SubscriberUtils;
import com.norverex.android.databinding.HomeBinding;
import com.norverex.android.gui.ThemeHelper;
import com.norverex.android.gui.achievements.activity.ActivityAchievementsDirectory;
import com.norverex.android.gui.activity.ActivityMain;
import com.norverex.android.gui.fragment.base.BaseFragment;
import com.norverex.android.gui.fragment.home.HomeViewModel;
import com.norverex.android.gui.fragment.home.TempAwareOnlineStatus;
import com.norverex.android.gui.group.event.lineup.personal.ActivityPersonalLineup;
import com.norverex.android.gui.leaderboards.activity.ActivityLeaderboardDrillDown;
import com.norverex.android.gui.pages.PageType;
import com.norverex.android.gui.util.AvatarImageLoader;
import com.norverex.android.gui.util.ToastHelper;
import com.norverex.android.gui.widget.chatswitchprofile.profilemini.AndroidProfileMiniView;
import com.norverex.android.infosheets.InfoSheetScreen;
import com.norverex.android.infosheets.InfoSheetsManager;
import com.norverex.android.newsfeed.NewsFeedActivity;
import com.norverex.android.preferences.ActivityPreferences;
import com.norverex.android.preferences.PreferenceHelper;
import com.norverex.android.store.StorePurchaseCreditActivity;
import com.norverex.android.ui.demo.ActivityMaterialDemo;
import com.norverex.android.util.GlideHelper;
import com.norverex.android.util.UiHelper;
import com.norverex.common.Logger;
import com.norverex.core.constants.PresenceStatus2;

import app.analytics.InfoSheetCallbacks;

import java.lang.ref.WeakReference;

import kotlin.Triple;

import injection.FragmentInjector;

import host.ChatListener;

public class HomeFragment extends BaseFragment {
    /**
     * Set in onCreateView; every update method dereferences it, so they may only run while a view
     * exists.
     */
    protected HomeBinding binding;
    /**
     * Read from activityRef in onCreateView; it is null when the host context is not a
     * ChatListener.
     */
    private ChatListener homeListener;
    InfoSheetCallbacks analytics;
    InfoSheetsManager infoSheets;
    /**
     * The toolbar's status menu item, looked up in setupToolbar; updateMenuIcon sets its icon and
     * enabled state from the online status.
     */
    private MenuItem themeMenuItem;
    /**
     * Created in onStart; the click and menu handlers that read it rely on onStart having run
     * first.
     */
    private HomeViewModel viewModel;
    /**
     * The binding whose LiveData observers are registered. onStart compares it with binding, so
     * observers are added once per inflated view and added again only after the view is recreated.
     */
    private HomeBinding observedBinding;
    ViewModelProvider.Factory viewModelFactory;
    /**
     * Weak reference to the host context, set in onAttach only when that context is a
     * ChatListener.
     */
    private WeakReference activityRef = null;
    UserPreferences settingStorage;
    ProfileStateSource profileStorage;
    /**
     * Maps toolbar menu ids to actions. Settings, the four presence statuses and the sign-out
     * action return true, while the lineup item and unknown ids return false.
     */
    private Toolbar.OnMenuItemClickListener menuClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == ViewIds.menuSettings) {
                // The preferences screen opens at its general page and is launched through the
                // activity so that the activity receives the result.
                Intent intent = ActivityPreferences.createIntent(HomeFragment.this.getContext(), ActivityPreferences.generalPageIndex);
                if (HomeFragment.this.getActivity() != null) {
                    HomeFragment.this.getActivity().startActivityForResult(intent, 7709);
                }
                return true;
            } else if (itemId == ViewIds.menuStatusOnline) {
                // The four status items pass the chosen PresenceStatus2 value to onThemeSelected,
                // which forwards it to the view model's changePresence.
                HomeFragment.this.onThemeSelected(PresenceStatus2.ONLINE);
                return true;
            } else if (itemId == ViewIds.menuStatusAway) {
                HomeFragment.this.onThemeSelected(PresenceStatus2.AWAY);
                return true;
            } else if (itemId == ViewIds.menuStatusBusy) {
                HomeFragment.this.onThemeSelected(PresenceStatus2.BUSY);
                return true;
            } else if (itemId == ViewIds.menuStatusInvisible) {
                HomeFragment.this.onThemeSelected(PresenceStatus2.INVISIBLE);
                return true;
            } else if (itemId == ViewIds.menuAction) {
                HomeFragment.this.homeListener.showSignOutConfirmation();
                return true;
            } else if (itemId == ViewIds.menuPersonalLineup) {
                HomeFragment fragment = HomeFragment.this;
                // requireActivity throws if the fragment has no activity; unlike the settings
                // item, there is no null check here.
                fragment.requireActivity().startActivity(ActivityPersonalLineup.createIntent(fragment.requireActivity()));
                // the lineup item is not reported as consumed
                return false;
            } else {
                return false;
            }
        }
    };

    /**
     * Opens the leaderboard drill-down for subscribers ranked by tips sent, over a one-day window,
     * with a localized title. It passes null as the second argument and an empty string as the
     * last. It does nothing when the fragment has no context.
     */
    private void openSentTipsLeaderboard(View view) {
        if (getContext() != null) {
            ActivityLeaderboardDrillDown.Companion companion = ActivityLeaderboardDrillDown.Companion;
            Context context = getContext();
            TimeWindowSelection timeWindowSelection = TimeWindowSelection.DAY;
            LeaderboardType leaderboardType = LeaderboardType.SUBSCRIBER;
            TipDirection tipDirection = TipDirection.SENT;
            Context titleContext = getContext();
            int titleRes = StringResources.leaderboardTipsSentTitle;
            String title = titleContext.getString(titleRes);
            companion.start(context, null, timeWindowSelection, leaderboardType, tipDirection, title, "");
        }
    }

    /**
     * Same as openSentTipsLeaderboard, but with TipDirection.RECEIVED and the received-tips title.
     */
    private void openReceivedTipsLeaderboard(View view) {
        if (getContext() != null) {
            ActivityLeaderboardDrillDown.Companion companion = ActivityLeaderboardDrillDown.Companion;
            Context context = getContext();
            TimeWindowSelection timeWindowSelection = TimeWindowSelection.DAY;
            LeaderboardType leaderboardType = LeaderboardType.SUBSCRIBER;
            TipDirection tipDirection = TipDirection.RECEIVED;
            Context titleContext = getContext();
            int titleRes = StringResources.leaderboardTipsReceivedTitle;
            String title = titleContext.getString(titleRes);
            companion.start(context, null, timeWindowSelection, leaderboardType, tipDirection, title, "");
        }
    }

    /**
     * Reads the subscriber the view model currently holds. A missing subscriber or an id of -1 is
     * treated as unavailable and shows a toast instead of opening the achievements directory.
     */
    private void onAchievementsClick(View view) {
        Logger.debug("FragmentHome", "achievements onClick");
        Subscriber subscriber = this.viewModel.getSubscriberLiveData().getValue();
        if (subscriber != null && subscriber.getId() != -1) {
            ActivityAchievementsDirectory.show(view.getContext(), subscriber.getId(), false);
        } else {
            ToastHelper.show(getActivity(), StringResources.achievementsUnavailable, 1);
        }
    }

    private static void openStoreCredit(View view) {
        StorePurchaseCreditActivity.launch(view.getContext());
    }

    private void openStore(View view) {
        PageType.STORE.start(requireContext());
    }

    private void updateCredit(Long value) {
        this.binding.balanceWidget.setCredit(value);
    }

    private void updateCount(Integer count) {
        this.binding.newsFeedWidget.setCount(count);
    }

    /**
     * Fills the three header images from the top-groups triple in order. Each slot, null included,
     * goes to the loader, which picks the image.
     */
    private void updateGroups(Triple triple) {
        AvatarImageLoader.loadGroupAvatarOrDefault(this.binding.headerSection.firstImageView, (Group) triple.getFirst());
        AvatarImageLoader.loadGroupAvatarOrDefault(this.binding.headerSection.secondImageView, (Group) triple.getSecond());
        AvatarImageLoader.loadGroupAvatarOrDefault(this.binding.headerSection.thirdImageView, (Group) triple.getThird());
    }

    /**
     * Fills the three footer avatars from the top-spenders triple. A null entry is skipped, so
     * that image view keeps whatever it showed before.
     */
    private void updateLeftAvatars(Triple triple) {
        if (triple.getFirst() != null) {
            AvatarImageLoader.loadSubscriber(this.binding.footerSection.primaryAvatar.getAvatarImageView(), (Subscriber) triple.getFirst(), false);
        }
        if (triple.getSecond() != null) {
            AvatarImageLoader.loadSubscriber(this.binding.footerSection.secondaryAvatar.getAvatarImageView(), (Subscriber) triple.getSecond(), false);
        }
        if (triple.getThird() != null) {
            AvatarImageLoader.loadSubscriber(this.binding.footerSection.tertiaryAvatar.getAvatarImageView(), (Subscriber) triple.getThird(), false);
        }
    }

    /**
     * Fills the three profile-switcher avatars from the top-gifted triple, skipping null entries
     * in the same way as updateLeftAvatars.
     */
    private void updateRightAvatars(Triple triple) {
        if (triple.getFirst() != null) {
            AvatarImageLoader.loadSubscriber(this.binding.profileSwitcher.avatar.getAvatarImageView(), (Subscriber) triple.getFirst(), false);
        }
        if (triple.getSecond() != null) {
            AvatarImageLoader.loadSubscriber(this.binding.profileSwitcher.secondAvatar.getAvatarImageView(), (Subscriber) triple.getSecond(), false);
        }
        if (triple.getThird() != null) {
            AvatarImageLoader.loadSubscriber(this.binding.profileSwitcher.thirdAvatar.getAvatarImageView(), (Subscriber) triple.getThird(), false);
        }
    }

    private void updateSubscriber(Subscriber subscriber) {
        this.binding.reputationWidget.setSubscriber(subscriber);
    }

    /**
     * Ignores null statuses, so the menu icon keeps its last state until a real value arrives.
     */
    private void onMenuStateChanged(TempAwareOnlineStatus status) {
        if (status != null) {
            updateMenuIcon(status);
        }
    }

    /**
     * Toggles the theme. On API 29 and above it advances the saved theme mode to the next one,
     * resolves the effective theme for that mode, and forces a restart only on API 31 and above.
     * Below API 29 it switches to the counterpart of the saved theme with the default mode and
     * always forces a restart. For example, on API 30, if the new mode resolves to the theme
     * already saved, applyTheme gets forceRestart false and no restart is requested.
     */
    private void onThemeClick(View view) {
        ThemeHelper.ThemeId savedTheme = ThemeHelper.getSavedTheme(getContext());
        if (Build.VERSION.SDK_INT >= 29) {
            ThemeHelper.ThemeMode nextThemeMode = ThemeHelper.getSavedThemeMode(getContext()).next();
            applyTheme(ThemeHelper.resolveEffectiveTheme(getContext(), savedTheme, nextThemeMode), nextThemeMode, Build.VERSION.SDK_INT >= 31);
            return;
        }
        applyTheme(ThemeHelper.getCounterpartTheme(savedTheme).theme, ThemeHelper.defaultThemeMode, true);
    }

    private static void openMaterialDemo(View view) {
        ActivityMaterialDemo.start(view.getContext());
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Despite its name, this sets presence: it hands the status to the view model. It must not run
     * before onStart has created viewModel.
     */
    private void onThemeSelected(PresenceStatus2.Status status) {
        this.viewModel.changePresence(status);
    }

    /**
     * avatarImage is the view that acts as the theme toggle. Its drawable is replaced, and a null
     * view is left alone.
     */
    private void setThemeIcon(int iconRes) {
        ImageView imageView = this.binding.avatarImage;
        if (imageView != null) {
            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), iconRes));
        }
    }

    /**
     * Sets the click listener, then inflates the menu, because findItem only works after
     * inflation. On tablets, top padding equal to the status bar height is added. When orientation
     * is not portrait (Configuration value 1) on a phone, a mini profile view goes into the
     * toolbar and the reputation and chat-switch widgets are hidden with GONE (8). It then tints
     * three items, hooks up the theme toggle and sets its icon.
     */
    private void setupToolbar(Toolbar toolbar, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        toolbar.setOnMenuItemClickListener(this.menuClickListener);
        if (getContext() != null && getResources().getBoolean(AppBools.isTablet)) {
            toolbar.setPadding(0, UiHelper.getStatusBarHeight(getContext()), 0, 0);
        }
        toolbar.inflateMenu(MenuRes.home);
        if (getResources().getConfiguration().orientation != 1 && !getResources().getBoolean(AppBools.isTablet)) {
            toolbar.addView(createProfileMiniView());
            this.binding.reputationWidget.setVisibility(8);
            this.binding.chatSwitchProfile.setVisibility(8);
        }
        Menu menu = toolbar.getMenu();
        this.themeMenuItem = menu.findItem(ViewIds.menuStatus);
        UiHelper.tintMenuItem(getContext(), menu.findItem(ViewIds.menuSettings));
        UiHelper.tintMenuItem(getContext(), menu.findItem(ViewIds.menuAction));
        UiHelper.tintMenuItem(getContext(), menu.findItem(ViewIds.menuPersonalLineup));
        this.binding.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                HomeFragment.this.onThemeClick(view);
            }
        });
        updateThemeIcon();
    }

    /**
     * Pushes the four cabinet entries into slots 0 to 3; setAchievementImage maps each slot to an
     * image view.
     */
    private void showAchievements(AchievementCabinet cabinet) {
        setAchievementImage(0, cabinet.getFirst());
        setAchievementImage(1, cabinet.getSecond());
        setAchievementImage(2, cabinet.getThird());
        setAchievementImage(3, cabinet.getFourth());
    }

    /**
     * Slot order does not follow the view names: 0 is secondIcon, 1 is fourthIcon, 2 is thirdIcon,
     * and any other index is topIcon. A null achievement shows the themed placeholder. Otherwise
     * the image URL is loaded with that placeholder shown during loading and on error.
     */
    private void setAchievementImage(int index, Achievement achievement) {
        ImageView imageView;
        if (index == 0) {
            imageView = this.binding.secondIcon;
        } else if (index == 1) {
            imageView = this.binding.fourthIcon;
        } else if (index == 2) {
            imageView = this.binding.thirdIcon;
        } else {
            imageView = this.binding.topIcon;
        }
        Drawable themedDrawable = UiHelper.getThemedDrawable(ResourceIds.achievementPlaceholder, this.binding.getRoot().getContext());
        if (achievement == null) {
            GlideHelper.getGlideForFragment(this).loadDrawable(themedDrawable).into(imageView);
        } else {
            GlideHelper.getGlideForFragment(this).load(achievement.getImageUrl()).error(themedDrawable).placeholder(themedDrawable).into(imageView);
        }
    }

    /**
     * Shows the action button as an entry to the Material demo only when the current profile is an
     * admin and the staff demo preference is on; otherwise the button is GONE. It is called from
     * onCreateView and again in onResume, so a preference change shows up when the user returns.
     */
    private void updateDemoButton() {
        if (SubscriberUtils.isAdmin(this.profileStorage.observeUpdates().getValue()) && PreferenceHelper.isStaffMaterial3DemoEnabled(getContext())) {
            this.binding.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    HomeFragment.openMaterialDemo(view);
                }
            });
            this.binding.actionButton.setVisibility(0);
            return;
        }
        this.binding.actionButton.setVisibility(8);
    }

    /**
     * The item is disabled while the status is temporary. Online, away and busy each get their own
     * themed icon, and any other status gets the invisible icon.
     */
    private void updateMenuIcon(TempAwareOnlineStatus status) {
        this.themeMenuItem.setEnabled(!status.isTemporary());
        PresenceStatus2.Status states = status.getStatus();
        if (states.equals(PresenceStatus2.ONLINE)) {
            this.themeMenuItem.setIcon(UiHelper.getThemeResource(ResourceIds.statusOnlineIcon, getContext()));
        } else if (states.equals(PresenceStatus2.AWAY)) {
            this.themeMenuItem.setIcon(UiHelper.getThemeResource(ResourceIds.statusAwayIcon, getContext()));
        } else if (states.equals(PresenceStatus2.BUSY)) {
            this.themeMenuItem.setIcon(UiHelper.getThemeResource(ResourceIds.statusBusyIcon, getContext()));
        } else {
            this.themeMenuItem.setIcon(UiHelper.getThemeResource(ResourceIds.statusInvisibleIcon, getContext()));
        }
    }

    /**
     * Compares the requested theme with the saved one before saving, so this order decides whether
     * a restart is requested. A restart is asked for when the theme differs or forceRestart is
     * set, and only if the host is ActivityMain. The theme and mode are then saved in every case
     * and the toggle icon is refreshed.
     */
    private void applyTheme(ThemeHelper.ThemeId themeId, ThemeHelper.ThemeMode themeMode, boolean forceRestart) {
        Context context = getContext();
        if (ThemeHelper.getSavedTheme(context) != themeId || forceRestart) {
            FragmentActivity activity = getActivity();
            if (activity instanceof ActivityMain) {
                ((ActivityMain) activity).onRestartRequested();
            }
        }
        ThemeHelper.saveTheme(context, themeId, themeMode);
        updateThemeIcon();
    }

    /**
     * On API 29 and above, the icon follows the saved mode, with system, light and any other mode
     * shown as dark. Below that, it follows the brightness of the saved theme. The toggle is
     * visible (0) only when the theme switch setting is on, and GONE (8) otherwise.
     */
    private void updateThemeIcon() {
        if (Build.VERSION.SDK_INT >= 29) {
            ThemeHelper.ThemeMode savedThemeMode = ThemeHelper.getSavedThemeMode(getContext());
            if (savedThemeMode == ThemeHelper.ThemeMode.SYSTEM) {
                setThemeIcon(DrawableIds.themeSystemIcon);
            } else if (savedThemeMode == ThemeHelper.ThemeMode.LIGHT) {
                setThemeIcon(DrawableIds.themeLightIcon);
            } else {
                setThemeIcon(DrawableIds.themeDarkIcon);
            }
        } else if (ThemeHelper.getThemeInfo(ThemeHelper.getSavedTheme(getContext())).brightness == ThemeHelper.Brightness.LIGHT) {
            setThemeIcon(DrawableIds.themeLightIcon);
        } else {
            setThemeIcon(DrawableIds.themeDarkIcon);
        }
        this.binding.avatarImage.setVisibility(this.settingStorage.isThemeSwitchOn() ? 0 : 8);
    }

    /**
     * Returns null when no ChatListener host was stored or the referenced context has been
     * collected.
     */
    private ChatListener getActivityListener() {
        WeakReference weakReference = this.activityRef;
        if (weakReference != null) {
            return (ChatListener) weakReference.get();
        }
        return null;
    }

    private View createProfileMiniView() {
        return AndroidProfileMiniView.create(this, this.viewModelFactory);
    }

    /**
     * Calls the analytics object's onBackPressed before starting the news feed activity.
     */
    private void openNewsFeed(View view) {
        this.analytics.onBackPressed();
        NewsFeedActivity.start(view.getContext());
    }

    /**
     * Opens the group leaderboard over a one-day window. It passes a null tip direction because
     * groups are not split by sent or received.
     */
    private void openGroupsLeaderboard(View view) {
        if (getContext() != null) {
            ActivityLeaderboardDrillDown.Companion companion = ActivityLeaderboardDrillDown.Companion;
            Context context = getContext();
            TimeWindowSelection timeWindowSelection = TimeWindowSelection.DAY;
            LeaderboardType leaderboardType = LeaderboardType.GROUP;
            Context titleContext = getContext();
            int titleRes = StringResources.leaderboardGroupsTitle;
            String title = titleContext.getString(titleRes);
            companion.start(context, null, timeWindowSelection, leaderboardType, null, title, "");
        }
    }

    /**
     * The binding must be inflated first, since every following step reads it. homeListener is
     * read here because onAttach has already set activityRef. The widgets are bound to the view
     * lifecycle owner. The info sheet for the home screen is tied to the view lifecycle, so it
     * follows the view, not the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.binding = HomeBinding.inflate(layoutInflater, viewGroup, false);
        this.binding.reputationWidget.bindViewModel(this, getViewLifecycleOwner(), this.viewModelFactory);
        this.homeListener = getActivityListener();
        this.binding.chatSwitchProfile.attachViewModel(this, this.viewModelFactory);
        setupToolbar((Toolbar) this.binding.getRoot().findViewById(ViewIds.toolbar), layoutInflater, this.binding.appBar);
        updateDemoButton();
        this.binding.balanceWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                HomeFragment.openStoreCredit(view);
            }
        });
        this.binding.storeWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                HomeFragment.this.openStore(view);
            }
        });
        this.binding.newsFeedWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                HomeFragment.this.openNewsFeed(view);
            }
        });
        this.binding.headerSection.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                HomeFragment.this.openGroupsLeaderboard(view);
            }
        });
        this.binding.footerSection.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                HomeFragment.this.openSentTipsLeaderboard(view);
            }
        });
        this.binding.profileSwitcher.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                HomeFragment.this.openReceivedTipsLeaderboard(view);
            }
        });
        this.binding.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                HomeFragment.this.onAchievementsClick(view);
            }
        });
        FragmentHomeExtensionKt.setupVersionNameView(this);
        this.infoSheets.showInfoSheetIfAvailable(getViewLifecycleOwner().getLifecycle(), InfoSheetScreen.HOME);
        return this.binding.getRoot();
    }

    /**
     * Refreshes the theme icon and the demo button on each resume, so changes made in settings
     * appear after returning. It also tags analytics with the home screen key.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.analytics.filterBy("home_screen");
        updateThemeIcon();
        updateDemoButton();
    }

    /**
     * The guard skips re-registration when onStart runs again for the same view, for example after
     * onStop, which avoids duplicate observers. The ViewModelProvider is scoped to the fragment,
     * so after the view is recreated the same HomeViewModel is returned and gets fresh observers
     * tied to the new view lifecycle. start() is called each time observers are registered.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (this.observedBinding == this.binding) {
            return;
        }
        this.observedBinding = this.binding;
        HomeViewModel homeViewModel = new ViewModelProvider(this, this.viewModelFactory).get(HomeViewModel.class);
        this.viewModel = homeViewModel;
        homeViewModel.getCreditBalance().observe(getViewLifecycleOwner(), credit -> updateCredit(credit));
        this.viewModel.getServerNotificationCounts().observe(getViewLifecycleOwner(), count -> updateCount(count));
        this.viewModel.getTopGroupsLiveData().observe(getViewLifecycleOwner(), triple -> updateGroups(triple));
        this.viewModel.getTopSpendersLiveData().observe(getViewLifecycleOwner(), triple -> updateLeftAvatars(triple));
        this.viewModel.getTopGiftedLiveData().observe(getViewLifecycleOwner(), triple -> updateRightAvatars(triple));
        this.viewModel.getAchievementsLiveData().observe(getViewLifecycleOwner(), cabinet -> showAchievements(cabinet));
        this.viewModel.getSubscriberLiveData().observe(getViewLifecycleOwner(), subscriber -> updateSubscriber(subscriber));
        this.viewModel.getOnlineStatus().observe(getViewLifecycleOwner(), status -> onMenuStateChanged(status));
        this.viewModel.start();
    }

    /**
     * Returns the same tag used in the achievements debug log.
     */
    @Override
    public String getKey() {
        return "FragmentHome";
    }

    /**
     * Injection runs before super.onAttach, so the injected fields are set before any base-class
     * attach logic and before onCreateView reads them. A host that is not a ChatListener leaves
     * activityRef null.
     */
    @Override
    public void onAttach(Context context) {
        FragmentInjector.inject(this);
        super.onAttach(context);
        if (context instanceof ChatListener) {
            this.activityRef = new WeakReference(context);
        }
    }
}
