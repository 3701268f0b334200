/*
 * Runs the profile screen for one subscriber: a collapsing or compact toolbar with the name, an
 * avatar with a charm, a reputation badge, a menu and two child tab fragments. The view model is
 * taken from the activity scope in onViewCreated. Its subscriber live data drives bindSubscriber
 * and updatePrivilegeVisibility, and its one-shot events open the store, dialogs, toasts, the
 * report screen or a chat. The selected tab is kept as the view model's error code: selecting a
 * tab writes it, observing it swaps the child fragment in showTab, and setupTabs restores it after
 * recreation. Dependencies are injected in onAttach, and the edit launcher is registered in
 * onCreate, before the view exists.
 */
package com.norverex.android.gui.userprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.emoji.text.EmojiCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.norverex.android.ViewIds;
import com.norverex.android.MenuRes;
import com.norverex.android.ResourceIds;
import com.norverex.android.StringResources;
import com.norverex.android.base.model.avatar.AvatarUrl;
import com.norverex.android.base.model.contact.ContactCharms;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.base.profiles.SubscriberUtils;
import com.norverex.android.databinding.UserProfileBinding;
import com.norverex.android.gui.activity.ActivityMain;
import com.norverex.android.gui.activity.ActivityProfileEdit;
import com.norverex.android.gui.bindingadapter.ImageViewBindingAdaptersKt;
import com.norverex.android.gui.fragment.WeakOwnerFragment;
import com.norverex.android.gui.reporting.ActivityReportContactable;
import com.norverex.android.gui.util.ActivityUtils;
import com.norverex.android.gui.util.AvatarImageLoader;
import com.norverex.android.gui.util.AvatarUtil;
import com.norverex.android.gui.util.AvatarUtilExtensionKt;
import com.norverex.android.gui.util.mvvm.EventObserverKt;
import com.norverex.android.gui.widget.ThemedDialogBuilder;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;
import com.norverex.android.infosheets.InfoSheetScreen;
import com.norverex.android.infosheets.InfoSheetsManager;
import com.norverex.android.store.StorePurchaseProductActivity;
import com.norverex.android.util.DeepLinkRouter;
import com.norverex.android.util.UiHelper;
import app.analytics.InfoSheetCallbacks;
import injection.FragmentInjector;

import java.util.Objects;

import kotlin.Unit;

/**
 * Fragment with a {@link TabLayout} containing tab's depending on privilege
 */
public class FragmentUserProfile extends WeakOwnerFragment {
    /**
     * Holds the logged-in user's state. isOwnProfile reads the id of its current value, so that
     * value is expected to be present whenever ownership is checked.
     */
    ProfileStateSource sessionViewModel;

    DeepLinkRouter shareHelper;

    /**
     * Not assigned in this class. onViewCreated needs it to build the view model.
     */
    ViewModelProvider.Factory viewModelFactory;

    /**
     * Draws the first charm over the avatar in updateCharms.
     */
    AvatarUtil charmBinder;

    InfoSheetsManager infoSheetLauncher;

    InfoSheetCallbacks analytics;

    /**
     * Scoped to the activity, so it outlives view recreation and is shared with any fragment of
     * the same activity that asks for UserProfileViewModelImpl.
     */
    private UserProfileViewModel viewModel;

    /**
     * Looked up in onViewCreated. updateCharms returns early while it is null.
     */
    private AvatarViewCharmed avatarView;
    /**
     * Either the expanded or the compact reputation label, depending on whether the layout has an
     * app bar.
     */
    private TextView reputationView;

    private UserProfileBinding binding;
    private ActivityResultLauncher profileEditLauncher;

    /**
     * Only one of toolbarTitleView and collapsingToolbar is set, by the same app bar check.
     * bindSubscriber writes the name to whichever is present.
     */
    private TextView toolbarTitleView;
    private CollapsingToolbarLayout collapsingToolbar;

    /**
     * Both tab fragments are reused from the child fragment manager by tag when they already
     * exist, so showTab re-attaches restored instances instead of creating duplicates.
     */
    private UserProfileFragment secondTabFragment;
    private FragmentWolfstarProfileTab firstTabFragment;

