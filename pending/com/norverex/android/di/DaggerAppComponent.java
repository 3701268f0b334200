package com.norverex.android.di;

import android.app.Application;

import com.norverex.android.NorverexApplication;
import com.norverex.android.audiostageadminpanel.ui.StageAdminActivity;
import com.norverex.android.chat.ImageGalleryActivity;
import com.norverex.android.featureflags.ActivityFeatureFlagsSummary;
import com.norverex.android.firebase.PalFirebaseMessagingService;
import com.norverex.android.firstgroup.FirstGroupGuideActivity;
import com.norverex.android.group.grouprole.ActivityManageGroupRole;
import com.norverex.android.group.grouprole.ActivitySubscriberRoleSummary;
import com.norverex.android.group.members.ActivityMembers;
import com.norverex.android.group.members.ActivitySearchForStageHost;
import com.norverex.android.gui.achievements.activity.ActivityAchievementDetail;
import com.norverex.android.gui.achievements.activity.ActivityAchievementsDirectory;
import com.norverex.android.gui.activity.ActivityMain;
import com.norverex.android.gui.activity.ActivitySplash;
import com.norverex.android.gui.authentication.activity.ActivityAuthenticate;
import com.norverex.android.gui.chat.FragmentChat;
import com.norverex.android.gui.chat.audiostage.service.KeepAudioAliveService;
import com.norverex.android.gui.dialog.ContactableAvatarDialog;
import com.norverex.android.gui.dj.SoundConfigurationActivity;
import com.norverex.android.gui.dj.SoundConfigurationFragment;
import com.norverex.android.gui.dj.SoundPickerFragment;
import com.norverex.android.gui.dj.WolfDJSettingsActivity;
import com.norverex.android.gui.fragment.FragmentCharmDetails;
import com.norverex.android.gui.fragment.FragmentCharmInventory;
import com.norverex.android.gui.group.event.lineup.personal.ActivityPersonalLineup;
import com.norverex.android.gui.group.event.profile.ActivityGroupEventProfile;
import com.norverex.android.gui.group.profile.ActivityGroupProfile;
import com.norverex.android.gui.leaderboards.activity.ActivityLeaderboardDrillDown;
import com.norverex.android.gui.pages.ActivityExoVideoPlayer;
import com.norverex.android.gui.reporting.ActivityReportContactable;
import com.norverex.android.gui.search.activity.ActivitySearch;
import com.norverex.android.gui.userprofile.ActivityUserProfileNavHost;
import com.norverex.android.gui.userprofile.FragmentMyCharms;
import com.norverex.android.gui.userprofile.FragmentUserProfile;
import com.norverex.android.gui.userprofile.RemoveContactConfirmationDialog;
import com.norverex.android.newsfeed.NewsFeedActivity;
import com.norverex.android.notification.NotificationClickInterceptorActivity;
import com.norverex.android.pages.PageActivity;
import com.norverex.android.personalization.PersonalizationActivity;
import com.norverex.android.preferences.ActivityEasterEgg;
import com.norverex.android.preferences.ActivityPreferences;
import com.norverex.android.service.MultiMediaUploadService;
import com.norverex.android.service.NorverexService;
import com.norverex.android.store.StorePurchaseCreditActivity;
import com.norverex.android.store.StorePurchaseProductActivity;
import com.norverex.android.tipping.TippingMoreActivity;

import java.util.Map;

/**
 * Holds the app-level component and the builders for its per-screen subcomponents. Every nested
 * type is private, so code outside this class cannot reach them directly.
 */
public final class DaggerAppComponent {

    /**
     * Builder for the achievements directory subcomponent. It holds only the parent component, so
     * one builder can serve any number of create calls. Each call returns a new injector tied to
     * the given activity and to the parent's providers.
     */
    private static final class AchievementsDirectoryBuilder implements com.norverex.android.di.ActivityAchievementsDirectorySubcomponent.Builder {
        private final AppComponentImpl component;

        private AchievementsDirectoryBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public com.norverex.android.di.ActivityAchievementsDirectorySubcomponent create(ActivityAchievementsDirectory directory) {
            // The activity goes through h_2.b before the injector is constructed, so that call
            // always comes before any of the injector's own setup.
            dagger.internal.h_2.b(directory);
            return new AchievementsDirectoryInjector(component, directory);
        }
    }

    /**
     * Builder for the group modify subcomponent. Like the other builders, its only state is the
     * parent component, and each create call makes a new GroupModifyInjector.
     */
    private static final class GroupModifyFragmentBuilder implements com.norverex.android.di.GroupModifySubcomponent.Builder {
        private final AppComponentImpl component;

