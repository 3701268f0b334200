/*
 * Builds and hands out the app's shared objects through provider functions: repositories, the
 * socket connection pieces, the media cache, system services, coroutine dispatchers, auth bindings
 * and view models. Several providers feed others. The SocketPathProvider built by
 * provideConnectionPathProvider goes into both socket connectors. The SocketConnection from
 * provideWebSocketConnector reaches the sign-in, newsfeed, contact list, group and audio services.
 * Each ETagRepo goes into its collator, and the LRU evictor goes into the SimpleCache that the
 * pages data source factory reads. Some providers only return their argument unchanged so callers
 * can depend on an interface type instead of the concrete class.
 */
package com.norverex.android.di

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.SystemClock
import android.os.Vibrator
import app.achievements.DefaultAchievementPreferencesFactory
import app.analytics.InfoSheetCallbacks
import audio.AudioCommands
import app.audio.AudioCommandsImpl
import auth.AuthClient
import auth.AuthenticationAnalytics
import auth.AuthenticationHandler
import auth.TwitterAuth
import app.auth.cognito.CognitoIdentityManager
import app.auth.cognito.CognitoSessionManager
import deviceinfo.Clock2
import deviceinfo.ContextServices
import deviceinfo.FileStore
import repository.GroupStatsRepository
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider as CacheDatabaseProvider
import app.event.GroupEventStoreFactory
import app.event.MyEventStoreFactory
import app.notifications.ClientService
import app.notifications.NoOpNotificationPermissionManager
import app.notifications.NotificationPermissionManager
import app.preferences.Clearable
import app.login.logout.LogoutHandler
import app.work.WorkerProvider
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.auth.CognitoCredentialsProvider
import com.google.android.exoplayer2.upstream.cache.CacheEvictor
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.common.SignInData
import com.norverex.android.base.achievements.AchievementRepository2
import com.norverex.android.base.connection.ConnectionUrlBuilder
import com.norverex.android.base.connection.ConnectivityMonitorFactory
import com.norverex.android.base.connection.MainThreadMarshaller
import com.norverex.android.base.connection.NetworkStateChecker
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.TokenStore
import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.groupevents.GroupEventQueryService
import com.norverex.android.base.groupevents.GroupEventStore
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.message.UnreadCountersRepo
import com.norverex.android.base.model.message2.ConversationRepository
import com.norverex.android.base.model.message2.MessageStore
import com.norverex.android.base.model.newsfeed.NewsFeedRepository
import com.norverex.android.base.model.newsfeed.ServerNotificationRepoImpl
import com.norverex.android.base.model.newsfeed.storage.ServerNotificationDatabase
import com.norverex.android.base.model.repo.v2.ETagRepo
import com.norverex.android.base.model.repo.v2.ETagRepoCollator
import com.norverex.android.base.model.repo.v2.RepositoryConfig
import com.norverex.android.base.model.setting.storage.UserPreferences
import com.norverex.android.base.model.store.Product
import com.norverex.android.base.model.store.ProductKey
import com.norverex.android.base.model.store.ProductProfile
import com.norverex.android.base.model.store.ProductRepository
import com.norverex.android.base.model.store.network.ProductRepository as ProductNetworkSource
import com.norverex.android.base.model.store.network.ProductProfileNetworkSource
import com.norverex.android.base.model.store.storage.ProductDatabaseSource
import com.norverex.android.base.model.store.storage.ProductProfileDatabaseSource
import com.norverex.android.base.pages.PagesFlattenedElementRepo
import com.norverex.android.base.pages.PagesFlowProvider
import com.norverex.android.base.profiles.ProfileIds
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.spamfilter.SpamFilterController
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.util.AccountStore
import com.norverex.android.base.util.ConnectionStateHolder
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.NetworkUtils
import com.norverex.android.datastore.AccountDataStore
import com.norverex.android.datastore.ContactDataStore
import com.norverex.android.datastore.GroupDataStore
import com.norverex.android.datastore.PermissionStateDataStore
import com.norverex.android.datastore.SettingsDataStore
import com.norverex.android.gui.achievements.viewmodel.AchievementDetailViewModelImpl
import com.norverex.android.gui.authentication.analytics.LoginScreenAnalytics
import com.norverex.android.gui.authentication.remote.TwitterAuthImpl
import com.norverex.android.gui.authentication.remote.WebSocketAuthorizationService
import com.norverex.android.gui.authentication.viewmodel.AuthenticationViewModel
import com.norverex.android.gui.authentication.wrappers.CallbackManagerProvider
import com.norverex.android.gui.authentication.wrappers.V3SignInAdapter
import com.norverex.android.gui.chat.StringResolver
import com.norverex.android.gui.chat.audiostage.AudioStageProvider
import com.norverex.android.gui.chat.audiostage.DefaultAudioStageProvider
import com.norverex.android.gui.chats.ChatsViewModelImpl
import com.norverex.android.gui.fragment.creditpurchase.BillingLifecycle
import com.norverex.android.gui.group.event.lineup.group.repo.GroupProfileEventListRepoImpl as GroupEventListRepoImpl
import com.norverex.android.gui.group.event.lineup.personal.repo.PersonalEventListRepoImpl
import com.norverex.android.gui.group.profile.GroupMuteStore
import com.norverex.android.gui.group.profile.stats.GroupStatsDataSource
import com.norverex.android.gui.pages.SimpleCacheDataSourceFactory
import com.norverex.android.gui.pages.nested.PagesNestedSource
import com.norverex.android.gui.pages.viewmodel.PageContainerViewModelImpl
import com.norverex.android.gui.tipping.SendTipViewModel
import com.norverex.android.gui.tipping.SendTipViewModelImpl
import com.norverex.android.gui.userprofile.UserProfileGateway
import com.norverex.android.gui.util.EmoticonParser
import com.norverex.android.gui.util.GroupRoleCacheFactory
import com.norverex.android.gui.util.ToastViewModel
import com.norverex.android.notification.v2.NotificationRepository
import com.norverex.android.service.MultiMediaUploadService
import com.norverex.android.service.SignInController
import com.norverex.android.util.DeepLinkRouter
import com.norverex.connection.AckRegistry
import com.norverex.connection.ConnectionManager
import com.norverex.connection.NamedConnection
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketConnection
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StateQuery
import com.norverex.connection.TimeoutScheduler
import com.norverex.core.controller.WallpaperManager
import com.norverex.core.controller.contactlist.ContactListService
import com.norverex.core.controller.contactlist.ContactListServiceImpl
import com.norverex.core.controller.group.GroupService
import com.norverex.core.controller.group.GroupServiceImpl
import androidx.work.Configuration
import java.io.File
import java.time.Clock
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Holds no fields, so nothing is shared between calls here. Each provider gets everything it needs
 * through its parameters, and those parameters decide which objects must exist before others can
 * be built.
 */
