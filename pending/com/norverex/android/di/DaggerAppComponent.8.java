package com.norverex.android.di;

import achievements.ActivityAchievementsDirectoryMembersInjector;
import com.norverex.android.chat.ImageGalleryActivity;
import com.norverex.android.chat.ImageGalleryMembersInjector;
import com.norverex.android.featureflags.ActivityFeatureFlagsSummary;
import com.norverex.android.featureflags.ActivityFeatureFlagsSummaryMembersInjector;
import com.norverex.android.gui.achievements.activity.ActivityAchievementDetail;
import com.norverex.android.gui.achievements.activity.ActivityAchievementsDirectory;
import com.norverex.android.gui.achievements.fragment.FragmentAchievements;
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckFragment2;
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckViewMembersInjector;
import com.norverex.android.gui.chat.audiostage.service.AudioStageServiceNotifier;
import com.norverex.android.gui.chat.audiostage.service.KeepAudioAliveService;
import com.norverex.android.gui.chat.audiostage.service.KeepAudioAliveServiceMembersInjector;
import com.norverex.android.gui.chat.edithistory.EditHistoryDialogFragment;
import com.norverex.android.gui.chat.edithistory.EditHistoryFragmentMembersInjector;
import com.norverex.android.gui.chats.ChatsFragmentMembersInjector;
import com.norverex.android.gui.chats.FragmentChats;
import com.norverex.android.gui.contacts.FragmentContacts;
import com.norverex.android.gui.dialog.AddContactDialog;
import com.norverex.android.gui.dialog.ContactDialogMembersInjector;
import com.norverex.android.gui.dialog.ContactableAvatarDialog;
import com.norverex.android.gui.dialog.ContactableAvatarDialogMembersInjector;
import com.norverex.android.gui.dialog.CopyrightDialog;
import com.norverex.android.gui.dialog.DeveloperOptionsDialog;
import com.norverex.android.gui.dialog.LeaveGroupDialog;
import com.norverex.android.gui.dialog.LeaveGroupDialogMembersInjector;
import com.norverex.android.gui.fragment.CharmDetailsFragmentInjector;
import com.norverex.android.gui.fragment.CharmInventoryFragmentInjector;
import com.norverex.android.gui.fragment.FragmentCharmDetails;
import com.norverex.android.gui.fragment.FragmentCharmInventory;
import com.norverex.android.gui.group.event.change.GroupEventChangeViewModelInjector;
import com.norverex.android.gui.group.event.change.create.GroupEventCreateFragment;
import com.norverex.android.gui.group.event.change.modify.GroupEventModifyFragment;
import com.norverex.android.gui.group.event.lineup.group.GroupLineupFragmentMembers;
import com.norverex.android.gui.group.event.lineup.group.GroupProfileLineupFragment;
import com.norverex.android.gui.group.event.lineup.personal.FragmentPersonalLineup;
import com.norverex.android.gui.group.event.lineup.personal.FragmentPersonalLineupMembers;
import com.norverex.android.gui.groups.FragmentGroups;
import com.norverex.android.gui.groups.GroupsFragmentInjector;
import com.norverex.android.gui.search.activity.ActivitySearch;
import com.norverex.android.gui.search.fragment.MultiSearchFragment;
import com.norverex.android.gui.search.fragment.SearchFragmentMembersInjector;
import com.norverex.android.preferences.dialogs.AboutNorverexDialogFragment;
import com.norverex.android.preferences.dialogs.PreferencesDeactivateAccountFragment;
import com.norverex.android.preferences.dialogs.PreferencesDeactivateAccountFragmentMembers;
import com.norverex.android.store.StorePurchaseProductActivity;
import com.norverex.android.store.StorePurchaseProductActivityMembers;
import dagger.internal.Preconditions;
import search.ActivitySearchMembersInjector;

/**
 * Holder for the nested subcomponent classes. Each one either builds a subcomponent (the Builder
 * and Factory types) or injects members into one screen, dialog or service type. Every nested
 * class keeps only the shared AppComponentImpl, so all dependencies are resolved from the app-wide
 * graph at the moment inject() runs, not when the subcomponent is created.
 */
public final class DaggerAppComponent {

    private static final class ActivityUiActivity_ActivityAchievementsDirectorySubcomponentImpl implements ActivityUiActivity_ActivityAchievementsDirectorySubcomponent {

