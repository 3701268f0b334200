package com.norverex.android.di;

import account.AccountHelperFactory;
import actions.NotificationIntentProviderFactory;
import com.norverex.android.NorverexApplication;
import com.norverex.android.base.connection.ConnectionManagerFactory;
import com.norverex.android.base.connection.ConnectivityProviderFactory;
import com.norverex.android.base.connection.ContextConnectionFactory;
import com.norverex.android.base.connection.ack.ConversationHandlerFactory;
import com.norverex.android.base.login.LoginControllerFactory;
import com.norverex.android.base.model.charm.storage.CharmStorageFactory;
import com.norverex.android.base.model.message.MessageCacheFactory;
import com.norverex.android.base.model.message.SingletonMessageFactory;
import com.norverex.android.base.model.message2.MessageServiceFactory;
import com.norverex.android.base.model.message.MessageStoreFactory;
import com.norverex.android.base.model.message2.interactor.MessageInteractorImplFactory;
import com.norverex.android.base.model.message2.interactor.MessageRequestFactory;
import com.norverex.android.base.model.setting.storage.SettingStorageFactory;
import com.norverex.android.base.notification.v2.NotificationStoreFactory;
import com.norverex.android.base.notification.v2.storage.NotificationStorageFactory;
import com.norverex.android.base.profiles.ProfileManager_Factory;
import com.norverex.android.base.profiles.storage.persistence.ProfileStoreFactory;
import com.norverex.android.base.profiles.storage.server.ServerProfileStoreFactory;
import com.norverex.android.base.spamfilter.SpamFilterFactory;
import com.norverex.android.base.tip.TipControllerFactory;
import com.norverex.android.base.util.ContextManagerFactory;
import com.norverex.android.base.util.ThreadHelperFactory;
import com.norverex.android.datastore.ApplicationDataStoreFactory;
import com.norverex.android.datastore.BlockedDataStoreFactory;
import com.norverex.android.datastore.ChatDataStoreFactory;
import com.norverex.android.datastore.PresenceDataStoreFactory;
import com.norverex.android.datastore.PrimaryDataStoreFactory;
import com.norverex.android.firebase.PushHelperFactory;
import com.norverex.android.gui.achievements.activity.ActivityAchievementsDirectory;
import com.norverex.android.gui.serverselection.model.ServerSelectionModel_Factory;
import com.norverex.android.notification.MessageNotificationBuilderFactory;
import com.norverex.android.notification.NotificationHelperFactory;
import com.norverex.android.notification.v2.NotificationDataStoreFactory;
import com.norverex.android.notification.v2.NotificationDispatcherFactory;
import com.norverex.android.notification.v2.builder.ChannelBuilderFactory;
import com.norverex.android.notification.v2.builder.InteractorNotificationBuilderFactory;
import com.norverex.android.notification.v2.builder.NotificationActionsFactory;
import com.norverex.android.notification.v2.builder.NotificationPayloadFactory;
import com.norverex.android.notification.v2.builder.NotificationTemplateFactory;
import com.norverex.android.notification.v2.intent.action.NotificationActionFactory;
import com.norverex.android.notification.v2.intent.action.NotificationIntentBuilderFactory;
import com.norverex.android.service.ReceiverFactory;
import com.norverex.android.service.ServiceBinderFactory;
import com.norverex.android.service.SessionFactory;
import com.norverex.android.shortcut.ShortcutManagerFactory;
import com.norverex.android.shortcut.ShortcutPublisherFactory;
import com.norverex.android.util.ClockFactory;
import com.norverex.android.util.ProfileStorageFactory;
import com.norverex.android.util.analytics.AnalyticsServiceFactory;
import com.norverex.android.util.interactor.ContextInteractorFactory;
import com.norverex.android.util.interactor.LoginInteractorFactory;
import com.norverex.android.util.interactor.StorageInteractorFactory;
import com.norverex.android.webrtc.di.WebRtcModule;
import com.norverex.core.controller.SingletonProviderFactory;
import com.norverex.core.controller.message.ConversationListControllerFactory;
import com.norverex.core.controller.message.ConversationListControllerFactoryImpl;
import com.norverex.core.controller.message.MessageControllerFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import filter.GroupsFilterFactory;
import session.CapabilityFactory;
import app.auth.cognito.ConnectionProviderFactory;

