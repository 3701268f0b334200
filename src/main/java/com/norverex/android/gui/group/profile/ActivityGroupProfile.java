/*
 * Shows a group's profile screen. It reads a group id or name and an optional theme from the
 * launching Intent, then asks ActivityGroupProfileViewModelImpl to load the group. Whenever the
 * view model's group LiveData changes, it redraws the cover, logo, title and selected tab
 * fragment. Four tab view models come from the same ViewModelProvider and are handed to the load
 * call as GroupIdListener objects. One-shot view model events drive navigation, dialogs and
 * toasts, and two visibility flags rebuild the options menu. selectedTab is shared by the tab
 * listener and showSelectedTab, while passwordAttempted survives recreation through the saved
 * Bundle.
 */
package com.norverex.android.gui.group.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.compose.ui.platform.ComposeView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.emoji.text.EmojiCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.norverex.android.AnimRes;
import com.norverex.android.AppColors;
import com.norverex.android.Drawables;
import com.norverex.android.MenuRes;
import com.norverex.android.ResourceIds;
import com.norverex.android.ViewIds;
import com.norverex.android.base.model.avatar.AvatarUrl;
import com.norverex.android.base.profiles.Group;
import com.norverex.android.databinding.ToolbarBinding;
import com.norverex.android.gui.ThemeHelper;
import com.norverex.android.gui.activity.ActivityMain;
import com.norverex.android.gui.authentication.activity.ActivityAuthenticate;
import com.norverex.android.gui.bindingadapter.ImageViewBindingAdaptersKt;
import com.norverex.android.gui.dialog.AlertDialogFragment;
import com.norverex.android.gui.dialog.ContactableAvatarDialog;
import com.norverex.android.gui.dialog.GroupDialogHelper;
import com.norverex.android.gui.dialog.GroupJoinDialog;
import com.norverex.android.gui.dialog.MessageDialogFragment;
import com.norverex.android.gui.dialog.MinimumLevelDialog;
import com.norverex.android.gui.group.change.ActivityGroupChange;
import com.norverex.android.gui.group.event.lineup.group.GroupProfileLineupFragment;
import com.norverex.android.gui.group.event.lineup.group.GroupProfileLineupViewModelImpl;
import com.norverex.android.gui.group.profile.stats.GroupProfileStatsViewModelImpl;
import com.norverex.android.gui.group.profile.stats.GroupStatsFragment;
import com.norverex.android.gui.leaderboards.fragment.LeaderboardsFragment;
import com.norverex.android.gui.leaderboards.viewmodel.FragmentLeaderboardsViewModel;
import com.norverex.android.gui.util.AvatarImageLoader;
import com.norverex.android.gui.util.AvatarUtil;
import com.norverex.android.gui.util.AvatarUtilExtensionKt;
import com.norverex.android.gui.util.mvvm.EventObserverKt;
import com.norverex.android.gui.widget.ViewModelFactoryProvider;
import com.norverex.android.util.DeepLinkRouter;
import com.norverex.android.util.UiHelper;

import dagger.android.AndroidInjection;

import kotlin.Unit;

import groupjoin.OnGroupJoinActionListener;
import preload.GroupIdListener;

import app.spans.CenteredImageSpan;

import app.ui.BaseThemedActivity;

public class ActivityGroupProfile extends BaseThemedActivity implements GroupJoinDialog.PasswordAttemptListener, OnGroupJoinActionListener, ViewModelFactoryProvider {
    /**
     * Router handed to GroupDialogHelper.openGroupLink in onLogout. This class never assigns it,
     * so it must be set before that handler runs.
     */
    DeepLinkRouter session;
    /**
     * Index of the tab to show, mapped in showSelectedTab as 0 profile, 1 stats, 2 leaderboards
     * and 3 lineup. It starts at 0 and only the tab listener changes it.
     */
    private int selectedTab = 0;
    /**
     * Must be non-null before onCreate builds its ViewModelProvider. It is also returned to
     * callers of getViewModelFactory.
     */
    ViewModelProvider.Factory viewModelFactory;
    private GroupProfileViewModel viewModel;
    /**
     * Empty until onCreate fills it with four listeners. loadGroupFromBundle passes this array to
     * the view model, so it must be filled first.
     */
    private GroupIdListener[] tabViewModels = new GroupIdListener[0];
    private ToolbarBinding binding;
    /**
     * Restored from the saved Bundle in onCreate and written back in onSaveInstanceState, and
     * isPasswordRequired reports it.
     */
    private boolean passwordAttempted = false;