        private final ActivityUiActivity_ActivityAchievementsDirectorySubcomponentImpl self = this;
        private final AppComponentImpl component;

        /**
         * The directory passed to the constructor is not stored. Injection acts only on the
         * instance given to inject(), which need not be the one this subcomponent was created for.
         * The same pattern holds for every injector constructor below.
         */
        private ActivityUiActivity_ActivityAchievementsDirectorySubcomponentImpl(AppComponentImpl component, ActivityAchievementsDirectory achievementsDirectory) {
            this.component = component;
        }

        /**
         * The view-model factory provider is asked again on every injection. Whether two screens
         * share one factory depends on how that provider is scoped, not on this class.
         */
        private ActivityAchievementsDirectory injectActivityAchievementsDirectory(ActivityAchievementsDirectory achievementsDirectory) {
            ActivityAchievementsDirectoryMembersInjector
                .injectViewModelFactory(achievementsDirectory, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            return achievementsDirectory;
        }

        @Override
        public void inject(ActivityAchievementsDirectory achievementsDirectory) {
            this.injectActivityAchievementsDirectory(achievementsDirectory);
        }
    }

    private static final class FeatureFlagsSummaryInjector implements FeatureFlagsSummarySubcomponent {

        private final FeatureFlagsSummaryInjector self = this;
        private final AppComponentImpl component;

        private FeatureFlagsSummaryInjector(AppComponentImpl component, ActivityFeatureFlagsSummary summary) {
            this.component = component;
        }

        private ActivityFeatureFlagsSummary injectFeatureFlagsSummary(ActivityFeatureFlagsSummary summary) {
            ActivityFeatureFlagsSummaryMembersInjector
                .injectViewModelFactory(summary, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            return summary;
        }

        @Override
        public void inject(ActivityFeatureFlagsSummary summary) {
            this.injectFeatureFlagsSummary(summary);
        }
    }

    private static final class CopyrightDialogInjector implements CopyrightDialogSubcomponent {

        private final CopyrightDialogInjector self = this;
        private final AppComponentImpl component;

        private CopyrightDialogInjector(AppComponentImpl component, CopyrightDialog copyrightDialog) {
            this.component = component;
        }

        @Override
        public void inject(CopyrightDialog copyrightDialog) {
        }
    }

    private static final class AchievementDetailInjector implements AchievementDetailSubcomponent {

        private final AchievementDetailInjector self = this;
        private final AppComponentImpl component;

        private AchievementDetailInjector(AppComponentImpl component, ActivityAchievementDetail activity) {
            this.component = component;
        }

        /**
         * Injection does nothing here: the achievement detail activity receives no members from
         * this component.
         */
        @Override
        public void inject(ActivityAchievementDetail activity) {
        }
    }

    private static final class ActivityUiActivity_ActivityAchievementsDirectorySubcomponentBuilder implements ActivityUiActivity_ActivityAchievementsDirectorySubcomponent.Builder {

        private final AppComponentImpl component;

        private ActivityUiActivity_ActivityAchievementsDirectorySubcomponentBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivityUiActivity_ActivityAchievementsDirectorySubcomponent create(ActivityAchievementsDirectory achievementsDirectory) {
            // Dagger's checkNotNull throws NullPointerException for a null activity, so a
            // subcomponent is never built around null. The activity is then only handed to the
            // constructor, which does not keep it.
            Preconditions.checkNotNull(achievementsDirectory);
            return new ActivityUiActivity_ActivityAchievementsDirectorySubcomponentImpl(this.component, achievementsDirectory);
        }
    }

    private static final class PreferenceDialogSubcomponentFactory implements AboutNorverexDialogSubcomponent.Factory {

        private final AppComponentImpl component;

        private PreferenceDialogSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public AboutNorverexDialogSubcomponent create(AboutNorverexDialogFragment aboutNorverexDialogFragment) {
            // This returns PreferencesChildDialogInjector, a different type from
            // PreferencesChildDialogInjector2 further down, which serves the deactivate-account
            // fragment. The null check runs before that injector is constructed.
            Preconditions.checkNotNull(aboutNorverexDialogFragment);
            return new PreferencesChildDialogInjector(this.component, aboutNorverexDialogFragment);
        }
    }

    private static final class AchievementsFragmentFactory implements AchievementsFragmentSubcomponent.Factory {

