package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.featureflags.ActivityFeatureFlagsSummary;
import com.norverex.android.gui.achievements.activity.ActivityAchievementsDirectory;
import com.norverex.android.gui.chat.FragmentChat;
import com.norverex.android.gui.chat.FragmentChatMembersInjector;
import com.norverex.android.gui.contacts.FragmentContacts;
import com.norverex.android.gui.contacts.ContactsFragmentMembersInjector;
import com.norverex.android.gui.dialog.CopyrightDialog;
import com.norverex.android.gui.dialog.DeveloperOptionsDialog;
import com.norverex.android.gui.dialog.ServerSelectionMembersInjector;
import com.norverex.android.gui.group.change.GroupChangeViewModelInjector;
import com.norverex.android.gui.group.change.create.GroupCreateFragment;
import com.norverex.android.gui.group.change.modify.GroupModifyFragment;
import com.norverex.android.gui.group.profile.GroupProfileFragment;
import com.norverex.android.gui.group.profile.GroupProfileFragment_MembersInjector;
import com.norverex.android.gui.leaderboards.activity.ActivityLeaderboardDrillDown;
import com.norverex.android.gui.pages.ActivityExoVideoPlayer;
import com.norverex.android.gui.pages.ActivityVideoPlayerInjector;
import com.norverex.android.gui.pages.FragmentPagePicker;
import com.norverex.android.gui.pages.ProfilePageInjector;
import com.norverex.android.gui.userprofile.UserProfileFragment;
import com.norverex.android.gui.userprofile.UserProfileFragmentMembersInjector;
import com.norverex.android.gui.util.AvatarUtil;
import com.norverex.android.preferences.AudioStageFragment;
import com.norverex.android.preferences.ContentLanguageFragment;
import com.norverex.android.preferences.DatastoreMembersInjector;
import com.norverex.android.preferences.DebugPreferencesFragment;
import com.norverex.android.preferences.NotificationPreferencesFragment;
import com.norverex.android.preferences.NotificationPreferencesFragmentInjector;
import com.norverex.android.preferences.PreferenceFragmentMembersInjector;
import com.norverex.android.preferences.SettingsFragmentInjector;
import com.norverex.android.preferences.SettingsPreferenceFragment;
import com.norverex.android.preferences.SpamFilterFragmentInjector;
import com.norverex.android.preferences.SpamFilterPreferenceFragment;
import com.norverex.android.preferences.dialogs.ChatWallpaperDialog;
import com.norverex.android.preferences.dialogs.ChatWallpaperDialogMembersInjector;
import com.norverex.android.webrtc.di.WebRtcModule;
import dagger.internal.Preconditions;

// Part of the generated DaggerAppComponent class: the nested builders and members injectors
// that hand dependencies to dialogs, fragments, activities and preferences.
public final class DaggerAppComponent {
  /**
   * Builder for the root component. Only the application has to be supplied from outside; every
   * module instance is created inside build.
   */
  private static final class AppComponentBuilder extends NorverexApplicationComponent.Builder {
    private NorverexApplication application;

    /**
     * Throws IllegalStateException when setApplication was never called, so a component never
     * exists without its application. Each call creates a new AppComponentImpl with fresh module
     * instances, so two builds share no module state.
     */
    @Override
    public NorverexApplicationComponent build() {
      Preconditions.checkBuilderRequirement(application, NorverexApplication.class);
      return new AppComponentImpl(new AppModule2(), new StorageModule(), new ServiceModule(), new WebRtcModule(), new org.bradarex.apprtc.g_2(), application);
    }

    /**
     * A null application throws NullPointerException here, not later in build. A second call
     * replaces the stored value, and build uses the last one set.
     */
    @Override
    public void setApplication(NorverexApplication application) {
      this.application = Preconditions.checkNotNull(application);
    }
  }

  /**
   * Injector for ChatWallpaperDialog. The dialog passed to the constructor is not stored, so
   * inject acts only on the instance handed to it.
   */
  private static final class PreferencesDialogInjector implements PreferenceDialogInjector {
    private final AppComponentImpl component;

    private final PreferencesDialogInjector self = this;

    private PreferencesDialogInjector(AppComponentImpl component, ChatWallpaperDialog arg1) {
      this.component = component;
    }