public final class DaggerAppComponent {
    /**
     * Creates the achievements-directory subcomponent. It keeps the parent component so the
     * injector draws on the same cached providers as the rest of the app.
     */
    private static final class AchievementsDirectoryBuilder implements ActivityAchievementsDirectorySubcomponent.Builder {
        private final AppComponentImpl component;

        private AchievementsDirectoryBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivityAchievementsDirectorySubcomponent create(ActivityAchievementsDirectory arg0) {
            // A null activity fails here with NullPointerException rather than later inside the
            // injector.
            Preconditions.checkNotNull(arg0);
            return new AchievementsDirectoryInjector(component, arg0);
        }
    }

    /**
     * Holds one Provider per binding. A field wrapped in DoubleCheck.provider is created on its
     * first get() and then returned for every later get(), with the first creation done under a
     * lock, so the app shares one instance. A field assigned a bare factory is not cached by this
     * class, and each get() asks that factory again.
     */
    private static final class AppComponentImpl implements NorverexApplicationComponent {
        private Provider accountProvider;

        private Provider storedMessageSource;

        private Provider utilities;

        private ConversationListControllerFactory messageController;

        private Provider groupCategoryProvider;

        private Provider messageBroker;

        private Provider connectionManager;

        private Provider messageDispatcher;

        private Provider profilePersistence;

        private Provider serviceBinder;

        private Provider profileDatabase;

        private Provider settingsDatabase;

        private Provider profilesStorage;

        private Provider settingStorage;

        private Provider sessionManager;

        private Provider notificationStorage;

        private Provider profileServer;

        private Provider datastorePrimary;

        private Provider profileRepository;

        private Provider blockedProvider;

        private Provider serviceProvider;

        private Provider presenceTracker;

        private Provider extraProvider;

        private Provider profileManager;

        private Provider chatProvider;

        private Provider profileFactory;

        private Provider notificationChannelDatabase;

        private Provider analyticsTracker;

        private Provider notificationChannel;

        private Provider controllerFacade;

        private Provider clockProvider;

        private Provider notificationDatabase;

        private Provider notificationBuilder;

        private Provider notificationStore;

        private Provider notificationIntentBuilder;

        private Provider datastoreRoot;

        private Provider notificationIntentProvider;

        private Provider shareIntentProvider;

        private Provider notificationDataStore;

        private Provider shortcutManager;

        private Provider ledgerProvider;

        private Provider groupStore;

        private Provider accountHelper;

        private Provider interactorProvider;

        private Provider contextProvider;

        private Provider interactorGroup;

        private Provider interactorFactory;

        private Provider shortcutProvider;

        private Provider notificationBuilderFactory;

        private Provider applicationProvider;

        private Provider notificationFactory;

        private Provider appContext;

        private Provider notificationBuilderOne;

        private Provider storageProvider2;

        private Provider intentActionBuilder;

        private Provider connectivityProvider;

        private Provider notificationBuilderTwo;

        private Provider telemetryProvider;

        private Provider notificationController;

        private Provider fileProvider;

        private Provider intentActionHandler;

        private Provider userProvider;

        private Provider notificationFactory2;

        private Provider chatProvider2;

        private Provider notificationLauncher;

        private Provider fragmentManagerProvider;

        private Provider eventLineupProvider;

        private Provider groupRepository;

        private Provider inboxProvider;

        private Provider threadProvider;

        private Provider groupsFilter;

        private Provider avatarProvider;

        private Provider groupsFilterProvider;

        private Provider networkMonitor2;

        private Provider mediaLoader;

