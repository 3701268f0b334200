/*
 * Shows one subscriber's profile screen. onAttach injects dependencies, onCreate registers the
 * launcher for the edit screen, and onCreateView inflates the binding and looks up the detail
 * rows. onViewCreated then takes two activity-scoped view models and subscribes observers that
 * feed bindProfile, bindProfileDetails, bindAchievements and the two badge updaters, or switch to
 * the empty state or error dialog. Click handlers copy the id or link, open achievements, or start
 * the store purchase screen for the profile's id. Views and the launcher must exist before the
 * observers and the roles section use them.
 */
package com.norverex.android.gui.userprofile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.DrawableIds;
import com.norverex.android.LayoutIds;
import com.norverex.android.ResourceIds;
import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;
import com.norverex.android.base.achievements.Achievement;
import com.norverex.android.base.achievements.AchievementCabinet;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.base.profiles.SubscriberUtils;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.base.util.ContextTracker;
import com.norverex.android.base.util.LanguageRegistry;
import com.norverex.android.databinding.UserProfileBinding4;
import com.norverex.android.gui.achievements.activity.ActivityAchievementsDirectory;
import com.norverex.android.gui.fragment.FragmentUserProfileExtensionKt;
import com.norverex.android.gui.fragment.WeakOwnerFragment;
import com.norverex.android.gui.util.DateFormatUtils;
import com.norverex.android.gui.util.mvvm.EventObserverKt;
import com.norverex.android.gui.util.mvvm.UnitEvent;
import com.norverex.android.gui.widget.EmptyStateView;
import com.norverex.android.gui.widget.ProfileDetailView;
import com.norverex.android.gui.widget.ThemedDialogBuilder;
import com.norverex.android.group.grouprole.presentation.GroupRoleContract;
import com.norverex.android.group.grouprole.presentation.GroupRoleViewModelImpl;
import com.norverex.android.store.StorePurchaseProductActivity;
import com.norverex.android.util.DeepLinkRouter;
import com.norverex.android.util.GlideHelper;
import com.norverex.android.util.UiHelper;

import dagger.android.support.AndroidSupportInjection;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import kotlin.Unit;

public class UserProfileFragment extends WeakOwnerFragment {
    /**
     * Returned by getKey as this fragment's key.
     */
    public static final String TAG = "c0";

    /**
     * Filled by UserProfileFragmentMembersInjector during onAttach; onBlockClicked reads its
     * current profile to tell the user's own profile from another subscriber's.
     */
    ProfileStateSource profileRepository;
    LoginController loginManager;
    ContactListRepo subscriptionRepository;
    BlockedListRepo subscriptionHelper;
    /**
     * Builds the profile link that bindProfile shows and onCopyNameClicked copies to the
     * clipboard.
     */
    DeepLinkRouter profileFormatter;
    /**
     * Passed together with metadataStorage to formatText when linking the about text and each URL
     * row.
     */
    ContextTracker textLinkifier;
    UrlBlacklistRepo metadataStorage;
    ViewModelProvider.Factory viewModelFactory;

    private LinearLayout contentLayout;
    private ProgressBar progressBar;
    private EmptyStateView emptyStateView;
    private View profileContainer;
    private View achievementsButton;
    private ProfileDetailView shareButton;
    private ProfileDetailView nameView;
    private ProfileDetailView fullNameView;
    private ProfileDetailView birthdayView;
    private ProfileDetailView relationshipView;
    private ProfileDetailView languageView;
    private ProfileDetailView deviceView;
    private ProfileDetailView genderView;
    private ProfileDetailView lookingForView;
    private ProfileDetailView contactActionView;
    /**
     * Built once on the first error and reused afterwards, so repeated errors show the same dialog
     * instead of creating a new one each time.
     */
    private Dialog alertDialog;
    private UserProfileBinding4 binding;
    /**
     * Both view models come from the activity's ViewModelProvider, so they are shared with other
     * fragments of that activity and outlive this fragment's view.
     */
    private UserProfileViewModel profileViewModel;
    private GroupRoleContract groupRoleViewModel;

    /**
     * Handed to the channel roles section; results from the launched screen arrive in
     * onEditResult.
     */
    private ActivityResultLauncher<Intent> editLauncher;

