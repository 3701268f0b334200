package com.norverex.android.gui.chats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import app.analytics.InfoSheetCallbacks
import app.notifications.NotificationPermissionManager
import com.norverex.android.NorverexApplication
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl
import com.norverex.android.base.favorites.FavoriteDatabase
import com.norverex.android.base.favorites.FavoritesManagerImpl
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.model.charm.storage.CharmDatabase
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.charm.storage.CharmRepoImpl
import com.norverex.android.base.model.charm.storage.CharmRequestBatcher
import com.norverex.android.base.model.message.ConversationSlowModeRepo
import com.norverex.android.base.model.message.UnreadCountersRepo
import com.norverex.android.base.model.message.storage.MessageDatabase
import com.norverex.android.base.model.message2.MessageHandlerFactory
import com.norverex.android.base.model.message2.MessageServiceFactory
import com.norverex.android.base.model.message2.interactor.ConversationInteractorFactory
import com.norverex.android.base.model.message2.interactor.ConversationListInteractorFactory
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.PresenceManager as PresenceCache
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.profiles.storage.server.GroupStorage
import com.norverex.android.base.profiles.storage.server.SubscriberStorage
import com.norverex.android.base.repos.audiostage.GroupAudioProfileServerFetcher
import com.norverex.android.base.spamfilter.SpamFilterControllerFactory
import com.norverex.android.base.connection.TokenStore
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.base.subscriptions.grouprole.GetGroupRoleInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GetGroupRoleProfilesInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GetGroupRoleSubscriberSummaryInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GetGroupRoleSubscribersInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GroupRoleDatabase
import com.norverex.android.base.subscriptions.grouprole.GroupRoleLocalSourceImpl
import com.norverex.android.base.subscriptions.grouprole.GroupRoleManager_Factory
import com.norverex.android.base.subscriptions.grouprole.GroupRoleSubscriberAssignInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GroupRoleSubscriberUnassignInteractorImpl
import com.norverex.android.base.tip.TipService
import com.norverex.android.chat.presentation.ChatPresentationComponent
import com.norverex.android.chat.presentation.ChatPresenterFactory
import com.norverex.android.chat.presentation.ChatSubcomponentImpl
import com.norverex.android.datastore.SettingsDataStore
import com.norverex.android.gui.util.GroupRoleSessionFactory
import com.norverex.android.util.CachingProxyHelper
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.ConnectionStateHolder
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.gui.TabStores
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.gui.util.DelegatingFactory
import com.norverex.android.gui.util.ObjectFactory
import com.norverex.android.gui.util.ToastViewModelImpl
import com.norverex.android.gui.widget.chatswitchprofile.ChatSwitchProfileViewModelImpl
import com.norverex.android.infosheets.InfoSheetsDatabase
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.notification.NotificationPermissionBannerDataStore
import com.norverex.android.notification.NotificationPermissionBannerViewModelImpl
import com.norverex.android.notification.v2.NotificationRepository
import com.norverex.android.service.RemoteConfig
import com.norverex.android.util.ABTestingImpl
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketConnection
import com.norverex.connection.SocketPathProvider
import com.norverex.core.controller.message.ConversationListControllerFactory
import com.norverex.core.controller.message.ConversationListControllerProvider
import com.norverex.core.controller.message.MessageControllerFactory
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers

/**
 * The chat list's pieces on one app connection to the chat-server stand-in, and the chat list's
 * members as ChatsFragmentMembersInjector sets them (until the Dagger graph, P18, fills them).
 */
