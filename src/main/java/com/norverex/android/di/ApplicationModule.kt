/*
 * Builds the app's shared singletons for the Dagger graph: Room databases, each opened from the
 * NorverexApplication under its own file name; repositories wired onto the socket connection,
 * server event controller and login controller; and bindings that return an already injected
 * implementation under an interface type. Every provider is @Singleton, so each object is created
 * once per component and shared by all its dependents, which is how GroupEventRepoImpl and
 * GroupEventRequestorImpl see the same GroupEventDatabase. SocketClient resolves to the
 * SocketConnection instance, so the socket-based providers share one connection object. Dagger
 * derives construction order from these parameter lists, not from the order of the methods.
 */
package com.norverex.android.di

import android.content.Context
import androidx.room.Room
import com.norverex.android.NorverexApplication
import com.norverex.android.base.achievements.AchievementListener
import com.norverex.android.base.achievements.AchievementRepository
import com.norverex.android.base.achievements.AchievementRequestorImpl
import com.norverex.android.base.achievements.ContactableAchievementDatabase
import com.norverex.android.base.creditpurchase.CreditPurchaseDatabase
import com.norverex.android.base.sounds.SoundDatabase
import com.norverex.android.base.favorites.FavoriteDatabase
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.favorites.FavoritesManagerImpl
import com.norverex.android.base.groupcategory.storage.GroupCategoryDatabase
import com.norverex.android.base.groupevents.GroupEventDatabase
import com.norverex.android.base.groupevents.GroupEventQueryService
import com.norverex.android.base.groupevents.GroupEventRepoImpl
import com.norverex.android.base.groupevents.GroupEventRequestor
import com.norverex.android.base.groupevents.GroupEventRequestorImpl
import com.norverex.android.base.groupevents.GroupEventService
import com.norverex.android.base.model.charm.storage.CharmDatabase
import com.norverex.android.base.model.charm.storage.CharmRequestBatcher
import com.norverex.android.base.model.charm.storage.CharmUpdateListener
import com.norverex.android.base.model.message.ConversationSource
import com.norverex.android.base.model.message.RecentChatsRepo
import com.norverex.android.base.model.message.storage.MessageDatabase
import com.norverex.android.base.model.message2.ConversationRepository
import com.norverex.android.base.model.message2.MessageStore
import com.norverex.android.base.model.metadata.storage.UrlBlacklistDatabase
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepoImpl
import com.norverex.android.base.model.newsfeed.storage.ServerNotificationDatabase
import com.norverex.android.base.model.setting.storage.UserPreferencesDatabase
import com.norverex.android.base.model.store.storage.ProductDatabase
import com.norverex.android.base.model.tip.storage.TipDatabase
import com.norverex.android.base.notification.v2.storage.AndroidNotificationDatabase
import com.norverex.android.base.pages.PageCacheStore
import com.norverex.android.base.pages.PageDatabase
import com.norverex.android.base.pages.PageRemoteSource
import com.norverex.android.base.pages.PageSectionFlattenerImpl
import com.norverex.android.base.pages.PagesFlattenedElementRepo
import com.norverex.android.base.pages.PagesFlattenedElementRepoImpl
import com.norverex.android.base.pages.PagesFlowProvider
import com.norverex.android.base.pages.PagesRepoImpl
import com.norverex.android.base.profiles.LoggedInUserImpl
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.PresenceCache
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.profiles.storage.server.GroupStorage
import com.norverex.android.base.profiles.storage.server.SubscriberStorage
import com.norverex.android.base.repos.audiostage.GroupAudioProfileServerFetcher
import com.norverex.android.base.sounds.TracksDatabase
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.CreditBalanceRepo
import com.norverex.android.base.subscriptions.CreditBalanceRepoImpl
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.subscriptions.grouprole.GroupRoleDatabase
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.infosheets.InfoSheetsDatabase
import com.norverex.connection.AckRegistry
import com.norverex.connection.SocketClient
import com.norverex.connection.SocketConnection
import com.norverex.core.controller.message.ConversationListProcessor
import com.norverex.core.repositories.ItemListRepository
import com.norverex.core.repositories.LeaderboardRepository
import com.norverex.core.repositories.ProfileRepository
import com.norverex.core.repositories.SearchRepository
import com.norverex.core.repositories.SubscriberUpdateRepository
import com.norverex.core.sources.VenueThemeApi
import repository.ConnectionHelper
import repository.GroupStatsRepository
import leaderboards.LeaderboardsRepository
import gateway.SearchGateway
import profile.SubscriberProfileUpdateCommand
import app.analytics.InfoSheetCallbacks
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Holds no fields, so Dagger can create it through the empty constructor; only
 * deleteProfileDatabase, in the companion, can be called without an instance.
 */