    /**
     * Observer for the remove confirm event: it opens the purchase screen for the emitted id and
     * returns Unit because the Kotlin callback expects a value.
     */
    private Unit onPurchaseRequested(Long l) {
        openContactPurchase(l);
        return Unit.INSTANCE;
    }

    private void updateFirstStats(Integer value) {
        // The subscriber may not be loaded yet when the reputation value arrives; privileges then
        // default to 0 so the badge can still be drawn.
        Subscriber subscriber = profileViewModel.getSubscriberLiveData().getValue();
        int privileges = subscriber == null ? 0 : subscriber.getPrivileges();
        UiHelper.setBadgeAndStatus(privileges, value.floatValue(), false, null,
                binding.avatarImage, binding.badgesText);
    }

    /**
     * Same as updateFirstStats, but it draws the rounded reputation into the edit image and links
     * text.
     */
    private void updateSecondStats(Integer value) {
        Subscriber subscriber = profileViewModel.getSubscriberLiveData().getValue();
        int privileges = subscriber == null ? 0 : subscriber.getPrivileges();
        UiHelper.setBadgeAndStatus(privileges, value.floatValue(), false, null,
                binding.editImage, binding.linksText);
    }

    private void onEmptyState(UnitEvent event) {
        showEmptyState();
    }

    private void onErrorState(UnitEvent event) {
        showErrorDialog();
    }

    private void onAchievementsClicked(Subscriber subscriber, View _v) {
        ActivityAchievementsDirectory.show(requireContext(), subscriber.getId(), false);
    }

    private void onShareClicked(Subscriber subscriber, View _v) {
        // Copies the numeric id as plain text; for example, id 42 is copied as "42".
        UiHelper.copyTextToClipboardWithLabel(getContext(), getString(StringResources.userIdLabel), String.valueOf(subscriber.getId()), true);
    }

    private void onCopyNameClicked(Subscriber subscriber, View v) {
        UiHelper.copyTextToClipboardWithLabel(v.getContext(), getString(StringResources.profileLinkLabel),
                profileFormatter.getSubscriberUrl(subscriber), true);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private Unit setAboutText(CharSequence text) {
        binding.nameText.setText(text);
        binding.nameText.setMovementMethod(LinkMovementMethod.getInstance());
        return Unit.INSTANCE;
    }

    private void onBlockClicked(Subscriber subscriber, WeakReference ctx, View _v) {
        // Non-premium subscribers go straight to the purchase screen. Premium ones first see a
        // confirmation dialog whose positive button does the same.
        if (!SubscriberUtils.isPremium(subscriber)) {
            openContactPurchase(profileViewModel.getSubscriberId());
        } else {
            // The context is held weakly so the click listener does not keep it alive; if it has
            // been collected, the click does nothing.
            Context builderCtx = (Context) ctx.get();
            if (builderCtx == null) return;

            AlertDialog.Builder builder = new AlertDialog.Builder(builderCtx,
                    UiHelper.getThemeResource(ResourceIds.dialogTheme, builderCtx));
            // Compares the shown subscriber's id with the current profile from profileRepository
            // to choose between the self and other confirmation messages.
            int messageId = subscriber.getId() == profileRepository.observeUpdates().getValue().getId() ?
                    StringResources.premiumSelfConfirmMessage :
                    StringResources.premiumOtherConfirmMessage;
            // The negative button has no listener because AlertDialog dismisses itself when any of
            // its buttons is pressed.
            builder.setMessage(messageId)
                    .setPositiveButton(StringResources.continueLabel, this::onBlockConfirmed)
                    .setNegativeButton(StringResources.cancelLabel, null)
                    .show();
        }
    }

    /**
     * Referenced only as the positive button handler of the dialog built in onBlockClicked.
     */
    private void onBlockConfirmed(DialogInterface dialog, int which) {
        openContactPurchase(profileViewModel.getSubscriberId());
    }

    private void bindClickListeners() {
        // Reads the subscriber once and captures it in all three listeners, so they act on that
        // value until bindProfile runs again and rebinds them.
        final Subscriber subscriber = getSubscriber();

        achievementsButton.setOnClickListener(v -> onAchievementsClicked(subscriber, v));
        shareButton.setOnClickListener(v -> onShareClicked(subscriber, v));
        nameView.setOnClickListener(v -> onCopyNameClicked(subscriber, v));
    }

    private void showEmptyState() {
        // Hides content and progress before showing the empty view, so only one of the three
        // states is visible at a time.
        contentLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.VISIBLE);
        emptyStateView.hideImage();
    }