        private GroupModifyFragmentBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public com.norverex.android.di.GroupModifySubcomponent create(com.norverex.android.gui.group.change.modify.GroupModifyFragment fragment) {
            // The fragment is passed to h_2.b first; only after that returns is the injector
            // constructed.
            dagger.internal.h_2.b(fragment);
            return new GroupModifyInjector(component, fragment);
        }
    }

    private static final class CopyrightDialogBuilder implements com.norverex.android.di.CopyrightDialogSubcomponent.Builder {
        private final AppComponentImpl component;

        private CopyrightDialogBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public com.norverex.android.di.CopyrightDialogSubcomponent create(com.norverex.android.gui.dialog.CopyrightDialog dialog) {
            dagger.internal.h_2.b(dialog);
            return new CopyrightDialogInjector(component, dialog);
        }
    }

    /**
     * Builder for the achievement detail subcomponent. The interface method here is
     * achievementDetailBuilder rather than create. The override must keep that exact name to
     * implement AchievementDetailSubcomponent.Builder.
     */
    private static final class AchievementDetailFactory implements com.norverex.android.di.AchievementDetailSubcomponent.Builder {
        private final AppComponentImpl component;

        private AchievementDetailFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public com.norverex.android.di.AchievementDetailSubcomponent achievementDetailBuilder(ActivityAchievementDetail detail) {
            // As in the other builders, the argument goes to h_2.b before a new
            // AchievementDetailInjector is made. No injector is reused between calls.
            dagger.internal.h_2.b(detail);
            return new AchievementDetailInjector(component, detail);
        }
    }