@Module
class ApplicationModule() {

    /**
     * FavoritesManagerImpl sits on other singletons from this module: ContactListRepo (built on
     * PresenceProfileStorage and the profile database), GroupListRepo (built on GroupRepo), and
     * the ProfileStateSource that provideLoggedInUser resolves to LoggedInUserImpl.
     */
    @Provides
    @Singleton
    fun provideFavoriteRepository(
        favoriteDatabase: FavoriteDatabase,
        loggedInUser: ProfileStateSource,
        contactListRepo: ContactListRepo,
        groupListRepo: GroupListRepo,
        scopeProvider: CoroutineScopeProvider,
    ): FavoriteManager =
        FavoritesManagerImpl(
            favoriteDatabase,
            loggedInUser,
            contactListRepo,
            groupListRepo,
            scopeProvider,
        )

    /**
     * The return type is inferred, so the graph exposes the concrete GroupAudioRepository and
     * dependents must request that class. The GroupAudioProfileServerFetcher is created inline on
     * the same SocketConnection given to the repository, so no other object shares it.
     */
    @Provides
    @Singleton
    fun provideProfilePresenceStore(
        serverEventController: ServerEventController,
        webSocketConnector: SocketConnection,
        loginControllerV3: LoginController,
        analytics: InfoSheetCallbacks,
    ) = GroupAudioRepository(
        serverEventController,
        webSocketConnector,
        loginControllerV3,
        analytics,
        GroupAudioProfileServerFetcher(webSocketConnector)
    )


    /**
     * Room.databaseBuilder only configures the database; the GroupCategory.db file is opened on
     * first use. allowMainThreadQueries turns off Room's check that otherwise throws when a query
     * runs on the main thread, and most databases in this module set it. Renaming the file later
     * makes Room open a new, empty database and leave the old file in place.
     */
    @Provides
    @Singleton
    fun provideGroupCategoryDatabase(application: NorverexApplication): GroupCategoryDatabase =
        Room.databaseBuilder(
            application,
            GroupCategoryDatabase::class.java,
            "GroupCategory.db"
        )
            .allowMainThreadQueries()
            .build()

    /**
     * GroupEvent.db backs both the requestor and the query service below; being a singleton, both
     * read and write the same Room instance.
     */
    @Provides
    @Singleton
    fun provideGroupEventDatabase(application: NorverexApplication): GroupEventDatabase =
        Room.databaseBuilder(
            application,
            GroupEventDatabase::class.java,
            "GroupEvent.db"
        )
            .allowMainThreadQueries()
            .build()

    /**
     * The GroupEventRequestor passed here comes from provideGroupEventRequestor, which was built
     * from the same GroupEventService and GroupEventDatabase, so the repository and its requestor
     * share both objects.
     */
    @Provides
    @Singleton
    fun provideGroupEventRepository(
        serverEventController: ServerEventController,
        loginControllerV3: LoginController,
        groupEventDatabase: GroupEventDatabase,
        groupEventRequestor: GroupEventRequestor,
        eventCommands: GroupEventService,
    ): GroupEventQueryService =
        GroupEventRepoImpl(
            serverEventController,
            loginControllerV3,
            groupEventDatabase,
            groupEventRequestor,
            eventCommands
        )

    @Provides
    @Singleton
    fun provideGroupEventRequestor(
        eventCommands: GroupEventService,
        groupEventDatabase: GroupEventDatabase,
    ): GroupEventRequestor =
        GroupEventRequestorImpl(eventCommands, groupEventDatabase)