class AppModule2 {

    /**
     * RepositoryConfig joins a database source and a network source into one ETagRepo keyed by
     * ProductKey. The result is the repo that provideProductETagRepository expects, so this one
     * has to be built first.
     */
    fun provideProductRepository(
        factory: RepositoryConfig,
        productDatabaseSource: ProductDatabaseSource,
        productNetworkSource: ProductNetworkSource
    ): ETagRepo<ProductKey, Product> = factory.createRepo(productDatabaseSource, productNetworkSource)

    /**
     * Wraps the product ETagRepo from provideProductRepository in a collator of the same key and
     * value types, using the same RepositoryConfig.
     */
    fun provideProductETagRepository(
        factory: RepositoryConfig,
        productETagRepo: ETagRepo<ProductKey, Product>
    ): ETagRepoCollator<ProductKey, Product> = factory.createCollator(productETagRepo)

    /**
     * Follows the same pattern as the product repo, but the key is a whole Product and the value
     * is its ProductProfile, so a profile is looked up by the product it belongs to.
     */
    fun provideProductProfileRepository(
        factory: RepositoryConfig,
        productProfileDatabaseSource: ProductProfileDatabaseSource,
        productProfileNetworkSource: ProductProfileNetworkSource
    ): ETagRepo<Product, ProductProfile> {
        return factory.createRepo(productProfileDatabaseSource, productProfileNetworkSource)
    }