        private final AppComponentImpl component;

        private AchievementsFragmentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public AchievementsFragmentSubcomponent create(FragmentAchievements fragmentAchievements) {
            // A null fragment fails here with NullPointerException before any injector exists.
            Preconditions.checkNotNull(fragmentAchievements);
            return new AchievementsFragmentInjector(this.component, fragmentAchievements);
        }
    }

    private static final class ContactsBuilder implements ContactsFragmentSubcomponent.Factory {

        private final AppComponentImpl component;

        private ContactsBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ContactsFragmentSubcomponent create(FragmentContacts fragmentContacts) {
            // A null contacts fragment is rejected here, so ContactsInjector never receives null.
            Preconditions.checkNotNull(fragmentContacts);
            return new ContactsInjector(this.component, fragmentContacts);
        }
    }

    private static final class DialogBuilder implements ChatDialogInjector.Builder {

        private final AppComponentImpl component;

        private DialogBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ChatDialogInjector create(DeveloperOptionsDialog developerOptionsDialog) {
            // A builder named for chat dialogs creates the injector for DeveloperOptionsDialog. A
            // null dialog is rejected first.
            Preconditions.checkNotNull(developerOptionsDialog);
            return new ChatDialogSubcomponentInjector(this.component, developerOptionsDialog);
        }
    }

    private static final class StorePurchaseProductInjector implements StorePurchaseProductActivityInjector {

        private final StorePurchaseProductInjector self = this;
        private final AppComponentImpl component;

        private StorePurchaseProductInjector(AppComponentImpl component, StorePurchaseProductActivity activity) {
            this.component = component;
        }

        /**
         * Three members are set. The contact repository comes from profileRepositoryProvider, the
         * same source that the charm details and deactivate-account fragments use for their
         * contact repository. Changing that provider affects all three.
         */
        private StorePurchaseProductActivity injectProduct(StorePurchaseProductActivity product) {
            StorePurchaseProductActivityMembers
                .injectViewModelFactory(product, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            StorePurchaseProductActivityMembers
                .injectContactRepo(product, AppComponentImpl.profileRepositoryProvider(this.component).get());
            StorePurchaseProductActivityMembers
                .injectInfoSheetsManager(product, AppComponentImpl.infoSheetsManagerProvider(this.component).get());
            return product;
        }

        @Override
        public void inject(StorePurchaseProductActivity product) {
            this.injectProduct(product);
        }
    }

    private static final class DjDeckInjector implements DjDeckFragmentSubcomponent {

        private final DjDeckInjector self = this;
        private final AppComponentImpl component;

        private DjDeckInjector(AppComponentImpl component, DjDeckFragment2 djDeck) {
            this.component = component;
        }

        private DjDeckFragment2 injectDjDeck(DjDeckFragment2 djDeck) {
            DjDeckViewMembersInjector
                .injectViewModelFactory(djDeck, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            return djDeck;
        }

        @Override
        public void inject(DjDeckFragment2 djDeck) {
            this.injectDjDeck(djDeck);
        }
    }

    private static final class SearchActivityInjector implements ActivitySearchSubcomponent {

        private final SearchActivityInjector self = this;
        private final AppComponentImpl component;

        private SearchActivityInjector(AppComponentImpl component, ActivitySearch search) {
            this.component = component;
        }

        private ActivitySearch injectSearch(ActivitySearch search) {
            // Analytics is set before the view-model factory. A failure in the analytics provider
            // leaves the factory unset.
            ActivitySearchMembersInjector.injectAnalytics(search, AppComponentImpl.analyticsProvider(this.component).get());
            ActivitySearchMembersInjector
                .injectViewModelFactory(search, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            return search;
        }

        @Override
        public void inject(ActivitySearch search) {
            this.injectSearch(search);
        }
    }

    private static final class ImageGalleryInjector implements ImageGalleryActivitySubcomponent {

        private final ImageGalleryInjector self = this;
        private final AppComponentImpl component;

        private ImageGalleryInjector(AppComponentImpl component, ImageGalleryActivity imageGallery) {
            this.component = component;
        }

