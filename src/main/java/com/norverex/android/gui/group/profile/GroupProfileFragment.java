/*
 * Shows a group's profile details inside a fragment. newInstance stores the group id in the
 * arguments, and onCreateView finds the detail views and subscribes to the GroupRepo for that id.
 * Each loaded or updated Group is posted to the main thread and bound by bindGroup. Binding a new
 * group subscribes ownerListener to the owner's profile, and its results fill the owner row and
 * the Compose sections through bindOwner. onActivityCreated obtains two activity-scoped view
 * models, wires their LiveData and one-shot events to badge, achievement, report, purchase and
 * error handlers, then hands the group id to the view model.
 */
package com.norverex.android.gui.group.profile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.emoji.widget.EmojiTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.R;
import com.norverex.android.base.achievements.Achievement;
import com.norverex.android.base.achievements.AchievementCabinet;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo;
import com.norverex.android.base.profiles.Group;
import com.norverex.android.base.profiles.ProfileCallback;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.base.util.ContextTracker;
import com.norverex.android.base.util.LanguageRegistry;
import com.norverex.android.common.StatusOption;
import com.norverex.android.databinding.GroupProfileBinding;
import com.norverex.android.group.grouprole.presentation.GroupRoleContract;
import com.norverex.android.group.grouprole.presentation.GroupRoleViewModelImpl;
import com.norverex.android.group.members.ActivityMembers;
import com.norverex.android.gui.achievements.activity.ActivityAchievementsDirectory;
import com.norverex.android.gui.activity.ActivityMain;
import com.norverex.android.gui.reporting.ActivityReportContactable;
import com.norverex.android.gui.util.AvatarImageLoader;
import com.norverex.android.gui.util.AvatarUtil;
import com.norverex.android.gui.util.EmoticonParser;
import com.norverex.android.gui.util.ActivityUtils;
import com.norverex.android.gui.util.ProfileNavigator;
import com.norverex.android.gui.util.mvvm.EventObserverKt;
import com.norverex.android.gui.util.mvvm.SimpleEventKt;
import com.norverex.android.gui.widget.ProfileDetailView;
import com.norverex.android.gui.widget.ThemedDialogBuilder;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;
import com.norverex.android.infosheets.InfoSheetScreen;
import com.norverex.android.infosheets.InfoSheetsManager;
import com.norverex.android.store.StorePurchaseProductActivity;
import com.norverex.android.util.DeepLinkRouter;
import com.norverex.android.util.GlideHelper;
import com.norverex.android.util.PlaceholderInterface;
import com.norverex.android.util.UiHelper;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import host.ProfileHost;

import injection.FragmentInjector;

import kotlin.Unit;

/**
 * Acts as a ProfileCallback for Group, so the GroupRepo can push loaded and updated group profiles
 * straight into this fragment.
 */
public class GroupProfileFragment extends Fragment implements ProfileCallback<Group>, PlaceholderInterface {

    /**
     * Argument key written by newInstance and read by onCreateView, with -1 as the default when
     * the key is absent.
     */
    static final String EXTRA_GROUP_ID = "GROUP_ID";

    /**
     * onCreateView subscribes this fragment to the repo for the group id, which is what drives
     * every later bindGroup call.
     */
    @Inject
    GroupRepo subscriberStore;

    /**
     * bindGroup subscribes ownerListener here with the group owner's id to receive that owner's
     * profile.
     */
    @Inject
    PresenceProfileStorage subscriberRepository;

    /**
     * Only consulted through isSubscribed, which decides the members button, the peek button and
     * whether the members list may open.
     */
    @Inject
    GroupListRepo subscriptionManager;

    @Inject
    ViewModelProvider.Factory viewModelFactory;

    @Inject
    AvatarUtil avatarBinder;

    /**
     * getGroupUrl supplies both the text of the type row and the text copied when that row is
     * tapped, so the two always agree.
     */
    @Inject
    DeepLinkRouter groupTypeFormatter;

    /**
     * Passed together with metadataStore to addLinks when the long description is linkified.
     */
    @Inject
    ContextTracker textFormatter;

    @Inject
    UrlBlacklistRepo metadataStore;

    @Inject
    InfoSheetsManager infoSheets;

    private EmojiTextView descriptionView;
    private View contentView;
    private View achievementsView;
    private View ownerView;
    private AvatarViewCharmed avatarView;
    private EmojiTextView ownerNameView;
    private TextView ownerIdView;
    private ProfileDetailView idView;
    private ProfileDetailView nameView;
    private ProfileDetailView typeView;
    private ProfileDetailView membersView;
    private ProfileDetailView languageView;
    private ProfileDetailView entryLevelView;
    private ProfileDetailView categoryView;
    private ProfileDetailView peekableView;