    /**
     * The fully qualified return type is the same ETagRepoCollator that is imported at the top,
     * only spelled out in full.
     */
    fun provideProductProfileETagRepository(
        factory: RepositoryConfig,
        productProfileETagRepo: ETagRepo<Product, ProductProfile>
    ): com.norverex.android.base.model.repo.v2.ETagRepoCollator<Product, ProductProfile> {
        return factory.createCollator(productProfileETagRepo)
    }

    /**
     * The scope provider built here is taken by provideConnectionMonitor and by
     * provideNewsfeedRepository.
     */
    fun provideScopeProvider(): CoroutineScopeProvider = DefaultCoroutineScopeProvider()

    /**
     * The connectivity check is passed as a lambda, so NetworkUtils.isConnected runs each time the
     * connector asks. A plain Boolean would freeze the network state at the moment of
     * construction. The lambda keeps a reference to the context for as long as the connector
     * lives.
     */
    fun provideConnectionClient(
        pathProvider: SocketPathProvider,
        defaultAuthority: String,
        context: Context,
        dispatcher: CoroutineDispatcher
    ): AckRegistry =
        SecondarySocketConnector(
            pathProvider,
            defaultAuthority,
            { NetworkUtils.isConnected(context) },
            dispatcher
        )

    /**
     * Returns the concrete view model unchanged, typed as its interface.
     */
    fun provideSendTipPresenter(sendTipViewModel: SendTipViewModelImpl): SendTipViewModel {
        return sendTipViewModel
    }

    /**
     * ExoPlayer's SimpleCache locks its folder, so a second instance on the same media folder in
     * one process throws. The result of this call therefore has to be kept as a single instance.
     * The folder sits under the app cache dir, and entries are indexed in a database owned by the
     * application.
     */
    fun provideMediaCache(application: NorverexApplication, evictor: CacheEvictor): SimpleCache {
        return SimpleCache(
            /* cacheDir = */ File(application.cacheDir, "media"),
            /* evictor = */ evictor,
            /* databaseProvider = */ CacheDatabaseProvider(application)
        )
    }

    /**
     * Arguments are passed to ConnectionUrlBuilder in the same order as they are received. The
     * builder is returned as the SocketPathProvider that both socket connectors take.
     */
    fun provideConnectionPathProvider(
        application: NorverexApplication,
        tokenRepo: TokenStore,
        uniqueDeviceId: Clock2,
        operatorInformation: FileStore,
        versionInfo: ContextServices
    ): SocketPathProvider {
        return ConnectionUrlBuilder(
            application,
            tokenRepo,
            uniqueDeviceId,
            operatorInformation,
            versionInfo
        )
    }

    /**
     * Anonymous resolver that reads strings through the Application, so any resolution uses the
     * app's resources and not an Activity's.
     */
    fun provideStringResolver(application: Application): StringResolver {
        return object : StringResolver {
            override fun getString(resId: Int): String {
                return application.getString(resId)
            }

            /**
             * The spread operator unpacks formatArgs into separate format arguments. Without it,
             * the whole array would fill the first placeholder. For example, a resource "%1$s has
             * %2$d" with ("Ann", 3) gives "Ann has 3".
             */
            override fun format(resId: Int, vararg formatArgs: Any): String {
                return application.getString(resId, *formatArgs)
            }
        }
    }

    /**
     * Builds a new TokenStore on each call and exposes it as NamedConnection.
     * provideServerEventService takes it in that role as tokenRepo.
     */
    fun provideTokenStore(application: NorverexApplication): NamedConnection {
        return TokenStore(application)
    }

    fun provideTwitterAuth(twitterAuthImpl: TwitterAuthImpl): TwitterAuth {
        return twitterAuthImpl
    }

    /**
     * One object serves both as Clearable and as LogoutHandler, so a single clear wipes every
     * store listed here.
     */
    fun provideAllDataStoresClearer(
        chatsDataStore: AccountDataStore,
        groupsListDataStore: GroupDataStore,
        contactsListDataStore: ContactDataStore,
        groupLineupPreferenceFactory: GroupEventStoreFactory,
        myEventsPreferenceFactory: MyEventStoreFactory,
        achievementPreferenceFactory: DefaultAchievementPreferencesFactory
    ): Clearable {
        return object : Clearable, LogoutHandler {
            /**
             * Stores are cleared in a fixed order. If one clear throws, the exception propagates
             * and the stores after it keep their data. The achievement factory uses clearAll, not
             * clear.
             */
            override fun clear() {
                chatsDataStore.clear()
                groupsListDataStore.clear()
                contactsListDataStore.clear()
                groupLineupPreferenceFactory.clear()
                myEventsPreferenceFactory.clear()
                achievementPreferenceFactory.clearAll()
            }
        }
    }