        private ImageGalleryActivity injectImageGallery(ImageGalleryActivity imageGallery) {
            ImageGalleryMembersInjector
                .injectViewModelFactory(imageGallery, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            // The image helper comes from a direct accessor on the component rather than a
            // provider's get(), unlike the two members around it.
            ImageGalleryMembersInjector.injectImageHelper(imageGallery, AppComponentImpl.imageHelper(this.component));
            ImageGalleryMembersInjector
                .injectUserPreferences(imageGallery, AppComponentImpl.settingsStorageProvider(this.component).get());
            return imageGallery;
        }

        @Override
        public void inject(ImageGalleryActivity imageGallery) {
            this.injectImageGallery(imageGallery);
        }
    }

    private static final class ContactDialogInjector implements AppDialogInjector {

        private final ContactDialogInjector self = this;
        private final AppComponentImpl component;

        private ContactDialogInjector(AppComponentImpl component, AddContactDialog addContactDialog) {
            this.component = component;
        }

        private AddContactDialog injectContactDialog(AddContactDialog addContactDialog) {
            // The contact list controller is set first, then the view-model factory, then
            // analytics. Each comes from its own provider on every injection.
            ContactDialogMembersInjector
                .injectContactListController(addContactDialog, AppComponentImpl.contactListControllerProvider(this.component).get());
            ContactDialogMembersInjector
                .injectViewModelFactory(addContactDialog, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            ContactDialogMembersInjector
                .injectAnalytics(addContactDialog, AppComponentImpl.analyticsProvider(this.component).get());
            return addContactDialog;
        }

        @Override
        public void inject(AddContactDialog addContactDialog) {
            this.injectContactDialog(addContactDialog);
        }
    }

    private static final class AvatarDialogInjector implements ContactableAvatarDialogInjector {

        private final AvatarDialogInjector self = this;
        private final AppComponentImpl component;

        private AvatarDialogInjector(AppComponentImpl component, ContactableAvatarDialog contactableAvatarDialog) {
            this.component = component;
        }

        private ContactableAvatarDialog injectAvatarDialog(ContactableAvatarDialog contactableAvatarDialog) {
            // Profile storage and profile cache come from separate providers. The dialog receives
            // both, and the two are not derived from each other here.
            ContactableAvatarDialogMembersInjector
                .injectProfileStorage(contactableAvatarDialog, AppComponentImpl.profileStorageProvider(this.component).get());
            ContactableAvatarDialogMembersInjector
                .injectProfileCache(contactableAvatarDialog, AppComponentImpl.profileCacheProvider(this.component).get());
            return contactableAvatarDialog;
        }

        @Override
        public void inject(ContactableAvatarDialog contactableAvatarDialog) {
            this.injectAvatarDialog(contactableAvatarDialog);
        }
    }

    private static final class FragmentCharmDetailsInjector implements FragmentCharmDetailsSubcomponent {

        private final FragmentCharmDetailsInjector self = this;
        private final AppComponentImpl component;

        private FragmentCharmDetailsInjector(AppComponentImpl component, FragmentCharmDetails fragmentCharmDetails) {
            this.component = component;
        }

        private FragmentCharmDetails injectCharmDetails(FragmentCharmDetails fragmentCharmDetails) {
            // Four members are set, starting with the charm manager. The inventory fragment below
            // uses the same charm manager provider, so both screens receive whatever instances it
            // returns.
            CharmDetailsFragmentInjector
                .injectCharmManager(fragmentCharmDetails, AppComponentImpl.charmManagerProvider(this.component).get());
            CharmDetailsFragmentInjector
                .injectContactRepo(fragmentCharmDetails, AppComponentImpl.profileRepositoryProvider(this.component).get());
            CharmDetailsFragmentInjector
                .injectProfileStorage(fragmentCharmDetails, AppComponentImpl.profileStorageProvider(this.component).get());
            CharmDetailsFragmentInjector
                .injectViewModelFactory(fragmentCharmDetails, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            return fragmentCharmDetails;
        }

        @Override
        public void inject(FragmentCharmDetails fragmentCharmDetails) {
            this.injectCharmDetails(fragmentCharmDetails);
        }
    }

    private static final class FragmentCharmInventoryInjector implements FragmentCharmInventorySubcomponent {

        private final FragmentCharmInventoryInjector self = this;
        private final AppComponentImpl component;

        private FragmentCharmInventoryInjector(AppComponentImpl component, FragmentCharmInventory fragmentCharmInventory) {
            this.component = component;
        }