    /**
     * The single application-level component. It owns one provider field per binding, filled by
     * the setup steps its constructor runs. It hands those providers on through the static getters
     * below and through the injectors its builders create.
     */
    private static final class AppComponentImpl implements com.norverex.android.di.NorverexApplicationComponent {
        /**
         * These provider fields cannot be final. Java requires a final field to be assigned in the
         * constructor or its initialiser, and these are assigned inside the setup methods instead.
         * None of them is reassigned by the methods shown in this class.
         */
        private dagger.internal.i_2 activityMembersInjectorProvider;
        private dagger.internal.i_2 addContactDialogInjectorProvider;
        private dagger.internal.i_2 loginManagerProvider;
        private dagger.internal.i_2 activitySearchForStageHostInjectorProvider;
        private dagger.internal.i_2 imageGalleryActivityInjectorProvider;
        private dagger.internal.i_2 activityEasterEggInjectorProvider;
        private dagger.internal.i_2 activitySearchInjectorProvider;
        private dagger.internal.i_2 personalizationActivityInjectorProvider;
        private dagger.internal.i_2 djDeckFragment2InjectorProvider;
        private dagger.internal.i_2 copyrightDialogInjectorProvider;
        private dagger.internal.i_2 storePurchaseProductActivityInjectorProvider;
        private dagger.internal.i_2 backgroundServiceProvider;
        private dagger.internal.i_2 developerOptionsDialogInjectorProvider;
        private dagger.internal.i_2 storePurchaseCreditActivityInjectorProvider;
        private dagger.internal.i_2 serverSelectionDialogInjectorProvider;
        private dagger.internal.i_2 firstGroupGuideActivityInjectorProvider;
        private dagger.internal.i_2 settingsStorageProvider;
        private dagger.internal.i_2 serverSelectionFragmentInjectorProvider;
        private dagger.internal.i_2 pageActivityInjectorProvider;
        private dagger.internal.i_2 notificationStorageV2Provider;
        private dagger.internal.i_2 homeFragmentInjectorProvider;
        private dagger.internal.i_2 soundConfigurationActivityInjectorProvider;
        private dagger.internal.i_2 messageDataStoreProvider;
        private dagger.internal.i_2 fragmentContactsInjectorProvider;
        private dagger.internal.i_2 soundConfigurationFragmentInjectorProvider;
        private dagger.internal.i_2 contactDataStoreProvider;
        private dagger.internal.i_2 userProfileFragmentInjectorProvider;
        private dagger.internal.i_2 soundPickerFragmentInjectorProvider;
        private dagger.internal.i_2 groupDataStoreProvider;
        private dagger.internal.i_2 groupProfileFragmentInjectorProvider;
        private dagger.internal.i_2 tippingMoreActivityInjectorProvider;
        private dagger.internal.i_2 accountDataStoreProvider;
        private dagger.internal.i_2 fragmentChatInjectorProvider;
        private dagger.internal.i_2 activityReportContactableInjectorProvider;
        private dagger.internal.i_2 profileManagerProvider;
        private dagger.internal.i_2 groupCreateFragmentInjectorProvider;
        private dagger.internal.i_2 fragmentWolfstarProfileTabInjectorProvider;
        private dagger.internal.i_2 timerTaskRunnerProvider;
        private dagger.internal.i_2 favoritesManagerProvider;
        private dagger.internal.i_2 groupModifyFragmentInjectorProvider;
        private dagger.internal.i_2 notificationClickInterceptorActivityInjectorProvider;
        private dagger.internal.i_2 coreControllerProvider;
        private dagger.internal.i_2 audioStageFragmentInjectorProvider;
        private dagger.internal.i_2 djDeckFragmentInjectorProvider;
        private dagger.internal.i_2 notificationSettingsProvider;
        private dagger.internal.i_2 spamFilterPreferenceFragmentInjectorProvider;
        private dagger.internal.i_2 wolfDJSettingsActivityInjectorProvider;
        private dagger.internal.i_2 userDataStoreProvider;
        private dagger.internal.i_2 notificationV2DispatcherProvider;
        private dagger.internal.i_2 subscriptionsCacheProvider;
        private dagger.internal.i_2 sessionTrackerProvider;
        private dagger.internal.i_2 shortcutManagerProvider;
        private dagger.internal.i_2 groupEventsHandlerProvider;
        private dagger.internal.i_2 textFormatterProvider;
        private dagger.internal.i_2 connectivityHelperProvider;
        private dagger.internal.i_2 dialogQueueProvider;
        private dagger.internal.i_2 analyticsTrackerProvider;
        private dagger.internal.i_2 appStorageProvider;
        private dagger.internal.i_2 notificationHandlerProvider;
        private dagger.internal.i_2 notificationV2ManagerProvider;
        private dagger.internal.i_2 infoSheetManagerProvider;
        private dagger.internal.i_2 achievementDrillDownInjectorProvider;
        private dagger.internal.i_2 featureFlagManagerProvider;
        private dagger.internal.i_2 workManagerProvider;
        private dagger.internal.i_2 dialogPresenterProvider;
        private dagger.internal.i_2 subscriptionsStoreProvider;
        private dagger.internal.i_2 networkStateMonitorProvider;
        private dagger.internal.i_2 preferencesStoreProvider;
        private dagger.internal.i_2 subscriptionsHubProvider;
        private dagger.internal.i_2 audioStageControllerProvider;
        private dagger.internal.i_2 messageModelProvider;
        private dagger.internal.i_2 connectionManagerProvider;
        private dagger.internal.i_2 serverSelectionModelProvider;
        private dagger.internal.i_2 keepAudioAliveServiceInjectorProvider;
        private dagger.internal.i_2 messageRepositoryProvider;
        private dagger.internal.i_2 fragmentPersonalLineupInjectorProvider;
        private dagger.internal.i_2 groupEventModifyFragmentInjectorProvider;
        private dagger.internal.i_2 groupEventCreateFragmentInjectorProvider;
        private dagger.internal.i_2 fragmentCharmInventoryInjectorProvider;
        private dagger.internal.i_2 contactsControllerProvider;
        private dagger.internal.i_2 fragmentCharmDetailsInjectorProvider;
        private dagger.internal.i_2 tipManagerProvider;
        private dagger.internal.i_2 favoritesControllerProvider;
        private dagger.internal.i_2 achievementLocalDataSourceProvider;
        private dagger.internal.i_2 groupLeaderboardDrillDownInjectorProvider;
        private dagger.internal.i_2 favoritesHelperProvider;
        private dagger.internal.i_2 activityGroupEventProfileInjectorProvider;
        private dagger.internal.i_2 contactableAvatarDialogInjectorProvider;
        private dagger.internal.i_2 loginManagerImplProvider;
        private dagger.internal.i_2 serverApiProvider;
        private dagger.internal.i_2 userRepositoryProvider;
        private dagger.internal.i_2 chatControllerProvider;
        private dagger.internal.i_2 achievementCategoryLocalDataSourceProvider;
        private dagger.internal.i_2 stageRepositoryProvider;
        private dagger.internal.i_2 stageAdminInjectorProvider;
        /**
         * Always the same object as this. Because it is final, it can be passed wherever an
         * AppComponentImpl is expected without a second component being created.
         */
        private final AppComponentImpl component = this;
        /**
         * module, application and connectionFactory are set once in the constructor.
         * connectionFactory holds the ApplicationModule argument, whatever its name suggests.
         */
        private final com.norverex.android.di.AppModule2 module;
        private final NorverexApplication application;
        private final ApplicationModule connectionFactory;