    // Appends a tinted verification badge to the group name unless the group is unverified.
    private CharSequence buildTitle(String name, Group.VerificationTier tier) {
        // Example: name "Crew" with tier VERIFIED becomes "Crew  " of length 6, with the badge
        // span on index 5 to 6 replacing the last space. A null name becomes "", so a badged group
        // without a name shows only the gap and the badge.
        CharSequence title = name;
        if (name == null) {
            title = "";
        } else if (EmojiCompat.get().getLoadState() == 1) {
            title = EmojiCompat.get().process(name);
        }
        Drawable badge = ContextCompat.getDrawable(this, Drawables.verificationBadge);
        // A missing drawable or the NONE tier leaves the title without a badge. A tier other than
        // VERIFIED or PREMIUM would still get the badge, untinted.
        if (badge != null && tier != Group.VerificationTier.NONE) {
            if (tier == Group.VerificationTier.VERIFIED) {
                DrawableCompat.setTint(badge, ContextCompat.getColor(getApplicationContext(), AppColors.verifiedTint));
            } else if (tier == Group.VerificationTier.PREMIUM) {
                DrawableCompat.setTint(badge, ContextCompat.getColor(getApplicationContext(), AppColors.premiumTint));
            }
            // Gives the drawable its intrinsic size before it is wrapped in the span.
            badge.setBounds(0, 0, badge.getIntrinsicWidth(), badge.getIntrinsicHeight());
            // Two spaces are appended and only the second carries the badge, so the first stays as
            // a gap between the name and the badge.
            SpannableStringBuilder builder = new SpannableStringBuilder(title).append("  ");
            title = builder;
            builder.setSpan(new CenteredImageSpan(badge), builder.length() - 1, builder.length(), 33);
        }
        return title;
    }

    public static Intent createIntentWithId(Context context, long id) {
        // GROUP_ID is read back by loadGroupFromBundle. THEME_RES_ID is read by onCreate, which
        // applies it before the layout is inflated.
        Intent intent = new Intent(context, ActivityGroupProfile.class);
        intent.putExtra("GROUP_ID", id);
        intent.putExtra("THEME_RES_ID", ThemeHelper.getThemeResId(context));
        intent.setFlags(131072);
        return intent;
    }

    /**
     * For callers that only know the name. With no GROUP_ID extra the id reads as -1, so
     * loadGroupFromBundle falls back to GROUP_NAME.
     */
    public static Intent createIntentWithName(Context context, String name) {
        Intent intent = new Intent(context, ActivityGroupProfile.class);
        intent.putExtra("GROUP_NAME", name);
        intent.putExtra("THEME_RES_ID", ThemeHelper.getThemeResId(context));
        intent.setFlags(131072);
        return intent;
    }

    @Override
    public String getKey() {
        // The same string tags the message dialog in showActionDialog.
        return "aGroupProfile";
    }

    /**
     * The cover always loads through AvatarImageLoader. The logo uses the group avatar URL when
     * there is one, and otherwise a placeholder resource chosen for the group.
     */
    private void bindGroupImage(Group group) {
        AvatarImageLoader.loadGroupAvatarWithPresence(this.binding.coverImage, group);
        AvatarUrl avatar = AvatarUtilExtensionKt.groupAvatar(group);
        if (avatar == null) {
            ImageView imageView = this.binding.logoImage;
            ImageViewBindingAdaptersKt.loadImageResource(imageView, AvatarUtil.getPlaceholderResId(imageView.getContext(), group));
            return;
        }
        ImageViewBindingAdaptersKt.loadAvatar(this.binding.logoImage, avatar);
    }

