package com.norverex.android.di;
import androidx.lifecycle.ViewModelProvider;
import com.norverex.android.base.charm.CharmRepository;
import com.norverex.android.base.login.LoginManager;
import com.norverex.android.base.model.charm.storage.CharmStorage;
import com.norverex.android.base.model.setting.storage.SettingsStorage;
import com.norverex.android.base.profiles.ProfileRepository;
import com.norverex.android.base.profiles.storage.ProfileStorage;
import com.norverex.android.base.subscriptions.SubscriptionRepository;
import com.norverex.android.group.members.ActivityMembers;
import com.norverex.android.group.members.ActivityMembersMembersInjector;
import com.norverex.android.group.members.ActivitySearchForStageHost;
import com.norverex.android.group.members.ActivitySearchForStageHostMembersInjector;
import com.norverex.android.gui.achievements.activity.ActivityAchievementDetail;
import com.norverex.android.gui.achievements.activity.ActivityAchievementsDirectory;
import com.norverex.android.gui.achievements.fragment.AchievementsFragment;
import com.norverex.android.gui.chat.FragmentChat;
import com.norverex.android.gui.chat.audiostage.AudioStageController;
import com.norverex.android.gui.chat.audiostage.ConfirmEndStageDialog;
import com.norverex.android.gui.chat.audiostage.ConfirmEndStageDialogMembersInjector;
import com.norverex.android.gui.chat.audiostage.ConfirmLeaveStageDialog;
import com.norverex.android.gui.chat.audiostage.ConfirmLeaveStageDialogMembersInjector;
import com.norverex.android.gui.dialog.CopyrightDialog;
import com.norverex.android.gui.dialog.OptionsDialog;
import com.norverex.android.gui.dialog.ServerSwitchDialog;
import com.norverex.android.gui.dialog.ServerSwitchDialogMembersInjector;
import com.norverex.android.gui.fragment.HomeFragment;
import com.norverex.android.gui.fragment.HomeFragmentMembersInjector;
import com.norverex.android.gui.group.event.profile.ActivityGroupEventProfile;
import com.norverex.android.gui.group.event.profile.ActivityGroupEventProfileMembersInjector;
import com.norverex.android.gui.group.profile.ActivityGroupProfile;
import com.norverex.android.gui.group.profile.ActivityGroupProfileMembersInjector;
import com.norverex.android.gui.serverselection.ServerSelectionDialogFragment;
import com.norverex.android.gui.serverselection.ServerSelectionDialogFragmentMembersInjector;
import com.norverex.android.gui.serverselection.ServerSelectionFragment;
import com.norverex.android.gui.serverselection.ServerSelectionFragmentMembersInjector;
import com.norverex.android.gui.serverselection.model.ServerSelectionModel;
import com.norverex.android.gui.userprofile.ActivityUserProfileNavHost;
import com.norverex.android.gui.userprofile.ActivityUserProfileNavHostMembersInjector;
import com.norverex.android.gui.userprofile.FragmentMyCharms;
import com.norverex.android.gui.userprofile.FragmentMyCharmsMembersInjector;
import com.norverex.android.gui.userprofile.FragmentUserProfile;
import com.norverex.android.gui.userprofile.FragmentUserProfileMembersInjector;
import com.norverex.android.gui.userprofile.RemoveContactConfirmationDialog;
import com.norverex.android.gui.userprofile.RemoveContactConfirmationDialogMembersInjector;
import com.norverex.android.gui.util.CharmHelper;
import com.norverex.android.infosheets.InfoSheetManager;
import com.norverex.android.newsfeed.NewsFeedActivity;
import com.norverex.android.newsfeed.NewsFeedActivityMembersInjector;
import com.norverex.android.personalization.PersonalizationActivity;
import com.norverex.android.personalization.PersonalizationActivityMembersInjector;
import com.norverex.android.preferences.ActivityEasterEgg;
import com.norverex.android.preferences.ActivityEasterEggMembersInjector;
import com.norverex.android.preferences.ActivityPreferences;
import com.norverex.android.preferences.ActivityPreferencesMembersInjector;
import com.norverex.android.preferences.dialogs.PreferenceAlertDialog;
import com.norverex.android.preferences.dialogs.PreferenceChildDialog;
import com.norverex.android.service.ServiceManager;
import com.norverex.android.util.NavigationHelper;
import dagger.internal.Preconditions;
import shared.SharedDependency;