    /**
     * Constructed as its own type rather than behind an interface; the GroupRepo it receives comes
     * from provideProfileRepository, which pairs the profile database's group DAO with server-side
     * storage.
     */
    @Provides
    @Singleton
    fun provideGroupListRepository(
        serverEventController: ServerEventController,
        loggedInUser: ProfileStateSource,
        webSocketConnector: SocketConnection,
        groupRepo: GroupRepo,
    ): GroupListRepo =
        GroupListRepo(
            serverEventController,
            loggedInUser,
            webSocketConnector,
            groupRepo,
        )

    /**
     * The return type is inferred as GroupRepo, so GroupListRepo and other dependents request that
     * concrete class; the looper argument is null here.
     */
    @Provides
    @Singleton
    fun provideProfileRepository(
        database: ProfileDatabase,
        webSocket: SocketClient,
        serverEventController: ServerEventController,
        secondarySocket: AckRegistry
    ) = GroupRepo(
        looper = null,
        webSocket = webSocket,
        serverEventController = serverEventController,
        Dispatchers.Default,
        retrievers = listOf(
            AsyncProfileStore(database.groupDao),
            GroupStorage(webSocketConnector = webSocket, secondarySocket = secondarySocket),
        ),
    )

    @Provides
    @Singleton
    fun provideGroupRoleDatabase(application: NorverexApplication): GroupRoleDatabase =
        Room.databaseBuilder(
            application,
            GroupRoleDatabase::class.java,
            "GroupRoles.db"
        )
            .allowMainThreadQueries()
            .build()

    @Provides
    @Singleton
    fun provideInfoSheetsDatabase(application: NorverexApplication): InfoSheetsDatabase =
        Room.databaseBuilder(
            application,
            InfoSheetsDatabase::class.java,
            "InfoSheets.db"
        )
            .allowMainThreadQueries()
            .build()

    /**
     * The outer parentheses only group the builder chain; the value is still the built
     * MessageDatabase stored in Message.db.
     */
    @Provides
    @Singleton
    fun provideMessageDatabase(application: NorverexApplication): MessageDatabase =
        (Room.databaseBuilder(
            application,
            MessageDatabase::class.java,
            "Message.db",
        )
            .allowMainThreadQueries()
            .build()
            )

    /**
     * PageDatabase lives in DiscoveryPage.db; the file name is independent of the class name, and
     * the PagesRepoImpl provider further down reads from this instance.
     */
    @Provides
    @Singleton
    fun provideDiscoveryPageDatabase(application: NorverexApplication): PageDatabase =
        Room.databaseBuilder(
            application,
            PageDatabase::class.java,
            "DiscoveryPage.db"
        )
            .allowMainThreadQueries()
            .build()

    /**
     * This is the storage-package PresenceManager, built on PresenceCache and the socket
     * connection; provideSubscriberRepository takes it as presenceUpdater alongside a different,
     * persistence-package PresenceManager, so the two must not be swapped.
     */
    @Provides
    @Singleton
    fun providePresenceUpdater(
        presenceCache: PresenceCache,
        webSocketConnector: SocketConnection,
    ): PresenceManager = PresenceManager(presenceCache, webSocketConnector)

    @Provides
    @Singleton
    fun provideProductDatabase(application: NorverexApplication): ProductDatabase =
        Room.databaseBuilder(
            application,
            ProductDatabase::class.java,
            "Product.db",
        )
            .allowMainThreadQueries()
            .build()

    /**
     * Profile.db is the same name deleteProfileDatabase removes; the two strings must stay
     * identical or the delete targets a file this provider never opens.
     */
    @Provides
    @Singleton
    fun provideProfileDatabase(application: NorverexApplication): ProfileDatabase =
        Room.databaseBuilder(
            application,
            ProfileDatabase::class.java,
            "Profile.db"
        )
            .allowMainThreadQueries()
            .build()

    @Provides
    @Singleton
    fun provideCreditPurchaseDatabase(application: NorverexApplication): CreditPurchaseDatabase =
        Room.databaseBuilder(
            application,
            CreditPurchaseDatabase::class.java,
            "Purchases.db"
        )
            .allowMainThreadQueries()
            .build()