        /**
         * Sets up the whole application-wide graph from the given modules and the application
         * instance. The three final fields are assigned first, because helpers such as
         * buildMultiMediaProvider and buildImageProvider read module whenever they are called.
         */
        private AppComponentImpl(com.norverex.android.di.AppModule2 appModule, ApplicationModule applicationModule, ServiceModule serviceModule,
                com.norverex.android.webrtc.di.WebRtcModule webRtcModule, org.bradarex.apprtc.g_2 audioWrapperFactory,
                NorverexApplication application) {
            module = appModule;
            this.application = application;
            connectionFactory = applicationModule;
            // These five setup steps must all finish before the constructor returns. The provider
            // fields start out null. injectApplication, buildRouteMap and the static getters read
            // them with no null check, so skipping a step leaves the fields it fills null for
            // those readers.
            initialize(appModule, applicationModule, serviceModule, webRtcModule, audioWrapperFactory, application);
            initializeProviders(appModule, applicationModule, serviceModule, webRtcModule, audioWrapperFactory, application);
            initialiseProviders(appModule, applicationModule, serviceModule, webRtcModule, audioWrapperFactory, application);
            wireBindings(appModule, applicationModule, serviceModule, webRtcModule, audioWrapperFactory, application);
            initializeRemainingProviders(appModule, applicationModule, serviceModule, webRtcModule, audioWrapperFactory, application);
        }

        /**
         * Static accessor that takes the component explicitly and returns its appStorageProvider
         * field as is. The field is null until the constructor's setup steps have assigned it.
         */
        static dagger.internal.i_2 getAppStorageProvider(AppComponentImpl appComponent) {
            return appComponent.appStorageProvider;
        }

        /**
         * Returns the contactsControllerProvider field of the given component unchanged. Callers
         * share that provider with injectApplication rather than getting a new one.
         */
        static dagger.internal.i_2 getContactsControllerProvider(AppComponentImpl appComponent) {
            return appComponent.contactsControllerProvider;
        }

