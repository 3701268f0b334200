package com.norverex.android.di;

import com.norverex.android.bottomsheet.BottomSheetMembersInjector;
import com.norverex.android.bottomsheet.ContactableBottomSheetDialogFragment;
import com.norverex.android.gui.achievements.fragment.AchievementsDirectoryFragment;
import com.norverex.android.gui.achievements.fragment.AchievementsFragmentMembersInjector;
import com.norverex.android.gui.achievements.fragment.MultiAchievementFragment;
import com.norverex.android.gui.achievements.fragment.MultiAchievementFragmentMembersInjector;
import com.norverex.android.gui.activity.ActivityMain;
import com.norverex.android.gui.authentication.activity.ActivityAuthenticate;
import com.norverex.android.gui.blocked.BlockedListFragment;
import com.norverex.android.gui.blocked.BlockedMembersInjector;
import com.norverex.android.gui.dialog.AudioSlotActionBottomSheet;
import com.norverex.android.gui.dialog.ContactBottomSheetDialog;
import com.norverex.android.gui.dialog.CopyrightDialog;
import com.norverex.android.gui.dialog.DeveloperOptionsDialog;
import com.norverex.android.gui.dialog.DialogMembersInjector;
import com.norverex.android.gui.dialog.DialogMembersInjector2;
import com.norverex.android.gui.dialog.DialogQueueMembersInjector;
import com.norverex.android.gui.dialog.ImageSendingOptionsDialog;
import com.norverex.android.gui.dialog.MainScreenMembersInjector;
import com.norverex.android.gui.dialog.MessageActionBottomSheet;
import com.norverex.android.gui.dialog.MessageTipDetailDialogFragment;
import com.norverex.android.gui.dialog.ServerSelectionMembersInjector;
import com.norverex.android.gui.dialog.ViewModelMembersInjector;
import com.norverex.android.gui.fragment.FragmentMembersInjector;
import com.norverex.android.gui.fragment.ProfileEditFragment;
import com.norverex.android.gui.group.profile.ActivityGroupProfile;
import com.norverex.android.gui.leaderboards.activity.ActivityLeaderboardDrillDown;
import com.norverex.android.gui.pages.ContentPageInjector;
import com.norverex.android.gui.pages.FragmentPageContainer;
import com.norverex.android.gui.reporting.ActivityReportContactable;
import com.norverex.android.gui.util.AvatarUtil;
import com.norverex.android.preferences.ChatFragmentMembersInjector;
import com.norverex.android.preferences.ChatPreferencesFragment;
import com.norverex.android.preferences.PreferenceFragmentInjector;
import com.norverex.android.preferences.SettingsPreferenceFragment;
import com.norverex.android.preferences.dialogs.AboutDialogFragment;
import com.norverex.android.preferences.dialogs.AboutDialogMembersInjector;
import com.norverex.android.preferences.dialogs.ChatWallpaperDialog;
import com.norverex.android.preferences.dialogs.ChatWallpaperDialogMembersInjector;
import com.norverex.android.preferences.dialogs.GroupAlertDialogFragment;
import com.norverex.android.preferences.dialogs.SubscriptionMembersInjector;
import com.norverex.android.preferences.dialogs.UrlBlacklistDialogFragment;
import com.norverex.android.preferences.dialogs.ViewModelDialogMembersInjector;
import dagger.internal.Preconditions;

/**
 * Holds the per-screen injectors and the factories that create them. Every injector keeps only the
 * shared AppComponentImpl. The target instance passed to its constructor is never stored, and
 * every dependency is read from the component's providers when inject runs, not when the injector
 * is built.
 */
public final class DaggerAppComponent {

  /**
   * Factory for MultiAchievementFragment injectors. Each create call returns a new injector, and
   * the factory keeps no state besides the component, so one factory can serve any number of
   * fragments.
   */
  private static final class AchievementFragmentBuilder implements AchievementsFragmentSubcomponent2.AchievementsFragmentSubcomponentFactory {
    private final AppComponentImpl component;

    private AchievementFragmentBuilder(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public AchievementsFragmentSubcomponent2 create(MultiAchievementFragment instance) {
      // Dagger's Preconditions.checkNotNull throws a NullPointerException on a null fragment, so a
      // missing instance fails here at creation rather than later inside inject.
      Preconditions.checkNotNull(instance);
      return new AchievementsDialogInjector(component, instance);
    }
  }