        private FragmentCharmInventory injectCharmInventory(FragmentCharmInventory fragmentCharmInventory) {
            CharmInventoryFragmentInjector
                .injectCharmManager(fragmentCharmInventory, AppComponentImpl.charmManagerProvider(this.component).get());
            CharmInventoryFragmentInjector
                .injectViewModelFactory(fragmentCharmInventory, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            return fragmentCharmInventory;
        }

        @Override
        public void inject(FragmentCharmInventory fragmentCharmInventory) {
            this.injectCharmInventory(fragmentCharmInventory);
        }
    }

    private static final class CreateEventChangeInjector implements CreateEventSubcomponent {

        private final CreateEventChangeInjector self = this;
        private final AppComponentImpl component;

        private CreateEventChangeInjector(AppComponentImpl component, GroupEventCreateFragment fragment) {
            this.component = component;
        }

        private GroupEventCreateFragment injectCreateEventChange(GroupEventCreateFragment fragment) {
            // The create and modify fragments both go through GroupEventChangeViewModelInjector. A
            // change to that injector or its factory affects both screens.
            GroupEventChangeViewModelInjector
                .injectViewModelFactory(fragment, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            return fragment;
        }

        @Override
        public void inject(GroupEventCreateFragment fragment) {
            this.injectCreateEventChange(fragment);
        }
    }

    private static final class EventChangeModifyInjector implements ModifyEventSubcomponent {

        private final EventChangeModifyInjector self = this;
        private final AppComponentImpl component;

        private EventChangeModifyInjector(AppComponentImpl component, GroupEventModifyFragment groupEventModifyFragment) {
            this.component = component;
        }

        private GroupEventModifyFragment injectEventChangeModify(GroupEventModifyFragment groupEventModifyFragment) {
            // This matches the create flow: only the view-model factory is injected into the
            // modify fragment.
            GroupEventChangeViewModelInjector
                .injectViewModelFactory(groupEventModifyFragment, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            return groupEventModifyFragment;
        }

        @Override
        public void inject(GroupEventModifyFragment groupEventModifyFragment) {
            this.injectEventChangeModify(groupEventModifyFragment);
        }
    }

    private static final class PersonalLineupInjector2 implements PersonalLineupSubcomponent {

        private final PersonalLineupInjector2 self = this;
        private final AppComponentImpl component;

        private PersonalLineupInjector2(AppComponentImpl component, FragmentPersonalLineup fragmentPersonalLineup) {
            this.component = component;
        }

        private FragmentPersonalLineup injectPersonalLineup(FragmentPersonalLineup fragmentPersonalLineup) {
            // The view-model factory is set first, then the info sheets manager. The groups and
            // chats fragments, as well as the store activity, use the same info sheets manager
            // provider.
            FragmentPersonalLineupMembers
                .injectViewModelFactory(fragmentPersonalLineup, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            FragmentPersonalLineupMembers
                .injectInfoSheetsManager(fragmentPersonalLineup, AppComponentImpl.infoSheetsManagerProvider(this.component).get());
            return fragmentPersonalLineup;
        }

        @Override
        public void inject(FragmentPersonalLineup fragmentPersonalLineup) {
            this.injectPersonalLineup(fragmentPersonalLineup);
        }
    }

    private static final class SearchFragmentInjector implements SearchFragmentSubcomponent {

        private final SearchFragmentInjector self = this;
        private final AppComponentImpl component;

        private SearchFragmentInjector(AppComponentImpl component, MultiSearchFragment multiSearchFragment) {
            this.component = component;
        }

        private MultiSearchFragment injectSearchFragment(MultiSearchFragment multiSearchFragment) {
            // The preferences member is filled from preferenceHelperProvider, and the group
            // repository from groupRepositoryProvider.
            SearchFragmentMembersInjector
                .injectViewModelFactory(multiSearchFragment, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            SearchFragmentMembersInjector
                .injectGroupRepo(multiSearchFragment, AppComponentImpl.groupRepositoryProvider(this.component).get());
            SearchFragmentMembersInjector
                .injectPreferences(multiSearchFragment, AppComponentImpl.preferenceHelperProvider(this.component).get());
            return multiSearchFragment;
        }

        @Override
        public void inject(MultiSearchFragment multiSearchFragment) {
            this.injectSearchFragment(multiSearchFragment);
        }
    }

    private static final class KeepAudioAliveInjector implements KeepAudioAliveServiceSubcomponent {