    /**
     * The profile is fetched from profileRepository when inject runs. Whether repeated injections
     * share one object depends on how that provider is scoped, not on this class.
     */
    private ChatWallpaperDialog injectPreferencesDialog(ChatWallpaperDialog instance) {
      ChatWallpaperDialogMembersInjector.injectProfile(instance, AppComponentImpl.profileRepository(component).get());
      return instance;
    }

    @Override
    public void inject(ChatWallpaperDialog arg0) {
      injectPreferencesDialog(arg0);
    }
  }

  /**
   * The dialog given to the constructor is not kept. Both providers are resolved again on every
   * inject call.
   */
  private static final class DialogInjector2 implements ChatDialogInjector {
    private final AppComponentImpl component;

    private final DialogInjector2 self = this;

    private DialogInjector2(AppComponentImpl component, DeveloperOptionsDialog arg1) {
      this.component = component;
    }

    /**
     * The service is set before the server selection model. Each argument comes straight from the
     * component, so neither call depends on the other having run.
     */
    private DeveloperOptionsDialog injectGroupDialog(DeveloperOptionsDialog instance) {
      ServerSelectionMembersInjector.injectService(instance, AppComponentImpl.getSharedProvider(component).get());
      ServerSelectionMembersInjector.injectServerSelectionModel(instance, AppComponentImpl.getRealtimeChannel(component).get());
      return instance;
    }

    @Override
    public void inject(DeveloperOptionsDialog arg0) {
      injectGroupDialog(arg0);
    }
  }

  private static final class CopyrightDialogInjector implements com.norverex.android.di.DialogInjector {
    private final AppComponentImpl component;

    private final CopyrightDialogInjector self = this;

    private CopyrightDialogInjector(AppComponentImpl component, CopyrightDialog arg1) {
      this.component = component;
    }

    /**
     * Empty: calling inject leaves the dialog unchanged.
     */
    @Override
    public void inject(CopyrightDialog arg) {
    }
  }

  private static final class LeaderboardDrillDownInjector implements ActivityLeaderboardDrillDownSubcomponent {
    private final AppComponentImpl component;

    private final LeaderboardDrillDownInjector self = this;

    private LeaderboardDrillDownInjector(AppComponentImpl component,
        ActivityLeaderboardDrillDown arg1) {
      this.component = component;
    }

    /**
     * Empty: the activity receives no dependencies.
     */
    @Override
    public void inject(ActivityLeaderboardDrillDown arg) {
    }
  }

  private static final class ExoVideoPlayerInjector implements ExoVideoPlayerActivitySubcomponent {
    private final AppComponentImpl component;

    private final ExoVideoPlayerInjector self = this;

    private ExoVideoPlayerInjector(AppComponentImpl component, ActivityExoVideoPlayer arg1) {
      this.component = component;
    }

    /**
     * Both values are fetched from their providers at injection time, so a re-created activity
     * gets whatever each provider returns at that moment.
     */
    private ActivityExoVideoPlayer injectExoVideoPlayer(ActivityExoVideoPlayer instance) {
      ActivityVideoPlayerInjector.injectAnalytics(instance, AppComponentImpl.getNotificationManager(component).get());
      ActivityVideoPlayerInjector.injectSettings(instance, AppComponentImpl.getUploadQueue(component).get());
      return instance;
    }

    @Override
    public void inject(ActivityExoVideoPlayer arg0) {
      injectExoVideoPlayer(arg0);
    }
  }

  /**
   * Factory for the achievements subcomponent. It holds only the root component.
   */
  private static final class AchievementsDirectoryBuilder implements ActivityAchievementsDirectorySubcomponent.Builder {
    private final AppComponentImpl component;

    private AchievementsDirectoryBuilder(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public ActivityAchievementsDirectorySubcomponent create(ActivityAchievementsDirectory arg) {
      // A null activity throws NullPointerException before any subcomponent is built.
      Preconditions.checkNotNull(arg);
      return new AchievementsDirectoryInjector(component, arg);
    }
  }

  private static final class FeatureFlagsSummarySubcomponentFactory implements ActivityFeatureFlagsSummarySubcomponent.Builder {
    private final AppComponentImpl component;

    private FeatureFlagsSummarySubcomponentFactory(AppComponentImpl component) {
      this.component = component;
    }