/**
 * Holds the subcomponent factories and member injectors for the app graph. Each one keeps only the
 * parent AppComponentImpl and reads every binding through that component's static accessors, so a
 * screen can only get a dependency the component exposes there. The suppressed warnings cover the
 * raw provider lookups and the casts that follow them.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "KotlinPropertyAccess"
})
public final class DaggerAppComponent {
  // Factory for ActivityAchievementsDirectory. Every create call returns a new injector, and the
  // only state the injectors share is the parent component.
  private static final class AchievementsDirectoryBuilder implements ActivityAchievementsDirectorySubcomponent.Builder {
    private final AppComponentImpl component;

    private AchievementsDirectoryBuilder(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public ActivityAchievementsDirectorySubcomponent create(ActivityAchievementsDirectory arg0) {
      // A null target fails here with NullPointerException before any injector is built. The
      // target is checked but never stored, so the injector keeps no reference to the activity.
      Preconditions.checkNotNull(arg0);
      return new AchievementsDirectoryInjector(component, arg0);
    }
  }

  // Same shape as the other factories: a null check, then a new injector around the shared parent
  // component.
  private static final class OptionsDialogSubcomponentFactory implements OptionsDialogSubcomponent.Factory {
    private final AppComponentImpl component;

    private OptionsDialogSubcomponentFactory(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public OptionsDialogSubcomponent create(OptionsDialog arg0) {
      Preconditions.checkNotNull(arg0);
      return new OptionsDialogInjector(component, arg0);
    }
  }

  private static final class PreferenceDialogSubcomponentFactory implements PreferenceChildDialogSubcomponent.Factory {
    private final AppComponentImpl component;

    private PreferenceDialogSubcomponentFactory(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public PreferenceChildDialogSubcomponent create(PreferenceChildDialog arg0) {
      Preconditions.checkNotNull(arg0);
      return new PreferenceChildDialogInjector(component, arg0);
    }
  }

  private static final class PreferencesDialogBuilder implements PreferenceAlertDialogSubcomponent.Factory {
    private final AppComponentImpl component;

    private PreferencesDialogBuilder(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public PreferenceAlertDialogSubcomponent create(PreferenceAlertDialog arg0) {
      Preconditions.checkNotNull(arg0);
      return new PreferenceAlertDialogInjector(component, arg0);
    }
  }

  private static final class AchievementFragmentBuilder implements AchievementsFragmentSubcomponent.Factory {
    private final AppComponentImpl component;

    private AchievementFragmentBuilder(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public AchievementsFragmentSubcomponent create(AchievementsFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new AchievementsFragmentInjector(component, arg0);
    }
  }

  private static final class ChatFragmentBuilder implements ChatFragmentSubcomponent.Builder {
    private final AppComponentImpl component;

    private ChatFragmentBuilder(AppComponentImpl component) {
      this.component = component;
    }

    /**
     * The interface method is named create even though this type implements a Builder. Callers go
     * through the interface, so the class name has no effect on them.
     */
    @Override
    public ChatFragmentSubcomponent create(FragmentChat arg0) {
      Preconditions.checkNotNull(arg0);
      return new ChatFragmentMembersInjector(component, arg0);
    }
  }

  private static final class DialogSubcomponentFactory implements CopyrightDialogSubcomponent.Factory {
    private final AppComponentImpl component;

    private DialogSubcomponentFactory(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public CopyrightDialogSubcomponent create(CopyrightDialog arg0) {
      Preconditions.checkNotNull(arg0);
      return new CopyrightDialogInjector(component, arg0);
    }
  }

  private static final class EventProfileBuilder implements GroupEventProfileSubcomponent.Builder {
    private final AppComponentImpl component;

    private EventProfileBuilder(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public GroupEventProfileSubcomponent create(ActivityGroupEventProfile arg0) {
      Preconditions.checkNotNull(arg0);
      return new EventProfileInjector(component, arg0);
    }
  }

  private static final class UserProfileNavHostBuilder implements UserProfileNavHostSubcomponent.Factory {
    private final AppComponentImpl component;

    private UserProfileNavHostBuilder(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public UserProfileNavHostSubcomponent create(ActivityUserProfileNavHost arg0) {
      Preconditions.checkNotNull(arg0);
      return new UserProfileNavHostInjector(component, arg0);
    }
  }

  private static final class AchievementDetailFactory implements AchievementDetailSubcomponent.Builder {
    private final AppComponentImpl component;

    private AchievementDetailFactory(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public AchievementDetailSubcomponent create(ActivityAchievementDetail arg0) {
      Preconditions.checkNotNull(arg0);
      return new AchievementDetailInjector(component, arg0);
    }
  }

  // Sets the HomeFragment fields from the parent component. The fragment given to the constructor
  // is ignored; only the instance passed to inject is filled in.
  private static final class FragmentInjector implements HomeFragmentSubcomponent {
    private final FragmentInjector self = this;

    private final AppComponentImpl component;

    private FragmentInjector(AppComponentImpl component, HomeFragment arg0) {
      this.component = component;
    }

    /**
     * Each value is fetched from its provider during this call. Whether two screens end up with
     * the same object depends on how the binding is scoped in the component, not on anything in
     * this class. If a provider throws, injection stops at that point, and the fields set before
     * it stay set.
     */
    private HomeFragment injectHomeFragment(HomeFragment instance) {
      // Each cast narrows the provider's value to the field type. A binding of the wrong type
      // fails with ClassCastException here, during inject, rather than when the fragment first
      // uses the field.
      HomeFragmentMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      HomeFragmentMembersInjector.injectSettingsStorage(instance,
          (SettingsStorage) AppComponentImpl.settingsStorageProvider(component).get());
      HomeFragmentMembersInjector.injectProfileRepository(instance,
          (ProfileRepository) AppComponentImpl.profileRepositoryProvider(component).get());
      HomeFragmentMembersInjector.injectSharedDependency(instance,
          (SharedDependency) AppComponentImpl.sharedDependencyProvider(component).get());
      HomeFragmentMembersInjector.injectInfoSheetManager(instance,
          (InfoSheetManager) AppComponentImpl.infoSheetManagerProvider(component).get());
      return instance;
    }

    @Override
    public void inject(HomeFragment arg0) {
      injectHomeFragment(arg0);
    }
  }

  // ServerSelectionFragment and ServerSelectionDialogFragment receive the same four members in the
  // same order. When one of these injectors changes, keep the other in step.
  private static final class ServerSelectionFragmentInjector implements ServerSelectionFragmentSubcomponent {
    private final ServerSelectionFragmentInjector self = this;

    private final AppComponentImpl component;

    private ServerSelectionFragmentInjector(AppComponentImpl component,
        ServerSelectionFragment arg0) {
      this.component = component;
    }

    private ServerSelectionFragment injectServerSelectionFragment(ServerSelectionFragment instance) {
      // The application is read directly from the component rather than through a provider lookup.
      ServerSelectionFragmentMembersInjector.injectApplication(instance,
          AppComponentImpl.application(component));
      ServerSelectionFragmentMembersInjector.injectServiceManager(instance,
          (ServiceManager) AppComponentImpl.serviceManagerProvider(component).get());
      ServerSelectionFragmentMembersInjector.injectServerSelectionModel(instance,
          (ServerSelectionModel) AppComponentImpl.serverSelectionModelProvider(component).get());
      ServerSelectionFragmentMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ServerSelectionFragment arg0) {
      injectServerSelectionFragment(arg0);
    }
  }

  // Mirrors ServerSelectionFragmentInjector for the dialog form of the same screen.
  private static final class ServerSelectionDialogInjector implements ServerSelectionDialogSubcomponent {
    private final ServerSelectionDialogInjector self = this;

    private final AppComponentImpl component;

    private ServerSelectionDialogInjector(AppComponentImpl component,
        ServerSelectionDialogFragment arg0) {
      this.component = component;
    }

    private ServerSelectionDialogFragment injectServerSelectionDialogFragment(
        ServerSelectionDialogFragment instance) {
      ServerSelectionDialogFragmentMembersInjector.injectApplication(instance,
          AppComponentImpl.application(component));
      ServerSelectionDialogFragmentMembersInjector.injectServiceManager(instance,
          (ServiceManager) AppComponentImpl.serviceManagerProvider(component).get());
      ServerSelectionDialogFragmentMembersInjector.injectServerSelectionModel(instance,
          (ServerSelectionModel) AppComponentImpl.serverSelectionModelProvider(component).get());
      ServerSelectionDialogFragmentMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ServerSelectionDialogFragment arg0) {
      injectServerSelectionDialogFragment(arg0);
    }
  }

  // The server switch dialog receives only the service manager and the selection model, a subset
  // of what the selection screens get.
  private static final class ServerSwitchDialogInjector implements ServerSwitchDialogSubcomponent {
    private final ServerSwitchDialogInjector self = this;

    private final AppComponentImpl component;

    private ServerSwitchDialogInjector(AppComponentImpl component, ServerSwitchDialog arg0) {
      this.component = component;
    }

    private ServerSwitchDialog injectServerSwitchDialog(ServerSwitchDialog instance) {
      ServerSwitchDialogMembersInjector.injectServiceManager(instance,
          (ServiceManager) AppComponentImpl.serviceManagerProvider(component).get());
      ServerSwitchDialogMembersInjector.injectServerSelectionModel(instance,
          (ServerSelectionModel) AppComponentImpl.serverSelectionModelProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ServerSwitchDialog arg0) {
      injectServerSwitchDialog(arg0);
    }
  }

  private static final class CopyrightDialogInjector implements CopyrightDialogSubcomponent {
    private final CopyrightDialogInjector self = this;

    private final AppComponentImpl component;

    private CopyrightDialogInjector(AppComponentImpl component, CopyrightDialog arg0) {
      this.component = component;
    }

    @Override
    public void inject(CopyrightDialog arg0) {
    }
  }

  // The personalization screen needs only the view model factory and the shared dependency.
  private static final class PersonalizationActivityInjector implements PersonalizationActivitySubcomponent {
    private final PersonalizationActivityInjector self = this;

    private final AppComponentImpl component;

    private PersonalizationActivityInjector(AppComponentImpl component, PersonalizationActivity arg0) {
      this.component = component;
    }

    private PersonalizationActivity injectPersonalizationActivity(PersonalizationActivity instance) {
      PersonalizationActivityMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      PersonalizationActivityMembersInjector.injectSharedDependency(instance,
          (SharedDependency) AppComponentImpl.sharedDependencyProvider(component).get());
      return instance;
    }

    @Override
    public void inject(PersonalizationActivity arg0) {
      injectPersonalizationActivity(arg0);
    }
  }

  // Injects the profile repository, the profile storage and the subscription repository, and no
  // view model factory.
  private static final class EasterEggActivityInjector implements EasterEggActivitySubcomponent {
    private final EasterEggActivityInjector self = this;

    private final AppComponentImpl component;

    private EasterEggActivityInjector(AppComponentImpl component, ActivityEasterEgg arg0) {
      this.component = component;
    }

    private ActivityEasterEgg injectActivityEasterEgg(ActivityEasterEgg instance) {
      ActivityEasterEggMembersInjector.injectProfileRepository(instance,
          (ProfileRepository) AppComponentImpl.profileRepositoryProvider(component).get());
      ActivityEasterEggMembersInjector.injectProfileStorage(instance,
          (ProfileStorage) AppComponentImpl.profileStorageProvider(component).get());
      ActivityEasterEggMembersInjector.injectSubscriptionRepository(instance,
          (SubscriptionRepository) AppComponentImpl.subscriptionRepositoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ActivityEasterEgg arg0) {
      injectActivityEasterEgg(arg0);
    }
  }

  // Only the view model factory is injected, so any other dependency this activity uses must come
  // through its view models.
  private static final class SearchForStageHostInjector implements ActivitySearchForStageHostSubcomponent {
    private final SearchForStageHostInjector self = this;

    private final AppComponentImpl component;

    private SearchForStageHostInjector(AppComponentImpl component, ActivitySearchForStageHost arg0) {
      this.component = component;
    }

    private ActivitySearchForStageHost injectActivitySearchForStageHost(
        ActivitySearchForStageHost instance) {
      ActivitySearchForStageHostMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ActivitySearchForStageHost arg0) {
      injectActivitySearchForStageHost(arg0);
    }
  }

  // Like the stage host search, ActivityMembers receives only the view model factory.
  private static final class ActivityMembersInjector implements MembersSubcomponent {
    private final ActivityMembersInjector self = this;

    private final AppComponentImpl component;

    private ActivityMembersInjector(AppComponentImpl component, ActivityMembers arg0) {
      this.component = component;
    }

    private ActivityMembers injectActivityMembers(ActivityMembers instance) {
      ActivityMembersMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ActivityMembers arg0) {
      injectActivityMembers(arg0);
    }
  }

  // Sets the event profile's shared dependency, view model factory and info sheet manager, in that
  // order.
  private static final class EventProfileInjector implements GroupEventProfileSubcomponent {
    private final EventProfileInjector self = this;

    private final AppComponentImpl component;

    private EventProfileInjector(AppComponentImpl component, ActivityGroupEventProfile arg0) {
      this.component = component;
    }

    private ActivityGroupEventProfile injectActivityGroupEventProfile(
        ActivityGroupEventProfile instance) {
      ActivityGroupEventProfileMembersInjector.injectSharedDependency(instance,
          (SharedDependency) AppComponentImpl.sharedDependencyProvider(component).get());
      ActivityGroupEventProfileMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      ActivityGroupEventProfileMembersInjector.injectInfoSheetManager(instance,
          (InfoSheetManager) AppComponentImpl.infoSheetManagerProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ActivityGroupEventProfile arg0) {
      injectActivityGroupEventProfile(arg0);
    }
  }

  // The preferences screen receives the widest set of members here, including the login manager,
  // which none of the other injectors provide.
  private static final class PreferencesActivityInjector implements ActivityPreferencesSubcomponent {
    private final PreferencesActivityInjector self = this;

    private final AppComponentImpl component;

    private PreferencesActivityInjector(AppComponentImpl component, ActivityPreferences arg0) {
      this.component = component;
    }

    private ActivityPreferences injectActivityPreferences(ActivityPreferences instance) {
      ActivityPreferencesMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      ActivityPreferencesMembersInjector.injectServiceManager(instance,
          (ServiceManager) AppComponentImpl.serviceManagerProvider(component).get());
      ActivityPreferencesMembersInjector.injectServerSelectionModel(instance,
          (ServerSelectionModel) AppComponentImpl.serverSelectionModelProvider(component).get());
      ActivityPreferencesMembersInjector.injectLoginManager(instance,
          (LoginManager) AppComponentImpl.loginManagerProvider(component).get());
      ActivityPreferencesMembersInjector.injectProfileRepository(instance,
          (ProfileRepository) AppComponentImpl.profileRepositoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ActivityPreferences arg0) {
      injectActivityPreferences(arg0);
    }
  }

  // Besides the component bindings, this fragment gets a CharmHelper that is built locally instead
  // of taken from the component.
  private static final class MyCharmsFragmentInjector implements MyCharmsFragmentSubcomponent {
    private final MyCharmsFragmentInjector self = this;

    private final AppComponentImpl component;

    private MyCharmsFragmentInjector(AppComponentImpl component, FragmentMyCharms arg0) {
      this.component = component;
    }

    /**
     * Builds a new CharmHelper on every call, so each injected fragment holds its own helper. Only
     * the CharmStorage inside it comes from the component's provider.
     */
    private CharmHelper charmHelper() {
      return new CharmHelper((CharmStorage) AppComponentImpl.charmStorageProvider(component)
          .get());
    }

    private FragmentMyCharms injectFragmentMyCharms(FragmentMyCharms instance) {
      FragmentMyCharmsMembersInjector.injectCharmRepository(instance,
          (CharmRepository) AppComponentImpl.charmRepositoryProvider(component).get());
      FragmentMyCharmsMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      FragmentMyCharmsMembersInjector.injectProfileRepository(instance,
          (ProfileRepository) AppComponentImpl.profileRepositoryProvider(component).get());
      FragmentMyCharmsMembersInjector.injectSharedDependency(instance,
          (SharedDependency) AppComponentImpl.sharedDependencyProvider(component).get());
      // The helper, and with it the CharmStorage lookup, is created at this point, after the four
      // fields above are already set.
      FragmentMyCharmsMembersInjector.injectCharmHelper(instance, charmHelper());
      FragmentMyCharmsMembersInjector.injectInfoSheetManager(instance,
          (InfoSheetManager) AppComponentImpl.infoSheetManagerProvider(component).get());
      return instance;
    }

    @Override
    public void inject(FragmentMyCharms arg0) {
      injectFragmentMyCharms(arg0);
    }
  }

  // The nav host receives only the view model factory. The fragments it hosts are injected through
  // their own subcomponents.
  private static final class UserProfileNavHostInjector implements UserProfileNavHostSubcomponent {
    private final UserProfileNavHostInjector self = this;

    private final AppComponentImpl component;

    private UserProfileNavHostInjector(AppComponentImpl component,
        ActivityUserProfileNavHost arg0) {
      this.component = component;
    }

    private ActivityUserProfileNavHost injectActivityUserProfileNavHost(
        ActivityUserProfileNavHost instance) {
      ActivityUserProfileNavHostMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ActivityUserProfileNavHost arg0) {
      injectActivityUserProfileNavHost(arg0);
    }
  }

  // Both stage confirmation dialogs take the AudioStageController from the same component
  // accessor.
  private static final class ConfirmLeaveStageInjector implements ConfirmLeaveStageDialogSubcomponent {
    private final ConfirmLeaveStageInjector self = this;

    private final AppComponentImpl component;

    private ConfirmLeaveStageInjector(AppComponentImpl component, ConfirmLeaveStageDialog arg0) {
      this.component = component;
    }

    private ConfirmLeaveStageDialog injectConfirmLeaveStageDialog(ConfirmLeaveStageDialog instance) {
      ConfirmLeaveStageDialogMembersInjector.injectAudioStageController(instance,
          (AudioStageController) AppComponentImpl.audioStageControllerProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ConfirmLeaveStageDialog arg0) {
      injectConfirmLeaveStageDialog(arg0);
    }
  }

  // Same single member as the leave dialog. Changing the controller binding affects both dialogs.
  private static final class ConfirmEndStageInjector implements ConfirmEndStageDialogSubcomponent {
    private final ConfirmEndStageInjector self = this;

    private final AppComponentImpl component;

    private ConfirmEndStageInjector(AppComponentImpl component, ConfirmEndStageDialog arg0) {
      this.component = component;
    }

    private ConfirmEndStageDialog injectConfirmEndStageDialog(ConfirmEndStageDialog instance) {
      ConfirmEndStageDialogMembersInjector.injectAudioStageController(instance,
          (AudioStageController) AppComponentImpl.audioStageControllerProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ConfirmEndStageDialog arg0) {
      injectConfirmEndStageDialog(arg0);
    }
  }

  // The confirmation dialog receives only the view model factory.
  private static final class RemoveContactDialogInjector implements RemoveContactConfirmationDialogSubcomponent {
    private final RemoveContactDialogInjector self = this;

    private final AppComponentImpl component;

    private RemoveContactDialogInjector(AppComponentImpl component,
        RemoveContactConfirmationDialog arg0) {
      this.component = component;
    }

    private RemoveContactConfirmationDialog injectRemoveContactConfirmationDialog(
        RemoveContactConfirmationDialog instance) {
      RemoveContactConfirmationDialogMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(RemoveContactConfirmationDialog arg0) {
      injectRemoveContactConfirmationDialog(arg0);
    }
  }

  private static final class UserProfileFragmentInjector implements FragmentUserProfileSubcomponent {
    private final UserProfileFragmentInjector self = this;

    private final AppComponentImpl component;

    private UserProfileFragmentInjector(AppComponentImpl component, FragmentUserProfile arg0) {
      this.component = component;
    }

    /**
     * Built the same way as in MyCharmsFragmentInjector. This is a separate helper for each
     * injection and is not shared with the my-charms screen.
     */
    private CharmHelper charmHelper() {
      return new CharmHelper((CharmStorage) AppComponentImpl.charmStorageProvider(component)
          .get());
    }

    /**
     * Sets six members. The charm helper is created between the view model factory and the shared
     * dependency.
     */
    private FragmentUserProfile injectFragmentUserProfile(FragmentUserProfile instance) {
      FragmentUserProfileMembersInjector.injectProfileRepository(instance,
          (ProfileRepository) AppComponentImpl.profileRepositoryProvider(component).get());
      FragmentUserProfileMembersInjector.injectNavigationHelper(instance,
          (NavigationHelper) AppComponentImpl.navigationHelperProvider(component).get());
      FragmentUserProfileMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      FragmentUserProfileMembersInjector.injectCharmHelper(instance, charmHelper());
      FragmentUserProfileMembersInjector.injectSharedDependency(instance,
          (SharedDependency) AppComponentImpl.sharedDependencyProvider(component).get());
      FragmentUserProfileMembersInjector.injectInfoSheetManager(instance,
          (InfoSheetManager) AppComponentImpl.infoSheetManagerProvider(component).get());
      return instance;
    }

    @Override
    public void inject(FragmentUserProfile arg0) {
      injectFragmentUserProfile(arg0);
    }
  }

  // The group profile receives the navigation helper before the view model factory.
  private static final class GroupProfileInjector implements ActivityGroupProfileSubcomponent {
    private final GroupProfileInjector self = this;

    private final AppComponentImpl component;

    private GroupProfileInjector(AppComponentImpl component, ActivityGroupProfile arg0) {
      this.component = component;
    }

    private ActivityGroupProfile injectActivityGroupProfile(ActivityGroupProfile instance) {
      ActivityGroupProfileMembersInjector.injectNavigationHelper(instance,
          (NavigationHelper) AppComponentImpl.navigationHelperProvider(component).get());
      ActivityGroupProfileMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ActivityGroupProfile arg0) {
      injectActivityGroupProfile(arg0);
    }
  }

  // The news feed receives the view model factory first, then the navigation helper.
  private static final class NewsFeedActivityInjector implements NewsFeedActivitySubcomponent {
    private final NewsFeedActivityInjector self = this;

    private final AppComponentImpl component;

    private NewsFeedActivityInjector(AppComponentImpl component, NewsFeedActivity arg0) {
      this.component = component;
    }

    private NewsFeedActivity injectNewsFeedActivity(NewsFeedActivity instance) {
      NewsFeedActivityMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      NewsFeedActivityMembersInjector.injectNavigationHelper(instance,
          (NavigationHelper) AppComponentImpl.navigationHelperProvider(component).get());
      return instance;
    }

    @Override
    public void inject(NewsFeedActivity arg0) {
      injectNewsFeedActivity(arg0);
    }
  }
}