    /**
     * Binds ConversationSource to the RecentChatsRepo instance itself without creating a new
     * object, so RecentChatsRepo needs its own binding in the graph and both types resolve to one
     * shared instance.
     */
    @Provides
    @Singleton
    fun provideRecentChats(recentChatsRepo: RecentChatsRepo): ConversationSource = recentChatsRepo

    @Provides
    @Singleton
    fun provideServerNotificationDatabase(application: NorverexApplication): ServerNotificationDatabase =
        Room.databaseBuilder(
            application,
            ServerNotificationDatabase::class.java,
            "ServerNotification.db")
            .allowMainThreadQueries()
            .build()

    @Provides
    @Singleton
    fun provideSoundDatabase(application: NorverexApplication): SoundDatabase =
        Room.databaseBuilder(
            application,
            SoundDatabase::class.java,
            "Sounds.db",
        )
            .allowMainThreadQueries()
            .build()

    /**
     * Builds PresenceProfileStorage with null as its first argument. The persistence-package
     * PresenceManager is passed twice, as a direct argument and as the first retriever ahead of
     * the Room subscriber store and the server fetcher, so one object fills both roles. With the
     * return type inferred, ContactListRepo and BlockedListRepo request PresenceProfileStorage by
     * its concrete class.
     */
    @Provides
    @Singleton
    fun provideSubscriberRepository(
        presenceCache: com.norverex.android.base.profiles.storage.persistence.PresenceManager,
        database: ProfileDatabase,
        webSocketConnector: SocketConnection,
        presenceUpdater: PresenceManager,
        loginControllerV3: LoginController,
        serverEventController: ServerEventController,
        serverSubscriberProfileFetcher: SubscriberStorage,
    ) = PresenceProfileStorage(
        null,
        webSocketConnector,
        presenceCache,
        presenceUpdater,
        loginControllerV3,
        serverEventController,
        listOf(
            presenceCache,
            AsyncProfileStore(database.subscriberDao),
            serverSubscriberProfileFetcher,
        ),
    )

    @Provides
    @Singleton
    fun provideTipDatabase(application: NorverexApplication): TipDatabase =
        Room.databaseBuilder(
            application,
            TipDatabase::class.java,
            "Tip.db"
        )
            .allowMainThreadQueries()
            .build()

    /**
     * Built without allowMainThreadQueries, unlike most databases here, so Room throws if this
     * database is queried on the main thread; access has to happen off the main thread.
     */
    @Provides
    @Singleton
    fun provideUserPreferencesDatabase(application: NorverexApplication): UserPreferencesDatabase =
        Room.databaseBuilder(
            application,
            UserPreferencesDatabase::class.java,
            "UserPreferences.db",
        )
            .build()

    /**
     * CharmRequestBatcher is exposed only as CharmUpdateListener; its CharmDatabase comes from
     * provideCharmDatabase further down, backed by Charm.db.
     */
    @Provides
    @Singleton
    fun provideCharmRepository(
        webSocketConnector: SocketConnection,
        charmDatabase: CharmDatabase,
    ): CharmUpdateListener = CharmRequestBatcher(webSocketConnector = webSocketConnector, charmDatabase = charmDatabase)

    /**
     * Pages chain: PageRemoteSource feeds PageSectionFlattenerImpl, bound as PageCacheStore in
     * providePageSectionFlattener, and this repository wraps that instance; the parameter is typed
     * PageCacheStore whatever its name suggests.
     */
    @Provides
    @Singleton
    fun providePageRepository(pageSectionFlattener: PageCacheStore): PagesFlattenedElementRepo =
        PagesFlattenedElementRepoImpl(pageSectionFlattener)

    /**
     * The five socket repository providers each wrap the shared SocketClient and expose an
     * implementation under a differently named type, here ItemListRepository as ConnectionHelper;
     * callers must request the declared return type.
     */
    @Provides
    @Singleton
    fun provideSocketRepositoryOne(webSocket: SocketClient): ConnectionHelper =
        ItemListRepository(webSocket)