    /**
     * Layouts with a collapsing toolbar show the badged title there. Otherwise the Compose view,
     * if present, gets the name, and if neither exists no title is set.
     */
    private void bindTitle(Group group) {
        ToolbarBinding body = this.binding;
        CollapsingToolbarLayout toolbarLayout = body.collapsingToolbar;
        if (toolbarLayout != null) {
            toolbarLayout.setTitle(buildTitle(group.getName(), group.getVerificationTier()));
            return;
        }
        ComposeView view = body.composeView;
        if (view != null) {
            ActivityGroupProfileExtensionsKt.setLandscapeGroupName(this, view, group);
        }
    }

    /**
     * Returning Unit lets this and the similar handlers below serve as method references for
     * observeEvent callbacks.
     */
    private Unit openChangeScreen(Long groupId) {
        startActivity(ActivityGroupChange.createIntent(this, groupId.longValue()));
        return Unit.INSTANCE;
    }

    private Unit showDialog(AlertDialogArgs args) {
        AlertDialogFragment.newInstance(args.getTitle(), args.getMessage(), args.getButtonText())
                .show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
        return Unit.INSTANCE;
    }

    /**
     * Runs on every group update: images first, then the tab fragment for the new id, then the
     * title.
     */
    private void onGroupChanged(Group group) {
        bindGroupImage(group);
        showSelectedTab();
        bindTitle(group);
    }

    private Unit showAvatarDialog(Group group) {
        ContactableAvatarDialog.show(getSupportFragmentManager(), group);
        return Unit.INSTANCE;
    }

    private Unit showToast(String message) {
        Toast.makeText(this, message, 1).show();
        return Unit.INSTANCE;
    }

    /**
     * The pending group is stored in the view model and the group link opened before
     * authentication starts. finish() then closes this screen.
     */
    private Unit onLogout(Long groupId) {
        this.viewModel.storePendingGroup(groupId);
        GroupDialogHelper.openGroupLink(this, this.session, groupId);
        startActivity(new Intent(this, ActivityAuthenticate.class));
        finish();
        return Unit.INSTANCE;
    }

    private Unit showPromptDialog(Long groupId) {
        // This activity fills both listener parameters, because it implements both
        // PasswordAttemptListener and OnGroupJoinActionListener.
        GroupJoinDialog.show(getSupportFragmentManager(), groupId, this, this);
        return Unit.INSTANCE;
    }

    private Unit showBadgeDialog(Integer badgeId) {
        MinimumLevelDialog.show(getSupportFragmentManager(), badgeId);
        return Unit.INSTANCE;
    }

    private Unit showActionDialog(GroupProfileEvents.MessageArgs args) {
        MessageDialogFragment.newInstance(args.getTitleResId(), args.getMessage()).show(getSupportFragmentManager(), "aGroupProfile");
        return Unit.INSTANCE;
    }

    private Unit openMainScreen(Long groupId) {
        ActivityMain.startChatNoUnsubscribe(this, groupId, true, true);
        return Unit.INSTANCE;
    }

    /**
     * A change to either visibility flag only invalidates the menu, and onPrepareOptionsMenu then
     * reads the current values.
     */
    private void onPrimaryFlagChanged(Boolean flag) {
        invalidateOptionsMenu();
    }

    private void onSecondaryFlagChanged(Boolean flag) {
        invalidateOptionsMenu();
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return this.viewModelFactory;
    }

    @Override
    public void onPasswordResult(boolean passwordAttempted) {
        this.passwordAttempted = passwordAttempted;
    }