    /**
     * Rejects a null activity with NullPointerException before the injector is created.
     */
    @Override
    public ActivityFeatureFlagsSummarySubcomponent create(ActivityFeatureFlagsSummary arg) {
      Preconditions.checkNotNull(arg);
      return new FeatureFlagsSummaryInjector(component, arg);
    }
  }

  private static final class PreferencesSubcomponentFactory2 implements PreferencesFragmentSubcomponent2.Builder {
    private final AppComponentImpl component;

    private PreferencesSubcomponentFactory2(AppComponentImpl component) {
      this.component = component;
    }

    /**
     * A null fragment is rejected before the injector is created, even though the injector does
     * not keep it.
     */
    @Override
    public PreferencesFragmentSubcomponent2 create(SettingsPreferenceFragment arg) {
      Preconditions.checkNotNull(arg);
      return new SettingsPreferenceFragmentInjector(component, arg);
    }
  }

  private static final class DialogSubcomponentFactory implements com.norverex.android.di.DialogInjector.Builder {
    private final AppComponentImpl component;

    private DialogSubcomponentFactory(AppComponentImpl component) {
      this.component = component;
    }

    /**
     * Rejects a null dialog before the injector is created.
     */
    @Override
    public com.norverex.android.di.DialogInjector dialogBuilder(CopyrightDialog arg) {
      Preconditions.checkNotNull(arg);
      return new CopyrightDialogInjector(component, arg);
    }
  }

  private static final class PreferencesMembersInjector implements com.norverex.android.di.PreferencesFragmentInjector {
    private final AppComponentImpl component;

    private final PreferencesMembersInjector self = this;

    private PreferencesMembersInjector(AppComponentImpl component,
        NotificationPreferencesFragment arg1) {
      this.component = component;
    }

    /**
     * Injects seven members in sequence. If a provider throws partway, the members already set
     * stay set and the rest stay unset, because nothing is rolled back.
     */
    private NotificationPreferencesFragment injectPreferences(
        NotificationPreferencesFragment instance) {
      NotificationPreferencesFragmentInjector.injectDataStore(instance, AppComponentImpl.getSharedPrefs(component).get());
      // getNotificationHelper is passed as returned, without .get(), unlike the other arguments.
      NotificationPreferencesFragmentInjector.injectNotificationSettings(instance, AppComponentImpl.getNotificationHelper(component));
      NotificationPreferencesFragmentInjector.injectGroupSubscriptions(instance, AppComponentImpl.getOfflineCache(component).get());
      NotificationPreferencesFragmentInjector.injectProfileRepository(instance, AppComponentImpl.profileStorage(component).get());
      NotificationPreferencesFragmentInjector.injectRecommendationViewModel(instance, AppComponentImpl.getNetworkInfo(component).get());
      NotificationPreferencesFragmentInjector.injectFeatureFlags(instance, AppComponentImpl.getKeyValueStore(component).get());
      NotificationPreferencesFragmentInjector.injectRecommendationRepository(instance, AppComponentImpl.getNotificationManager(component).get());
      return instance;
    }

    @Override
    public void inject(NotificationPreferencesFragment arg0) {
      injectPreferences(arg0);
    }
  }

  private static final class PagesMembersInjector implements PagesFragmentInjector2 {
    private final AppComponentImpl component;

    private final PagesMembersInjector self = this;

    private PagesMembersInjector(AppComponentImpl component, FragmentPagePicker arg1) {
      this.component = component;
    }

    /**
     * Both values are taken from their providers at injection time. The picker holds whatever they
     * return, not a live link to the component.
     */
    private FragmentPagePicker injectPages(FragmentPagePicker instance) {
      ProfilePageInjector.injectProfileState(instance, AppComponentImpl.profileRepository(component).get());
      ProfilePageInjector.injectUserPreferences(instance, AppComponentImpl.settingsStorage(component).get());
      return instance;
    }

    @Override
    public void inject(FragmentPagePicker arg0) {
      injectPages(arg0);
    }
  }

  private static final class PreferencesSettingsMembersInjector implements PreferencesSubcomponent2 {
    private final AppComponentImpl component;

    private final PreferencesSettingsMembersInjector self = this;

    private PreferencesSettingsMembersInjector(AppComponentImpl component,
        DebugPreferencesFragment arg1) {
      this.component = component;
    }