    @Provides
    @Singleton
    fun provideSocketRepositoryTwo(webSocket: SocketClient): GroupStatsRepository =
        ProfileRepository(webSocket)

    @Provides
    @Singleton
    fun provideSocketRepositoryThree(webSocket: SocketClient): LeaderboardsRepository =
        LeaderboardRepository(webSocket)

    /**
     * Returns the injected LoggedInUserImpl, so every ProfileStateSource consumer in this module
     * (the favorites, group list, contact list, blocked list and credit balance repositories)
     * shares that one object.
     */
    @Provides
    @Singleton
    fun provideLoggedInUser(loggedInUserImpl: LoggedInUserImpl): ProfileStateSource =
        loggedInUserImpl

    @Provides
    @Singleton
    fun providePageSectionFlattener(
        pagesCommands: PageRemoteSource,
    ): PageCacheStore =
        PageSectionFlattenerImpl(pagesCommands)

    /**
     * PagesRepoImpl gets the same PageRemoteSource as the flattener above plus the
     * DiscoveryPage.db PageDatabase; the login controller is passed positionally as the first
     * argument and the rest by name.
     */
    @Provides
    @Singleton
    fun providePageController(
        loginControllerV3: LoginController,
        pageDatabase: PageDatabase,
        pagesCommands: PageRemoteSource,
    ): PagesFlowProvider =
        PagesRepoImpl(loginControllerV3, pageDatabase = pageDatabase, pagesCommands = pagesCommands)

    /**
     * Same pattern as the other socket repositories: SearchRepository over the shared
     * SocketClient, exposed as SearchGateway.
     */
    @Provides
    @Singleton
    fun provideSocketRepositoryFour(webSocket: SocketClient): SearchGateway =
        SearchRepository(webSocket)

    @Provides
    @Singleton
    fun provideSocketRepositoryFive(webSocket: SocketClient): SubscriberProfileUpdateCommand =
        SubscriberUpdateRepository(webSocket)

    @Provides
    @Singleton
    fun provideUrlBlacklistDatabase(application: NorverexApplication): UrlBlacklistDatabase =
        Room.databaseBuilder(
            application,
            UrlBlacklistDatabase::class.java,
            "UrlBlacklist.db"
        )
            .allowMainThreadQueries()
            .build()

    /**
     * UrlBlacklistRepoImpl pairs the socket connection with the UrlBlacklist.db instance from the
     * provider just above.
     */
    @Provides
    @Singleton
    fun provideUrlBlacklistRepository(
        webSocketConnector: SocketConnection,
        urlBlacklistDatabase: UrlBlacklistDatabase
    ): UrlBlacklistRepo = UrlBlacklistRepoImpl(webSocketConnector, urlBlacklistDatabase)

    /**
     * Creates a default OkHttpClient used only by this Retrofit instance, sets a fixed base URL
     * and returns the proxy that Retrofit.create generates for VenueThemeApi.
     * Retrofit.Builder.build throws when no base URL is set, and create throws when given a type
     * that is not an interface.
     */
    @Provides
    @Singleton
    fun provideSourcesApi(): VenueThemeApi {
        val client = OkHttpClient.Builder()
            .build()
        val retrofit: Retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl("http://localhost:8080")
            .build()
        return retrofit.create(VenueThemeApi::class.java)
    }

    /**
     * SocketConnection is returned as SocketClient, so both types name the same singleton:
     * GroupRepo, GroupStorage and the socket repositories use the very connection others receive
     * as SocketConnection.
     */
    @Provides
    @Singleton
    fun provideWebSocket(webSocketConnector: SocketConnection): SocketClient = webSocketConnector

    /**
     * AchievementRequestorImpl joins the AchievementRepository with the
     * ContactableAchievementDatabase built by provideContactableAchievementDatabase below.
     */
    @Provides
    @Singleton
    fun provideAchievementRepository(
        achievementCommands: AchievementRepository,
        contactableAchievementDatabase: ContactableAchievementDatabase,
    ): AchievementListener =
        AchievementRequestorImpl(achievementCommands, contactableAchievementDatabase)