        /**
         * Fills the application's fields one at a time and returns the same instance it was given.
         * Each value taken from a provider is cast to the type its inject method expects, so a
         * provider bound to another type fails here with a ClassCastException. It must only run
         * after construction, because every provider field is read as it stands.
         */
        private NorverexApplication injectApplication(NorverexApplication application) {
            // createDaggerInjector is called afresh on every injectApplication call, and its
            // result is not stored anywhere in this class.
            com.norverex.android.NorverexApplicationInjector.injectAndroidInjector(application, createDaggerInjector());
            com.norverex.android.NorverexApplicationInjector.injectAppStorage(application, (com.norverex.android.storage.AppStorage) appStorageProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectServerSelectionModel(application, (com.norverex.android.gui.serverselection.model.ServerSelectionModel) serverSelectionModelProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectTimerTaskRunner(application, (timer.TimerTaskRunner) timerTaskRunnerProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectCoreController(application, (com.norverex.core.controller.CoreController) coreControllerProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectWorkManager(application, (androidx.work.c_2) workManagerProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectBackgroundService(application, (com.norverex.android.service.BackgroundService) backgroundServiceProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectSettingsStorage(application, (com.norverex.android.base.model.setting.storage.SettingsStorage) settingsStorageProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectNotificationV2Manager(application, (com.norverex.android.notification.v2.NotificationV2Manager) notificationV2ManagerProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectUserDataStore(application, (com.norverex.android.datastore.UserDataStore) userDataStoreProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectNotificationStorageV2(application, (com.norverex.android.base.notification.v2.storage.NotificationStorageV2) notificationStorageV2Provider.get());
            // The notification builder comes from createNotificationHelper at the moment of the
            // call, not from a provider field.
            com.norverex.android.NorverexApplicationInjector.injectNotificationBuilder(application, createNotificationHelper());
            com.norverex.android.NorverexApplicationInjector.injectMessageDataStore(application, (com.norverex.android.datastore.MessageDataStore) messageDataStoreProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectContactDataStore(application, (com.norverex.android.datastore.ContactDataStore) contactDataStoreProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectGroupDataStore(application, (com.norverex.android.datastore.GroupDataStore) groupDataStoreProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectAccountDataStore(application, (com.norverex.android.datastore.AccountDataStore) accountDataStoreProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectFavoritesManager(application, (com.norverex.android.base.favorites.FavoritesManager) favoritesManagerProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectNotificationSettings(application, (com.norverex.android.notification.NotificationSettings) notificationSettingsProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectNotificationV2Dispatcher(application, (com.norverex.android.notification.v2.NotificationV2Dispatcher) notificationV2DispatcherProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectMessageModel(application, (com.norverex.android.base.model.message2.MessageModel) messageModelProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectMessageRepository(application, (com.norverex.android.base.model.message2.MessageRepository) messageRepositoryProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectTipManager(application, (com.norverex.android.base.tip.TipManager) tipManagerProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectSubscriptionsHub(application, (com.norverex.android.base.subscriptions.SubscriptionsHub) subscriptionsHubProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectSubscriptionsStore(application, (com.norverex.android.base.subscriptions.SubscriptionsStore) subscriptionsStoreProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectSubscriptionsCache(application, (com.norverex.android.base.subscriptions.SubscriptionsCache) subscriptionsCacheProvider.get());
            // The field is named sessionTrackerProvider, but its value is cast to LogoutHandler.
            // That cast, not the field name, decides what injectSessionTracker receives.
            com.norverex.android.NorverexApplicationInjector.injectSessionTracker(application, (app.login.logout.LogoutHandler) sessionTrackerProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectGroupEventsHandler(application, (com.norverex.android.base.groupevents.GroupEventsHandler) groupEventsHandlerProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectProfileManager(application, (com.norverex.android.base.profiles.ProfileManager) profileManagerProvider.get());
            // The LoginManager is read from loginManagerProvider. The separate
            // loginManagerImplProvider field is not used here.
            com.norverex.android.NorverexApplicationInjector.injectLoginManager(application, (com.norverex.android.base.login.LoginManager) loginManagerProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectConnectivityHelper(application, (com.norverex.android.base.util.ConnectivityHelper) connectivityHelperProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectConnectionManager(application, (com.norverex.connection.ConnectionManager) connectionManagerProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectNetworkStateMonitor(application, (com.norverex.android.base.util.NetworkStateMonitor) networkStateMonitorProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectAnalyticsTracker(application, (com.norverex.android.util.analytics.AnalyticsTracker) analyticsTrackerProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectNotificationHandler(application, (com.norverex.android.notification.NotificationHandler) notificationHandlerProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectInfoSheetManager(application, (com.norverex.android.infosheets.InfoSheetManager) infoSheetManagerProvider.get());
            // The media cache is the ClientService returned by buildMultiMediaProvider. That
            // method calls AppModule.provideClientService again on every use.
            com.norverex.android.NorverexApplicationInjector.injectMediaCache(application, buildMultiMediaProvider());
            com.norverex.android.NorverexApplicationInjector.injectFeatureFlags(application, (com.norverex.android.featureflags.FeatureFlagManager) featureFlagManagerProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectShortcutManager(application, (com.norverex.android.shortcut.ShortcutManager) shortcutManagerProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectDialogQueue(application, (com.norverex.android.dialogqueue.DialogQueue) dialogQueueProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectDialogPresenter(application, (com.norverex.android.dialogqueue.DialogPresenter) dialogPresenterProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectAudioStageController(application, (com.norverex.android.gui.chat.audiostage.AudioStageController) audioStageControllerProvider.get());
            com.norverex.android.NorverexApplicationInjector.injectPreferencesStore(application, (com.norverex.android.preferences.PreferencesStore) preferencesStoreProvider.get());
            return application;
        }

        /**
         * Hands out the textFormatterProvider field of the given component. The same rule applies:
         * it is only filled once construction has run the setup steps.
         */
        static dagger.internal.i_2 getTextFormatterProvider(AppComponentImpl appComponent) {
            return appComponent.textFormatterProvider;
        }

        // Maps each injectable Android type to the provider of its injector factory.
        private Map buildRouteMap() {
            // Builds a new map on each call from the provider fields as they stand at that moment.
            // It must not run before the constructor's setup steps have filled them, or a null
            // provider reaches the map builder as a value. Keys are exact Class objects, so a
            // subclass of a listed type matches no entry on lookup. Activities, fragments, dialogs
            // and services all share this one map. A type with no entry here has no injector
            // factory in it. The trailing a() ends the chain, and the result is returned as a raw
            // Map.
            return com.google.common.collect.y_2.e(100).f(com.norverex.android.gui.group.profile.stats.GroupStatsFragment.class, groupStatsFragmentInjectorProvider)
                    .f(ActivitySplash.class, activitySplashInjectorProvider).f(ActivityAuthenticate.class, activityAuthenticateInjectorProvider).f(StageAdminActivity.class, stageAdminActivityInjectorProvider)
                    .f(ActivityExoVideoPlayer.class, activityExoVideoPlayerInjectorProvider).f(ActivityLeaderboardDrillDown.class, activityLeaderboardDrillDownInjectorProvider)
                    .f(ActivityAchievementDetail.class, activityAchievementDetailInjectorProvider)
                    .f(com.norverex.android.gui.leaderboards.fragment.LeaderboardFragment.class, leaderboardFragmentInjectorProvider)
                    .f(com.norverex.android.gui.leaderboards.fragment.LeaderboardDrillDownFragment.class, leaderboardDrillDownFragmentInjectorProvider)
                    .f(com.norverex.android.gui.leaderboards.fragment.LeaderboardListFragment.class, leaderboardListFragmentInjectorProvider)
                    .f(com.norverex.android.gui.leaderboards.fragment.LeaderboardPodiumFragment.class, leaderboardPodiumFragmentInjectorProvider).f(ActivityMain.class, activityMainInjectorProvider)
                    .f(NewsFeedActivity.class, newsFeedActivityInjectorProvider).f(ActivityGroupProfile.class, activityGroupProfileInjectorProvider).f(FragmentUserProfile.class, fragmentUserProfileInjectorProvider)
                    .f(RemoveContactConfirmationDialog.class, removeContactConfirmationDialogInjectorProvider)
                    .f(com.norverex.android.gui.chat.audiostage.ConfirmLeaveStageDialog.class, confirmLeaveStageDialogInjectorProvider)
                    .f(com.norverex.android.gui.chat.audiostage.ConfirmEndStageDialog.class, confirmEndStageDialogInjectorProvider).f(ActivityUserProfileNavHost.class, activityUserProfileNavHostInjectorProvider)
                    .f(FragmentMyCharms.class, fragmentMyCharmsInjectorProvider).f(ActivityPreferences.class, activityPreferencesInjectorProvider).f(ActivityGroupEventProfile.class, activityGroupEventProfileInjectorProvider)
                    .f(ActivityMembers.class, activityMembersInjectorProvider).f(ActivitySearchForStageHost.class, activitySearchForStageHostInjectorProvider).f(ActivityEasterEgg.class, activityEasterEggInjectorProvider)
                    .f(PersonalizationActivity.class, personalizationActivityInjectorProvider).f(com.norverex.android.gui.dialog.CopyrightDialog.class, copyrightDialogInjectorProvider)
                    .f(com.norverex.android.gui.dialog.DeveloperOptionsDialog.class, developerOptionsDialogInjectorProvider)
                    .f(com.norverex.android.gui.serverselection.ServerSelectionDialog.class, serverSelectionDialogInjectorProvider)
                    .f(com.norverex.android.gui.serverselection.ServerSelectionFragment.class, serverSelectionFragmentInjectorProvider)
                    .f(com.norverex.android.gui.fragment.HomeFragment.class, homeFragmentInjectorProvider)
                    .f(com.norverex.android.gui.contacts.FragmentContacts.class, fragmentContactsInjectorProvider)
                    .f(com.norverex.android.gui.userprofile.UserProfileFragment.class, userProfileFragmentInjectorProvider)
                    .f(com.norverex.android.gui.group.profile.GroupProfileFragment.class, groupProfileFragmentInjectorProvider).f(FragmentChat.class, fragmentChatInjectorProvider)
                    .f(com.norverex.android.gui.group.change.create.GroupCreateFragment.class, groupCreateFragmentInjectorProvider)
                    .f(com.norverex.android.gui.group.change.modify.GroupModifyFragment.class, groupModifyFragmentInjectorProvider)
                    .f(com.norverex.android.preferences.AudioStageFragment.class, audioStageFragmentInjectorProvider).f(com.norverex.android.preferences.SpamFilterPreferenceFragment.class, spamFilterPreferenceFragmentInjectorProvider)
                    .f(com.norverex.android.preferences.ContentLanguageFragment.class, contentLanguageFragmentInjectorProvider).f(com.norverex.android.preferences.DebugPreferencesFragment.class, debugPreferencesFragmentInjectorProvider)
                    .f(com.norverex.android.gui.pages.FragmentPagePicker.class, fragmentPagePickerInjectorProvider).f(com.norverex.android.preferences.NotificationPreferencesFragment.class, notificationPreferencesFragmentInjectorProvider)
                    .f(com.norverex.android.preferences.ChatPreferencesFragment.class, chatPreferencesFragmentInjectorProvider)
                    .f(com.norverex.android.preferences.dialogs.ChatWallpaperDialog.class, chatWallpaperDialogInjectorProvider)
                    .f(com.norverex.android.gui.achievements.fragment.AchievementsDirectoryFragment.class, achievementsDirectoryFragmentInjectorProvider)
                    .f(com.norverex.android.gui.achievements.fragment.MultiAchievementFragment.class, multiAchievementFragmentInjectorProvider)
                    .f(com.norverex.android.gui.pages.FragmentPageContainer.class, fragmentPageContainerInjectorProvider).f(com.norverex.android.gui.dialog.ContactBottomSheetDialog.class, contactBottomSheetDialogInjectorProvider)
                    .f(com.norverex.android.bottomsheet.ContactableBottomSheetDialogFragment.class, contactableBottomSheetDialogFragmentInjectorProvider).f(com.norverex.android.gui.dialog.MessageActionBottomSheet.class, messageActionBottomSheetInjectorProvider)
                    .f(com.norverex.android.gui.dialog.MessageTipDetailDialogFragment.class, messageTipDetailDialogFragmentInjectorProvider).f(com.norverex.android.gui.dialog.AudioSlotActionBottomSheet.class, audioSlotActionBottomSheetInjectorProvider)
                    .f(com.norverex.android.gui.fragment.ProfileEditFragment.class, profileEditFragmentInjectorProvider)
                    .f(com.norverex.android.gui.dialog.ImageSendingOptionsDialog.class, imageSendingOptionsDialogInjectorProvider)
                    .f(com.norverex.android.preferences.SettingsPreferenceFragment.class, settingsPreferenceFragmentInjectorProvider)
                    .f(com.norverex.android.preferences.dialogs.AboutNorverexDialogFragment.class, aboutNorverexDialogFragmentInjectorProvider)
                    .f(com.norverex.android.gui.blocked.BlockedListFragment.class, blockedListFragmentInjectorProvider)
                    .f(com.norverex.android.preferences.dialogs.GroupAlertDialogFragment.class, groupAlertDialogFragmentInjectorProvider)
                    .f(com.norverex.android.preferences.dialogs.UrlBlacklistDialogFragment.class, urlBlacklistDialogFragmentInjectorProvider)
                    .f(com.norverex.android.preferences.dialogs.VerifyAccountDialogFragment.class, verifyAccountDialogFragmentInjectorProvider)
                    .f(com.norverex.android.gui.dialog.LeaveGroupDialog.class, leaveGroupDialogInjectorProvider).f(com.norverex.android.gui.chats.FragmentChats.class, fragmentChatsInjectorProvider)
                    .f(com.norverex.android.gui.groups.FragmentGroups.class, fragmentGroupsInjectorProvider)
                    .f(com.norverex.android.gui.chat.edithistory.EditHistoryDialogFragment.class, editHistoryDialogFragmentInjectorProvider)
                    .f(com.norverex.android.gui.group.event.lineup.group.GroupProfileLineupFragment.class, groupProfileLineupFragmentInjectorProvider)
                    .f(KeepAudioAliveService.class, keepAudioAliveServiceInjectorProvider).f(com.norverex.android.gui.search.fragment.SearchFragment.class, searchFragmentInjectorProvider)
                    .f(com.norverex.android.gui.group.event.lineup.personal.FragmentPersonalLineup.class, fragmentPersonalLineupInjectorProvider)
                    .f(com.norverex.android.gui.group.event.change.modify.GroupEventModifyFragment.class, groupEventModifyFragmentInjectorProvider)
                    .f(com.norverex.android.gui.group.event.change.create.GroupEventCreateFragment.class, groupEventCreateFragmentInjectorProvider)
                    .f(FragmentCharmInventory.class, fragmentCharmInventoryInjectorProvider).f(FragmentCharmDetails.class, fragmentCharmDetailsInjectorProvider)
                    .f(ContactableAvatarDialog.class, contactableAvatarDialogInjectorProvider).f(com.norverex.android.gui.dialog.AddContactDialog.class, addContactDialogInjectorProvider)
                    .f(ImageGalleryActivity.class, imageGalleryActivityInjectorProvider).f(ActivitySearch.class, activitySearchInjectorProvider)
                    .f(com.norverex.android.gui.chat.audiostage.djdeck.DjDeckFragment2.class, djDeckFragment2InjectorProvider)
                    .f(StorePurchaseProductActivity.class, storePurchaseProductActivityInjectorProvider).f(StorePurchaseCreditActivity.class, storePurchaseCreditActivityInjectorProvider)
                    .f(FirstGroupGuideActivity.class, firstGroupGuideActivityInjectorProvider).f(PageActivity.class, pageActivityInjectorProvider)
                    .f(SoundConfigurationActivity.class, soundConfigurationActivityInjectorProvider).f(SoundConfigurationFragment.class, soundConfigurationFragmentInjectorProvider)
                    .f(SoundPickerFragment.class, soundPickerFragmentInjectorProvider).f(TippingMoreActivity.class, tippingMoreActivityInjectorProvider)
                    .f(ActivityReportContactable.class, activityReportContactableInjectorProvider).f(com.norverex.android.gui.userprofile.FragmentWolfstarProfileTab.class, fragmentWolfstarProfileTabInjectorProvider)
                    .f(NotificationClickInterceptorActivity.class, notificationClickInterceptorActivityInjectorProvider)
                    .f(com.norverex.android.gui.chat.audiostage.djdeck.DjDeckFragment.class, djDeckFragmentInjectorProvider)
                    .f(WolfDJSettingsActivity.class, wolfDJSettingsActivityInjectorProvider).f(ActivityManageGroupRole.class, activityManageGroupRoleInjectorProvider)
                    .f(ActivitySubscriberRoleSummary.class, activitySubscriberRoleSummaryInjectorProvider).f(ActivityFeatureFlagsSummary.class, activityFeatureFlagsSummaryInjectorProvider)
                    .f(ActivityAchievementsDirectory.class, activityAchievementsDirectoryInjectorProvider).f(ActivityPersonalLineup.class, activityPersonalLineupInjectorProvider)
                    .f(com.norverex.android.groupcategory.GroupCategoryFragment.class, groupCategoryFragmentInjectorProvider).f(NorverexService.class, norverexServiceInjectorProvider)
                    .f(MultiMediaUploadService.class, multiMediaUploadServiceInjectorProvider).f(PalFirebaseMessagingService.class, palFirebaseMessagingServiceInjectorProvider).a();
        }

        /**
         * Returns lineupRepositoryProvider from the given component without any check. It can only
         * be non-null after the constructor's setup steps.
         */
        static dagger.internal.i_2 getLineupRepositoryProvider(AppComponentImpl appComponent) {
            return appComponent.lineupRepositoryProvider;
        }

        /**
         * Calls AppModule.provideClientService with module first, then the timer, application and
         * permission-state values read from their providers. It therefore needs module and all
         * three of those providers in place. A new call is made every time, and nothing here
         * stores the result.
         */
        private app.notifications.ClientService buildMultiMediaProvider() {
            return com.norverex.android.di.AppModule.provideClientService(module, (timer.TimerTaskRunner) timerTaskRunnerProvider.get(), (Application) applicationProvider.get(),
                    (com.norverex.android.datastore.PermissionStateDataStore) permissionStateDataStoreProvider.get());
        }

        /**
         * Returns userRepositoryProvider from the given component. It is the same provider object
         * on every call, because the accessor only reads the field.
         */
        static dagger.internal.i_2 getUserRepositoryProvider(AppComponentImpl appComponent) {
            return appComponent.userRepositoryProvider;
        }

        /**
         * Returns a new ImageSaver on each call, built from the application and from the
         * StringResolver returned by buildImageProvider. Both depend on the application provider
         * having been filled during construction.
         */
        private com.norverex.android.gui.util.ImageSaver buildFeatureProvider() {
            return new com.norverex.android.gui.util.ImageSaver((Application) applicationProvider.get(), buildImageProvider());
        }

        /**
         * Static read of groupRepositoryProvider for code holding an AppComponentImpl. The value
         * is whatever the setup steps assigned.
         */
        static dagger.internal.i_2 getGroupRepositoryProvider(AppComponentImpl appComponent) {
            return appComponent.groupRepositoryProvider;
        }

        /**
         * Returns the StringResolver from ChatV2Factory.provideStringResolver, called again on
         * every use with module and the application. Nothing here keeps the result, so two calls
         * are not tied to one shared value by this method.
         */
        private com.norverex.android.gui.chat.StringResolver buildImageProvider() {
            return com.norverex.android.di.ChatV2Factory.provideStringResolver(module, (Application) applicationProvider.get());
        }

        /**
         * Returns profileManagerProvider from the given component. injectApplication reads this
         * same provider when it injects the ProfileManager.
         */
        static dagger.internal.i_2 getProfileManagerProvider(AppComponentImpl appComponent) {
            return appComponent.profileManagerProvider;
        }
    }
}