        private Provider executorProvider;

        private Provider spamFilter;

        private Provider retryPolicy;

        private Provider offlineCache;

        private Provider cacheProvider;

        private Provider messageStore;

        private Provider connectionConfig;

        private Provider messageInteractorImpl;

        private Provider realtimeChannel;

        private Provider messageRequest;

        private Provider mainProvider;

        private Provider messageCache;

        private Provider serviceLauncher;

        private Provider messageService;

        private Provider tagProvider;

        private Provider uploadProvider;

        private Provider sessionTokenProvider;

        private Provider charmDatabase;

        private Provider pendingProvider;

        private Provider fallbackProvider;

        private Provider presenceBridge;

        private Provider charmServer;

        private Provider auxiliaryProvider;

        private Provider capabilityProvider;

        private Provider charmStorage;

        private Provider ackProvider;

        private Provider tipProvider;

        private Provider firebaseProvider;

        private Provider messageSource;

        /**
         * Builds every binding exactly once, in dependency order. A factory keeps the Provider
         * fields it is handed at creation time, so each field must be assigned before any later
         * line passes it on. Moving a line above the assignment of one of its inputs hands that
         * factory a null reference, and the failure only shows up when get() is first called.
         * Every field of this class must be set here before any accessor or subcomponent reads it.
         */
        private void initialize(AppModule2 appModule2Param, ApplicationModule applicationModuleParam, AppModule appModuleParam, WebRtcModule webRtcModuleParam, org.bradarex.apprtc.g_2 audioWrapperFactory, NorverexApplication norverexApplicationParam) {
            // Java evaluates arguments before the call they feed, so applicationProvider is set
            // first, then appContext, then storageProvider2. That is why later lines can read all
            // three. InstanceFactory hands back the same application object on every get().
            this.storageProvider2 = DoubleCheck.provider(NorverexPreferencesFactory.create(this.appContext = DoubleCheck.provider(ContextFactory.create(appModule2Param, this.applicationProvider = InstanceFactory.create(norverexApplicationParam)))));
            this.connectivityProvider = DoubleCheck.provider(ConnectivityProviderFactory.create(this.appContext));
            // telemetryProvider, fileProvider and userProvider are not cached here. chatProvider2
            // captures them as providers, not as values.
            this.telemetryProvider = PlatformHelperFactory.create(appModuleParam);
            this.fileProvider = ContextHelperFactory.create(appModuleParam, this.appContext);
            this.userProvider = ContextServicesFactory.create(appModuleParam, this.appContext);
            this.chatProvider2 = DoubleCheck.provider(ConnectionFactory.create(appModule2Param, this.applicationProvider, this.connectivityProvider, this.telemetryProvider, this.fileProvider, this.userProvider));
            // fragmentManagerProvider is assigned inline and cached. groupRepository is not cached
            // but reads that one instance. shareIntentProvider, tipProvider and settingStorage
            // reuse fragmentManagerProvider later.
            this.groupRepository = ApplicationStringFactory.create(appModule2Param, this.fragmentManagerProvider = DoubleCheck.provider(ApplicationFactory.create(appModule2Param, this.applicationProvider)));
            // threadProvider is assigned inline. It must exist before profileManager and
            // messageDispatcher are built.
            this.avatarProvider = DoubleCheck.provider(NetworkConnector_Factory.create(appModule2Param, this.threadProvider = DoubleCheck.provider(ThreadHelperFactory.create(this.appContext))));
            this.networkMonitor2 = ContextConnectionFactory.create(this.appContext);
            // executorProvider is assigned inline and cached. Most stores below take it together
            // with mainProvider, so both must stay near the top.
            this.retryPolicy = DoubleCheck.provider(NetworkFactory.create(appModule2Param, this.executorProvider = DoubleCheck.provider(ExecutorFactory.create(appModule2Param))));
            this.cacheProvider = DoubleCheck.provider(CacheFactory.create(appModule2Param, this.applicationProvider));
            // connectionConfig needs chatProvider2, groupRepository, avatarProvider,
            // networkMonitor2, retryPolicy and cacheProvider from the lines above. Many later
            // bindings depend on it, so it must stay above all of them.
            this.connectionConfig = DoubleCheck.provider(ConnectionFactory2.create(appModule2Param, this.chatProvider2, this.groupRepository, this.avatarProvider, this.networkMonitor2, this.retryPolicy, this.cacheProvider));
            this.realtimeChannel = DoubleCheck.provider(ServerSelectionModel_Factory.create(this.appContext, this.connectionConfig));
            this.mainProvider = DoubleCheck.provider(CoroutineScopeFactory.create(appModule2Param));
            this.serviceLauncher = DoubleCheck.provider(SessionFactory.create(this.executorProvider, this.mainProvider));
            this.tagProvider = DoubleCheck.provider(SingletonMessageFactory.getInstance());
            this.sessionTokenProvider = DoubleCheck.provider(ConnectionProviderFactory.create(this.connectionConfig));
            // presenceBridge is assigned inside this call and is always built from the same cached
            // sessionTokenProvider that capabilityProvider receives. Both therefore see one token
            // source.
            this.capabilityProvider = DoubleCheck.provider(CapabilityFactory.create(this.presenceBridge = DoubleCheck.provider(CognitoCredentialsProviderFactory.create(appModule2Param, this.appContext, this.sessionTokenProvider)), this.sessionTokenProvider));
            this.ackProvider = DoubleCheck.provider(ConversationHandlerFactory.create(this.tagProvider, this.capabilityProvider));
            this.firebaseProvider = DoubleCheck.provider(PushHelperFactory.create(this.appContext));
            // accountProvider is cached. Everything that reads it below shares one login
            // controller.
            this.accountProvider = DoubleCheck.provider(LoginControllerFactory.create(this.connectionConfig, this.ackProvider, this.appContext, this.firebaseProvider));
            this.utilities = ContextManagerFactory.create(this.appContext);
            this.groupCategoryProvider = ConnectionWrapperFactory.create(applicationModuleParam, this.connectionConfig);
            this.connectionManager = DoubleCheck.provider(ConnectionManagerFactory.create(this.utilities, this.accountProvider, this.groupCategoryProvider));
            this.profilePersistence = DoubleCheck.provider(ProfileStoreFactory.create(this.accountProvider, this.groupCategoryProvider));
            this.profileDatabase = DoubleCheck.provider(ProfileDatabaseFactory.create(applicationModuleParam, this.applicationProvider));
            this.profilesStorage = DoubleCheck.provider(ProfilesStorageFactory.create(applicationModuleParam, this.profilePersistence, this.connectionConfig));
            this.sessionManager = DoubleCheck.provider(ConnectionSession_Factory.create(appModule2Param, this.chatProvider2, this.groupRepository, this.appContext, this.mainProvider));
            this.profileServer = DoubleCheck.provider(ServerProfileStoreFactory.create(this.connectionConfig, this.sessionManager, this.profilePersistence));
            // profileRepository needs profileServer and profilesStorage, which are set on the
            // lines just above.
            this.profileRepository = DoubleCheck.provider(ProfileRepositoryFactory.create(applicationModuleParam, this.profilePersistence, this.profileDatabase, this.connectionConfig, this.profilesStorage, this.accountProvider, this.connectionManager, this.profileServer));
            this.serviceProvider = DoubleCheck.provider(ReceiverFactory.create(this.appContext));
            // profileManager itself is not cached. Code that reaches it through profileFactory
            // gets the one instance the DoubleCheck around profileFactory keeps. The DoubleCheck
            // caches only what profileFactory returns, so whether profileManager.get() runs more
            // than once is up to that factory. It also needs threadProvider, serviceProvider and
            // executorProvider, which are all assigned on earlier lines.
            this.profileFactory = DoubleCheck.provider(ProfileFactory_Factory.create(applicationModuleParam, this.profileManager = ProfileManager_Factory.create(this.accountProvider, this.connectionManager, this.groupCategoryProvider, this.profilePersistence, this.profileRepository, this.threadProvider, this.serviceProvider, this.executorProvider, this.mainProvider)));
            this.analyticsTracker = DoubleCheck.provider(AnalyticsServiceFactory.create(this.applicationProvider, this.serviceLauncher, this.accountProvider, this.profileFactory, this.executorProvider, this.mainProvider));
            this.controllerFacade = DoubleCheck.provider(SingletonProviderFactory.create(this.connectionManager, this.accountProvider, this.capabilityProvider));
            // notificationDatabase is cached and assigned inline. notificationStore is not cached,
            // but every store it yields is built over that single database provider.
            this.notificationStore = NotificationStoreFactory.create(this.notificationDatabase = DoubleCheck.provider(AndroidNotificationDatabaseFactory.create(applicationModuleParam, this.applicationProvider)));
            // datastoreRoot is not cached. It feeds shareIntentProvider here and also
            // notificationStorage, datastorePrimary, blockedProvider, presenceTracker and
            // chatProvider further down, so all of those must stay below this line.
            this.datastoreRoot = DataStoreFactory.create(appModule2Param, this.appContext, this.mainProvider);
            this.shareIntentProvider = DoubleCheck.provider(ApplicationDataStoreFactory.create(this.fragmentManagerProvider, this.datastoreRoot, this.mainProvider, this.executorProvider));
            this.shortcutManager = ShortcutManagerFactory.create(this.appContext, this.profileFactory, this.executorProvider, this.mainProvider);
            // groupStore is assigned inline, and it must be set here because offlineCache,
            // messageInteractorImpl, messageService and eventLineupProvider read it later. It
            // needs profileDatabase and sessionManager, which are set on earlier lines.
            this.interactorProvider = StorageInteractorFactory.create(this.groupStore = DoubleCheck.provider(GroupStoreFactory.create(applicationModuleParam, this.profileDatabase, this.groupCategoryProvider, this.connectionManager, this.sessionManager)), this.profileRepository);
            this.interactorGroup = ContextInteractorFactory.create(this.appContext, this.interactorProvider);
            this.interactorFactory = DoubleCheck.provider(LoginInteractorFactory.create(this.appContext, this.serviceProvider, this.interactorProvider, this.interactorGroup));
            this.shortcutProvider = DoubleCheck.provider(ShortcutPublisherFactory.create(this.appContext, this.shortcutManager, this.interactorGroup, this.interactorFactory));
            this.notificationBuilderFactory = DoubleCheck.provider(ChannelBuilderFactory.create(this.appContext));
            this.notificationFactory = DoubleCheck.provider(InteractorNotificationBuilderFactory.create(this.appContext, this.interactorGroup, this.interactorFactory));
            this.notificationBuilderOne = DoubleCheck.provider(NotificationTemplateFactory.create(this.appContext));
            this.intentActionBuilder = NotificationActionFactory.create(this.appContext);
            this.notificationBuilderTwo = DoubleCheck.provider(NotificationPayloadFactory.create(this.shareIntentProvider, this.serviceProvider, this.shortcutProvider, this.notificationBuilderFactory, this.notificationFactory, this.notificationBuilderOne, this.intentActionBuilder));
            this.notificationController = DoubleCheck.provider(NotificationActionsFactory.create(this.notificationStore, this.notificationBuilderFactory, this.notificationFactory, this.notificationBuilderOne));
            this.intentActionHandler = NotificationManagerFactory.create(appModule2Param, this.appContext);
            // notificationFactory2 draws on notificationStore, notificationBuilderTwo,
            // notificationController and intentActionHandler, so it must follow all four.
            // groupsFilter and notificationBuilder take it further down.
            this.notificationFactory2 = DoubleCheck.provider(NotificationDispatcherFactory.create(this.appContext, this.notificationStore, this.notificationBuilderTwo, this.notificationController, this.mainProvider, this.intentActionHandler));
            this.notificationLauncher = NotificationHelperFactory.create(this.applicationProvider);
            this.eventLineupProvider = DoubleCheck.provider(ProfileStorageFactory.create(this.appContext, this.profileFactory, this.groupStore, this.analyticsTracker));
            this.inboxProvider = DoubleCheck.provider(MessageDatabaseFactory.create(applicationModuleParam, this.applicationProvider));
            // groupsFilter is assigned inline before groupsFilterProvider wraps it. Both are
            // cached, so the outer provider always sees the one filter.
            this.groupsFilterProvider = DoubleCheck.provider(GroupsFilterProviderFactory.create(appModule2Param, this.groupsFilter = DoubleCheck.provider(GroupsFilterFactory.create(this.notificationFactory2, this.notificationLauncher, this.eventLineupProvider, this.inboxProvider, this.serviceProvider))));
            // mediaLoader is assigned inline here and read again by notificationChannel. Keep it
            // above that line.
            this.spamFilter = DoubleCheck.provider(SpamFilterFactory.create(this.mediaLoader = DoubleCheck.provider(MediaLoaderFactory.create(applicationModuleParam, this.connectionManager, this.profileFactory, this.connectionConfig, this.profileRepository, this.profilePersistence)), this.groupCategoryProvider, this.profileFactory, this.connectionManager));
            this.offlineCache = DoubleCheck.provider(OfflineCacheFactory.create(applicationModuleParam, this.connectionManager, this.profileFactory, this.connectionConfig, this.groupStore));
            this.messageStore = DoubleCheck.provider(MessageStoreFactory.create(this.profileFactory, this.accountProvider, this.connectionManager, this.spamFilter, this.inboxProvider, this.offlineCache, this.executorProvider, this.mainProvider));
            // messageInteractorImpl is cached and assigned inline. messageRequest, which wraps it,
            // is not cached.
            this.messageRequest = MessageRequestFactory.create(this.messageInteractorImpl = DoubleCheck.provider(MessageInteractorImplFactory.create(this.groupStore, this.profileRepository)));
            this.messageCache = DoubleCheck.provider(MessageCacheFactory.create(this.inboxProvider, this.accountProvider));
            // messageService takes fourteen providers, and each must already be assigned,
            // including messageStore, offlineCache, messageRequest and messageCache from the lines
            // just above.
            this.messageService = DoubleCheck.provider(MessageServiceFactory.create(this.appContext, this.connectionManager, this.accountProvider, this.groupCategoryProvider, this.profileFactory, this.inboxProvider, this.messageStore, this.spamFilter, this.groupStore, this.offlineCache, this.messageRequest, this.messageCache, this.executorProvider, this.mainProvider));
            this.uploadProvider = DoubleCheck.provider(UploadFactory.create(applicationModuleParam, this.applicationProvider));
            this.charmDatabase = DoubleCheck.provider(CharmDatabaseFactory.create(applicationModuleParam, this.applicationProvider));
            this.charmServer = DoubleCheck.provider(CharmServerFactory.create(applicationModuleParam, this.connectionConfig, this.charmDatabase));
            this.charmStorage = DoubleCheck.provider(CharmStorageFactory.create(this.charmDatabase, this.charmServer));
            this.tipProvider = DoubleCheck.provider(TipControllerFactory.create(this.fragmentManagerProvider, this.connectionManager, this.accountProvider, this.connectionConfig, this.profileRepository, this.uploadProvider, this.charmStorage));
            this.messageSource = MessageSourceFactory.create(applicationModuleParam, this.messageService);
            this.storedMessageSource = StoredMessageSourceFactory.create(applicationModuleParam, this.messageStore);
            // messageController is assigned inline and typed as the factory itself rather than a
            // Provider. messageBroker wraps it, and messageDispatcher needs messageBroker next.
            this.messageBroker = ConversationListControllerFactoryImpl.createFactoryProvider(this.messageController = ConversationListControllerFactory.create(this.messageSource, this.storedMessageSource, this.profileFactory));
            // messageDispatcher needs messageService, tipProvider, analyticsTracker and
            // messageBroker, all assigned above.
            this.messageDispatcher = DoubleCheck.provider(MessageControllerFactory.create(this.groupCategoryProvider, this.ackProvider, this.profileFactory, this.accountProvider, this.messageService, this.tipProvider, this.analyticsTracker, this.messageBroker, this.connectionManager, this.threadProvider));
            // serviceBinder reads messageDispatcher, so it has to come after the whole message
            // chain.
            this.serviceBinder = DoubleCheck.provider(ServiceBinderFactory.create(this.applicationProvider, this.connectionConfig, this.realtimeChannel, this.utilities, this.messageDispatcher, this.connectionManager, this.notificationLauncher, this.accountProvider, this.connectivityProvider));
            this.settingsDatabase = DoubleCheck.provider(SettingsDatabaseFactory.create(applicationModuleParam, this.applicationProvider));
            this.settingStorage = DoubleCheck.provider(SettingStorageFactory.create(this.fragmentManagerProvider, this.profileFactory, this.settingsDatabase, this.executorProvider, this.mainProvider));
            this.notificationStorage = DoubleCheck.provider(NotificationStorageFactory.create(this.datastoreRoot));
            this.datastorePrimary = DoubleCheck.provider(PrimaryDataStoreFactory.create(this.datastoreRoot, this.mainProvider, this.executorProvider));
            this.blockedProvider = DoubleCheck.provider(BlockedDataStoreFactory.create(this.datastoreRoot, this.mainProvider, this.executorProvider));
            this.presenceTracker = DoubleCheck.provider(PresenceDataStoreFactory.create(this.datastoreRoot, this.mainProvider, this.executorProvider));
            this.chatProvider = DoubleCheck.provider(ChatDataStoreFactory.create(this.datastoreRoot, this.mainProvider, this.executorProvider));
            // notificationChannelDatabase is assigned inline and cached. notificationChannel also
            // needs mediaLoader and offlineCache, which are set on earlier lines.
            this.notificationChannel = DoubleCheck.provider(NotificationChannelFactory.create(applicationModuleParam, this.notificationChannelDatabase = DoubleCheck.provider(NotificationChannelDatabaseFactory.create(applicationModuleParam, this.applicationProvider)), this.profileFactory, this.mediaLoader, this.offlineCache, this.executorProvider));
            this.clockProvider = DoubleCheck.provider(ClockFactory.create());
            // This needs notificationFactory2, spamFilter and messageStore, which are all assigned
            // earlier, plus clockProvider from the line above.
            this.notificationBuilder = DoubleCheck.provider(MessageNotificationBuilderFactory.create(this.notificationFactory2, this.clockProvider, this.spamFilter, this.messageStore));
            // notificationIntentBuilder is assigned inline. Neither it nor
            // notificationIntentProvider is cached, though notificationDataStore below holds its
            // own cached instance.
            this.notificationIntentProvider = NotificationIntentProviderFactory.create(this.notificationIntentBuilder = NotificationIntentBuilderFactory.create(this.notificationStore, this.notificationFactory2));
            this.notificationDataStore = DoubleCheck.provider(NotificationDataStoreFactory.create(this.appContext, this.notificationIntentProvider, this.mainProvider));
            this.ledgerProvider = DoubleCheck.provider(LedgerFactory.create(applicationModuleParam, this.connectionManager, this.profileFactory, this.connectionConfig, this.profileRepository));
            this.accountHelper = DoubleCheck.provider(AccountHelperFactory.create(this.accountProvider, this.appContext));
            this.contextProvider = DoubleCheck.provider(ContextProviderFactory.create(applicationModuleParam, this.applicationProvider));
        }
    }
}
