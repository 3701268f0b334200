package com.norverex.android.gui.pages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import app.analytics.InfoSheetCallbacks
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.norverex.android.NorverexApplication
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.groupevents.GroupEventQueryService
import com.norverex.android.base.groupevents.GroupEventStore
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.setting.storage.UserPreferencesDatabase
import com.norverex.android.base.model.setting.storage.UserPreferencesImpl
import com.norverex.android.base.model.store.ProductRepository
import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl
import com.norverex.android.base.pages.PageDatabase
import com.norverex.android.base.pages.PageRemoteSourceImpl
import com.norverex.android.base.pages.PageSectionFlattenerImpl
import com.norverex.android.base.pages.PagesFlattenedElementRepoImpl
import com.norverex.android.base.pages.PagesRepoImpl
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.repos.audiostage.GroupAudioProfileServerFetcher
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.datastore.ApplicationDataStoreFactory
import com.norverex.android.gui.pages.nested.PagesCollectionRepository
import com.norverex.android.gui.pages.viewmodel.PageContainerViewModelImpl
import com.norverex.android.gui.userprofile.UserProfileGateway
import com.norverex.android.gui.util.DelegatingFactory
import com.norverex.android.gui.util.ObjectFactory
import com.norverex.android.gui.widget.chatswitchprofile.ChatSwitchProfileViewModelImpl
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.pages.PageActivity
import com.norverex.android.pages.PageActivityMembersInjector
import com.norverex.android.base.subscriptions.CreditBalanceRepoImpl
import com.norverex.android.store.presentation.BalanceViewModelImpl
import com.norverex.android.store.presentation.StoreSubscriptionPresenterFactory
import com.norverex.android.util.DeepLinkRouter
import com.norverex.android.base.profiles.storage.server.GroupStorage
import com.norverex.android.base.profiles.storage.server.SubscriberStorage
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketConnection
import com.norverex.connection.SocketPathProvider
import java.lang.reflect.Proxy
import java.nio.file.Files
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers

/**
 * The Discover page container's members (FragmentPageContainer's injected fields) and its view models,
 * over the app's repositories, as the app's graph (P18) would give them.
 */
class PagesWiring(
    private val app: NorverexApplication,
    private val connection: SocketConnection,
    private val login: LoginController,
    private val events: ServerEventController,
    private val me: ProfileStateSource,
    private val analytics: InfoSheetCallbacks,
    private val router: DeepLinkRouter,
    private val sheets: InfoSheetsManager,
    private val scope: CoroutineScopeProvider,
    /** The chat server's address and this phone's device name, for the group profiles' second socket. */
    serverUrl: String,
    device: String,
) {
    private val io = Dispatchers.IO
    private val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
    private val secondary = SecondarySocketConnector(object : SocketPathProvider {
        override fun getSocketPath() = "/?device=$device"
        override fun getAuthority() = "/?device=$device"
    }, serverUrl, { true }, io)
    private val subscribers = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, io),
        login, events, listOf(presence, SubscriberStorage(connection, secondary, presence)))
    private val groups = GroupRepo(null, connection, events, io, listOf(
        AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao),
        GroupStorage(connection, secondary)))
    private val charms = proxy<CharmRepo>()
    /** One settings store a process run (a second one on the same file may not read it). */
    internal val settings by lazy { ApplicationDataStoreFactory.newInstance(app, PreferenceStoreFactoryImpl(app, io), io, scope) }

    val factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(
            when (modelClass) {
                ChatSwitchProfileViewModelImpl::class.java -> ChatSwitchProfileViewModelImpl(app, me, charms)
                BalanceViewModelImpl::class.java -> StoreSubscriptionPresenterFactory.newInstance(CreditBalanceRepoImpl(events, me, connection))
                else -> pages()
            })!!
    }

    fun inject(fragment: FragmentPageContainer) {
        fragment.viewModelFactory = factory
        fragment.wolfUrl = router
        fragment.loggedInUser = me
        fragment.userPreferences = UserPreferencesImpl(app, me,
            Room.inMemoryDatabaseBuilder(app, UserPreferencesDatabase::class.java).build(), scope, io)
        fragment.analytics = analytics
        fragment.videoCacheDataSourceFactory = videoCache()
        fragment.infoSheetsManager = sheets
    }

    /** The page screen's members (PageActivity's injected fields), as the page container's. */
    fun inject(activity: PageActivity) {
        PageActivityMembersInjector.injectViewModelFactory(activity, factory)
        PageActivityMembersInjector.injectPageState(activity, router)
        PageActivityMembersInjector.injectProfiles(activity, me)
        PageActivityMembersInjector.injectSession(activity, analytics)
        PageActivityMembersInjector.injectNavigator(activity, videoCache())
        PageActivityMembersInjector.injectInfoSheets(activity, sheets)
    }

    private fun videoCache() = SimpleCacheDataSourceFactory(app, SimpleCache(
        Files.createTempDirectory("pages").toFile(), NoOpCacheEvictor(), StandaloneDatabaseProvider(app)))

    /** The events and products the page container's nested collections show (none). */
    private val eventQueries = proxy<GroupEventQueryService>()
    private val products = proxy<ProductRepository>()

    /** The page container's view model (no contact changes on these pages). */
    fun pages(): PageContainerViewModelImpl {
        val remote = PageRemoteSourceImpl(connection)
        val audio = GroupAudioRepository(events, connection, login, analytics, GroupAudioProfileServerFetcher(connection))
        val nested = nested(remote, audio, products)
        return PageContainerViewModelImpl(nested, app, settings,
            proxy<GroupEventStore>(), me, PagesRepoImpl(login, Room.inMemoryDatabaseBuilder(app, PageDatabase::class.java).build(), remote),
            proxy<UserProfileGateway>(), PagesFlattenedElementRepoImpl(PageSectionFlattenerImpl(remote)), groups, audio,
            proxy<GroupEventQueryService>(), proxy<ProductRepository>(), analytics)
    }

    private fun nested(remote: PageRemoteSourceImpl, audio: GroupAudioRepository, products: ProductRepository): PagesCollectionRepository {
        val caches = DelegatingFactory.create(ObjectFactory.create(Provider { io }, Provider { subscribers },
            Provider { charms }, Provider { groups }, Provider { me })).get()
        return PagesCollectionRepository(remote, groups, subscribers, audio, eventQueries,
            products, ContactListRepo(events, me, connection, subscribers, presence), me, caches)
    }

    private inline fun <reified T> proxy() = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T
}
