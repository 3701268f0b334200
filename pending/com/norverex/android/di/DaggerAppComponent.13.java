package com.norverex.android.di;

import androidx.lifecycle.ViewModelProvider;
import com.norverex.android.audiostageadminpanel.ui.StageAdminActivity;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.datastore.SettingsDataStore;
import com.norverex.android.dialogqueue.DialogQueueController;
import com.norverex.android.firstgroup.FirstGroupGuideActivity;
import com.norverex.android.firstgroup.FirstGroupGuideActivityMembersInjector;
import com.norverex.android.group.members.ActivityMembers;
import com.norverex.android.group.members.ActivitySearchForStageHost;
import com.norverex.android.gui.achievements.activity.ActivityAchievementDetail;
import com.norverex.android.gui.activity.ActivityMain;
import com.norverex.android.gui.activity.ActivitySplash;
import com.norverex.android.gui.authentication.activity.ActivityAuthenticate;
import com.norverex.android.gui.chat.FragmentChat;
import com.norverex.android.gui.chat.audiostage.ConfirmEndStageDialog;
import com.norverex.android.gui.chat.audiostage.ConfirmLeaveStageDialog;
import com.norverex.android.gui.contacts.FragmentContacts;
import com.norverex.android.gui.dialog.CopyrightDialog;
import com.norverex.android.gui.dialog.DeveloperOptionsDialog;
import com.norverex.android.gui.fragment.HomeFragment;
import com.norverex.android.gui.group.change.create.GroupCreateFragment;
import com.norverex.android.gui.group.change.modify.GroupModifyFragment;
import com.norverex.android.gui.group.event.change.GroupEventChangeViewModelInjector;
import com.norverex.android.gui.group.event.change.modify.GroupEventModifyFragment;
import com.norverex.android.gui.group.event.profile.ActivityGroupEventProfile;
import com.norverex.android.gui.group.profile.ActivityGroupProfile;
import com.norverex.android.gui.group.profile.GroupProfileFragment;
import com.norverex.android.gui.group.profile.stats.GroupStatsFragment;
import com.norverex.android.gui.leaderboards.activity.ActivityLeaderboardDrillDown;
import com.norverex.android.gui.leaderboards.fragment.FragmentSubscriberLeaderboardDrillDown;
import com.norverex.android.gui.leaderboards.fragment.GroupLeaderboardFragment;
import com.norverex.android.gui.leaderboards.fragment.LeaderboardPodiumFragment;
import com.norverex.android.gui.leaderboards.fragment.LeaderboardsFragment;
import com.norverex.android.gui.leaderboards.fragment.LeaderboardsFragmentInjector;
import com.norverex.android.gui.pages.ActivityExoVideoPlayer;
import com.norverex.android.gui.serverselection.ServerSelectionDialog;
import com.norverex.android.gui.serverselection.ServerSelectionFragment;
import com.norverex.android.gui.userprofile.ActivityUserProfileNavHost;
import com.norverex.android.gui.userprofile.FragmentMyCharms;
import com.norverex.android.gui.userprofile.FragmentUserProfile;
import com.norverex.android.gui.userprofile.RemoveContactConfirmationDialog;
import com.norverex.android.gui.userprofile.UserProfileFragment;
import com.norverex.android.newsfeed.NewsFeedActivity;
import com.norverex.android.personalization.PersonalizationActivity;
import com.norverex.android.preferences.AudioStageFragment;
import com.norverex.android.preferences.ActivityEasterEgg;
import com.norverex.android.preferences.ActivityPreferences;
import com.norverex.android.preferences.ContentLanguageFragment;
import com.norverex.android.preferences.DebugPreferencesFragment;
import com.norverex.android.preferences.PreferenceFragmentMembersInjector;
import com.norverex.android.preferences.SpamFilterPreferenceFragment;
import com.norverex.android.preferences.dialogs.GroupAlertDialogFragment;
import com.norverex.android.preferences.dialogs.SubscriptionMembersInjector;
import dagger.internal.Preconditions;

/**
 * Holds the per-screen injectors and the factories that build them. Each nested type keeps only a
 * reference to the shared AppComponentImpl. Every dependency is read through that component's
 * static provider accessors when inject runs, not when the injector is built.
 */
public final class DaggerAppComponent {