    private void showErrorDialog() {
        // The dialog is built lazily on first use; later calls only show it again.
        if (alertDialog == null) {
            alertDialog = new ThemedDialogBuilder(getContext())
                    .setTitle(StringResources.errorTitle)
                    .setMessage(StringResources.errorMessage)
                    .setPositiveButton(StringResources.okLabel, UserProfileFragment::dismissDialog)
                    .create();
        }

        alertDialog.show();
    }

    private void openContactPurchase(long uid) {
        // Wraps the id in a ContactableIdentifier with the false flag and starts the store
        // purchase screen with it as recipient.
        StorePurchaseProductActivity.startWithRecipient(requireContext(),
                3,
                new ContactableIdentifier(uid, false));
    }

    private void bindAchievements(AchievementCabinet cabinet) {
        // Slots 0 to 3 correspond to the cabinet's first to fourth achievement;
        // loadAchievementImage maps each slot to its image view.
        loadAchievementImage(0, cabinet.getFirst());
        loadAchievementImage(1, cabinet.getSecond());
        loadAchievementImage(2, cabinet.getThird());
        loadAchievementImage(3, cabinet.getFourth());
    }

    private void loadAchievementImage(int idx, Achievement achievement) {
        ImageView view;
        // Any index other than 0, 1 or 2 lands on iconImage, so slot 3 and any out-of-range value
        // share that view.
        if (idx == 0) {
            view = binding.badgeImage;
        } else if (idx == 1) {
            view = binding.levelImage;
        } else if (idx == 2) {
            view = binding.statusImage;
        } else {
            view = binding.iconImage;
        }

        Drawable defaultDrawable = UiHelper.getThemedDrawable(ResourceIds.achievementPlaceholder, binding.getRoot().getContext());
        // With no achievement, the slot shows only the placeholder. Otherwise the placeholder
        // stays up while the URL loads and comes back if the load fails.
        if (achievement == null) {
            GlideHelper.getGlideForFragment(this)
                    .load(defaultDrawable)
                    .into(view);
        } else {
            GlideHelper.getGlideForFragment(this)
                    .load(achievement.getImageUrl())
                    .error(defaultDrawable)
                    .placeholder(defaultDrawable)
                    .into(view);
        }
    }