    /**
     * The order of arguments differs from the order of parameters: the marshaller goes second and
     * defaultAuthority third, so a change here must follow SocketConnection's constructor, not
     * this signature.
     */
    fun provideWebSocketConnector(
        pathProvider: SocketPathProvider,
        defaultAuthority: String,
        connectionStateHolder: ConnectionManager,
        factory: ConnectivityMonitorFactory,
        marshaller: TimeoutScheduler,
        lookup: StateQuery
    ): SocketConnection {
        return SocketConnection(
            pathProvider,
            marshaller,
            defaultAuthority,
            { SystemClock.elapsedRealtime() },
            factory,
            lookup,
            connectionStateHolder
        )
    }

    /**
     * Gathers the server event controller, the Cognito session manager, the login controller, the
     * socket connection and the token store into a single SignInController.
     */
    fun provideServerEventService(
        serverEventController: ServerEventController,
        cognitoCredentialsHelper: CognitoSessionManager,
        loginControllerV3: LoginController,
        webSocketConnector: SocketConnection,
        tokenRepo: NamedConnection
    ): SignInController {
        return SignInController(
            serverEventController,
            cognitoCredentialsHelper,
            loginControllerV3,
            webSocketConnector,
            tokenRepo
        )
    }

    /**
     * The same application object is returned as a Context here and as an Application in
     * provideApplication below.
     */
    fun provideContext(application: NorverexApplication): Context = application

    fun provideApplication(application: NorverexApplication): Application = application