    /**
     * The last group bound. It stays null until the first bindGroup, and bindGroup compares
     * against it to skip repeated equal values. Click handlers read it, which is safe only because
     * their listeners are set after it is assigned.
     */
    private Group group;
    /**
     * Set from the arguments in onCreateView, and -1 when the key is missing. With no arguments at
     * all it keeps the Java default of 0, because it is assigned only inside the args check.
     */
    private long groupId;
    private GroupProfileActions viewModel;
    private GroupRoleContract achievementsViewModel;

    private GroupProfileBinding binding;

    private WeakReference activityRef;



    /**
     * Receives the owner's profile on whatever thread the storage calls back on. Each update is
     * routed through ActivityUtils.runOnFragmentUiThread before any view is touched.
     */
    private final ProfileCallback ownerListener = new ProfileCallback<Subscriber>() {

        @Override
        public void onProfileLoaded(Subscriber profile) {
            postOwnerUpdate(profile);
        }

        @Override
        public void onProfileUpdated(Subscriber profile) {
            postOwnerUpdate(profile);
        }

        // Left empty, so an unavailable owner leaves the owner row showing whatever it held
        // before.
        @Override
        public void onProfileUnavailable(long id) {
        }

        private void postOwnerUpdate(final Subscriber subscriber) {
            ActivityUtils.runOnFragmentUiThread(GroupProfileFragment.this, () -> applyOwner(subscriber));
        }

        private void applyOwner(@NonNull final Subscriber owner) {
            bindOwner(owner);
        }
    };

    /**
     * Observer for the view model's status LiveData. The count is drawn as a badge against
     * avatarIcon and nameLabel.
     */
    private void bindTotalCount(Integer count) {
        UiHelper.setBadgeView(count, binding.avatarIcon, binding.nameLabel);
    }