    /**
     * Each row follows one rule: set its text only when a value exists and show the row only then.
     * A row left over from an earlier subscriber is therefore hidden rather than showing stale
     * text.
     */
    private void bindProfileDetails(Subscriber.Extended extended) {
        String fullName = extended.getFullName();
        boolean fullNameSet = fullName != null;
        if (fullNameSet) {
            fullNameView.setInfo(fullName);
        }
        fullNameView.setVisibility(fullNameSet ? View.VISIBLE : View.GONE);

        Date dob = extended.getDateOfBirth();
        if (dob != null) {
            DateFormat dateFormat = DateFormatUtils.buildDateFormat(birthdayView.getContext(), false);
            // Formatting in UTC keeps the printed day independent of the device's time zone; for
            // example, a date stored at UTC midnight is not shown as the day before west of UTC.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String birthday = dateFormat.format(dob);
            birthdayView.setInfo(birthday);
            birthdayView.setVisibility(View.VISIBLE);
        } else {
            birthdayView.setVisibility(View.GONE);
        }

        String relationship = getRelationshipText(extended);
        // getRelationshipText also returns a string for code 0, so this extra check hides the "not
        // specified" value; only codes 1 to 6 show the row.
        boolean relationshipSet = relationship != null && extended.getRelationship() != 0;
        if (relationshipSet) {
            relationshipView.setInfo(relationship);
        }
        relationshipView.setVisibility(relationshipSet ? View.VISIBLE : View.GONE);

        String language = getLanguageText(extended);
        boolean languageSet = language != null;
        if (languageSet) {
            languageView.setInfo(language);
        }
        languageView.setVisibility(languageSet ? View.VISIBLE : View.GONE);

        // Gender 1 shows the male label and 2 the female label; any other value hides the row.
        boolean genderSet = extended.getGender() == 1;
        if (genderSet) {
            genderView.setInfo(getString(StringResources.genderMale));
        } else {
            genderSet = extended.getGender() == 2;
            if (genderSet) {
                genderView.setInfo(getString(StringResources.genderFemale));
            }
        }
        genderView.setVisibility(genderSet ? View.VISIBLE : View.GONE);

        String lookingFor = getLookingForText(extended);
        boolean lookingForSet = lookingFor != null;
        if (lookingForSet) {
            lookingForView.setInfo(lookingFor);
        }
        lookingForView.setVisibility(lookingForSet ? View.VISIBLE : View.GONE);

        String about = extended.getAbout();
        // Both null and an empty string count as no about text.
        boolean aboutSet = about != null && !about.isEmpty();
        if (aboutSet) {
            // formatText receives setAboutText as its callback, which puts the formatted text into
            // nameText and makes the links in it clickable.
            FragmentUserProfileExtensionKt.formatText(this,
                    textLinkifier,
                    metadataStorage,
                    binding.nameText,
                    about,
                    true,
                    true,
                    false,
                    this::setAboutText
            );
        }
        // The about container's visibility is set here, independent of when formatText hands back
        // the formatted text.
        binding.contentLayout.setVisibility(aboutSet ? View.VISIBLE : View.GONE);

        List<View> urlViews = new ArrayList<>();
        List<String> urls = extended.getUrls();
        // Old URL rows are removed only when the new list is non-empty; with a null or empty list
        // they stay in the layout, but the footer is hidden below. Example: two URLs clear the
        // footer, add two new rows, and make the footer and its header text visible.
        if (urls != null && urls.size() != 0) {
            while (binding.footerLayout.getChildCount() > 0) {
                binding.footerLayout.removeViewAt(0);
            }
            for (String url : urls) {
                urlViews.add(createUrlView(url));
            }
        }
        boolean urlsSet = !urlViews.isEmpty();
        if (urlsSet) {
            for (View v : urlViews) {
                binding.footerLayout.addView(v);
            }
        }
        int urlsVisibility = urlsSet ? View.VISIBLE : View.GONE;
        binding.footerLayout.setVisibility(urlsVisibility);
        binding.footerText.setVisibility(urlsVisibility);
    }

    private View createUrlView(final String url) {
        // Inflated against footerLayout so the row gets that parent's layout params, with
        // attachToRoot false because bindProfileDetails adds the row itself.
        final View view = LayoutInflater.from(getContext()).inflate(
                LayoutIds.profileUrlItem,
                binding.footerLayout,
                false
        );

        ImageView favicon = view.findViewById(ViewIds.urlIcon);
        TextView text = view.findViewById(ViewIds.urlText);
        UiHelper.loadFavicon(favicon, url);

        // The URL goes through the same formatText path as the about text; the callback sets the
        // result on this row's text view and makes its links clickable.
        FragmentUserProfileExtensionKt.formatText(this,
                textLinkifier,
                metadataStorage,
                text,
                url,
                false,
                false,
                false,
                charSequence -> setLinkedText(text, charSequence)
        );
        return view;
    }

    private String getLanguageText(Subscriber.Extended subscriber) {
        if (subscriber == null) return null;
        int languageId = subscriber.getLanguage();
        // A language id of -2, or an id that LanguageRegistry does not know, yields null and hides
        // the row.
        if (languageId != -2) {
            LanguageRegistry.Language lang = LanguageRegistry.forId(languageId);
            if (lang != null) {
                // If the device locale matches the language, only its name is shown. Otherwise
                // languageFormat combines the language's own name with its name in the device
                // locale.
                if (UiHelper.getDeviceLocale().equals(lang.getLocale())) {
                    return lang.getDisplayName();
                } else {
                    return String.format(getString(StringResources.languageFormat), lang.getDisplayName(),
                            lang.getDisplayNameIn(UiHelper.getDeviceLocale()));
                }
            }
        }
        return null;
    }