        private final KeepAudioAliveInjector self = this;
        private final AppComponentImpl component;

        private KeepAudioAliveInjector(AppComponentImpl component, KeepAudioAliveService service) {
            this.component = component;
        }

        // Built fresh for every injection rather than taken from a provider.
        private AudioStageServiceNotifier createAudioStageService() {
            // The context, notification helper and profile cache are read from their providers on
            // each call. The notifier gets whatever instances those providers hand out at that
            // time.
            return new AudioStageServiceNotifier(AppComponentImpl.contextProvider(this.component).get(),
                AppComponentImpl.notificationHelperProvider(this.component).get(),
                AppComponentImpl.profileCacheProvider(this.component).get());
        }

        /**
         * Members are set one after another in the order written. If a provider's get() throws
         * part way, the fields already set stay set and the later ones are left untouched, so the
         * service can be left partly injected. The same holds for every inject method in this
         * class.
         */
        private KeepAudioAliveService injectKeepAudioAlive(KeepAudioAliveService keepAudioAlive) {
            // The stage binder is a new notifier for each injection. Injecting the same service
            // twice replaces its binder with another new instance rather than reusing the first.
            KeepAudioAliveServiceMembersInjector.injectStageBinder(keepAudioAlive, this.createAudioStageService());
            KeepAudioAliveServiceMembersInjector
                .injectAudioStage(keepAudioAlive, AppComponentImpl.audioStageProvider(this.component).get());
            // The application is obtained through a direct accessor on the component, not a
            // provider, and is set last.
            KeepAudioAliveServiceMembersInjector
                .setApplication(keepAudioAlive, AppComponentImpl.application(this.component));
            return keepAudioAlive;
        }

        @Override
        public void inject(KeepAudioAliveService service) {
            this.injectKeepAudioAlive(service);
        }
    }

    private static final class GroupLineupInjector implements GroupLineupSubcomponent {

        private final GroupLineupInjector self = this;
        private final AppComponentImpl component;

        private GroupLineupInjector(AppComponentImpl component, GroupProfileLineupFragment groupProfileLineupFragment) {
            this.component = component;
        }

        private GroupProfileLineupFragment injectGroupLineup(GroupProfileLineupFragment groupProfileLineupFragment) {
            GroupLineupFragmentMembers
                .injectViewModelFactory(groupProfileLineupFragment, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            return groupProfileLineupFragment;
        }

        @Override
        public void inject(GroupProfileLineupFragment groupProfileLineupFragment) {
            this.injectGroupLineup(groupProfileLineupFragment);
        }
    }

    private static final class EditHistoryInjector implements EditHistoryFragmentSubcomponent {

        private final EditHistoryInjector self = this;
        private final AppComponentImpl component;

        private EditHistoryInjector(AppComponentImpl component, EditHistoryDialogFragment fragment) {
            this.component = component;
        }

        private EditHistoryDialogFragment injectEditHistory(EditHistoryDialogFragment fragment) {
            // Five members are set in sequence. The blacklist repository comes from
            // urlBlacklistRepositoryProvider, and the message preview service comes last, so it is
            // the first to be missing if an earlier provider fails.
            EditHistoryFragmentMembersInjector
                .injectViewModelFactory(fragment, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            EditHistoryFragmentMembersInjector
                .injectEmoticonParser(fragment, AppComponentImpl.emoticonParserProvider(this.component).get());
            EditHistoryFragmentMembersInjector
                .injectAccountStore(fragment, AppComponentImpl.accountStoreProvider(this.component).get());
            EditHistoryFragmentMembersInjector
                .injectBlacklistRepo(fragment, AppComponentImpl.urlBlacklistRepositoryProvider(this.component).get());
            EditHistoryFragmentMembersInjector
                .injectMessagePreviewService(fragment, AppComponentImpl.messagePreviewServiceProvider(this.component).get());
            return fragment;
        }

        @Override
        public void inject(EditHistoryDialogFragment fragment) {
            this.injectEditHistory(fragment);
        }
    }

    private static final class GroupsInjector implements GroupsSubcomponent {

        private final GroupsInjector self = this;
        private final AppComponentImpl component;

        private GroupsInjector(AppComponentImpl component, FragmentGroups groups) {
            this.component = component;
        }