class ChatsTabWiring(
    private val app: NorverexApplication,
    private val connection: SocketConnection,
    private val acks: AckRequestFactory,
    private val login: LoginController,
    private val events: ServerEventController,
    private val profile: ProfileStateSource,
    private val queue: DialogQueueImpl,
    url: String,
) {
    private val io = Dispatchers.IO
    private val scopes = DefaultCoroutineScopeProvider()
    private val secondary = SecondarySocketConnector(object : SocketPathProvider {
        override fun getSocketPath() = "/?device=phone1"
        override fun getAuthority() = "/?device=phone1"
    }, url, { true }, io)
    private val presence = PresenceCache(login, connection)
    internal val subscribers = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, io),
        login, events, listOf(presence, SubscriberStorage(connection, secondary, presence)))
    internal val groupRepo = GroupRepo(null, connection, events, io,
        listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao), GroupStorage(connection, secondary)))
    internal val groups = GroupListRepo(events, profile, connection, groupRepo)
    internal val contacts = ContactListRepo(events, profile, connection, subscribers, presence)
    val spamFilter = SpamFilterControllerFactory.newInstance(contacts, connection, profile, events)
    private val db = Room.inMemoryDatabaseBuilder(app, MessageDatabase::class.java).allowMainThreadQueries().build()
    val conversations = MessageHandlerFactory.newInstance(profile, login, events, spamFilter, db, groups, scopes, io)
    internal val messages = MessageServiceFactory.newInstance(
        app, events, login, connection, profile, db, conversations, spamFilter, groupRepo, groups,
        ConversationListInteractorFactory.newInstance(ConversationInteractorFactory.newInstance(groupRepo, subscribers)),
        ConversationSlowModeRepo(db, login), scopes, io
    )
    private val analytics = proxy<InfoSheetCallbacks>()
    private val charms: CharmRepo by lazy { Room.inMemoryDatabaseBuilder(app, CharmDatabase::class.java).build().let { CharmRepoImpl(it, CharmRequestBatcher(connection, it, io)) } }

    /** The message controller: it fetches the chat list into the store on each sign-in (and the chat screen subscribes groups with it). */
    internal val controller =
        MessageControllerFactory.newInstance(connection, acks, profile, login, messages, null, null,
            ConversationListControllerProvider.create(ConversationListControllerFactory({ messages }, { conversations }, { profile })).get(),
            events, ConnectionStateHolder(app))

    /** The chats' message presenters (ChatPresenter), as the app's graph hands them out: ChatPresentationComponent through ChatSubcomponentImpl. */
    fun presenters(settings: SettingsDataStore, tips: TipService): ChatPresenterFactory {
        val roles = Room.inMemoryDatabaseBuilder(app, GroupRoleDatabase::class.java).allowMainThreadQueries().build().let { db ->
            GroupRoleManager_Factory.newInstance(GetGroupRoleInteractorImpl(connection), GetGroupRoleProfilesInteractorImpl(connection),
                GroupRoleLocalSourceImpl(db), GetGroupRoleSubscribersInteractorImpl(connection, events, subscribers, io),
                GroupRoleSubscriberAssignInteractorImpl(connection), GroupRoleSubscriberUnassignInteractorImpl(connection),
                GetGroupRoleSubscriberSummaryInteractorImpl(connection), scopes, io)
        }
        val caches = DelegatingFactory.create(ObjectFactory({ io }, { subscribers }, { charms }, { groupRepo }, { profile })).get()
        return ChatSubcomponentImpl.createProvider(ChatPresentationComponent({ app }, { settings }, { caches },
            { GroupRoleSessionFactory({ roles }, { io }) }, { GroupMemberListRepo(events, login, connection, subscribers, groups, scopes) },
            { BlockedListRepo(events, profile, connection, subscribers) }, { tips }, { spamFilter }, { profile }, { TokenStore(app) },
            { CachingProxyHelper(app) }, { analytics }, { io })).get()
    }

    private inline fun <reified T> proxy() = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    /** The chat list's members, as ChatsFragmentMembersInjector sets them. */
    fun inject(fragment: FragmentChats) {
        val caches = DelegatingFactory.create(ObjectFactory({ io }, { subscribers }, { charms }, { groupRepo }, { profile })).get()
        ChatsFragmentMembersInjector.injectViewModelFactory(fragment, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(when (modelClass) {
                ChatsViewModelImpl::class.java -> ChatsViewModelImpl(app, caches,
                    GroupAudioRepository(events, connection, login, analytics, GroupAudioProfileServerFetcher(connection)),
                    FavoritesManagerImpl(Room.inMemoryDatabaseBuilder(app, FavoriteDatabase::class.java).build(), profile, contacts, groups, scopes, io),
                    contacts, BlockedListRepo(events, profile, connection, subscribers), profile, conversations, messages, spamFilter,
                    UnreadCountersRepo(spamFilter, conversations), ToastViewModelImpl(app), TabStores.chats, proxy<NotificationRepository>(), io, Dispatchers.Default)
                NotificationPermissionBannerViewModelImpl::class.java -> NotificationPermissionBannerViewModelImpl(analytics,
                    ABTestingImpl(scopes, app, profile), NotificationPermissionBannerDataStore(PreferenceStoreFactoryImpl(app, io), io, scopes), io)
                else -> ChatSwitchProfileViewModelImpl(app, profile, charms)
            })!!
        })
        ChatsFragmentMembersInjector.injectAnalytics(fragment, analytics)
        ChatsFragmentMembersInjector.injectInfoSheetsManager(fragment, InfoSheetsManager(RemoteConfig(scopes, io),
            Room.inMemoryDatabaseBuilder(app, InfoSheetsDatabase::class.java).build(), app, login, scopes, io, queue))
        ChatsFragmentMembersInjector.injectPermissionMonitor(fragment,
            NotificationPermissionManager(analytics, app, TabStores.permissions))
    }
}