    /**
     * Navigates only while the profile itself is the current destination, so an event that arrives
     * while a dialog is already on top does not navigate from the wrong destination. Returns Unit
     * so it can be passed as a Kotlin function to observeEvent.
     */
    private Unit navigateToMessageDialog(View rootView, UserProfileViewModel.UserMessage event) {
        NavDestination destination = Navigation.findNavController(rootView).getCurrentDestination();
        if (destination != null && destination.getId() == ViewIds.userProfileDestination) {
            UserProfileFragmentDirections.ActionToConfirmationDialog action =
                    UserProfileFragmentDirections.actionToConfirmationDialog(event.getTitle(), event.getMessage());
            Navigation.findNavController(rootView).navigate(action);
        }
        return Unit.INSTANCE;
    }

    private Unit showToast(String text) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT)
                .show();
        return Unit.INSTANCE;
    }

    /**
     * Passes the event's Long unchanged to ActivityReportContactable.launchSubscriber.
     */
    private Unit openReportScreen(Long parameter) {
        ActivityReportContactable.launchSubscriber(requireActivity(), parameter);
        return Unit.INSTANCE;
    }

    /**
     * Opens the chat and then finishes the host activity. Nothing happens if the fragment is no
     * longer attached.
     */
    private Unit openMainActivity(Long parameter) {
        Activity activity = getActivity();
        if (activity != null) {
            ActivityMain.startChat(activity, parameter, false);
            activity.finish();
        }
        return Unit.INSTANCE;
    }

    /**
     * Privileges fall back to 0 until a subscriber is loaded. The text label is refreshed from the
     * subscriber's stored reputation, while the avatar icon and title get the percent just emitted
     * by the flow.
     */
    private void updateReputation(Integer reputationPercent) {
        int privileges = 0;
        Subscriber value = viewModel.getSubscriberLiveData().getValue();
        if (value != null) {
            privileges = value.getPrivileges();
        }
        showReputation(getReputationView());
        UiHelper.setBadgeAndStatus(privileges, reputationPercent, false, null, binding.avatarIcon, binding.titleLabel);
    }

    /**
     * Uses the same destination guard as navigateToMessageDialog, so repeated taps while the
     * avatar dialog is open do not stack navigations.
     */
    private void onAvatarClicked(View clickedView) {
        NavDestination destination = Navigation.findNavController(clickedView).getCurrentDestination();
        if (destination != null && destination.getId() == ViewIds.userProfileDestination) {
            UserProfileFragmentDirections.ActionToAvatarDialog action =
                    UserProfileFragmentDirections.actionToAvatarDialog(viewModel.getSubscriberId(), false);
            Navigation.findNavController(clickedView).navigate(action);
        }
    }

    /**
     * On your own profile, a tap on the charm opens the charms screen. On another profile, it buys
     * a charm for the shown subscriber, which must already be loaded or requireNonNull throws.
     */
    private void onCharmClicked(View clickedView) {
        if (isOwnProfile()) {
            Navigation.findNavController(clickedView).navigate(ViewIds.charmsDestination);
        } else {
            Subscriber subscriber = viewModel.getSubscriberLiveData().getValue();
            Objects.requireNonNull(subscriber);
            viewModel.purchaseCharmForSubscriber(subscriber);
        }
    }

    /**
     * Ignores null and ids of 0 or below. When the subscriber can neither be followed nor
     * requested, the tabs are hidden and index 1 is forced through setErrorCode. The showTab
     * observer then swaps in the second tab. For example, canFollow false and canRequest false
     * give hidden tabs with the second tab shown.
     */
    private void updatePrivilegeVisibility(Subscriber subscriber) {
        if (subscriber != null && subscriber.getId() > 0) {
            int privileges = subscriber.getPrivileges();
            boolean canFollow = SubscriberUtils.canFollow(privileges);
            boolean canRequest = SubscriberUtils.canRequest(privileges);
            if (!canFollow && !canRequest) {
                binding.headerInclude.tabLayout.setVisibility(View.GONE);
                viewModel.setErrorCode(1);
            } else {
                binding.headerInclude.tabLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each guard returns silently. The method is scheduled from both onViewCreated and
     * bindSubscriber, so whichever run happens after the view, the subscriber and the charms all
     * exist draws the charm.
     */
    private void updateCharms() {
        if (avatarView == null) {
            return;
        }
        Subscriber subscriber = viewModel.getSubscriberLiveData()
                .getValue();
        if (subscriber == null) {
            return;
        }
        ContactCharms charms = subscriber.getCharms();
        if (charms == null) {
            return;
        }
        charmBinder.showCharm(avatarView, charms.getFirstCharmId(), isOwnProfile());
    }

    /**
     * Null in layouts without a collapsing toolbar. Right-to-left windows mirror both the expanded
     * and the collapsed title to the right edge.
     */
    private void applyTitleGravity(CollapsingToolbarLayout collapsingToolbar) {
        if (collapsingToolbar != null) {
            Window window = requireActivity().getWindow();
            if (UiHelper.isRtlLayout(window)) {
                collapsingToolbar.setExpandedTitleGravity(Gravity.BOTTOM | Gravity.RIGHT);
                collapsingToolbar.setCollapsedTitleGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                collapsingToolbar.setExpandedTitleGravity(Gravity.BOTTOM | Gravity.LEFT);
                collapsingToolbar.setCollapsedTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        }
    }

    private void setDefaultAvatar(ImageView imageView) {
        // Resolves the placeholder through the current theme, so the default avatar follows the
        // active theme.
        imageView.setImageResource(UiHelper.getThemeResource(ResourceIds.avatarPlaceholder, imageView.getContext()));
    }

    /**
     * Passes true and the label, with nulls for the icon and title, so only the text view is
     * updated here. Before the subscriber loads, it does nothing.
     */
    private void showReputation( TextView tv) {
        Subscriber subscriber = getSubscriber();
        if (subscriber == null) {
            return;
        }
        UiHelper.setBadgeAndStatus(subscriber.getPrivileges(), subscriber.getReputation(), true, tv, null, null);
    }


    private void setupTabs() {
        secondTabFragment = (UserProfileFragment) getChildFragmentManager().findFragmentByTag(UserProfileFragment.TAG);
        if (secondTabFragment == null) {
            secondTabFragment = new UserProfileFragment();
        }
        firstTabFragment = (FragmentWolfstarProfileTab) getChildFragmentManager().findFragmentByTag(FragmentWolfstarProfileTab.TAG);
        if (firstTabFragment == null) {
            firstTabFragment = new FragmentWolfstarProfileTab();
        }
        //Restore selected tab
        Integer errorCode = viewModel.getErrorCodeEvent().getValue();
        if (errorCode != null) {
            TabLayout.Tab tabAt = binding.headerInclude.tabLayout.getTabAt(errorCode);
            if (tabAt != null) {
                tabAt.select();
            }
        }
        binding.headerInclude.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Writing the position triggers the showTab observer, so selecting a tab is what
                // swaps the child fragment.
                viewModel.setErrorCode(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private Unit showErrorDialog(UserProfileViewModel.UserMessage event) {
        // The positive button has no listener and only dismisses the dialog.
        AlertDialog errorDialog = new ThemedDialogBuilder(requireContext())
                .setTitle(event.getTitle())
                .setMessage(event.getMessage())
                .setPositiveButton(StringResources.dialogPositive, null)
                .create();
        errorDialog.show();
        return Unit.INSTANCE;
    }

    private void showInfoSheet() {
        // Chooses the sheet by ownership and ties it to the view lifecycle rather than the
        // fragment's.
        InfoSheetScreen screen = isOwnProfile() ?
                InfoSheetScreen.MY_PROFILE :
                InfoSheetScreen.USER_PROFILE;
        infoSheetLauncher.showInfoSheetIfAvailable(
                getViewLifecycleOwner().getLifecycle(),
                screen
        );
    }

    /**
     * Receives the product identifier carried by the insufficient-charm event.
     */
    private Unit openStore(int productIdentifier) {
        StorePurchaseProductActivity.start(requireContext(), productIdentifier);
        return Unit.INSTANCE;
    }

    private void scheduleCharmUpdate() {
        // Hands updateCharms to ActivityUtils.runOnFragmentUiThread instead of calling it
        // directly.
        ActivityUtils.runOnFragmentUiThread(this, this::updateCharms);
    }

    /**
     * Index 0 shows the first tab fragment and 1 the second. Any other value throws
     * AssertionError, so every error code value written to the view model must stay 0 or 1.
     * replace keeps one tab in tabContainer, and the tag lets setupTabs find it again. commit runs
     * asynchronously.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (index) {
            case 0:
                transaction.replace(ViewIds.tabContainer, firstTabFragment, FragmentWolfstarProfileTab.TAG);
                break;
            case 1:
                transaction.replace(ViewIds.tabContainer, secondTabFragment, UserProfileFragment.TAG);
                break;
            default:
                throw new AssertionError("Valid tab index expected");
        }
        transaction.commit();
    }

    /**
     * Runs on every subscriber emission. It shows the menu items, the avatar, the blurred-free
     * background image, the charm, the title and the info sheet.
     */
    private void bindSubscriber(Subscriber subscriber) {
        showEditMenuItems();
        AvatarImageLoader.loadSubscriber(avatarView.getAvatarImageView(), subscriber, false);
        if (getView() != null) {
            // The background falls back to a per-subscriber placeholder resource when the
            // subscriber has no avatar URL.
            ImageView backgroundImage = getView().findViewById(ViewIds.backgroundImage);
            AvatarUrl avatarUrl = AvatarUtilExtensionKt.subscriberAvatar(subscriber);
            if (avatarUrl == null) {
                ImageViewBindingAdaptersKt.loadImageResource(backgroundImage, AvatarUtil.getPlaceholderResId(requireContext(), subscriber));
            } else {
                ImageViewBindingAdaptersKt.loadAvatar(backgroundImage, avatarUrl);
            }
        }
        scheduleCharmUpdate();

        // Emoji in the name are only processed once EmojiCompat has loaded.
        if (collapsingToolbar != null) {
            if (EmojiCompat.get().getLoadState() == 1 /* LOADED */) {
                collapsingToolbar.setTitle(EmojiCompat.get().process(subscriber.getName()));
            } else {
                // If EmojiCompat is not loaded yet, the raw name is shown. A later emission after
                // loading gets the processed title.
                collapsingToolbar.setTitle(subscriber.getName());
            }
        } else {
            // Compact layout without a collapsing toolbar.
            toolbarTitleView.setText(subscriber.getName());
        }
        showInfoSheet();
    }

    private void openProfileEdit(long subscriberId) {
        Intent intent = ActivityProfileEdit.newIntent(requireContext(), subscriberId);
        // Uses the launcher registered in onCreate. Its result arrives in onProfileEditResult.
        profileEditLauncher.launch(intent);
    }

    /**
     * Share is always made visible, and edit only on your own profile. Nothing here hides either
     * item again, and both are first shown only once a subscriber has been bound.
     */
    private void showEditMenuItems() {
        Menu menu = binding.toolbar.getMenu();
        MenuItem editProfile = menu.findItem(ViewIds.menuEditProfile);
        MenuItem showMenuItems = menu.findItem(ViewIds.menuShareProfile);

        if (showMenuItems != null) {
            showMenuItems.setVisible(true);
        }

        if (isOwnProfile() && editProfile != null) {
            editProfile.setVisible(true);
        }
    }

    private void onProfileEditResult(ActivityResult result) {
        // Only a successful edit reloads the profile. A cancelled edit leaves the current data as
        // it is.
        if (result.getResultCode() == Activity.RESULT_OK) {
            viewModel.refreshProfile();
        }
    }

    /**
     * Returns true for handled items and false for anything else. Sharing requires a loaded
     * subscriber, and the analytics call is made after the share is started.
     */
    private boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == ViewIds.menuEditProfile) {
            openProfileEdit(viewModel.getSubscriberId());
            return true;
        }
        if (item.getItemId() == ViewIds.menuShareProfile) {
            Subscriber subscriber = viewModel.getSubscriberLiveData().getValue();
            Objects.requireNonNull(subscriber);
            String reference = "subscriber_profile";
            UiHelper.shareProfile(requireContext(), shareHelper, subscriber, true, true, reference);
            analytics.openProfile(InfoSheetCallbacks.EntityType.USER, viewModel.getSubscriberId());
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding created here is used by every later step, so nothing may touch it before
        // onCreateView.
        binding = UserProfileBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(requireActivity(), viewModelFactory).get(UserProfileViewModelImpl.class);

        // The menu is inflated before tinting, so the icons exist when tintMenuIcons runs.
        binding.toolbar.inflateMenu(MenuRes.userProfile);
        // Apply menu item color.
        int textColor = UiHelper.getThemeColor(ResourceIds.menuIconColor, requireContext());
        UiHelper.tintMenuIcons(requireContext(), binding.toolbar.getMenu(), textColor);
        binding.toolbar.setOnMenuItemClickListener(this::onMenuItemClick);

        NavController navController = NavHostFragment.findNavController(this);

        // A builder taking the graph treats the graph's start destination as top level, which
        // decides whether the toolbar shows a back arrow.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(navController.getGraph())
                .build();
        // sets the title and back button.
        if (binding.collapsingToolbar != null) {
            NavigationUI.setupWithNavController(
                    binding.collapsingToolbar, binding.toolbar, navController, appBarConfiguration);
        } else {
            NavigationUI.setupWithNavController(binding.toolbar, navController, appBarConfiguration);
        }
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setUserProfile(viewModel);

        // Whether an app bar is present decides between the expanded and the compact layout
        // variant.
        if (view.findViewById(ViewIds.appBarLayout) != null) {
            collapsingToolbar = view.findViewById(ViewIds.collapsingToolbar);
            reputationView = view.findViewById(ViewIds.reputationLabel);
        } else {
            toolbarTitleView = view.findViewById(ViewIds.toolbarTitle);
            reputationView = view.findViewById(ViewIds.reputationLabelCompact);
        }

        EventObserverKt.observeEvent(viewModel.getInsufficientCharmEvent(),
                getViewLifecycleOwner(),
                this::openStore);

        EventObserverKt.observeEvent(viewModel.getPurchaseErrorEvent(),
                getViewLifecycleOwner(),
                this::showErrorDialog);

        // Registered before the updatePrivilegeVisibility observer, so for each emission the
        // subscriber is bound before the tab visibility is updated.
        viewModel.getSubscriberLiveData()
                .observe(getViewLifecycleOwner(), this::bindSubscriber);

        EventObserverKt.observeEvent(viewModel.getRemoveErrorEvent(),
                getViewLifecycleOwner(),
                event -> navigateToMessageDialog(view, event));

        EventObserverKt.observeEvent(viewModel.getErrorEvent(),
                getViewLifecycleOwner(),
                this::showToast);

        EventObserverKt.observeEvent(viewModel.getAddRequestEvent(),
                getViewLifecycleOwner(),
                this::openReportScreen);

        EventObserverKt.observeEvent(viewModel.getProfileIdEvent(),
                getViewLifecycleOwner(),
                this::openMainActivity);

        viewModel.getReputationPercentFlow()
                .observe(getViewLifecycleOwner(), reputation -> {
                    updateReputation(reputation);
                });

        // Sets the placeholder first. bindSubscriber later loads the real avatar over it.
        avatarView = view.findViewById(ViewIds.avatarView);
        setDefaultAvatar(avatarView.getAvatarImageView());
        if (avatarView != null) {
            avatarView.getAvatarImageView()
                    .setOnClickListener(this::onAvatarClicked);
            avatarView.getCharmImageView()
                    .setOnClickListener(this::onCharmClicked);
            scheduleCharmUpdate();
        }

        // setupTabs must run before showTab is observed, because showTab replaces with the
        // fragment fields it fills.
        setupTabs();
        viewModel.getSubscriberLiveData()
                .observe(getViewLifecycleOwner(), this::updatePrivilegeVisibility);
        viewModel.getErrorCodeEvent()
                .observe(getViewLifecycleOwner(), this::showTab);
        // Runs last, on the binding's collapsing toolbar, which is null in the compact layout.
        applyTitleGravity(binding.collapsingToolbar);
    }

    @Override
    public String getKey() {
        return "aUserProfile";
    }

    @Override
    public Subscriber getSubscriber() {
        // Null until the view model has loaded a subscriber.
        return viewModel.getSubscriberLiveData().getValue();
    }

    /**
     * Returns the text view that shows the reputation.
     */
    public TextView getReputationView() {
        return reputationView;
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so the injected fields are in place before
        // onCreate and onViewCreated use them.
        FragmentInjector.inject(this);

        super.onAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Gives each child that extends WeakOwnerFragment this fragment as its owner.
        if (childFragment instanceof WeakOwnerFragment) {
            ((WeakOwnerFragment) childFragment).setOwner(this);
        }
    }

    /**
     * Returns true if the current profile is the logged in user's own profile. False if it
     * is for another Subscriber.
     *
     * @return true for current user profile.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isOwnProfile() {
        // An id of -1 means no logged-in user and never counts as your own. For example, if both
        // ids are -1, the result is false.
        long userId = sessionViewModel.observeUpdates().getValue().getId();
        return viewModel.getSubscriberId() == userId && userId != -1L;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration happens in onCreate, before the fragment is started, as the Activity Result
        // API requires.
        profileEditLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onProfileEditResult);
    }
}