    /**
     * Fourteen members are set one after another from independent providers. Reordering the calls
     * changes nothing, because no argument reads a member set by an earlier call. A throwing
     * provider leaves the later members unset.
     */
    private DebugPreferencesFragment injectSettings(DebugPreferencesFragment instance) {
      SettingsFragmentInjector.injectProfile(instance, AppComponentImpl.profileRepository(component).get());
      SettingsFragmentInjector.injectServerSelection(instance, AppComponentImpl.getRealtimeChannel(component).get());
      SettingsFragmentInjector.injectStorage(instance, AppComponentImpl.storageProvider(component).get());
      SettingsFragmentInjector.injectCharm(instance, AppComponentImpl.charmProvider(component).get());
      SettingsFragmentInjector.injectSettingsSource(instance, AppComponentImpl.getXmlWriter(component).get());
      SettingsFragmentInjector.injectController(instance, AppComponentImpl.getXmppClient(component).get());
      SettingsFragmentInjector.injectConnection(instance, AppComponentImpl.getConnectionConfig(component).get());
      SettingsFragmentInjector.injectService(instance, AppComponentImpl.getThreadPool(component).get());
      SettingsFragmentInjector.injectUiState(instance, AppComponentImpl.getZoneResolver(component).get());
      SettingsFragmentInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactory(component).get());
      SettingsFragmentInjector.injectParentFragment(instance, AppComponentImpl.getPushRegistry(component).get());
      SettingsFragmentInjector.injectUtilHelper(instance, AppComponentImpl.getZipArchive(component).get());
      SettingsFragmentInjector.injectFeatureFlags(instance, AppComponentImpl.getKeyValueStore(component).get());
      SettingsFragmentInjector.injectDialogQueue(instance, AppComponentImpl.getAvatarLoader(component).get());
      return instance;
    }

    @Override
    public void inject(DebugPreferencesFragment arg0) {
      injectSettings(arg0);
    }
  }

  private static final class ChatPreferencesMembersInjector implements PreferenceFragmentInjector {
    private final AppComponentImpl component;

    private final ChatPreferencesMembersInjector self = this;

    private ChatPreferencesMembersInjector(AppComponentImpl component,
        ContentLanguageFragment arg1) {
      this.component = component;
    }

    /**
     * The application is passed directly, without .get(). The data store comes from the same
     * getSharedPrefs provider used for NotificationPreferencesFragment.
     */
    private ContentLanguageFragment injectChatPreferences(ContentLanguageFragment instance) {
      PreferenceFragmentMembersInjector.injectApplication(instance, AppComponentImpl.getApplication(component));
      PreferenceFragmentMembersInjector.injectDataStore(instance, AppComponentImpl.getSharedPrefs(component).get());
      return instance;
    }

    @Override
    public void inject(ContentLanguageFragment arg0) {
      injectChatPreferences(arg0);
    }
  }

  /**
   * Implements ShareMessageBuilder, but its only work is injecting SpamFilterPreferenceFragment.
   * The constructor argument is discarded.
   */
  private static final class SpamFilterPreferencesMembersInjector implements ShareMessageBuilder {
    private final AppComponentImpl component;

    private final SpamFilterPreferencesMembersInjector self = this;

    private SpamFilterPreferencesMembersInjector(AppComponentImpl component,
        SpamFilterPreferenceFragment arg1) {
      this.component = component;
    }

    private SpamFilterPreferenceFragment injectSpamFilterPreferences(
        SpamFilterPreferenceFragment instance) {
      // This draws on the same getNonceGenerator provider that FragmentChat uses. Whether the two
      // share an instance depends on that provider's scope.
      SpamFilterFragmentInjector.injectSpamFilter(instance, AppComponentImpl.getNonceGenerator(component).get());
      return instance;
    }

    @Override
    public void inject(SpamFilterPreferenceFragment arg0) {
      injectSpamFilterPreferences(arg0);
    }
  }

  private static final class DataStorePreferencesMembersInjector implements PreferencesSubcomponent {
    private final AppComponentImpl component;

    private final DataStorePreferencesMembersInjector self = this;

    private DataStorePreferencesMembersInjector(AppComponentImpl component, AudioStageFragment arg1) {
      this.component = component;
    }

    /**
     * Sets one member, from getImageCache, on every inject call.
     */
    private AudioStageFragment injectDataStorePreferences(AudioStageFragment instance) {
      DatastoreMembersInjector.injectDatastore(instance, AppComponentImpl.getImageCache(component).get());
      return instance;
    }