    private String getLookingForText(Subscriber.Extended subscriber) {
        if (subscriber == null) return null;
        int lookingFor = subscriber.getLookingFor();
        String lookingForText = null;
        // Zero and negative values give null. Otherwise bits 2, 1, 8 and 4 are checked in that
        // order and their labels joined with ", ". Example: 6 gives the friends label then the
        // leisure label, and 9 gives groups then help.
        if (lookingFor > 0) {
            if ((lookingFor & 2) > 0) {
                lookingForText = getString(StringResources.lookingForFriends);
            }
            if ((lookingFor & 1) > 0) {
                if (lookingForText != null) {
                    lookingForText += ", " + getString(StringResources.lookingForGroups);
                } else {
                    lookingForText = getString(StringResources.lookingForGroups);
                }

            }
            if ((lookingFor & 8) > 0) {
                if (lookingForText != null) {
                    lookingForText += ", " + getString(StringResources.lookingForHelp);
                } else {
                    lookingForText = getString(StringResources.lookingForHelp);
                }
            }
            if ((lookingFor & 4) > 0) {
                if (lookingForText != null) {
                    lookingForText += ", " + getString(StringResources.lookingForLeisure);
                } else {
                    lookingForText = getString(StringResources.lookingForLeisure);
                }
            }
        }
        return lookingForText;
    }

    private String getRelationshipText(Subscriber.Extended subscriber) {
        if (subscriber == null) return null;
        // Codes 0 to 6 have labels; any other code returns null, which hides the relationship row.
        switch (subscriber.getRelationship()) {
            case 0:
                return getString(StringResources.relationshipNotSpecified);
            case 1:
                return getString(StringResources.relationshipSingle);
            case 2:
                return getString(StringResources.relationshipAttached);
            case 3:
                return getString(StringResources.relationshipMarried);
            case 4:
                return getString(StringResources.relationshipSeparated);
            case 5:
                return getString(StringResources.relationshipDivorced);
            case 6:
                return getString(StringResources.relationshipWidowed);
        }
        return null;
    }

    /**
     * Static, taking the target view as a parameter, so createUrlView's lambda can pass each row's
     * own TextView.
     */
    private static Unit setLinkedText(TextView view, CharSequence charSequence) {
        view.setText(charSequence);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return Unit.INSTANCE;
    }

    private void onEditResult(ActivityResult result) {
        // Only an OK result whose data has INVALIDATE set to true calls onConfirm on the group
        // role view model; a null intent counts as false.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            boolean invalidate = intent != null && intent.getBooleanExtra(
                    "INVALIDATE",
                    false
            );
            if (invalidate) {
                groupRoleViewModel.onConfirm();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        binding = UserProfileBinding4.inflate(inflater, container, false);
        // The rows are looked up once and kept in fields; they belong to this view instance and
        // are replaced when onCreateView runs again.
        View root = binding.getRoot();
        contentLayout = root.findViewById(ViewIds.profileContent);
        progressBar = root.findViewById(ViewIds.profileProgress);
        emptyStateView = root.findViewById(ViewIds.profileEmptyState);
        profileContainer = root.findViewById(ViewIds.profileContainer);
        achievementsButton = root.findViewById(ViewIds.profileAchievements);
        shareButton = root.findViewById(ViewIds.profileIdView);
        nameView = root.findViewById(ViewIds.profileLink);
        fullNameView = root.findViewById(ViewIds.profileFullName);
        birthdayView = root.findViewById(ViewIds.profileBirthday);
        relationshipView = root.findViewById(ViewIds.profileRelationship);
        languageView = root.findViewById(ViewIds.profileLanguage);
        deviceView = root.findViewById(ViewIds.profileDevice);
        genderView = root.findViewById(ViewIds.profileGender);
        lookingForView = root.findViewById(ViewIds.profileLookingFor);
        contactActionView = root.findViewById(ViewIds.profileContactAction);
        return root;
    }

    public void bindProfile(final Subscriber subscriber) {
        Activity activity = getActivity();
        // Skips binding when the activity is finishing or destroyed or the fragment is not added,
        // since views, getString and getContext need a live host.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()) return;

        progressBar.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.GONE);
        profileContainer.setVisibility(View.VISIBLE);
        nameView.setInfo(profileFormatter.getSubscriberUrl(subscriber));