  private static final class AchievementsDialogInjector implements AchievementsFragmentSubcomponent2 {
    private final AchievementsDialogInjector self = this;

    private final AppComponentImpl component;

    /**
     * The fragment argument is accepted but not kept. inject works on whatever instance it is
     * given, which need not be the one passed here.
     */
    private AchievementsDialogInjector(AppComponentImpl component,
        MultiAchievementFragment fragment) {
      this.component = component;
    }

    /**
     * Sets the view model factory and returns the same instance. The provider is read on every
     * call, so injecting another fragment, or the same one twice, asks the component again and
     * overwrites the field.
     */
    private MultiAchievementFragment injectMultiAchievementFragment(
        MultiAchievementFragment instance) {
      MultiAchievementFragmentMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactory(component).get());
      return instance;
    }

    @Override
    public void inject(MultiAchievementFragment arg0) {
      injectMultiAchievementFragment(arg0);
    }
  }

  private static final class AchievementsFragmentInjector implements AchievementsFragmentSubcomponent {
    private final AchievementsFragmentInjector self = this;

    private final AppComponentImpl component;

    private AchievementsFragmentInjector(AppComponentImpl component,
        AchievementsDirectoryFragment fragment) {
      this.component = component;
    }

    /**
     * Builds a new AvatarUtil around the component's transport on every call. Each injected
     * fragment therefore gets its own AvatarUtil, while the transport itself comes from the
     * component's provider.
     */
    private AvatarUtil createCharmUtil() {
      return new AvatarUtil(AppComponentImpl.getXhrTransport(component).get());
    }

    /**
     * Sets four members. The UI utility is the only one created here; the other three are taken
     * from component providers.
     */
    private AchievementsDirectoryFragment injectFragment(AchievementsDirectoryFragment instance) {
      AchievementsFragmentMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactory(component).get());
      AchievementsFragmentMembersInjector.injectUiUtils(instance, createCharmUtil());
      AchievementsFragmentMembersInjector.injectProfileManager(instance, AppComponentImpl.profileRepository(component).get());
      AchievementsFragmentMembersInjector.injectInfoSheets(instance, AppComponentImpl.infoSheetManager(component).get());
      return instance;
    }