    /**
     * Like UserPreferences.db, this database has no allowMainThreadQueries, so Room rejects its
     * queries on the main thread.
     */
    @Provides
    @Singleton
    fun provideAndroidNotificationDatabase(application: NorverexApplication): AndroidNotificationDatabase =
        Room.databaseBuilder(
            application,
            AndroidNotificationDatabase::class.java,
            "AndroidNotification.db",
        ).build()

    /**
     * BlockedListRepo shares the single PresenceProfileStorage instance with ContactListRepo; the
     * return type is inferred, so it is requested as BlockedListRepo.
     */
    @Provides
    @Singleton
    fun provideSubscriptionRepository(
        serverEventController: ServerEventController,
        loggedInUser: ProfileStateSource,
        webSocketConnector: SocketConnection,
        subscriberRepo: PresenceProfileStorage,
    ) =
        BlockedListRepo(
            serverEventController,
            loggedInUser,
            webSocketConnector,
            subscriberRepo
        )

    @Provides
    @Singleton
    fun provideCharmDatabase(application: NorverexApplication): CharmDatabase =
        Room.databaseBuilder(
            application,
            CharmDatabase::class.java,
            "Charm.db"
        ).allowMainThreadQueries().build()


    /**
     * ContactListRepo gets both PresenceProfileStorage and the persistence-package
     * PresenceManager, and provideSubscriberRepository hands that same PresenceManager to the
     * storage, so repository and storage share one presence object.
     */
    @Provides
    @Singleton
    fun provideContactListRepository(
        serverEventController: ServerEventController,
        loggedInUser: ProfileStateSource,
        webSocketConnector: SocketConnection,
        subscriberRepo: PresenceProfileStorage,
        presenceCache: com.norverex.android.base.profiles.storage.persistence.PresenceManager,
    ): ContactListRepo =
        ContactListRepo(
            serverEventController,
            loggedInUser,
            webSocketConnector,
            subscriberRepo,
            presenceCache,
        )

    @Provides
    @Singleton
    fun provideContactableAchievementDatabase(application: NorverexApplication): ContactableAchievementDatabase =
        Room.databaseBuilder(
            application,
            ContactableAchievementDatabase::class.java,
            "ContactableAchievement.db",
        ).allowMainThreadQueries().build()

    @Provides
    @Singleton
    fun provideConversationController(
        conversationRepo: ConversationRepository,
    ): ConversationListProcessor = conversationRepo

    @Provides
    @Singleton
    fun provideMessageController(
        messageRepo: MessageStore,
    ): ConversationListProcessor = messageRepo

    /**
     * CreditBalanceRepoImpl is given Dispatchers.IO, whereas GroupRepo above gets
     * Dispatchers.Default; its SocketClient resolves to the shared SocketConnection.
     */
    @Provides
    @Singleton
    fun provideEventSubscriptionRepository(
        serverEventController: ServerEventController,
        loggedInUser: ProfileStateSource,
        webSocket: SocketClient,
    ): CreditBalanceRepo = CreditBalanceRepoImpl(
        serverEventController,
        loggedInUser,
        webSocket,
        Dispatchers.IO,
    )

    @Provides
    @Singleton
    fun provideTracksDatabase(application: NorverexApplication): TracksDatabase =
        Room.databaseBuilder(
            application,
            TracksDatabase::class.java,
            "Tracks.db",
        )
            .allowMainThreadQueries()
            .build()

    /**
     * Favorite.db is the FavoriteDatabase consumed by provideFavoriteRepository at the top of this
     * module.
     */
    @Provides
    @Singleton
    fun provideFavoriteDatabase(application: NorverexApplication): FavoriteDatabase =
        Room.databaseBuilder(
            application,
            FavoriteDatabase::class.java,
            "Favorite.db",
        )
            .allowMainThreadQueries()
            .build()

    companion object {
        // @JvmStatic lets Java callers write ApplicationModule.deleteProfileDatabase(context)
        // without creating a module instance.
        @JvmStatic
        fun deleteProfileDatabase(context: Context) {
            // Context.deleteDatabase removes the named database file and its journal files and
            // returns whether it succeeded; that result is dropped here.
            context.deleteDatabase("Profile.db")
        }
    }
}
