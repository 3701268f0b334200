package com.norverex.android.gui.activity

import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.CoroutineScope
import com.norverex.core.repositories.LeaderboardRepository
import com.norverex.android.preferences.ActivityPreferences
import com.norverex.android.gui.widget.chatswitchprofile.ChatSwitchProfileViewModelImpl
import com.norverex.android.gui.widget.SubscriberViewModel
import com.norverex.android.gui.util.PresenceChanger
import com.norverex.android.gui.fragment.home.HomeViewModel
import com.norverex.android.gui.fragment.home.HomeFragmentFactory
import com.norverex.android.gui.fragment.HomeFragmentInjector
import com.norverex.android.gui.fragment.HomeFragment
import com.norverex.android.base.subscriptions.CreditBalanceRepoImpl
import com.norverex.android.base.model.setting.storage.UserPreferencesDatabase
import com.norverex.android.base.model.setting.storage.SettingsRepositoryFactory
import com.norverex.android.base.model.newsfeed.NewsFeedRepository
import com.norverex.android.base.achievements.AchievementRepository2
import android.widget.TextView
import android.content.Intent
import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import app.analytics.InfoSheetCallbacks
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import app.preferences.Clearable
import callbacks.ResponseListener
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.favorites.FavoriteDatabase
import com.norverex.android.base.favorites.FavoritesManagerImpl
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.repos.audiostage.GroupAudioProfileServerFetcher
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.gui.TabStores
import com.norverex.android.gui.chatsdisplay.adapter.ChatDisplayAdapter
import com.norverex.android.gui.contacts.ContactsFragmentMembersInjector
import com.norverex.android.gui.contacts.ContactsViewModelFactory
import com.norverex.android.gui.contacts.FragmentContacts
import com.norverex.android.gui.contacts.repo.ContactsRepoFactory
import com.norverex.android.gui.groups.FragmentGroups
import com.norverex.android.gui.groups.GroupsFragmentInjector
import com.norverex.android.gui.groups.GroupsServiceFactory
import com.norverex.android.gui.groups.GroupsViewModel
import com.norverex.android.gui.groups.repo.GroupsRepositoryFactory
import com.norverex.android.infosheets.InfoSheetsDatabase
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.service.RemoteConfig
import com.norverex.core.controller.contactlist.ContactListServiceImpl
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.LinkedBlockingQueue
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.R
import com.norverex.android.StartTest
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.TokenStore
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.model.message.UnreadCountersRepo
import com.norverex.android.base.model.message2.ConversationRepoImpl
import com.norverex.android.base.model.message.storage.MessageDatabase
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.profiles.storage.persistence.PresenceManager as PresenceCache
import com.norverex.android.base.spamfilter.SpamFilterControllerFactory
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.AccountStore
import com.norverex.android.base.util.ConnectionStateHolder
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.dialogqueue.Dialog2
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.dialogqueue.DialogQueueManagerFactory
import com.norverex.android.dialogqueue.DialogQueueViewModel
import com.norverex.android.gui.activity.viewmodel.ActivityMainViewModelImpl
import com.norverex.android.gui.authentication.activity.ActivityAuthenticate
import com.norverex.android.gui.authentication.activity.ActivityAuthenticateMembersInjector
import com.norverex.android.gui.authentication.analytics.AuthAnalyticsFactory
import com.norverex.android.gui.authentication.remote.AuthRemoteFactory
import com.norverex.android.gui.authentication.remote.AuthStoreFactory
import com.norverex.android.gui.authentication.viewmodel.AuthenticationViewModel
import com.norverex.android.gui.authentication.wrappers.CallbackManagerProvider
import com.norverex.android.gui.authentication.wrappers.WrapperProviderFactory
import com.norverex.android.gui.chats.ChatsTabWiring
import com.norverex.android.gui.chats.FragmentChats
import com.norverex.android.gui.dialog.GroupDialogHelper
import com.norverex.android.gui.dialog.LogoutConfirmationDialogFragment
import com.norverex.android.gui.dialog.UmbDataStore
import com.norverex.android.gui.dialog.UmbDialogs
import com.norverex.android.gui.fragment.creditpurchase.BillingLifecycle
import com.norverex.android.gui.pages.FragmentPageContainer
import com.norverex.android.gui.pages.PagesWiring
import com.norverex.android.gui.serverselection.model.ServerSelectionModel_Factory
import com.norverex.android.gui.util.ToastViewModelImpl
import com.norverex.android.service.SignInController
import com.norverex.android.service.SubscriberPreferences
import com.norverex.android.store.creditPurchaseViewModel
import com.norverex.android.util.DeepLinkRouter
import com.norverex.android.util.analytics.AdjustTracker
import com.norverex.android.util.analytics.AnalyticsServiceFactory
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import dagger.android.AndroidInjector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.io.File
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The shell (P16): from the launcher to the main screen, signed out and signed in, against the
 * chat-server stand-in. Until the Dagger graph (P18) fills the application's injector, this fills it
 * with the screens' own members injectors and the built pieces.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val cognito = ConnectionProviderFactory.provideConnection(connection)
        .let { CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(it, Regions.US_EAST_1), it) }
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "push-token" }
    private val serverEvents = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val me = MutableStateFlow(Subscriber.LOGGED_OUT_SUBSCRIBER)
    private val profile = object : ProfileStateSource {
        override fun observeUpdates(): StateFlow<Subscriber> = me
        override fun observeState(): StateFlow<*> = me
        override fun isActive() = true
    }
    private val scopes = DefaultCoroutineScopeProvider()
    private val queue = DialogQueueImpl(app as Application, scopes, profile).apply { refresh() }
    private val router by lazy { DeepLinkRouter(app, profile, tabs.groupRepo, analytics) }
    private val analytics = AnalyticsServiceFactory.newInstance(app, RemoteConfig(scopes, Dispatchers.IO), login, profile, scopes, Dispatchers.IO)
    private var cleared = 0
    private val tabs = Tabs()

    /** The Contacts and Groups tabs' members, as their members injectors set them, over repos that hear the sign-in. */
    private inner class Tabs {
        val presence = PresenceCache(login, connection)
        val storage = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
            login, serverEvents, listOf(presence))
        val contacts = ContactListRepo(serverEvents, profile, connection, storage, presence)
        val blocked = BlockedListRepo(serverEvents, profile, connection, storage)
        val groupRepo = GroupRepo(null, connection, serverEvents, Dispatchers.IO,
            listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao)))
        val groups = GroupListRepo(serverEvents, profile, connection, groupRepo)
        val favorites = FavoritesManagerImpl(Room.inMemoryDatabaseBuilder(app, FavoriteDatabase::class.java).build(), profile,
            contacts, groups, scopes, Dispatchers.IO)
        val audio = GroupAudioRepository(serverEvents, connection, login, analytics, GroupAudioProfileServerFetcher(connection))
        val charms = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CharmRepo::class.java)) { _, _, _ -> null } as CharmRepo
        val commands = ContactListServiceImpl(connection, profile)
        val sheets = InfoSheetsManager(RemoteConfig(scopes, Dispatchers.IO), Room.inMemoryDatabaseBuilder(app, InfoSheetsDatabase::class.java).build(),
            app, login, scopes, Dispatchers.IO, queue)
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(
                if (modelClass == GroupsViewModel::class.java) GroupsServiceFactory.newInstance(app, favorites, GroupsRepositoryFactory.newInstance(
                    app, audio, profile, groups, groupRepo, favorites, charms, TabStores.groups, Dispatchers.IO))
                else ContactsViewModelFactory.newInstance(app, contacts, blocked, commands, favorites, ContactsRepoFactory.newInstance(
                    app, audio, profile, contacts, blocked, storage, charms, favorites, TabStores.contacts, Dispatchers.IO)))!!
        }

        fun inject(tab: Any) {
            if (tab is FragmentContacts) {
                ContactsFragmentMembersInjector.injectViewModelFactory(tab, factory)
                ContactsFragmentMembersInjector.injectContactCommands(tab, commands)
                ContactsFragmentMembersInjector.injectAnalytics(tab, analytics)
                ContactsFragmentMembersInjector.injectInfoSheetsManager(tab, sheets)
            } else {
                GroupsFragmentInjector.injectViewModelFactory(tab as FragmentGroups, factory)
                GroupsFragmentInjector.injectItemLoader(tab, analytics)
                GroupsFragmentInjector.injectInfoSheetFactory(tab, sheets)
            }
        }
    }
    private val pages by lazy { PagesWiring(app, connection, login, serverEvents, profile, analytics, router, tabs.sheets, scopes, server.url(), "phone1") }
    private val chats by lazy { ChatsTabWiring(app, connection, AckRequestFactory(ConversationListDataFactory(), cognito), login, serverEvents, profile, queue, server.url()) }

    init {
        SingletonProvider(serverEvents, login, cognito)
        StandInClient.connect(connection)
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }
            .set(app, AndroidInjector<Any> {
                when (it) {
                    is ActivityMain -> injectMain(it)
                    is ActivityAuthenticate -> injectSignIn(it)
                    is FragmentChats -> chats.inject(it)
                    is HomeFragment -> injectHome(it)
                    is FragmentPageContainer -> pages.inject(it)
                    else -> tabs.inject(it)
                }
            })
    }

    @After
    fun tearDown() {
        connection.disconnectSocket2()
        server.stop()
    }

    /** The main screen's members, as MainActivityMembersInjector sets them. */
    private fun injectMain(screen: ActivityMain) {
        val groupRepo = GroupRepo(null, connection, serverEvents, Dispatchers.IO,
            listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao)))
        val groups = GroupListRepo(serverEvents, profile, connection, groupRepo)
        val presence = PresenceCache(login, connection)
        val presenceStorage = PresenceProfileStorage(null, connection, presence,
            PresenceManager(presence, connection, Dispatchers.IO), login, serverEvents, listOf(presence))
        val contacts = ContactListRepo(serverEvents, profile, connection, presenceStorage, presence)
        val spamFilter = SpamFilterControllerFactory.newInstance(contacts, connection, profile, serverEvents)
        val db = Room.inMemoryDatabaseBuilder(app, MessageDatabase::class.java).allowMainThreadQueries().build()
        val unread = UnreadCountersRepo(spamFilter, ConversationRepoImpl(profile, login, serverEvents, spamFilter, db, groups, scopes, Dispatchers.IO))
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(when (modelClass) {
                ActivityMainViewModelImpl::class.java -> ActivityMainViewModelImpl(app, null, object : Clearable {
                    override fun clear() { cleared++ }
                }, SubscriberPreferences(app), ConnectionStateHolder(app))
                ToastViewModelImpl::class.java -> ToastViewModelImpl(app)
                DialogQueueViewModel::class.java -> DialogQueueManagerFactory.newDialogQueueManager(queue, router)
                else -> creditPurchaseViewModel(app, server.url(), connection, login, serverEvents, profile)
            })!!
        }
        MainActivityMembersInjector.injectViewModelFactory(screen, factory)
        MainActivityMembersInjector.injectLoginManager(screen, login)
        MainActivityMembersInjector.injectConnectionManager(screen, serverEvents)
        MainActivityMembersInjector.injectProfileManager(screen, profile)
        MainActivityMembersInjector.injectMessageManager(screen, unread)
        MainActivityMembersInjector.injectUtilHelper(screen, router)
        MainActivityMembersInjector.injectDialogQueue(screen, queue)
        MainActivityMembersInjector.injectCreditPurchaseHelper(screen, BillingLifecycle.getInstance(app))
        MainActivityMembersInjector.injectActivityComponentFactory(screen,
            ActivityComponentFactoryImpl.createProvider(ActivityComponentProvider.create({ unread }, { null })).get())
        MainActivityMembersInjector.injectDialogManager(screen, UmbDialogs(analytics, router, app.norverexPreferences, queue,
            UmbDataStore(PreferenceStoreFactoryImpl(app, Dispatchers.IO), Dispatchers.IO, scopes), scopes, Dispatchers.IO))
    }

    /** The home tab's members, as HomeFragmentInjector sets them; its view model over the built repos and the stand-in. */
    private fun injectHome(home: HomeFragment) {
        val news = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NewsFeedRepository::class.java)) { _, m, _ ->
            if (m.name == "observeCounts") flowOf(2) else null } as NewsFeedRepository
        val achievements = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AchievementRepository2::class.java)) { _, _, _ -> emptyFlow<Any>() }
            as AchievementRepository2
        val presence = object : PresenceChanger.PresenceChangerFactory {
            override fun create(parentScope: CoroutineScope) = PresenceChanger(connection, profile, parentScope)
        }
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(when (modelClass) {
                HomeViewModel::class.java -> HomeFragmentFactory.newInstance(app, tabs.storage, tabs.groupRepo, LeaderboardRepository(connection),
                    profile, CreditBalanceRepoImpl(serverEvents, profile, connection), presence, news, achievements, Dispatchers.IO)
                SubscriberViewModel::class.java -> SubscriberViewModel(app, profile)
                else -> ChatSwitchProfileViewModelImpl(app, profile, tabs.charms)
            })!!
        }
        HomeFragmentInjector.setViewModelFactory(home, factory)
        HomeFragmentInjector.setSettingStorage(home, SettingsRepositoryFactory.newInstance(app, profile,
            Room.inMemoryDatabaseBuilder(app, UserPreferencesDatabase::class.java).build(), scopes, Dispatchers.IO))
        HomeFragmentInjector.setProfile(home, profile)
        HomeFragmentInjector.setAnalytics(home, analytics)
        HomeFragmentInjector.setInfoSheets(home, tabs.sheets)
    }

    /** The sign-in screen's members, as its members injector sets them. */
    private fun injectSignIn(screen: ActivityAuthenticate) {
        val signIn = SignInController(serverEvents, cognito, login, connection, TokenStore(app))
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(AuthenticationViewModel(
                router, app, AccountStore.getInstance(app), login, WrapperProviderFactory.newInstance(signIn),
                AuthRemoteFactory.newInstance(connection), AuthStoreFactory.newInstance(), AuthAnalyticsFactory.newInstance(), analytics))!!
        }
        ActivityAuthenticateMembersInjector.injectViewModelFactory(screen, factory)
        ActivityAuthenticateMembersInjector.injectFacebookCallbackManager(screen, CallbackManagerProvider())
        ActivityAuthenticateMembersInjector.injectServerSelection(screen, ServerSelectionModel_Factory.newInstance(app, connection))
        ActivityAuthenticateMembersInjector.injectAdjustWrapper(screen, AdjustTracker(app, queue, serverEvents))
    }

    /** Prints what a screen shows and saves its screenshot to target/start-<name>.png. */
    private fun show(screen: Activity, name: String) {
        val texts = ArrayList<String>()
        StartTest.collectTexts(screen.window.decorView, texts)
        println("Screen of ${screen.javaClass.simpleName} ($name): $texts")
        // A Compose vector drawn at no size has no bitmap here (Robolectric's): that screen's screenshot is skipped.
        runCatching { StartTest.saveScreenshot(screen.window.decorView, File("target/start-$name.png")) }
            .onFailure { println("No screenshot of $name: $it") }
    }

    private fun tab(screen: Activity) = screen.findViewById<AHBottomNavigation>(R.id.bottom_navigation)
    private fun shownTab(screen: FragmentActivity) = screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /** The launcher goes on to the main screen, which opens signed out: Discover, no tab bar. */
    private fun launch(): ActivityMain {
        val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(ActivityMain::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(ActivityMain::class.java, next).setup().get()
    }

    @Test
    fun signedOutTheWelcomeLeadsToSignInAndASignInShowsTheChatList() {
        // Ana has signed in before (on another phone), so this sign-in is not a new registration.
        server.state.register("ana@example.org", "secret", "Ana")
        StandInClient.open(app, server.url(), "phone2").also { StandInClient.connect(it); StandInClient.signIn(it, "ana@example.org", "secret"); it.disconnectSocket2() }
        val main = launch()
        assertTrue(waitFor { shownTab(main) } is FragmentPageContainer)
        assertEquals(View.GONE, tab(main).visibility)
        show(main, "main-signed-out")

        // First launch: the welcome mat is queued; entering opens the sign-in screen.
        val welcome = waitFor { queue.events.value as? Dialog2.UmbWelcomeDialog }
        welcome.onButtonClick()
        val signInIntent = shadowOf(main).nextStartedActivity
        assertEquals(ActivityAuthenticate::class.java.name, signInIntent.component!!.className)
        val signIn = Robolectric.buildActivity(ActivityAuthenticate::class.java, signInIntent).setup().get()
        show(signIn, "sign-in")
        ViewModelProvider(signIn)[AuthenticationViewModel::class.java].onEmailSignInRequested()
        shadowOf(Looper.getMainLooper()).idle()
        signIn.findViewById<EditText>(R.id.image_edit_text_edit_text).setText("ana@example.org")
        signIn.findViewById<EditText>(R.id.text_edit_text_edit_text).setText("secret")
        me.value = Subscriber.create(1, "")
        signIn.findViewById<Button>(R.id.switch_button).performClick()

        // The sign-in screen tells the main screen, which shows its tab bar on the recent chats.
        waitFor { signIn.isFinishing.takeIf { it } }
        assertTrue(login.isLoggedIn)
        assertTrue(waitFor { shownTab(main) as? FragmentChats } != null)
        assertEquals(View.VISIBLE, tab(main).visibility)
        assertEquals(2, tab(main).currentItem)
        show(main, "main-signed-in")
    }

    @Test
    fun signingOutFromTheConfirmationReturnsToTheSignedOutDiscover() {
        server.state.register("ana@example.org", "secret", "Ana")
        StandInClient.signIn(connection, "ana@example.org", "secret")
        val main = launch()
        me.value = Subscriber.create(1, "")
        ActivityMain.sendLoginFinished(app, false)
        waitFor { shownTab(main) as? FragmentChats }

        main.showSignOutConfirmation()
        val dialog = waitFor { main.supportFragmentManager.findFragmentByTag("dfLogoutConfirmation") as? LogoutConfirmationDialogFragment }
        (dialog.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(login.isLoginDesired)
        assertEquals(1, cleared)
        assertTrue(waitFor { shownTab(main) as? FragmentPageContainer } != null)
        assertEquals(View.GONE, tab(main).visibility)
    }

    /** Signed in through the login controller, the main screen on its recent chats; then the tab at [index] tapped. */
    private fun openTab(ana: Long, index: Int): ActivityMain {
        val answers = LinkedBlockingQueue<Any>()
        val listener = object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { answers.add(response) }
        }
        login.setLoginDesire(true)
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "secret", 1), listener)
        waitFor { answers.poll() }
        me.value = Subscriber.create(ana, "")
        val main = launch()
        ActivityMain.sendLoginFinished(app, false)
        waitFor { shownTab(main) as? FragmentChats }
        tab(main).getChildAt(index).performClick()
        return main
    }

    private fun findList(view: View): RecyclerView? = view as? RecyclerView
        ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findList(group.getChildAt(it)) } }

    /** The lists rebuild on a 100 ms tick of the main looper's clock. */
    private val step = java.time.Duration.ofMillis(100)

    private fun names(list: RecyclerView) = (list.adapter as ChatDisplayAdapter).currentList?.snapshot()?.map { it?.name }

    @Test
    fun theContactsTabListsTheContactsAndALongPressSelectsOne() {
        val ana = server.state.register("ana@example.org", "secret", "Ana").id
        val ben = server.state.register("ben@example.org", "b", "Ben").id
        val cat = server.state.register("cat@example.org", "c", "Cat").id
        server.data.addContact(ana, ben)
        server.data.addContact(ana, cat)
        val main = openTab(ana, 4)
        assertTrue(waitFor { shownTab(main) as? FragmentContacts } != null)
        val list = waitFor { findList(main.findViewById(R.id.fragmentContainer)) }
        waitFor(step) { names(list)?.takeIf { it == listOf("Offline", "Ben", "Cat") } }
        show(main, "contacts")

        // A long press on Ben's row selects him (the action mode's selection).
        waitFor(step) { list.findViewHolderForAdapterPosition(1) }.itemView.performLongClick()
        val selected = (shownTab(main) as FragmentContacts).viewModel.selectedItems
        waitFor(step) { selected.value?.takeIf { it == setOf(ContactableIdentifier(ben, false)) } }
    }

    @Test
    fun theGroupsTabListsMyGroupsUnderTheirSections() {
        val ana = server.state.register("ana@example.org", "secret", "Ana").id
        val ben = server.state.register("ben@example.org", "b", "Ben").id
        server.data.createGroup("Own", ana)
        server.data.join(server.data.createGroup("Joined", ben).id, ana, 0)
        val main = openTab(ana, 3)
        assertTrue(waitFor { shownTab(main) as? FragmentGroups } != null)
        val list = waitFor { findList(main.findViewById(R.id.fragmentContainer)) }
        waitFor(step) { names(list)?.takeIf { it == listOf("My groups", "Own", "Other groups", "Joined") } }
        show(main, "groups")
        assertEquals(3, tab(main).currentItem)
    }

    @Test
    fun theHomeTabsSettingsEntryOpensTheSettings() {
        val ana = server.state.register("ana@example.org", "secret", "Ana").id
        val main = openTab(ana, 0)
        val home = waitFor { shownTab(main) as? HomeFragment }
        waitFor(step) { home.requireView().findViewById<View>(R.id.newsFeedWidget).findViewById<TextView>(R.id.card_text).text.takeIf { it == "2" } }
        show(main, "home")

        // The toolbar's settings entry opens the settings hub for a result (a theme changed there restarts the screen).
        assertTrue(home.requireView().findViewById<android.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menuSettings, 0))
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals(ActivityPreferences::class.java.name, settings.intent.component!!.className)
        assertEquals(7709, settings.requestCode)
    }

    @Test
    fun aGroupsLinkOpensTheGroupsChat() {
        val ana = server.state.register("ana@example.org", "secret", "Ana").id
        val own = server.data.createGroup("Own", ana)
        val main = openTab(ana, 2)

        // The group's link as the app shares it (by id), opened in the app.
        main.onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse(router.buildGroupUrl(Group.create(own.id, ""), forcedUseId = true))))
        val chat = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals("com.norverex.android.service.intent.action.START_CHAT", chat.getStringExtra("ACTION"))
        assertEquals(own.id, chat.getLongExtra("CONTACTABLE_ID", -1))
        assertTrue(chat.getBooleanExtra("CONTACTABLE_IS_GROUP", false))
    }

    @Test
    fun aGroupsLinkKeptBeforeSignInOpensTheGroupOnceSignedIn() {
        val ana = server.state.register("ana@example.org", "secret", "Ana").id
        val own = server.data.createGroup("Own", ana)
        // Signed out, a group's join asks for a sign-in first: the group's link is kept for after it.
        GroupDialogHelper.openGroupLink(Robolectric.buildActivity(Activity::class.java).get(), router, own.id)

        val main = openTab(ana, 2)
        val chat = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals("com.norverex.android.service.intent.action.START_CHAT", chat.getStringExtra("ACTION"))
        assertEquals(own.id, chat.getLongExtra("CONTACTABLE_ID", -1))
        assertEquals(null, app.norverexPreferences.webUiLinkData)
    }
}