    fun provideAudioManager(appContext: Context): AudioManager {
        // getSystemService returns a nullable Any, and the unchecked as cast throws if the service
        // is missing or has another type.
        return appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Returns the BillingLifecycle held by getInstance, not a new object per call.
     */
    fun provideCreditPurchaseManager(application: NorverexApplication): BillingLifecycle =
        BillingLifecycle.getInstance(application)

    fun provideSimplePagesController(
        application: NorverexApplication,
        simpleCache: SimpleCache
    ): SimpleCacheDataSourceFactory {
        return SimpleCacheDataSourceFactory(
            application,
            simpleCache
        )
    }

    /**
     * The pool id is read from MultiMediaUploadService at build time. The caching provider keeps
     * credentials and the identity id between runs, so they are not fetched again on every start.
     */
    fun provideCognitoCredentialsProvider(
        appContext: Context,
        identityProvider: CognitoIdentityManager
    ): CognitoCredentialsProvider {
        return CognitoCachingCredentialsProvider(
            appContext, identityProvider, MultiMediaUploadService.getPoolId()
        )
    }

    /**
     * The context and the IO dispatcher are passed to PreferenceStoreFactoryImpl unchanged.
     */
    fun provideDataStore(
        context: Context,
        ioDispatcher: CoroutineDispatcher
    ): PreferenceStoreFactoryImpl {
        return PreferenceStoreFactoryImpl(context, ioDispatcher)
    }

    fun provideMediaEvictor(): CacheEvictor {
        // 200 × 1024 × 1024 = 209,715,200 bytes, which is 200 MiB. Once the cache grows past that
        // size, the least recently used entries are evicted. The L suffix makes the whole product
        // Long, although this value would also fit in an Int.
        return LeastRecentlyUsedCacheEvictor(200L * 1024 * 1024)
    }

    fun provideNotificationManager(context: Context): NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    // PAGES & NESTING
    fun providePagesViewModel(
        pagesNestedCollectionFetcher: PagesNestedSource,
        application: NorverexApplication,
        settingsDataStore: SettingsDataStore,
        eventInteractor: GroupEventStore,
        loggedInUser: ProfileStateSource,
        pagesRepo: PagesFlowProvider,
        userProfileGateway: UserProfileGateway,
        pagesFlattenedElementRepo: PagesFlattenedElementRepo,
        groupRepo: GroupRepo,
        audioProfileRepo: GroupAudioRepository,
        groupEventRepo: GroupEventQueryService,
        productRepo: ProductRepository,
        analytics: InfoSheetCallbacks
    ): PageContainerViewModelImpl {
        // Takes the thirteen arguments in the same order as the parameters. Reordering the
        // parameters without reordering the call would break the build, or silently swap two
        // arguments of the same type.
        return PageContainerViewModelImpl(
            pagesNestedCollectionFetcher,
            application,
            settingsDataStore,
            eventInteractor,
            loggedInUser,
            pagesRepo,
            userProfileGateway,
            pagesFlattenedElementRepo,
            groupRepo,
            audioProfileRepo,
            groupEventRepo,
            productRepo,
            analytics
        )
    }

    /**
     * Returns the AccountStore kept by getInstance for the application.
     */
    fun provideAccountManager(application: NorverexApplication): AccountStore {
        return AccountStore.getInstance(application)
    }

    fun provideAchievementViewModel(
        application: NorverexApplication,
        achievementRepo: AchievementRepository2,
        preferenceFactory: DefaultAchievementPreferencesFactory
    ): AchievementDetailViewModelImpl {
        // The same DefaultAchievementPreferencesFactory type also goes to
        // provideAllDataStoresClearer, which calls clearAll on it at logout.
        return AchievementDetailViewModelImpl(application, achievementRepo, preferenceFactory)
    }

    fun provideNewsfeedRepository(
        webSocketConnector: SocketConnection,
        serverNotificationDatabase: ServerNotificationDatabase,
        scopeProvider: CoroutineScopeProvider,
        serverEventController: ServerEventController,
        loginController: LoginController,
        ioDispatcher: CoroutineDispatcher,
        userPreferences: UserPreferences,
        analytics: InfoSheetCallbacks,
    ): NewsFeedRepository {
        // Passes the socket connection fourth, not first as in the parameter list, and keeps the
        // other arguments in the order of ServerNotificationRepoImpl's constructor.
        return ServerNotificationRepoImpl(
            serverNotificationDatabase,
            serverEventController,
            loginController,
            webSocketConnector,
            scopeProvider,
            ioDispatcher,
            userPreferences,
            analytics,
        )
    }

    fun provideGroupSubscriptionChecker(): GroupMuteStore {
        // Backed by ProfileIds, not by any field of its own, so mute state is read and written
        // through ProfileIds' push-registration calls.
        return object : GroupMuteStore {
            override fun isGroupMuted(groupId: Long): Boolean {
                // Returns the push-registration flag for the group as the muted value, with no
                // conversion.
                return ProfileIds.isPushRegistered(groupId)
            }

            override fun setGroupMuted(groupId: Long, muted: Boolean) {
                // Wraps the single id in a one-element list, because ProfileIds only takes a list
                // of ids.
                ProfileIds.setPushRegisteredForIds(listOf(groupId), muted)
            }
        }
    }

    fun provideVibrator(context: Context): Vibrator {
        return context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    fun provideExecutor(): Executor {
        // A cached pool starts threads as they are needed, reuses idle ones and ends threads that
        // stay idle for 60 seconds. It sets no upper limit on the number of threads.
        return Executors.newCachedThreadPool()
    }

    fun provideCoreController(): WallpaperManager {
        // Returns the WallpaperManager held by getInstance.
        return WallpaperManager.getInstance()
    }

    fun provideWebSocketProfileService(
        webSocketConnector: SocketConnection,
        loggedInUser: ProfileStateSource
    ): AudioCommands {
        // Builds the audio command sender on top of the shared socket connection and the logged-in
        // user's profile source.
        return AudioCommandsImpl(webSocketConnector, loggedInUser)
    }

    fun provideWorkManagerConfiguration(palWorkerFactory: WorkerProvider): Configuration {
        // WorkManager uses this worker factory to create workers only if it is started with this
        // configuration.
        return Configuration.Builder().setWorkerFactory(palWorkerFactory).build()
    }

    fun provideAuthAnalytics(
        firebaseAuthenticationAnalytics: LoginScreenAnalytics,
    ): AuthenticationAnalytics {
        // Binds the login screen analytics to the AuthenticationAnalytics interface that
        // provideAuthViewModel takes.
        return firebaseAuthenticationAnalytics
    }

    fun provideAuthViewModel(
        wolfUrl: DeepLinkRouter,
        application: NorverexApplication,
        accountManager: AccountStore,
        loginController: LoginController,
        norverexSignIn: AuthenticationHandler<SignInData>,
        appleAuthRepo: WebSocketAuthorizationService,
        twitterAuth: TwitterAuth,
        authenticationAnalytics: AuthenticationAnalytics,
        analytics: InfoSheetCallbacks,
    ): AuthenticationViewModel {
        // Arguments are passed in the same order as the parameters are declared.
        return AuthenticationViewModel(
            wolfUrl,
            application,
            accountManager,
            loginController,
            norverexSignIn,
            appleAuthRepo,
            twitterAuth,
            authenticationAnalytics,
            analytics
        )
    }

    /**
     * The clock is fixed to UTC, so instants taken from it do not depend on the device's time
     * zone.
     */
    fun provideClock(): Clock = Clock.systemUTC()

    fun provideConnectionStateHolder(
        connectionStateHolder: ConnectionStateHolder
    ): ConnectionManager {
        // Returns the holder unchanged, typed as ConnectionManager. provideWebSocketConnector
        // takes it in that role.
        return connectionStateHolder
    }

    fun provideContactListController(
        webSocketConnector: SocketConnection,
        loggedInUser: ProfileStateSource
    ): ContactListService {
        // Builds the contact list service on the shared socket connection and the logged-in user's
        // profile source.
        return ContactListServiceImpl(webSocketConnector, loggedInUser)
    }

    fun provideMainDispatcher(): CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Main

    /**
     * Returns the default theme provider unchanged, typed as AudioStageProvider.
     */
    fun provideAudioStageTheme(defaultThemeProvider: DefaultAudioStageProvider): AudioStageProvider {
        return defaultThemeProvider
    }

    fun provideAppName(application: Application): String {
        // This is the only provider in this class that returns a plain String. It reads the
        // default_authority resource from the application's resources.
        return application.resources.getString(StringResources.default_authority)
    }

    /**
     * Returns the EmoticonParser held by getInstance.
     */
    fun provideSingletonHelper(): EmoticonParser {
        return EmoticonParser.getInstance()
    }

    /**
     * The callback manager wrapper itself serves as the AuthClient. Its type parameter is left as
     * a star.
     */
    fun provideFacebookSignIn(facebookCallbackManagerWrapper: CallbackManagerProvider): AuthClient<*> {
        return facebookCallbackManagerWrapper
    }

    /**
     * The return type is inferred as ChatsViewModelImpl. ioDispatcher and defaultDispatcher are
     * both CoroutineDispatcher and are passed by position, so swapping them would still compile.
     */
    fun provideChatsViewModel(
        application: Application,
        contactableCacheFactory: GroupRoleCacheFactory,
        audioProfileRepo: GroupAudioRepository,
        favoritesManager: FavoriteManager,
        contactListRepo: ContactListRepo,
        blockedListRepo: BlockedListRepo,
        loggedInUser: ProfileStateSource,
        conversationRepo: ConversationRepository,
        messageRepo: MessageStore,
        spamFilterController: SpamFilterController,
        unreadCountersRepo: UnreadCountersRepo,
        toastViewModel: ToastViewModel,
        chatsDataStore: AccountDataStore,
        androidNotificationManager: NotificationRepository,
        ioDispatcher: CoroutineDispatcher,
        defaultDispatcher: CoroutineDispatcher
    ) =
        ChatsViewModelImpl(
            application,
            contactableCacheFactory,
            audioProfileRepo,
            favoritesManager,
            contactListRepo,
            blockedListRepo,
            loggedInUser,
            conversationRepo,
            messageRepo,
            spamFilterController,
            unreadCountersRepo,
            toastViewModel,
            chatsDataStore,
            androidNotificationManager,
            ioDispatcher,
            defaultDispatcher
        )

    fun provideGroupController(
        webSocketConnector: SocketConnection,
        loggedInUser: ProfileStateSource,
        analytics: InfoSheetCallbacks,
        context: Context,
        groupRepo: GroupRepo
    ): GroupService {
        // Builds the group service on the shared socket connection and also passes it the context
        // and the group repo.
        return GroupServiceImpl(webSocketConnector, loggedInUser, analytics, context, groupRepo)
    }

    fun provideGroupLineupRepository(
        application: Application,
        groupEventRepo: GroupEventQueryService,
        preferencesFactory: GroupEventStoreFactory
    ): GroupEventListRepoImpl {
        // provideLineupPersonalRepository also takes GroupEventQueryService, but pairs it with a
        // MyEventStoreFactory instead of this GroupEventStoreFactory.
        return GroupEventListRepoImpl(application, groupEventRepo, preferencesFactory)
    }

    fun provideGroupStatsViewModel(
        groupStatsRepository: GroupStatsRepository,
        subscriberRepo: PresenceProfileStorage,
        charmRepo: CharmRepo,
    ) = object : GroupStatsDataSource {

        // Passes the id to CharmRepo unchanged and returns its Flow as is.
        override fun getStatsById(id: Int): Flow<Charm> {
            return charmRepo.getCharm(id)
        }

        override fun getProfileStats(profileId: Long): Flow<StatefulResource<Subscriber>> {
            // Only ids above zero reach the repository. Zero and negative ids take the else
            // branch.
            return if (profileId > 0) {
                // The !! throws if the storage returns null for this id. The cast to the
                // Subscriber flow type is unchecked, so a mismatch in element type shows up only
                // when a collector reads a value.
                subscriberRepo.observeProfileById(profileId)!! as Flow<StatefulResource<Subscriber>>
            } else {
                // Non-positive ids get an error state with an empty subscriber
                flowOf(
                    StatefulResource(
                        ResourceState.ERROR,
                        Subscriber(profileId, "")
                    )
                )
            }
        }
    }

    /**
     * Provides the Default dispatcher. It is a second CoroutineDispatcher alongside Main and
     * Unconfined, so the three are told apart by which provider is called, not by type.
     */
    fun provideDefaultDispatcher(): CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Default

    /**
     * Reads the default locale once per call. A holder of the returned value will not see later
     * changes to the default.
     */
    fun provideLocale(): Locale = Locale.getDefault()

    fun provideUnconfinedDispatcher(): CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Unconfined

    /**
     * Exposes MainThreadMarshaller as a TimeoutScheduler. provideWebSocketConnector receives it as
     * marshaller.
     */
    fun provideConnectionMonitor(scopeProvider: CoroutineScopeProvider): TimeoutScheduler {
        return MainThreadMarshaller(scopeProvider)
    }

    /**
     * Exposes NetworkStateChecker as a StateQuery. provideWebSocketConnector receives it as
     * lookup.
     */
    fun provideConnectionRetryPolicy(application: NorverexApplication): StateQuery {
        return NetworkStateChecker(application)
    }

    /**
     * Returns the adapter unchanged, typed as the handler for SignInData. provideAuthViewModel
     * takes it in that role.
     */
    fun provideNorverexSignIn(norverexSignInWrapper: V3SignInAdapter): AuthenticationHandler<SignInData> {
        return norverexSignInWrapper
    }

    fun providePermissionStateHandler(
        analytics: InfoSheetCallbacks,
        application: Application,
        permissionStateDataStore: PermissionStateDataStore
    ): ClientService {
        // Notification posting became a runtime permission at API 33 (TIRAMISU), so only those
        // devices get the real manager. Older versions get a no-op object of the same
        // ClientService type.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationPermissionManager(analytics, application, permissionStateDataStore)
        } else {
            NoOpNotificationPermissionManager()
        }
    }

    /**
     * The return type is inferred as PersonalEventListRepoImpl. Unlike the group lineup repo, it
     * also takes the GroupRepo.
     */
    fun provideLineupPersonalRepository(
        application: Application,
        groupRepo: GroupRepo,
        groupEventRepo: GroupEventQueryService,
        preferenceFactory: MyEventStoreFactory
    ) = PersonalEventListRepoImpl(application, groupRepo, groupEventRepo, preferenceFactory)
}