        // The device row reads its type from getSubscriber(); a type of 0 or less hides the row.
        String deviceType = getSubscriber().getDeviceType() > 0 ?
                UiHelper.getAdminActionLabel(getContext(), getSubscriber().getDeviceType(), false) :
                null;
        boolean deviceSet = deviceType != null;
        if (deviceSet) {
            deviceView.setInfo(deviceType);
        }
        deviceView.setVisibility(deviceSet ? View.VISIBLE : View.GONE);

        if (SubscriberUtils.isPremium(subscriber)) {
            contactActionView.setPrimaryIconResource(DrawableIds.premiumActiveIcon, true);
            contactActionView.setInfo(StringResources.premiumActiveLabel);
        } else {
            contactActionView.setPrimaryIconResource(DrawableIds.premiumInactiveIcon, true);
            contactActionView.setInfo(StringResources.premiumInactiveLabel);
        }

        // The listener captures a weak reference, so the dialog built later in onBlockClicked does
        // not hold the context strongly.
        WeakReference<Context> ctx = new WeakReference<>(getContext());
        contactActionView.setOnClickListener(v -> onBlockClicked(subscriber, ctx, v));
        // Asks the activity to rebuild its options menu after a new subscriber is bound.
        activity.invalidateOptionsMenu();
        // Rebinds the three click listeners on every bind so they capture the subscriber current
        // at that moment.
        bindClickListeners();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        profileViewModel = new ViewModelProvider(requireActivity(), viewModelFactory)
                .get(UserProfileViewModelImpl.class);
        // Setting the view lifecycle owner lets the layout's data bindings observe LiveData
        // exposed by the view model.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(profileViewModel);

        groupRoleViewModel = new ViewModelProvider(requireActivity(), viewModelFactory)
                .get(GroupRoleViewModelImpl.class);
        // If the subscriber is already loaded with a positive id when the view is created,
        // removeFromRole is called with that id; otherwise nothing is sent.
        if (profileViewModel.getSubscriberLiveData().getValue() != null
                && profileViewModel.getSubscriberLiveData().getValue().getId() > 0) {
            groupRoleViewModel.removeFromRole(profileViewModel
                    .getSubscriberLiveData().getValue().getId());
        }

        // All observers use the view lifecycle owner, so they stop when the view is destroyed and
        // are registered afresh on the next onViewCreated without piling up.
        EventObserverKt.observeEvent(profileViewModel.getRemoveConfirmEvent(), getViewLifecycleOwner(), this::onPurchaseRequested);
        profileViewModel.getReputationPercentFlow().observe(getViewLifecycleOwner(), this::updateFirstStats);
        profileViewModel.getReputationRoundedFlow().observe(getViewLifecycleOwner(), this::updateSecondStats);
        profileViewModel.getCloseEvent().observe(getViewLifecycleOwner(), this::onEmptyState);
        // Each subscriber value triggers a full bindProfile; extended details arrive separately
        // through the updates LiveData and go to bindProfileDetails.
        profileViewModel.getSubscriberLiveData().observe(getViewLifecycleOwner(), this::bindProfile);
        profileViewModel.getSubscriberUpdatesLiveData().observe(getViewLifecycleOwner(), this::bindProfileDetails);
        profileViewModel.getProgressFlow().observe(getViewLifecycleOwner(), this::onErrorState);
        profileViewModel.getAchievementCabinetEvent().observe(getViewLifecycleOwner(), this::bindAchievements);

        // Takes the subscriber id from the view model, so the subscriber value need not be loaded
        // yet when the view is created.
        FragmentPersonalProfileTabExtensionsKt.setupChannelRolesSection(
                this,
                binding.composeView,
                editLauncher,
                profileViewModel.getSubscriberId(),
                groupRoleViewModel
        );
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so the fields are set before any later lifecycle
        // step reads them, including viewModelFactory in onViewCreated.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration happens in onCreate because AndroidX only accepts registerForActivityResult
        // before the fragment is started; editLauncher is then ready when onViewCreated passes it
        // on.
        editLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onEditResult
        );
    }
}