    private static final class FirstGroupGuideInjector implements FirstGroupGuideActivitySubcomponent {
        private final AppComponentImpl component;
        private final FirstGroupGuideInjector self = this;

        /**
         * The activity argument is not kept. The injector holds only the component, so inject
         * works on whichever FirstGroupGuideActivity it is passed.
         */
        private FirstGroupGuideInjector(AppComponentImpl component, FirstGroupGuideActivity activity) {
            this.component = component;
        }

        @Override
        public void inject(FirstGroupGuideActivity activity) {
            injectFirstGroupGuide(activity);
        }

        /**
         * Sets the view model factory first and the dialog queue second. Both are fetched from
         * their providers at this call, so whatever a provider returns per get() is what this
         * activity receives. Returns the same instance it was given, and inject ignores that
         * result.
         */
        private FirstGroupGuideActivity injectFirstGroupGuide(FirstGroupGuideActivity instance) {
            // If the provider yields an object of another type, this cast throws
            // ClassCastException when the screen is injected, not when the component is built.
            FirstGroupGuideActivityMembersInjector.injectViewModelFactory(instance,
                    (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            FirstGroupGuideActivityMembersInjector.injectDialogQueue(instance,
                    (DialogQueueController) AppComponentImpl.dialogQueueControllerProvider(component).get());
            return instance;
        }
    }

    private static final class EventChangeModifyInjector implements ModifyEventSubcomponent {
        private final AppComponentImpl component;
        private final EventChangeModifyInjector self = this;

        /**
         * The fragment passed to the constructor is not stored. Only the component is kept for use
         * in inject.
         */
        private EventChangeModifyInjector(AppComponentImpl component, GroupEventModifyFragment fragment) {
            this.component = component;
        }

        @Override
        public void inject(GroupEventModifyFragment fragment) {
            injectEventChangeModify(fragment);
        }

        /**
         * Sets only the view model factory through the shared event-change injector helper, then
         * returns the same fragment.
         */
        private GroupEventModifyFragment injectEventChangeModify(GroupEventModifyFragment instance) {
            GroupEventChangeViewModelInjector.injectViewModelFactory(instance,
                    (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            return instance;
        }
    }

    private static final class PreferencesDialogInjector3 implements PreferencesDialogSubcomponent {
        private final AppComponentImpl component;
        private final PreferencesDialogInjector3 self = this;

        /**
         * The dialog passed to the constructor is not stored. Only the component is kept for use
         * in inject.
         */
        private PreferencesDialogInjector3(AppComponentImpl component, GroupAlertDialogFragment dialog) {
            this.component = component;
        }

        @Override
        public void inject(GroupAlertDialogFragment dialog) {
            injectPreferencesDialog(dialog);
        }

        /**
         * Sets only the subscription member, filled from the group list repository. Nothing else
         * on the dialog is assigned by this injector.
         */
        private GroupAlertDialogFragment injectPreferencesDialog(GroupAlertDialogFragment instance) {
            SubscriptionMembersInjector.injectSubscription(instance,
                    (GroupListRepo) AppComponentImpl.groupListRepoProvider(component).get());
            return instance;
        }
    }

    private static final class ChatPreferencesMembersInjector implements PreferenceFragmentInjector {
        private final AppComponentImpl component;
        private final ChatPreferencesMembersInjector self = this;

        /**
         * The fragment passed to the constructor is not stored. Only the component is kept for use
         * in inject.
         */
        private ChatPreferencesMembersInjector(AppComponentImpl component, ContentLanguageFragment fragment) {
            this.component = component;
        }

        @Override
        public void inject(ContentLanguageFragment fragment) {
            injectPreferences(fragment);
        }

        /**
         * Sets the application and then the settings data store, and returns the same fragment.
         */
        private ContentLanguageFragment injectPreferences(ContentLanguageFragment instance) {
            // The application comes straight from the component's accessor rather than from a
            // provider's get().
            PreferenceFragmentMembersInjector.injectApplication(instance, AppComponentImpl.application(component));
            // The data store is taken from its provider at inject time. If the provider returns
            // something other than a SettingsDataStore, the cast throws here.
            PreferenceFragmentMembersInjector.injectDataStore(instance,
                    (SettingsDataStore) AppComponentImpl.settingsDataStoreProvider(component).get());
            return instance;
        }
    }

    private static final class LeaderboardFragmentInjector implements LeaderboardsFragmentSubcomponent2 {
        private final AppComponentImpl component;
        private final LeaderboardFragmentInjector self = this;

        /**
         * The fragment passed to the constructor is not stored. Only the component is kept for use
         * in inject.
         */
        private LeaderboardFragmentInjector(AppComponentImpl component, LeaderboardPodiumFragment fragment) {
            this.component = component;
        }

        @Override
        public void inject(LeaderboardPodiumFragment fragment) {
            injectLeaderboardFragment(fragment);
        }

        /**
         * Sets only the view model factory through the leaderboards injector helper. The podium
         * fragment gets no other members here.
         */
        private LeaderboardPodiumFragment injectLeaderboardFragment(LeaderboardPodiumFragment instance) {
            LeaderboardsFragmentInjector.injectViewModelFactory(instance,
                    (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            return instance;
        }
    }

    /**
     * Built by AchievementDetailFactory like the others, but its inject reads nothing from the
     * component and leaves the activity as it was.
     */
    private static final class AchievementDetailInjector implements AchievementDetailSubcomponent {
        private final AchievementDetailInjector self = this;
        private final AppComponentImpl component;

        private AchievementDetailInjector(AppComponentImpl component, ActivityAchievementDetail activity) {
            this.component = component;
        }

        // The activity has no members to inject.
        @Override
        public void inject(ActivityAchievementDetail activity) {
        }
    }

    /**
     * Builds the injector for DebugPreferencesFragment, bound to this component.
     */
    private static final class PreferencesSubcomponentFactory implements PreferencesSubcomponent2.Builder {
        private final AppComponentImpl component;

        private PreferencesSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PreferencesSubcomponent2 create(DebugPreferencesFragment fragment) {
            // checkNotNull throws NullPointerException for a null fragment. A missing target
            // therefore fails here, before any injector is created, rather than later inside
            // inject. Every factory below follows the same check-then-construct rule.
            Preconditions.checkNotNull(fragment);
            return new PreferencesSettingsMembersInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for ContentLanguageFragment, which sets the application and the settings
     * data store.
     */
    private static final class PreferencesFragmentFactory implements PreferenceFragmentInjector.Factory {
        private final AppComponentImpl component;

        private PreferencesFragmentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PreferenceFragmentInjector create(ContentLanguageFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new ChatPreferencesMembersInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for SpamFilterPreferenceFragment, bound to this component.
     */
    private static final class ServerSelectionFactory implements PreferencesFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private ServerSelectionFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PreferencesFragmentSubcomponent create(SpamFilterPreferenceFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new SpamFilterPreferencesMembersInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for AudioStageFragment, bound to this component.
     */
    private static final class PreferencesDetailFactory implements PreferencesSubcomponent.Builder {
        private final AppComponentImpl component;

        private PreferencesDetailFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PreferencesSubcomponent create(AudioStageFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new DataStorePreferencesMembersInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for GroupModifyFragment through groupModifyBuilder rather than a create
     * method.
     */
    private static final class GroupChangeModifyFactory implements GroupModifySubcomponent.GroupModifySubcomponentBuilder {
        private final AppComponentImpl component;

        private GroupChangeModifyFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public GroupModifySubcomponent groupModifyBuilder(GroupModifyFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new ModifyGroupMembersInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for GroupCreateFragment, bound to this component.
     */
    private static final class GroupChangeCreateFactory implements CreateGroupSubcomponent.Builder {
        private final AppComponentImpl component;

        private GroupChangeCreateFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public CreateGroupSubcomponent create(GroupCreateFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new CreateGroupMembersInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for FragmentChat, bound to this component.
     */
    private static final class ChatFragmentBuilder implements ChatFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private ChatFragmentBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ChatFragmentSubcomponent create(FragmentChat fragment) {
            Preconditions.checkNotNull(fragment);
            return new ChatFragmentMembersInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for GroupProfileFragment, bound to this component.
     */
    private static final class GroupProfileFactory implements GroupProfileSubcomponent.GroupProfileSubcomponentBuilder {
        private final AppComponentImpl component;

        private GroupProfileFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public GroupProfileSubcomponent create(GroupProfileFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new GroupProfileMembersInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for UserProfileFragment, bound to this component.
     */
    private static final class UserProfileDetailFactory implements UserProfileSubcomponent.Builder {
        private final AppComponentImpl component;

        private UserProfileDetailFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public UserProfileSubcomponent create(UserProfileFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new UserProfileMembersInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for FragmentContacts, bound to this component.
     */
    private static final class ContactsBuilder implements ContactsFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private ContactsBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ContactsFragmentSubcomponent create(FragmentContacts fragment) {
            Preconditions.checkNotNull(fragment);
            return new ContactsMembersInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for HomeFragment, bound to this component.
     */
    private static final class FragmentFactory implements GuiFragmentInjector.Factory {
        private final AppComponentImpl component;

        private FragmentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public GuiFragmentInjector create(HomeFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new FragmentInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for ServerSelectionFragment, bound to this component.
     */
    private static final class ServerSelectionFragmentFactory implements ServerSelectionInjector.Builder {
        private final AppComponentImpl component;

        private ServerSelectionFragmentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ServerSelectionInjector create(ServerSelectionFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new ServerSelectionFragmentInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for ServerSelectionDialog, bound to this component.
     */
    private static final class ServerSelectionDialogFactory implements ServerSelectionDialogSubcomponent.Builder {
        private final AppComponentImpl component;

        private ServerSelectionDialogFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ServerSelectionDialogSubcomponent create(ServerSelectionDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new ServerSelectionActivityInjector(component, dialog);
        }
    }

    /**
     * Builds the injector for DeveloperOptionsDialog, bound to this component.
     */
    private static final class DialogBuilder implements ChatDialogInjector.Builder {
        private final AppComponentImpl component;

        private DialogBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ChatDialogInjector create(DeveloperOptionsDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new DialogInjector2(component, dialog);
        }
    }

    private static final class DialogSubcomponentFactory implements DialogInjector.Builder {
        private final AppComponentImpl component;

        private DialogSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public DialogInjector create(CopyrightDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new CopyrightDialogInjector(component, dialog);
        }
    }

    /**
     * Builds the injector for PersonalizationActivity, bound to this component.
     */
    private static final class PersonalizationInjectorFactory implements PersonalizationActivitySubcomponent.Factory {
        private final AppComponentImpl component;

        private PersonalizationInjectorFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PersonalizationActivitySubcomponent create(PersonalizationActivity activity) {
            Preconditions.checkNotNull(activity);
            return new PersonalizationActivityInjector(component, activity);
        }
    }

    /**
     * Builds the injector for ActivityEasterEgg, bound to this component.
     */
    private static final class EasterEggInjector implements EasterEggActivitySubcomponent.Builder {
        private final AppComponentImpl component;

        private EasterEggInjector(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public EasterEggActivitySubcomponent create(ActivityEasterEgg activity) {
            Preconditions.checkNotNull(activity);
            return new EasterEggActivityInjector(component, activity);
        }
    }

    /**
     * Builds the injector for ActivitySearchForStageHost, bound to this component.
     */
    private static final class StageHostInjectorFactory implements ActivitySearchForStageHostSubcomponent.ActivitySearchForStageHostSubcomponentBuilder {
        private final AppComponentImpl component;

        private StageHostInjectorFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivitySearchForStageHostSubcomponent create(ActivitySearchForStageHost activity) {
            Preconditions.checkNotNull(activity);
            return new SearchForStageHostInjector(component, activity);
        }
    }

    /**
     * Builds the injector for ActivityMembers, bound to this component.
     */
    private static final class MembersInjectorFactory implements MembersSubcomponent.Builder {
        private final AppComponentImpl component;

        private MembersInjectorFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public MembersSubcomponent create(ActivityMembers activity) {
            Preconditions.checkNotNull(activity);
            return new ActivityMembersInjector(component, activity);
        }
    }

    /**
     * Builds the injector for ActivityGroupEventProfile, bound to this component.
     */
    private static final class EventProfileBuilder implements GroupEventProfileSubcomponent.Builder {
        private final AppComponentImpl component;

        private EventProfileBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public GroupEventProfileSubcomponent create(ActivityGroupEventProfile activity) {
            Preconditions.checkNotNull(activity);
            return new EventProfileInjector(component, activity);
        }
    }

    /**
     * Builds the injector for ActivityPreferences, bound to this component.
     */
    private static final class PreferencesActivityFactory implements ActivityPreferencesSubcomponent.Builder {
        private final AppComponentImpl component;

        private PreferencesActivityFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivityPreferencesSubcomponent create(ActivityPreferences activity) {
            Preconditions.checkNotNull(activity);
            return new PreferencesActivityInjector2(component, activity);
        }
    }

    /**
     * Builds the injector for FragmentMyCharms, bound to this component.
     */
    private static final class MyCharmsInjectorFactory implements MyCharmsFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private MyCharmsInjectorFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public MyCharmsFragmentSubcomponent create(FragmentMyCharms fragment) {
            Preconditions.checkNotNull(fragment);
            return new MyCharmsFragmentInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for ActivityUserProfileNavHost, bound to this component.
     */
    private static final class UserProfileNavHostBuilder implements UserProfileNavHostSubcomponent.Factory {
        private final AppComponentImpl component;

        private UserProfileNavHostBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public UserProfileNavHostSubcomponent create(ActivityUserProfileNavHost activity) {
            Preconditions.checkNotNull(activity);
            return new UserProfileNavHostInjector(component, activity);
        }
    }

    /**
     * Builds the injector for ConfirmEndStageDialog, bound to this component.
     */
    private static final class AudioStageChatFactory implements AudioStageSubcomponent.Builder {
        private final AppComponentImpl component;

        private AudioStageChatFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public AudioStageSubcomponent create(ConfirmEndStageDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new AudioStageFragmentInjector(component, dialog);
        }
    }

    /**
     * Builds the injector for ConfirmLeaveStageDialog, bound to this component.
     */
    private static final class AudioStageFactory implements ConfirmLeaveStageSubcomponent.Builder {
        private final AppComponentImpl component;

        private AudioStageFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ConfirmLeaveStageSubcomponent create(ConfirmLeaveStageDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new AudioStageInjector(component, dialog);
        }
    }

    /**
     * Builds the injector for RemoveContactConfirmationDialog, bound to this component.
     */
    private static final class RemoveContactDialogFactory implements RemoveContactConfirmationDialogInjector.Factory {
        private final AppComponentImpl component;

        private RemoveContactDialogFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public RemoveContactConfirmationDialogInjector create(RemoveContactConfirmationDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new RemoveContactDialogInjector(component, dialog);
        }
    }

    /**
     * Builds the injector for FragmentUserProfile, bound to this component.
     */
    private static final class FragmentUserProfileFactory implements FragmentUserProfileSubcomponent.FragmentUserProfileSubcomponentBuilder {
        private final AppComponentImpl component;

        private FragmentUserProfileFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public FragmentUserProfileSubcomponent create(FragmentUserProfile fragment) {
            Preconditions.checkNotNull(fragment);
            return new UserProfileFragmentInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for ActivityGroupProfile, bound to this component.
     */
    private static final class GroupProfileActivityFactory implements ActivityGroupProfileSubcomponent.ActivityGroupProfileSubcomponentBuilder {
        private final AppComponentImpl component;

        private GroupProfileActivityFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivityGroupProfileSubcomponent create(ActivityGroupProfile activity) {
            Preconditions.checkNotNull(activity);
            return new GroupProfileInjector(component, activity);
        }
    }

    /**
     * Builds the injector for NewsFeedActivity, bound to this component.
     */
    private static final class NewsFeedFactory implements NewsFeedActivitySubcomponent.Builder {
        private final AppComponentImpl component;

        private NewsFeedFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public NewsFeedActivitySubcomponent create(NewsFeedActivity activity) {
            Preconditions.checkNotNull(activity);
            return new NewsFeedActivityInjector(component, activity);
        }
    }

    /**
     * Builds the injector for ActivityMain, bound to this component.
     */
    private static final class MainActivityFactory implements ActivityMainSubcomponent.Builder {
        private final AppComponentImpl component;

        private MainActivityFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivityMainSubcomponent create(ActivityMain activity) {
            Preconditions.checkNotNull(activity);
            return new MainActivityInjector(component, activity);
        }
    }

    /**
     * Builds the podium injector, which sets only the view model factory.
     */
    private static final class LeaderboardInjectorFactory implements LeaderboardsFragmentSubcomponent2.Builder {
        private final AppComponentImpl component;

        private LeaderboardInjectorFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public LeaderboardsFragmentSubcomponent2 create(LeaderboardPodiumFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new LeaderboardFragmentInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for FragmentSubscriberLeaderboardDrillDown, bound to this component.
     */
    private static final class LeaderboardDrillFactory implements LeaderboardsFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private LeaderboardDrillFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public LeaderboardsFragmentSubcomponent create(FragmentSubscriberLeaderboardDrillDown fragment) {
            Preconditions.checkNotNull(fragment);
            return new SubscriberLeaderboardDrillDownInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for GroupLeaderboardFragment, bound to this component.
     */
    private static final class LeaderboardEntryFactory implements LeaderboardFragmentSubcomponent.LeaderboardFragmentSubcomponentBuilder {
        private final AppComponentImpl component;

        private LeaderboardEntryFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public LeaderboardFragmentSubcomponent create(GroupLeaderboardFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new GroupLeaderboardFragmentInjector(component, fragment);
        }
    }

    /**
     * Builds a LeaderboardsFragmentComponentImpl for LeaderboardsFragment rather than a plain
     * members injector.
     */
    private static final class LeaderboardGroupFactory implements LeaderboardsFragmentComponent.Factory {
        private final AppComponentImpl component;

        private LeaderboardGroupFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public LeaderboardsFragmentComponent create(LeaderboardsFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new LeaderboardsFragmentComponentImpl(component, fragment);
        }
    }

    /**
     * Builds the achievement detail injector, whose inject assigns nothing.
     */
    private static final class AchievementDetailFactory implements AchievementDetailSubcomponent.Builder {
        private final AppComponentImpl component;

        private AchievementDetailFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public AchievementDetailSubcomponent create(ActivityAchievementDetail activity) {
            Preconditions.checkNotNull(activity);
            return new AchievementDetailInjector(component, activity);
        }
    }

    /**
     * Builds the injector for ActivityLeaderboardDrillDown, bound to this component.
     */
    private static final class LeaderboardDrillDownFactory implements ActivityLeaderboardDrillDownSubcomponent.ActivityLeaderboardDrillDownSubcomponentBuilder {
        private final AppComponentImpl component;

        private LeaderboardDrillDownFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivityLeaderboardDrillDownSubcomponent create(ActivityLeaderboardDrillDown activity) {
            Preconditions.checkNotNull(activity);
            return new LeaderboardDrillDownInjector(component, activity);
        }
    }

    /**
     * Builds the injector for ActivityExoVideoPlayer, bound to this component.
     */
    private static final class ExoVideoPlayerFactory implements ExoVideoPlayerActivitySubcomponent.Builder {
        private final AppComponentImpl component;

        private ExoVideoPlayerFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ExoVideoPlayerActivitySubcomponent create(ActivityExoVideoPlayer activity) {
            Preconditions.checkNotNull(activity);
            return new ExoVideoPlayerInjector(component, activity);
        }
    }

    /**
     * Builds the injector for StageAdminActivity, bound to this component.
     */
    private static final class StageAdminFactory implements StageAdminActivitySubcomponent.Builder {
        private final AppComponentImpl component;

        private StageAdminFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public StageAdminActivitySubcomponent create(StageAdminActivity activity) {
            Preconditions.checkNotNull(activity);
            return new StageAdminActivityInjector(component, activity);
        }
    }

    /**
     * Builds the injector for ActivityAuthenticate, bound to this component.
     */
    private static final class AuthenticateFactory implements AuthenticateActivitySubcomponent.Builder {
        private final AppComponentImpl component;

        private AuthenticateFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public AuthenticateActivitySubcomponent create(ActivityAuthenticate activity) {
            Preconditions.checkNotNull(activity);
            return new AuthenticateActivityInjector(component, activity);
        }
    }

    /**
     * Builds the injector for ActivitySplash, bound to this component.
     */
    private static final class SplashFactory implements ActivitySplashSubcomponent.ActivitySplashSubcomponentBuilder {
        private final AppComponentImpl component;

        private SplashFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivitySplashSubcomponent create(ActivitySplash activity) {
            Preconditions.checkNotNull(activity);
            return new SplashActivityInjector(component, activity);
        }
    }

    /**
     * Builds the injector for GroupStatsFragment, bound to this component.
     */
    private static final class GroupStatsFactory implements GroupStatsFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private GroupStatsFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public GroupStatsFragmentSubcomponent create(GroupStatsFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new GroupStatsFragmentInjector(component, fragment);
        }
    }
}