    @Override
    public void inject(AchievementsDirectoryFragment arg0) {
      injectFragment(arg0);
    }
  }

  /**
   * Builder for group profile activities. setActivity rejects null and returns a
   * GroupProfileInjector bound to this component.
   */
  private static final class ActivityGroupProfileSubcomponentFactory implements ActivityGroupProfileSubcomponent.ActivityGroupProfileSubcomponentBuilder {
    private final AppComponentImpl component;

    private ActivityGroupProfileSubcomponentFactory(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public ActivityGroupProfileSubcomponent setActivity(ActivityGroupProfile instance) {
      Preconditions.checkNotNull(instance);
      return new GroupProfileInjector(component, instance);
    }
  }

  private static final class ActivityLeaderboardDrillDownInjector implements ActivityLeaderboardDrillDownSubcomponent {
    private final ActivityLeaderboardDrillDownInjector self = this;

    private final AppComponentImpl component;

    private ActivityLeaderboardDrillDownInjector(AppComponentImpl component,
        ActivityLeaderboardDrillDown activity) {
      this.component = component;
    }

    /**
     * Sets nothing. The drill-down activity receives no members from this injector, so calling
     * inject has no effect beyond satisfying the subcomponent interface.
     */
    @Override
    public void inject(ActivityLeaderboardDrillDown arg0) {}
  }

  /**
   * setActivity rejects a null ActivityMain before building a MainActivityInjector for it.
   */
  private static final class ActivityMainSubcomponentFactory implements ActivityMainSubcomponent.Builder {
    private final AppComponentImpl component;

    private ActivityMainSubcomponentFactory(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public ActivityMainSubcomponent setActivity(ActivityMain instance) {
      Preconditions.checkNotNull(instance);
      return new MainActivityInjector(component, instance);
    }
  }

  /**
   * setActivity rejects a null ActivityAuthenticate before building an
   * AuthenticateActivityInjector for it.
   */
  private static final class AuthActivityFragmentBuilder implements AuthenticateActivitySubcomponent.Builder {
    private final AppComponentImpl component;

    private AuthActivityFragmentBuilder(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public AuthenticateActivitySubcomponent setActivity(ActivityAuthenticate instance) {
      Preconditions.checkNotNull(instance);
      return new AuthenticateActivityInjector(component, instance);
    }
  }

  private static final class BlockedDialogInjector implements BlockedActivitySubcomponent {
    private final BlockedDialogInjector self = this;

    private final AppComponentImpl component;

    private BlockedDialogInjector(AppComponentImpl component, BlockedListFragment fragment) {
      this.component = component;
    }

    private BlockedListFragment injectBlockedList(BlockedListFragment instance) {
      BlockedMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactory(component).get());
      return instance;
    }

    @Override
    public void inject(BlockedListFragment arg0) {
      injectBlockedList(arg0);
    }
  }

  private static final class BottomSheetInjector implements ContactableBottomSheetSubcomponent {
    private final BottomSheetInjector self = this;

    private final AppComponentImpl component;

    private BottomSheetInjector(AppComponentImpl component,
        ContactableBottomSheetDialogFragment fragment) {
      this.component = component;
    }

    private ContactableBottomSheetDialogFragment injectBottomSheet(
        ContactableBottomSheetDialogFragment instance) {
      // The dialog queue is set from the avatar loader provider. The same step opens the message
      // action, audio slot and contact bottom-sheet injectors, so all four sheets share that setup
      // before their own members are set.
      DialogQueueMembersInjector.injectDialogQueue(instance, AppComponentImpl.getAvatarLoader(component).get());
      BottomSheetMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactory(component).get());
      return instance;
    }

    @Override
    public void inject(ContactableBottomSheetDialogFragment arg0) {
      injectBottomSheet(arg0);
    }
  }

  private static final class CharmFragmentInjector implements FragmentSubcomponent {
    private final CharmFragmentInjector self = this;

    private final AppComponentImpl component;

    private CharmFragmentInjector(AppComponentImpl component, ProfileEditFragment fragment) {
      this.component = component;
    }

    /**
     * Same construction as in the achievements injector: a new AvatarUtil per call, wrapping the
     * component's transport.
     */
    private AvatarUtil createCharmUtil() {
      return new AvatarUtil(AppComponentImpl.getXhrTransport(component).get());
    }

    /**
     * The setter names and the provider names do not line up. The values wired are exactly the
     * providers shown, so trace a dependency by the provider each line reads, not by the setter it
     * passes through.
     */
    private ProfileEditFragment injectFragment(ProfileEditFragment instance) {
      FragmentMembersInjector.setLoginManager(instance, AppComponentImpl.getAnalyticsTracker(component).get());
      FragmentMembersInjector.setProfileStorage(instance, AppComponentImpl.profileStorage(component).get());
      FragmentMembersInjector.setResources(instance, AppComponentImpl.preferenceHelper(component).get());
      FragmentMembersInjector.setChatManager(instance, AppComponentImpl.getSettingsStore(component).get());
      FragmentMembersInjector.setAnalytics(instance, AppComponentImpl.getNotificationManager(component).get());
      FragmentMembersInjector.setUiUtil(instance, createCharmUtil());
      return instance;
    }

    @Override
    public void inject(ProfileEditFragment arg0) {
      injectFragment(arg0);
    }
  }

  /**
   * Builder for DeveloperOptionsDialog. setDialog rejects null and returns a DialogInjector2 bound
   * to this component.
   */
  private static final class DialogBuilder implements ChatDialogInjector.Builder {
    private final AppComponentImpl component;

    private DialogBuilder(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public ChatDialogInjector setDialog(DeveloperOptionsDialog instance) {
      Preconditions.checkNotNull(instance);
      return new DialogInjector2(component, instance);
    }
  }

  private static final class CopyrightDialogInjector implements DialogInjector {
    private final CopyrightDialogInjector self = this;

    private final AppComponentImpl component;

    private CopyrightDialogInjector(AppComponentImpl component, CopyrightDialog dialog) {
      this.component = component;
    }

    @Override
    public void inject(CopyrightDialog arg0) {}
  }

  private static final class DialogInjector2 implements ChatDialogInjector {
    private final DialogInjector2 self = this;

    private final AppComponentImpl component;

    private DialogInjector2(AppComponentImpl component, DeveloperOptionsDialog dialog) {
      this.component = component;
    }

    /**
     * Injects two members, both from the component: the service from the shared provider and the
     * server selection model from the realtime channel.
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

  private static final class DialogSubcomponentFactory implements DialogInjector.Builder {
    private final AppComponentImpl component;

    private DialogSubcomponentFactory(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public DialogInjector setDialog(CopyrightDialog instance) {
      Preconditions.checkNotNull(instance);
      return new CopyrightDialogInjector(component, instance);
    }
  }

  private static final class LifecycleDialogInjector implements DialogSubcomponent4 {
    private final LifecycleDialogInjector self = this;

    private final AppComponentImpl component;

    private LifecycleDialogInjector(AppComponentImpl component,
        MessageTipDetailDialogFragment dialog) {
      this.component = component;
    }

    /**
     * Only the view model factory is set. It is read from the component on each call.
     */
    private MessageTipDetailDialogFragment injectMessageTipDetailDialog(
        MessageTipDetailDialogFragment instance) {
      ViewModelMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactory(component).get());
      return instance;
    }

    @Override
    public void inject(MessageTipDetailDialogFragment arg0) {
      injectMessageTipDetailDialog(arg0);
    }
  }

  private static final class MessageDialogInjector implements DialogSubcomponentThree {
    private final MessageDialogInjector self = this;

    private final AppComponentImpl component;

    private MessageDialogInjector(AppComponentImpl component, MessageActionBottomSheet dialog) {
      this.component = component;
    }

    /**
     * Sets eight members. The dialog-queue step comes first, as in the other bottom-sheet
     * injectors, and each of the remaining seven reads its own provider once per call. The
     * realtime channel supplied here is the same provider used for the developer options dialog's
     * server selection model.
     */
    private MessageActionBottomSheet injectMessageActionBottomSheet(
        MessageActionBottomSheet instance) {
      DialogQueueMembersInjector.injectDialogQueue(instance, AppComponentImpl.getAvatarLoader(component).get());
      MainScreenMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactory(component).get());
      MainScreenMembersInjector.injectResources(instance, AppComponentImpl.textFormatter(component).get());
      MainScreenMembersInjector.injectClock(instance, AppComponentImpl.utilProvider(component).get());
      MainScreenMembersInjector.injectMetadataStorage(instance, AppComponentImpl.metadataStorage(component).get());
      MainScreenMembersInjector.injectMessageRepository(instance, AppComponentImpl.getMessageService(component).get());
      MainScreenMembersInjector.injectServerSelection(instance, AppComponentImpl.getRealtimeChannel(component).get());
      MainScreenMembersInjector.injectSettingsStorage(instance, AppComponentImpl.settingsStorage(component).get());
      return instance;
    }

    @Override
    public void inject(MessageActionBottomSheet arg0) {
      injectMessageActionBottomSheet(arg0);
    }
  }

  private static final class MyCharmsFragmentInjector implements DialogSubcomponent5 {
    private final MyCharmsFragmentInjector self = this;

    private final AppComponentImpl component;

    private MyCharmsFragmentInjector(AppComponentImpl component,
        AudioSlotActionBottomSheet audioSlotActionBottomSheet) {
      this.component = component;
    }

    /**
     * Three members: the shared dialog-queue step, then the view model factory and the settings
     * storage.
     */
    private AudioSlotActionBottomSheet injectAudioSlotActionBottomSheet(
        AudioSlotActionBottomSheet instance) {
      DialogQueueMembersInjector.injectDialogQueue(instance, AppComponentImpl.getAvatarLoader(component).get());
      DialogMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactory(component).get());
      DialogMembersInjector.injectSettingsStorage(instance, AppComponentImpl.settingsStorage(component).get());
      return instance;
    }

    @Override
    public void inject(AudioSlotActionBottomSheet arg0) {
      injectAudioSlotActionBottomSheet(arg0);
    }
  }

  private static final class PagesFragmentInjector implements PagesFragmentSubcomponent {
    private final PagesFragmentInjector self = this;

    private final AppComponentImpl component;

    private PagesFragmentInjector(AppComponentImpl component, FragmentPageContainer container) {
      this.component = component;
    }

    /**
     * Seven members, all read from component providers. Nothing is built locally here, unlike the
     * achievements and profile edit injectors, which create an AvatarUtil.
     */
    private FragmentPageContainer injectPageContainer(FragmentPageContainer instance) {
      ContentPageInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactory(component).get());
      ContentPageInjector.injectDeepLinkRouter(instance, AppComponentImpl.getInviteStore(component).get());
      ContentPageInjector.injectProfileManager(instance, AppComponentImpl.profileRepository(component).get());
      ContentPageInjector.injectSettingsStorage(instance, AppComponentImpl.settingsStorage(component).get());
      ContentPageInjector.injectAnalytics(instance, AppComponentImpl.getNotificationManager(component).get());
      ContentPageInjector.injectDataSourceFactory(instance, AppComponentImpl.getUploadQueue(component).get());
      ContentPageInjector.injectInfoSheets(instance, AppComponentImpl.infoSheetManager(component).get());
      return instance;
    }

    @Override
    public void inject(FragmentPageContainer arg0) {
      injectPageContainer(arg0);
    }
  }

  private static final class PreferencesActivityInjector implements PreferencesActivitySubcomponent {
    private final PreferencesActivityInjector self = this;

    private final AppComponentImpl component;

    private PreferencesActivityInjector(AppComponentImpl component,
        ChatPreferencesFragment fragment) {
      this.component = component;
    }

    /**
     * Five members, each from its own provider. The profile and settings values come from the same
     * providers the other preference injectors use.
     */
    private ChatPreferencesFragment injectChatPreferencesFragment(ChatPreferencesFragment instance) {
      ChatFragmentMembersInjector.injectScope(instance, AppComponentImpl.getGroupProvider(component).get());
      ChatFragmentMembersInjector.injectStorage(instance, AppComponentImpl.getWebsocketClient(component).get());
      ChatFragmentMembersInjector.injectProfile(instance, AppComponentImpl.profileRepository(component).get());
      ChatFragmentMembersInjector.injectSettings(instance, AppComponentImpl.settingsStorage(component).get());
      ChatFragmentMembersInjector.injectDatastore(instance, AppComponentImpl.getSharedPrefs(component).get());
      return instance;
    }

    @Override
    public void inject(ChatPreferencesFragment arg0) {
      injectChatPreferencesFragment(arg0);
    }
  }

  private static final class PreferencesDialogInjector implements PreferenceDialogInjector {
    private final PreferencesDialogInjector self = this;

    private final AppComponentImpl component;

    private PreferencesDialogInjector(AppComponentImpl component, ChatWallpaperDialog dialog) {
      this.component = component;
    }

    /**
     * Only the profile repository is set on the wallpaper dialog.
     */
    private ChatWallpaperDialog injectChatWallpaper(ChatWallpaperDialog instance) {
      ChatWallpaperDialogMembersInjector.injectProfile(instance, AppComponentImpl.profileRepository(component).get());
      return instance;
    }

    @Override
    public void inject(ChatWallpaperDialog arg0) {
      injectChatWallpaper(arg0);
    }
  }

  private static final class PreferencesDialogInjector2 implements PreferencesChildDialogInjector {
    private final PreferencesDialogInjector2 self = this;

    private final AppComponentImpl component;

    private PreferencesDialogInjector2(AppComponentImpl component,
        AboutDialogFragment dialog) {
      this.component = component;
    }

    /**
     * Only one member is set, and it is read from the media loader provider.
     */
    private AboutDialogFragment injectAboutDialog(AboutDialogFragment instance) {
      AboutDialogMembersInjector.injectContactList(instance, AppComponentImpl.getMediaLoader(component).get());
      return instance;
    }

    @Override
    public void inject(AboutDialogFragment arg0) {
      injectAboutDialog(arg0);
    }
  }

  private static final class PreferencesDialogInjector3 implements PreferencesDialogSubcomponent {
    private final PreferencesDialogInjector3 self = this;

    private final AppComponentImpl component;

    private PreferencesDialogInjector3(AppComponentImpl component, GroupAlertDialogFragment dialog) {
      this.component = component;
    }

    /**
     * Only the subscription member is set, and it is read from the offline cache provider.
     */
    private GroupAlertDialogFragment injectPreferencesDialog(GroupAlertDialogFragment instance) {
      SubscriptionMembersInjector.injectSubscription(instance, AppComponentImpl.getOfflineCache(component).get());
      return instance;
    }

    @Override
    public void inject(GroupAlertDialogFragment arg0) {
      injectPreferencesDialog(arg0);
    }
  }

  private static final class PreferencesDialogInjector4 implements UserPreferencesDialogSubcomponent {
    private final PreferencesDialogInjector4 self = this;

    private final AppComponentImpl component;

    private PreferencesDialogInjector4(AppComponentImpl component,
        UrlBlacklistDialogFragment dialog) {
      this.component = component;
    }

    /**
     * Sets the view model factory and the storage. The storage is read from the same metadata
     * provider the message action sheet uses.
     */
    private UrlBlacklistDialogFragment injectUrlBlacklistDialog(UrlBlacklistDialogFragment instance) {
      ViewModelDialogMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactory(component).get());
      ViewModelDialogMembersInjector.injectStorage(instance, AppComponentImpl.metadataStorage(component).get());
      return instance;
    }

    @Override
    public void inject(UrlBlacklistDialogFragment arg0) {
      injectUrlBlacklistDialog(arg0);
    }
  }

  private static final class PreferencesFragmentInjector implements PreferencesFragmentSubcomponent2 {
    private final PreferencesFragmentInjector self = this;

    private final AppComponentImpl component;

    private PreferencesFragmentInjector(AppComponentImpl component,
        SettingsPreferenceFragment fragment) {
      this.component = component;
    }

    /**
     * Three members. The account utility is read from the invite store provider, the same one the
     * page container uses for its deep link router.
     */
    private SettingsPreferenceFragment injectPreferenceFragment(SettingsPreferenceFragment instance) {
      PreferenceFragmentInjector.injectAccountUtil(instance, AppComponentImpl.getInviteStore(component).get());
      PreferenceFragmentInjector.injectProfile(instance, AppComponentImpl.profileRepository(component).get());
      PreferenceFragmentInjector.injectSettingsStorage(instance, AppComponentImpl.settingsStorage(component).get());
      return instance;
    }

    @Override
    public void inject(SettingsPreferenceFragment arg0) {
      injectPreferenceFragment(arg0);
    }
  }

  private static final class ProgressDialogInjector implements DialogSubcomponent3 {
    private final ProgressDialogInjector self = this;

    private final AppComponentImpl component;

    private ProgressDialogInjector(AppComponentImpl component, ImageSendingOptionsDialog dialog) {
      this.component = component;
    }

    /**
     * Sets nothing on the image sending options dialog, so calling inject has no effect.
     */
    @Override
    public void inject(ImageSendingOptionsDialog arg0) {}
  }

  /**
   * Factory for report activities. create rejects a null activity before building a
   * ReportContactableInjector for it.
   */
  private static final class ReportContactableFactory implements ReportContactableSubcomponent.Factory {
    private final AppComponentImpl component;

    private ReportContactableFactory(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public ReportContactableSubcomponent create(ActivityReportContactable instance) {
      Preconditions.checkNotNull(instance);
      return new ReportContactableInjector(component, instance);
    }
  }

  private static final class SettingsDialogInjector implements DialogSubcomponent {
    private final SettingsDialogInjector self = this;

    private final AppComponentImpl component;

    private SettingsDialogInjector(AppComponentImpl component, ContactBottomSheetDialog dialog) {
      this.component = component;
    }

    /**
     * Four members: the shared dialog-queue step, then the view model factory, the event logger
     * and the resource helper. The event logger is read from the invite store provider.
     */
    private ContactBottomSheetDialog injectContactBottomSheet(ContactBottomSheetDialog instance) {
      DialogQueueMembersInjector.injectDialogQueue(instance, AppComponentImpl.getAvatarLoader(component).get());
      DialogMembersInjector2.injectViewModelFactory(instance, AppComponentImpl.viewModelFactory(component).get());
      DialogMembersInjector2.injectEventLogger(instance, AppComponentImpl.getInviteStore(component).get());
      DialogMembersInjector2.injectResourceHelper(instance, AppComponentImpl.textFormatter(component).get());
      return instance;
    }

    @Override
    public void inject(ContactBottomSheetDialog arg0) {
      injectContactBottomSheet(arg0);
    }
  }
}