    @Override
    public void onBackPressed() {
        JoinGroupViewModelImpl.clearAutoJoinPreferences(this);
        GroupDialogHelper.clearStorage(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so that viewModelFactory is present when the
        // ViewModelProvider below is built.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // -1 marks a missing theme extra, so only a real resource id replaces the theme. It is
            // applied before setContentView, so the inflated layout uses it.
            int themeRes = extras.getInt("THEME_RES_ID", -1);
            if (themeRes != -1) {
                setTheme(themeRes);
            }
        }
        UiHelper.setActivityTaskDescription(this);
        // One provider serves all five view models, so they live in this activity's ViewModelStore
        // and the same instance is returned again for each class.
        ViewModelProvider provider = new ViewModelProvider(this, this.viewModelFactory);
        this.viewModel = (GroupProfileViewModel) provider.get(ActivityGroupProfileViewModelImpl.class);
        // The array order is profile tab, lineup, leaderboards, stats, and the array goes to
        // loadGroup or loadGroupByName.
        this.tabViewModels = new GroupIdListener[]{(GroupIdListener) provider.get(FragmentGroupProfileTabViewModelImpl.class), (GroupIdListener) provider.get(GroupProfileLineupViewModelImpl.class), (GroupIdListener) provider.get(FragmentLeaderboardsViewModel.class), (GroupIdListener) provider.get(GroupProfileStatsViewModelImpl.class)};
        ToolbarBinding inflate = ToolbarBinding.inflate(getLayoutInflater());
        this.binding = inflate;
        setContentView(inflate.getRoot());
        // Setting the lifecycle owner lets the binding's LiveData expressions keep the views
        // updated.
        this.binding.setLifecycleOwner(this);
        this.binding.setViewModel(this.viewModel);
        this.binding.headerViewModel.setGroupProfileViewModel(this.viewModel);
        // Each observeEvent binds one view model event to a handler above, tied to this activity's
        // lifecycle.
        EventObserverKt.observeEvent(this.viewModel.getEditGroupEvent(), this, this::openChangeScreen);
        EventObserverKt.observeEvent(this.viewModel.getAlertDialogEvent(), this, this::showDialog);
        EventObserverKt.observeEvent(this.viewModel.getErrorMessage(), this, this::showToast);
        EventObserverKt.observeEvent(this.viewModel.getRequiresLogin(), this, this::onLogout);
        EventObserverKt.observeEvent(this.viewModel.getPasswordRequest(), this, this::showPromptDialog);
        EventObserverKt.observeEvent(this.viewModel.getEntryLevel(), this, this::showBadgeDialog);
        EventObserverKt.observeEvent(this.viewModel.getJoinError(), this, this::showActionDialog);
        EventObserverKt.observeEvent(this.viewModel.getChatRequest(), this, this::openMainScreen);
        this.viewModel.getPrimaryActionVisible().observe(this, this::onPrimaryFlagChanged);
        this.viewModel.getSecondaryActionVisible().observe(this, this::onSecondaryFlagChanged);
        this.viewModel.getGroup().observe(this, this::onGroupChanged);
        setSupportActionBar(this.binding.toolbar);
        CollapsingToolbarLayout toolbarLayout = this.binding.collapsingToolbar;
        if (toolbarLayout != null) {
            // The collapsing toolbar starts with a blank title until bindTitle sets the group
            // name. Layouts without it hide the action bar title instead.
            toolbarLayout.setTitle(" ");
        } else {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        applyPlaceholderImage(this.binding.coverImage);
        EventObserverKt.observeEvent(this.viewModel.getShowAvatarEvent(), this, this::showAvatarDialog);
        // Loading starts only after the observers are attached and tabViewModels is filled.
        loadGroupFromBundle(extras);
        if (savedInstanceState != null) {
            // Restores the password flag only on recreation; a fresh launch keeps false.
            onPasswordResult(savedInstanceState.getBoolean("PASSWORD_ATTEMPTED", false));
        }
        this.binding.headerViewModel.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A new selection stores the index and rebuilds the fragment; reselecting the same
                // tab does nothing.
                selectedTab = tab.getPosition();
                showSelectedTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Dialog helper storage is cleared on every creation, as it is on back press.
        GroupDialogHelper.clearStorage(this);
        applyTitleGravity(this.binding.collapsingToolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.groupProfileMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == ViewIds.primaryActionItem) {
            this.viewModel.onPrimaryActionClicked();
        } else if (i == ViewIds.secondaryActionItem) {
            this.viewModel.onSecondaryActionClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing()) {
            overridePendingTransition(AnimRes.closeEnter, AnimRes.closeExit);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each action item is shown only when its LiveData holds true. A null value, before the
        // view model sets one, hides the item.
        boolean result = super.onPrepareOptionsMenu(menu);
        MenuItem primary = menu.findItem(ViewIds.primaryActionItem);
        Boolean primaryVisible = this.viewModel.getPrimaryActionVisible().getValue();
        primary.setVisible(primaryVisible == null ? Boolean.FALSE : primaryVisible);
        MenuItem secondary = menu.findItem(ViewIds.secondaryActionItem);
        Boolean secondaryVisible = this.viewModel.getSecondaryActionVisible().getValue();
        secondary.setVisible(secondaryVisible == null ? Boolean.FALSE : secondaryVisible);
        // Icons are tinted after visibility is decided, using the theme's menu icon colour.
        UiHelper.tintMenuIcons(this, menu, UiHelper.getThemeColor(ResourceIds.menuIconColor, this));
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves passwordAttempted through isPasswordRequired so that onCreate can restore it.
        savedInstanceState.putBoolean("PASSWORD_ATTEMPTED", isPasswordRequired());
    }

    @Override
    public void joinGroup(long groupId, String failedPassword) {
        this.viewModel.submitPassword(failedPassword);
    }

    private void showSelectedTab() {
        Fragment fragment;
        // Nothing is shown until a group with an id other than -1 is loaded. Example: group 42
        // with selectedTab 2 replaces the container's fragment with a LeaderboardsFragment for 42.
        Group group = this.viewModel.getGroup().getValue();
        if (!(group == null || group.getId() == -1)) {
            long groupId = group.getId();
            int i = this.selectedTab;
            if (i == 0) {
                fragment = GroupProfileFragment.newInstance(groupId);
            } else if (i == 1) {
                fragment = GroupStatsFragment.newInstance(groupId);
            } else if (i == 2) {
                fragment = LeaderboardsFragment.newInstance(groupId);
            } else if (i != 3) {
                // Any index outside 0 to 3 throws an AssertionError instead of leaving the
                // container unchanged.
                throw new AssertionError("Valid tab index expected");
            } else {
                fragment = GroupProfileLineupFragment.newInstance(groupId);
            }
            getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, fragment).commit();
        }
    }

    @Override
    public boolean isPasswordRequired() {
        return this.passwordAttempted;
    }

    private void applyTitleGravity(CollapsingToolbarLayout toolbar) {
        if (toolbar != null) {
            // Right-to-left layouts get a different pair of expanded and collapsed gravity values
            // than left-to-right ones, and a null toolbar skips both.
            if (UiHelper.isRtlLayout(getWindow())) {
                toolbar.setExpandedTitleGravity(85);
                toolbar.setCollapsedTitleGravity(21);
                return;
            }
            toolbar.setExpandedTitleGravity(83);
            toolbar.setCollapsedTitleGravity(19);
        }
    }

    private void applyPlaceholderImage(ImageView view) {
        // The placeholder is resolved from a theme attribute for the view's context, so it follows
        // the theme applied in onCreate.
        view.setImageResource(UiHelper.getThemeResource(ResourceIds.coverPlaceholder, view.getContext()));
    }

    private void loadGroupFromBundle(Bundle extras) {
        if (extras != null) {
            // The id takes priority: a valid GROUP_ID loads by id, otherwise the name is used,
            // which is null if GROUP_NAME is also absent. With no extras at all nothing is loaded
            // and no tab is shown.
            long id = extras.getLong("GROUP_ID", -1);
            String name = extras.getString("GROUP_NAME", null);
            if (id != -1) {
                this.viewModel.loadGroup(id, this.tabViewModels);
            } else {
                this.viewModel.loadGroupByName(name, this.tabViewModels);
            }
        }
    }
}