    /**
     * Returns Unit so it can be handed to the Kotlin observeEvent helper as a function. The event
     * payload is ignored and a generic error toast is shown.
     */
    private Unit showErrorToast(Unit ignored) {
        Toast.makeText(requireActivity(), R.string.generic_error, Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }

    /**
     * Observer for the feed LiveData, drawn as a badge against badgeIcon and footerLabel.
     */
    private void bindOnlineCount(Integer count) {
        UiHelper.setBadgeView(count, binding.badgeIcon, binding.footerLabel);
    }

    /**
     * Invoked with the group id carried by the view model's owner event. It opens the report
     * screen for that group.
     */
    private Unit onReportClick(Long groupId) {
        ActivityReportContactable.launchGroup(requireActivity(), groupId);
        return Unit.INSTANCE;
    }

    /**
     * Does nothing once the fragment is detached, because getContext() is null then. Otherwise it
     * opens the owner's contact profile, tagged with the source "group_profile".
     */
    private void onOwnerClick(final View view) {
        final Context context = getContext();
        if (context != null) {
            ProfileNavigator.openContactProfile(context, new ContactableIdentifier(group.getOwner().getId(), false), "group_profile");
        }
    }

    /**
     * Membership is checked again at tap time. bindGroup never removes this listener when a later
     * group value is not subscribed; it only clears the icon. A non-member who taps therefore gets
     * the error toast.
     */
    private void onMembersClick(View view) {
        if(getActivity() != null && isSubscribed()) {
            ActivityMembers.start(requireActivity(), group.getId());
        } else {
            Toast.makeText(view.getContext(), R.string.group_profile_members_button_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the group's chat with the extra flag set to true. The listener is only attached for
     * peekable groups the user is not subscribed to.
     */
    private void onPeekClick(final View view) {
        ActivityMain.startChat(view.getContext(), group.getId(), true);
    }

    /**
     * Zero-argument Unit function matching what SimpleEventKt.observeEvent expects for the
     * visibility event.
     */
    private Unit onPurchaseClick() {
        openStorePurchase();
        return Unit.INSTANCE;
    }

    /**
     * Binds every detail row from a Group. It is skipped when isAdded() is false or the group equals
     * the one already bound, so repeated callbacks with an equal value do no work. Each distinct
     * group value subscribes the owner listener and sets the click listeners again.
     */
    private void bindGroup(final Group group) {
        // isAdded() is checked here, when the posted runnable runs, not when the callback arrives.
        // A fragment detached in between therefore skips binding.
        if(isAdded() && !group.equals(this.group)) {
            this.group = group;

            subscriberRepository.subscribe(this.group.getOwner().getId(), ownerListener);
            achievementsView.setOnClickListener(this::onAchievementsClick);

            idView.setInfo(String.valueOf(this.group.getId()));
            idView.setOnClickListener(view -> onIdClick(view));

            nameView.setInfo(this.group.getName());
            nameView.setOnClickListener(this::onNameClick);

            // The lambda below captures the parameter group rather than the field, which is the
            // same object once it has been assigned above.
            typeView.setInfo(groupTypeFormatter.getGroupUrl(group));
            typeView.setOnClickListener(view -> onTypeClick(group, view));

            membersView.setInfo(String.valueOf(this.group.getMembers()));

            // The membership state at bind time picks the button icon. A group loaded before
            // membership is known shows no icon until an unequal group value arrives.
            if(isSubscribed()) {
                membersView.setButtonIcon(UiHelper.getThemeResource(R.attr.membersButtonIcon, getContext()));
                membersView.setOnClickListener(this::onMembersClick);
            } else {
                membersView.setButtonIcon(null);
            }

            // null means there is no extended data, the language id is -1, or LanguageRegistry has
            // no entry for that id. All three cases show the unknown-language string.
            String language = getLanguageName();
            if (language != null) {
                languageView.setInfo(language);
            } else {
                languageView.setInfo(R.string.language_unknown);
            }

            // Stays -1 without extended data, and then the entry level row reads as open to all.
            int level = -1;
            final Group.Extended extended = group.getExtended();

            // Without extended data, contentView's visibility is left untouched and keeps whatever
            // the previous binding or the layout set.
            if (extended != null) {
                level = extended.getEntryLevel();
                String longDescription = extended.getLongDescription();

                // The description is only shown when it is non-empty. Emoticons are turned into
                // images first, the link movement method makes spans clickable, and addLinks then
                // adds links to the text already set.
                if (longDescription != null && !longDescription.isEmpty()) {
                    EmoticonParser parser = EmoticonParser.getInstance();
                    SpannableStringBuilder spannable = new SpannableStringBuilder(parser.replaceWithImages(getResources(), longDescription));

                    descriptionView.setText(spannable);
                    descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
                    contentView.setVisibility(View.VISIBLE);

                    GroupProfileTabExtensionKt.addLinks(this, textFormatter, metadataStore, descriptionView, true, false);

                } else {
                    contentView.setVisibility(View.GONE);
                }
            }

            // Any level below 1 means no requirement. For example, -1 or 0 both show the "all"
            // string, while 5 shows "5".
            if (level < 1) {
                entryLevelView.setInfo(getString(R.string.group_profile_entry_level_all));
            } else {
                entryLevelView.setInfo(Integer.toString(level));
            }

            // The category row is hidden both when there is no extended data and when the code
            // maps to the unknown-category label. The comparison is made against the localized
            // string from resources.
            String category = getCategoryName();
            if (category == null || category.equals(getResources().getString(R.string.group_dir_category_unknown))) {
                categoryView.setVisibility(View.GONE);
            } else {
                categoryView.setInfo(category);
                categoryView.setVisibility(View.VISIBLE);
            }

            // The peek button appears only for a peekable group the user is not subscribed to.
            // Every other case removes the icon and makes the row not clickable.
            peekableView.setInfo(this.group.getPeekable() ? R.string.vip_yes : R.string.vip_no);
            if (!isSubscribed() && this.group.getPeekable()) {
                peekableView.setButtonIcon(R.drawable.peek_eye);
                peekableView.setOnClickListener(this::onPeekClick);
            } else {
                peekableView.setButtonIcon(null);
                peekableView.setClickable(false);
            }

            // The -1 guard keeps a missing argument from reaching the role view model. That view
            // model is assigned in onActivityCreated.
            if (groupId != -1) {
                achievementsViewModel.onRemoveRole(groupId);
            }
        }
    }

    private void onAchievementsClick(View view) {
        ActivityAchievementsDirectory.show(requireContext(), group.getId(), true);
    }

    private void onIdClick(View view) {
        String id = String.valueOf(group.getId());
        UiHelper.copyTextToClipboardWithLabel(view.getContext(),
                getString(R.string.messages_group_id_copied),
                id,
                true);
    }

    private void onNameClick(View view) {
        UiHelper.copyTextToClipboardWithLabel(view.getContext(),
                getString(R.string.messages_group_name_copied),
                group.getName(),
                true);
    }

    private void onTypeClick(Group group, View view) {
        UiHelper.copyTextToClipboardWithLabel(view.getContext(),
                getString(R.string.messages_group_url_copied),
                groupTypeFormatter.getGroupUrl(group),
                true);
    }

    /**
     * The id goes into the arguments Bundle, which the framework restores when it recreates the
     * fragment, so the same group is reloaded.
     */
    public static GroupProfileFragment newInstance(final long groupId) {
        final GroupProfileFragment f = new GroupProfileFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_GROUP_ID, groupId);
        f.setArguments(args);
        return f;
    }

    /**
     * Runs for every owner load and update. It fills the name, the formatted id and the avatar,
     * then sets up the three Compose sections again with the current groupId, this.group and
     * viewModel. this.group is already set, because the owner subscription starts only after
     * bindGroup assigns it.
     */
    private void bindOwner(final Subscriber owner) {
        ownerNameView.setText(owner.getName());
        String idText = String.format(getString(R.string.profile_id_format), String.valueOf(owner.getId()));
        ownerIdView.setText(idText);
        AvatarImageLoader.loadSubscriber(avatarView.getAvatarImageView(), owner, false);
        avatarBinder.applyCharm(avatarView, owner);
        GroupProfileTabExtensionKt.setupChannelRolesSection(this, binding.badgesCompose, achievementsViewModel, groupId);
        GroupProfileTabExtensionKt.setupVerificationStatusSection(this, requireContext(), binding.titleCompose, group);
        GroupProfileTabExtensionKt.setupChannelPlusSection(this, binding.statsCompose, viewModel);

        ownerView.setOnClickListener(this::onOwnerClick);
    }

    private void onInfoClick(View view) {
        showInfoDialog();
    }

    /**
     * Does nothing when the fragment is detached. The OK button has no listener, so it simply
     * dismisses the dialog.
     */
    private void showInfoDialog() {
        final Context context = getContext();
        if (context != null) {
            final AlertDialog.Builder builder = new ThemedDialogBuilder(context);
            builder.setTitle(R.string.small_channel_free_limitations_dialog_title)
                    .setMessage(R.string.group_profile_free_limitations_dialog_message)
                    .setPositiveButton(R.string.generic_ok_button, null);
            final Dialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Opens the store purchase screen with the current group as the recipient, using the product
     * argument 1 as given.
     */
    private void openStorePurchase() {
        StorePurchaseProductActivity.startWithRecipient(requireContext(), 1, group.toContactableIdentifier());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setting the lifecycle owner lets the layout's data-bound LiveData expressions refresh on
        // their own once the profile view model is set.
        binding = GroupProfileBinding.inflate(inflater, container, false);
        binding.setLifecycleOwner(this);
        final View root = binding.getRoot();

        descriptionView = root.findViewById(R.id.profileGroupDescriptionTextView);
        contentView = root.findViewById(R.id.profileGroupContentWrapper);
        achievementsView = root.findViewById(R.id.achievementsView);
        ownerView = root.findViewById(R.id.profileGroupOwnerWrapper);
        avatarView = root.findViewById(R.id.profileGroupOwnerAvatarView);
        ownerNameView = root.findViewById(R.id.profileGroupOwnerNameTextView);
        ownerIdView = root.findViewById(R.id.profileGroupOwnerIdTextView);
        idView = root.findViewById(R.id.profileGroupIdDetail);
        nameView = root.findViewById(R.id.profileGroupNameDetail);
        typeView = root.findViewById(R.id.profileGroupTypeDetail);
        membersView = root.findViewById(R.id.profileGroupMembersDetail);
        languageView = root.findViewById(R.id.profileGroupLanguageDetail);
        entryLevelView = root.findViewById(R.id.profileGroupEntryLevelDetail);
        categoryView = root.findViewById(R.id.profileGroupCategoryDetail);
        peekableView = root.findViewById(R.id.profileGroupPeekableDetail);

        // The GroupRepo subscription is made only when arguments exist. Group callbacks can
        // therefore start before onActivityCreated has created the view models.
        final Bundle args = getArguments();

        if (args != null) {
            groupId = args.getLong(EXTRA_GROUP_ID, -1);
            this.subscriberStore.subscribe(groupId, this);
        }


        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoping to requireActivity() makes the fragment share these view model instances with
        // the host activity and its other fragments.
        viewModel = new ViewModelProvider(requireActivity(), viewModelFactory).get(FragmentGroupProfileTabViewModelImpl.class);
        binding.setProfile(viewModel);

        achievementsViewModel = new ViewModelProvider(requireActivity(), viewModelFactory).get(GroupRoleViewModelImpl.class);
        binding.footerLayout.setOnClickListener(this::onInfoClick);

        // Observers are registered against the view lifecycle, so they stop when the view is
        // destroyed while the fragment itself lives on.
        SimpleEventKt.observeEvent(viewModel.getObserveVisibility(), getViewLifecycleOwner(), this::onPurchaseClick);

        viewModel.getObserveStatus()
                .observe(getViewLifecycleOwner(), this::bindTotalCount);
        viewModel.getObserveFeed()
                .observe(getViewLifecycleOwner(), this::bindOnlineCount);
        viewModel.getObserveSearch()
                .observe(getViewLifecycleOwner(), this::bindAchievements);

        // The id is passed only after the observers above are attached, so values the view model
        // emits for this id reach them.
        viewModel.setGroupId(groupId);

        EventObserverKt.observeEvent(viewModel.getObserveOwner(), getViewLifecycleOwner(), this::onReportClick);
        EventObserverKt.observeEvent(viewModel.getObserveDialog(), getViewLifecycleOwner(), this::showErrorToast);
        // Shows the group profile info sheet, if there is one, tied to the view's lifecycle.
        infoSheets.showInfoSheetIfAvailable(getViewLifecycleOwner().getLifecycle(), InfoSheetScreen.GROUP_PROFILE);
    }

    /**
     * Fills the four achievement slots in order, first to fourth.
     */
    private void bindAchievements(AchievementCabinet achievements) {
        bindAchievement(0, achievements.getFirst());
        bindAchievement(1, achievements.getSecond());
        bindAchievement(2, achievements.getThird());
        bindAchievement(3, achievements.getFourth());
    }

    /**
     * Maps index 0 to mobileIcon, 1 to awayIcon and 2 to webIcon. Any other index, including 3,
     * falls through to onlineIcon.
     */
    private void bindAchievement(int index, Achievement achievement) {
        ImageView imageView;
        if (index == 0) {
            imageView = binding.mobileIcon;
        } else if (index == 1) {
            imageView = binding.awayIcon;
        } else if (index == 2) {
            imageView = binding.webIcon;
        } else {
            imageView = binding.onlineIcon;
        }

        Drawable placeholder = UiHelper.getThemedDrawable(R.attr.achievementPlaceholder, binding.getRoot().getContext());

        // An empty slot shows the themed placeholder. A real achievement shows the placeholder
        // while its image loads and again if the load fails.
        if (achievement == null) {
            GlideHelper.getGlideForFragment(this)
                    .load(placeholder)
                    .into(imageView);
        } else {
            GlideHelper.getGlideForFragment(this)
                    .load(achievement.getImageUrl())
                    .error(placeholder)
                    .placeholder(placeholder)
                    .into(imageView);
        }
    }

    /**
     * Left empty, so an unavailable group leaves the views as they were last bound.
     */
    @Override
    public void onProfileUnavailable(long groupId) {
    }

    @Override
    public void onProfileUpdated(final Group group) {
        postBindGroup(group);
    }

    @Override
    public void onProfileLoaded(final Group group) {
        postBindGroup(group);
    }

    /**
     * The post puts bindGroup on the main thread, whatever thread the repo calls back on. It also
     * runs after the current main-thread work, which is why bindGroup checks isAdded itself.
     */
    private void postBindGroup(final Group group) {
        new Handler(Looper.getMainLooper()).post(() -> bindGroup(group));
    }

    /**
     * Reads the field rather than a parameter, so it must only be called after bindGroup has
     * assigned this.group. StatusOption.fromCode turns the stored category code into a label.
     */
    private String getCategoryName() {
        Group.Extended extended = group.getExtended();
        if (extended != null) {
            return StatusOption.fromCode(extended.getCategory())
                    .getLabel(getResources());
        }

        return null;
    }

    private String getLanguageName() {
        Group.Extended extended = group.getExtended();
        if (extended != null) {
            int language = extended.getLanguage();
            // -1 marks a group with no language set. An id the registry does not know also yields
            // null.
            if (language != -1) {
                LanguageRegistry.Language item = LanguageRegistry.forId(language);

                if (item != null) {
                    return item.getDisplayNameIn(UiHelper.getDeviceLocale());
                }
            }
        }

        return null;
    }

    /**
     * False until a group has been bound. After that it asks the repo whether the user is a member
     * of that group id.
     */
    public boolean isSubscribed() {
        return group != null && subscriptionManager.isLegitMember(group.getId());
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so every injected field is set before onCreateView
        // and the later callbacks use them.
        FragmentInjector.inject(this);

        super.onAttach(context);

        // Keep a weak reference to the hosting screen, if it provides the host callbacks
        if (context instanceof ProfileHost) {
            activityRef = new WeakReference(context);
        }
    }
}