    @Override
    public void inject(AudioStageFragment arg0) {
      injectDataStorePreferences(arg0);
    }
  }

  private static final class ModifyGroupMembersInjector implements GroupModifySubcomponent {
    private final AppComponentImpl component;

    private final ModifyGroupMembersInjector self = this;

    private ModifyGroupMembersInjector(AppComponentImpl component, GroupModifyFragment arg1) {
      this.component = component;
    }

    /**
     * Modify and create fragments both receive only the view model factory, through the same
     * GroupChangeViewModelInjector method.
     */
    private GroupModifyFragment injectModifyGroup(GroupModifyFragment instance) {
      GroupChangeViewModelInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactory(component).get());
      return instance;
    }

    @Override
    public void inject(GroupModifyFragment arg0) {
      injectModifyGroup(arg0);
    }
  }

  private static final class CreateGroupMembersInjector implements CreateGroupSubcomponent {
    private final AppComponentImpl component;

    private final CreateGroupMembersInjector self = this;

    private CreateGroupMembersInjector(AppComponentImpl component, GroupCreateFragment arg1) {
      this.component = component;
    }

    /**
     * Same single injection as for GroupModifyFragment. Changing one does not change the other.
     */
    private GroupCreateFragment injectCreateGroup(GroupCreateFragment instance) {
      GroupChangeViewModelInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactory(component).get());
      return instance;
    }

    @Override
    public void inject(GroupCreateFragment arg0) {
      injectCreateGroup(arg0);
    }
  }

  private static final class ChatFragmentMembersInjector implements ChatFragmentSubcomponent {
    private final AppComponentImpl component;

    private final ChatFragmentMembersInjector self = this;

    private ChatFragmentMembersInjector(AppComponentImpl component, FragmentChat arg1) {
      this.component = component;
    }

    /**
     * Sixteen members are set from independent providers, resolved at injection time. A provider
     * that throws leaves every member after it unset, and inject does not catch the failure.
     */
    private FragmentChat injectChatFragment(FragmentChat instance) {
      FragmentChatMembersInjector.injectProfileManager(instance, AppComponentImpl.profileRepository(component).get());
      FragmentChatMembersInjector.injectSubscriptionListener(instance, AppComponentImpl.getOfflineCache(component).get());
      FragmentChatMembersInjector.injectSubscriptionManager(instance, AppComponentImpl.getTokenStore(component).get());
      FragmentChatMembersInjector.injectMessageChannel(instance, AppComponentImpl.getDialogQueue(component).get());
      FragmentChatMembersInjector.injectSpamFilter(instance, AppComponentImpl.getNonceGenerator(component).get());
      FragmentChatMembersInjector.injectFavorites(instance, AppComponentImpl.getNotificationChannel(component).get());
      FragmentChatMembersInjector.injectStorage(instance, AppComponentImpl.getWebsocketClient(component).get());
      FragmentChatMembersInjector.injectMessageUtils(instance, AppComponentImpl.getExtraProvider(component).get());
      FragmentChatMembersInjector.injectSoundManager(instance, AppComponentImpl.getBannerLoader(component).get());
      FragmentChatMembersInjector.injectProfileStorage(instance, AppComponentImpl.getUserSession(component).get());
      FragmentChatMembersInjector.injectProfileStore(instance, AppComponentImpl.profileStorage(component).get());
      FragmentChatMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactory(component).get());
      FragmentChatMembersInjector.injectLogger(instance, AppComponentImpl.getOrderBook(component).get());
      FragmentChatMembersInjector.injectUiUtils(instance, AppComponentImpl.getInviteStore(component).get());
      FragmentChatMembersInjector.injectInfoSheets(instance, AppComponentImpl.infoSheetManager(component).get());
      FragmentChatMembersInjector.injectScope(instance, AppComponentImpl.getCoroutineDispatcher(component).get());
      return instance;
    }

    @Override
    public void inject(FragmentChat arg0) {
      injectChatFragment(arg0);
    }
  }

  private static final class GroupProfileMembersInjector implements GroupProfileSubcomponent {
    private final AppComponentImpl component;

    private final GroupProfileMembersInjector self = this;

    private GroupProfileMembersInjector(AppComponentImpl component, GroupProfileFragment arg1) {
      this.component = component;
    }

    /**
     * Builds a new AvatarUtil on every call, so each GroupProfileFragment injection gets its own
     * instance. Only the value from getXhrTransport can be shared, depending on that provider's
     * scope.
     */
    private AvatarUtil createGroupProfileViewModel() {
      return new AvatarUtil(AppComponentImpl.getXhrTransport(component).get());
    }

    private GroupProfileFragment injectGroupProfile(GroupProfileFragment instance) {
      GroupProfileFragment_MembersInjector.injectSubscriberStore(instance, AppComponentImpl.getUserSession(component).get());
      GroupProfileFragment_MembersInjector.injectSubscriberRepository(instance, AppComponentImpl.profileStorage(component).get());
      GroupProfileFragment_MembersInjector.injectSubscriptionManager(instance, AppComponentImpl.getOfflineCache(component).get());
      GroupProfileFragment_MembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactory(component).get());
      // This member is built locally by createGroupProfileViewModel instead of being fetched from
      // a component provider.
      GroupProfileFragment_MembersInjector.injectAvatarBinder(instance, createGroupProfileViewModel());
      GroupProfileFragment_MembersInjector.injectGroupTypeFormatter(instance, AppComponentImpl.getInviteStore(component).get());
      GroupProfileFragment_MembersInjector.injectTextFormatter(instance, AppComponentImpl.utilProvider(component).get());
      GroupProfileFragment_MembersInjector.injectMetadataStore(instance, AppComponentImpl.metadataStorage(component).get());
      GroupProfileFragment_MembersInjector.injectInfoSheets(instance, AppComponentImpl.infoSheetManager(component).get());
      return instance;
    }

    @Override
    public void inject(GroupProfileFragment arg0) {
      injectGroupProfile(arg0);
    }
  }

  private static final class UserProfileMembersInjector implements UserProfileSubcomponent {
    private final AppComponentImpl component;

    private final UserProfileMembersInjector self = this;

    private UserProfileMembersInjector(AppComponentImpl component, UserProfileFragment arg1) {
      this.component = component;
    }

    /**
     * Eight members are set in sequence. getInviteStore, utilProvider and metadataStorage are the
     * same providers GroupProfileFragment draws on.
     */
    private UserProfileFragment injectUserProfile(UserProfileFragment instance) {
      UserProfileFragmentMembersInjector.injectProfileRepository(instance, AppComponentImpl.profileRepository(component).get());
      UserProfileFragmentMembersInjector.injectLoginManager(instance, AppComponentImpl.getAnalyticsTracker(component).get());
      UserProfileFragmentMembersInjector.injectSubscriptionRepository(instance, AppComponentImpl.getMediaLoader(component).get());
      UserProfileFragmentMembersInjector.injectSubscriptionHelper(instance, AppComponentImpl.getTokenStore(component).get());
      UserProfileFragmentMembersInjector.injectProfileFormatter(instance, AppComponentImpl.getInviteStore(component).get());
      UserProfileFragmentMembersInjector.injectTextLinkifier(instance, AppComponentImpl.utilProvider(component).get());
      UserProfileFragmentMembersInjector.injectMetadataStorage(instance, AppComponentImpl.metadataStorage(component).get());
      UserProfileFragmentMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactory(component).get());
      return instance;
    }

    @Override
    public void inject(UserProfileFragment arg0) {
      injectUserProfile(arg0);
    }
  }

  private static final class ContactsMembersInjector implements ContactsFragmentSubcomponent {
    private final AppComponentImpl component;

    private final ContactsMembersInjector self = this;

    private ContactsMembersInjector(AppComponentImpl component, FragmentContacts arg1) {
      this.component = component;
    }

    /**
     * Four members are set from independent providers. The fragment instance is not retained after
     * inject returns.
     */
    private FragmentContacts injectContacts(FragmentContacts instance) {
      ContactsFragmentMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactory(component).get());
      ContactsFragmentMembersInjector.injectContactListService(instance, AppComponentImpl.contactListController(component).get());
      ContactsFragmentMembersInjector.injectAnalytics(instance, AppComponentImpl.getNotificationManager(component).get());
      ContactsFragmentMembersInjector.injectInfoSheets(instance, AppComponentImpl.infoSheetManager(component).get());
      return instance;
    }

    @Override
    public void inject(FragmentContacts arg0) {
      injectContacts(arg0);
    }
  }
}