        private FragmentGroups injectGroups(FragmentGroups groups) {
            GroupsFragmentInjector
                .injectViewModelFactory(groups, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            // Analytics and the info sheets manager follow the view-model factory, in the same
            // order the chats fragment uses.
            GroupsFragmentInjector.injectAnalytics(groups, AppComponentImpl.analyticsProvider(this.component).get());
            GroupsFragmentInjector.injectInfoSheetsManager(groups, AppComponentImpl.infoSheetsManagerProvider(this.component).get());
            return groups;
        }

        @Override
        public void inject(FragmentGroups groups) {
            this.injectGroups(groups);
        }
    }

    private static final class ChatsInjector implements ChatsFragmentSubcomponent {

        private final ChatsInjector self = this;
        private final AppComponentImpl component;

        private ChatsInjector(AppComponentImpl component, FragmentChats fragmentChats) {
            this.component = component;
        }

        private FragmentChats injectChats(FragmentChats fragmentChats) {
            ChatsFragmentMembersInjector
                .injectViewModelFactory(fragmentChats, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            ChatsFragmentMembersInjector
                .injectAnalytics(fragmentChats, AppComponentImpl.analyticsProvider(this.component).get());
            ChatsFragmentMembersInjector
                .injectInfoSheetsManager(fragmentChats, AppComponentImpl.infoSheetsManagerProvider(this.component).get());
            // The list sort helper comes from a direct accessor on the component rather than a
            // provider, and is set after the three provider-backed members.
            ChatsFragmentMembersInjector
                .injectListSortHelper(fragmentChats, AppComponentImpl.listSortHelper(this.component));
            return fragmentChats;
        }

        @Override
        public void inject(FragmentChats fragmentChats) {
            this.injectChats(fragmentChats);
        }
    }

    private static final class GroupDialogInjector implements DialogSubcomponentTwo {

        private final GroupDialogInjector self = this;
        private final AppComponentImpl component;

        private GroupDialogInjector(AppComponentImpl component, LeaveGroupDialog leaveGroupDialog) {
            this.component = component;
        }

        private LeaveGroupDialog injectGroupDialog(LeaveGroupDialog leaveGroupDialog) {
            // The only member is the group controller, taken from its provider on each injection.
            LeaveGroupDialogMembersInjector
                .injectGroupController(leaveGroupDialog, AppComponentImpl.groupControllerProvider(this.component).get());
            return leaveGroupDialog;
        }

        @Override
        public void inject(LeaveGroupDialog leaveGroupDialog) {
            this.injectGroupDialog(leaveGroupDialog);
        }
    }

    private static final class PreferencesChildDialogInjector2 implements PreferencesDeactivateAccountSubcomponent {

        private final PreferencesChildDialogInjector2 self = this;
        private final AppComponentImpl component;

        /**
         * As with the other injectors, the fragment given here is not kept, and only the instance
         * passed to inject() receives members.
         */
        private PreferencesChildDialogInjector2(AppComponentImpl component,
            PreferencesDeactivateAccountFragment preferencesDeactivateAccountFragment) {
            this.component = component;
        }

        private PreferencesDeactivateAccountFragment injectPreferencesDeactivateAccountFragment(PreferencesDeactivateAccountFragment preferencesDeactivateAccountFragment) {
            PreferencesDeactivateAccountFragmentMembers
                .injectAnalytics(preferencesDeactivateAccountFragment, AppComponentImpl.analyticsProvider(this.component).get());
            PreferencesDeactivateAccountFragmentMembers
                .injectContactRepo(preferencesDeactivateAccountFragment, AppComponentImpl.profileRepositoryProvider(this.component).get());
            // The socket member is filled from connection(component), a direct accessor rather
            // than a provider's get(). The authentication controller is set after it.
            PreferencesDeactivateAccountFragmentMembers
                .injectSocket(preferencesDeactivateAccountFragment, AppComponentImpl.connection(this.component));
            PreferencesDeactivateAccountFragmentMembers
                .injectAuthenticationController(preferencesDeactivateAccountFragment, AppComponentImpl.authenticationControllerProvider(this.component).get());
            return preferencesDeactivateAccountFragment;
        }

        @Override
        public void inject(PreferencesDeactivateAccountFragment preferencesDeactivateAccountFragment) {
            this.injectPreferencesDeactivateAccountFragment(preferencesDeactivateAccountFragment);
        }
    }
}
