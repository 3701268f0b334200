package com.norverex.android.firstgroup

import com.norverex.android.ui.composeRoots
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.ui.all
import com.norverex.android.ui.texts
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import app.analytics.InfoSheetCallbacks
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl
import com.norverex.android.base.groupcategory.GetGroupCategoriesInteractorImpl
import com.norverex.android.base.groupcategory.GroupCategoryDBInteractorImpl
import com.norverex.android.base.groupcategory.GroupCategoryRepoImpl
import com.norverex.android.base.groupcategory.storage.GroupCategoryDatabase
import com.norverex.android.base.groupevents.GroupEventControllerFactory
import com.norverex.android.base.groupevents.GroupEventDatabase
import com.norverex.android.base.groupevents.GroupEventRepoImpl
import com.norverex.android.base.groupevents.GroupEventRequestorImpl
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.charm.storage.CharmDatabase
import com.norverex.android.base.model.charm.storage.CharmRepoImpl
import com.norverex.android.base.model.charm.storage.CharmRequestBatcher
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.model.message2.MessageStore
import com.norverex.android.base.model.setting.storage.UserPreferencesDatabase
import com.norverex.android.base.model.setting.storage.UserPreferencesImpl
import com.norverex.android.base.pages.PageRemoteSourceImpl
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.profiles.storage.server.GroupStorage
import com.norverex.android.base.repos.audiostage.GroupAudioProfileServerFetcher
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.firstgroup.presentation.FirstGroupAudioFactory
import com.norverex.android.firstgroup.presentation.FirstGroupGuideViewModelImpl
import com.norverex.android.firstgroup.presentation.FirstGroupMessageFactory
import com.norverex.android.firstgroup.presentation.FirstGroupPreferencesFactory
import com.norverex.android.firstgroup.presentation.FirstGroupPresenterFactory
import com.norverex.android.firstgroup.presentation.FirstGroupSettingsFactory
import com.norverex.android.firstgroup.presentation.FirstGroupView
import com.norverex.android.firstgroup.presentation.FirstGroupViewModel
import com.norverex.android.firstgroup.presentation.GuideVisibilityViewModel
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.chat.audiostage.AudioStageInternal
import com.norverex.android.gui.util.DelegatingFactory
import com.norverex.android.gui.util.ObjectFactory
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import dagger.android.AndroidInjector
import java.lang.reflect.Proxy
import com.norverex.android.base.tip.TipService
import java.time.Clock
import java.time.Duration
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject
import app.preferences.Clearable
import com.norverex.android.android.widget.recordbutton.VMRecordViewModelImpl
import com.norverex.android.sound.SoundManager
import com.norverex.android.base.connection.TokenStore
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.UnreadCountersRepo
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.util.ConnectionStateHolder
import com.norverex.android.di.ViewModelFactory
import com.norverex.android.dialogqueue.DialogQueueManagerFactory
import com.norverex.android.dialogqueue.DialogQueueViewModel
import com.norverex.android.gui.activity.ActivityComponentFactoryImpl
import com.norverex.android.gui.activity.ActivityComponentProvider
import com.norverex.android.gui.activity.MainActivityMembersInjector
import com.norverex.android.gui.activity.viewmodel.ActivityMainViewModelImpl
import com.norverex.android.gui.chat.BroadcastBarHandlerViewModel
import com.norverex.android.gui.chat.ChatViewModel
import com.norverex.android.gui.chat.FragmentChat
import com.norverex.android.gui.chat.audiostage.StageSessionOwner
import com.norverex.android.gui.chats.ChatsTabWiring
import com.norverex.android.gui.chats.FragmentChats
import com.norverex.android.gui.dialog.UmbDataStore
import com.norverex.android.gui.dialog.UmbDialogs
import com.norverex.android.gui.fragment.creditpurchase.BillingLifecycle
import com.norverex.android.gui.pages.FragmentPageContainer
import com.norverex.android.gui.pages.PagesWiring
import com.norverex.android.gui.serverselection.model.ServerSelectionModel_Factory
import com.norverex.android.gui.util.ToastViewModelImpl
import com.norverex.android.infosheets.InfoSheetsDatabase
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.notification.GroupEventNotificationScheduler
import com.norverex.android.service.NorverexEnvironmentFactory
import com.norverex.android.service.RemoteConfig
import com.norverex.android.service.SubscriberPreferences
import com.norverex.android.store.creditPurchaseViewModel
import com.norverex.android.gui.chat.injectChatScreen
import com.norverex.android.gui.chat.chatJoin
import com.norverex.android.util.linkRouter
import com.norverex.android.util.message.MultiMediaMessageController
import com.norverex.android.util.noAnalytics
import com.norverex.android.util.screenshot.ScreenshotFlowHolder
import com.norverex.core.controller.group.GroupServiceImpl
import org.robolectric.android.controller.ActivityController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

/** The first-group guide (FirstGroupGuideActivity), opened as the app opens it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class FirstGroupGuideTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "a", "Ana").id
    private val owner = server.state.register("owner@example.org", "o", "Owner").id
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val identity = ConnectionProviderFactory.provideConnection(connection)
    private val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
    private val acks = AckRequestFactory(ConversationListDataFactory(), cognito)
    private val login = LoginControllerFactory.newInstance(connection, acks, app) { "token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val scope = object : CoroutineScopeProvider { override val scope = CoroutineScope(SupervisorJob()) }

    /** Ana, who picked the category with id 5 while personalising her account. */
    private val me = object : ProfileStateSource {
        val flow = MutableStateFlow(Subscriber(ana, "", categoryIds = listOf(5)))
        override fun observeUpdates() = flow
        override fun observeState() = flow
        override fun isActive() = true
    }
    private val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
    private val subscribers = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
        login, events, listOf(presence))
    private val groups = GroupRepo(null, connection, events, Dispatchers.IO, listOf(
        AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao),
        GroupStorage(connection, SecondarySocketConnector(object : SocketPathProvider {
            override fun getSocketPath() = "/?device=phone1"
            override fun getAuthority() = "/?device=phone1"
        }, server.url(), { true }, Dispatchers.IO))))
    private val tracked = java.util.concurrent.CopyOnWriteArrayList<String>()  // analytics are reported from worker threads too
    private val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InfoSheetCallbacks::class.java)) { _, m, a ->
        tracked += "${m.name} ${a?.toList()}"; null
    } as InfoSheetCallbacks
    private val preferences = UserPreferencesImpl(app, me, Room.inMemoryDatabaseBuilder(app, UserPreferencesDatabase::class.java).build(),
        scope, Dispatchers.IO)

    /** No stage is open in the guide's groups: the stage the guide would play is idle. */
    private val idleStage = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AudioStageInternal::class.java)) { _, m, _ ->
        when (m.name) {
            "getConnectionState" -> MutableLiveData<Any>(false)
            "getEventFlow" -> MutableStateFlow(emptyList<Any>())
            else -> if (m.returnType == androidx.lifecycle.LiveData::class.java) MutableLiveData<Any>() else null
        }
    } as AudioStageInternal

    /** The guide's view model, once the screen has asked for it. */
    private var vm: FirstGroupGuideViewModelImpl? = null
    /** The view models the guide asks its factory for (the app's graph, P18, makes them so). */
    private val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            GuideVisibilityViewModel::class.java -> FirstGroupSettingsFactory.newInstance(preferences)
            FirstGroupViewModel::class.java -> FirstGroupPreferencesFactory.newInstance(app, preferences)
            else -> {
                val io = Dispatchers.IO
                val charms = Room.inMemoryDatabaseBuilder(app, CharmDatabase::class.java).build()
                val eventDb = Room.inMemoryDatabaseBuilder(app, GroupEventDatabase::class.java).build()
                val eventService = GroupEventControllerFactory.newInstance(connection, login)
                val cacheFactory = DelegatingFactory.create(ObjectFactory.create(Provider { io }, Provider { subscribers },
                    Provider { CharmRepoImpl(charms, CharmRequestBatcher(connection, charms, io)) }, Provider { groups }, Provider { me })).get()
                vm = FirstGroupPresenterFactory.newInstance(app,
                    pages.settings,
                    me, PageRemoteSourceImpl(connection),
                    GroupEventRepoImpl(events, login, eventDb, GroupEventRequestorImpl(eventService, eventDb, io), eventService, io),
                    GroupCategoryRepoImpl(GetGroupCategoriesInteractorImpl(connection),
                        GroupCategoryDBInteractorImpl(Room.inMemoryDatabaseBuilder(app, GroupCategoryDatabase::class.java).build()), io),
                    FirstGroupAudioFactory.newInstance(idleStage,
                        GroupAudioRepository(events, connection, login, analytics, GroupAudioProfileServerFetcher(connection)), scope, Dispatchers.Main),
                    FirstGroupMessageFactory.newInstance(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MessageStore::class.java)) { _, _, _ ->
                        emptyList<Any>() } as MessageStore),
                    cacheFactory, analytics, io, Dispatchers.Main, Clock.systemUTC())
                vm
            }
        } as T
    }

    private val queue = DialogQueueImpl(app as Application, scope, me)
    /** The main screen that opens the guide and then the chat of the group joined, with its tabs and chat as the app's graph gives them. */
    private lateinit var main: ActivityController<ActivityMain>
    private lateinit var screen: ActivityController<FirstGroupGuideActivity>
    private val chats = ChatsTabWiring(app, connection, acks, login, events, me, queue, server.url())
    private val router = linkRouter(app, connection, events, me, noAnalytics)
    private val pages by lazy {
        PagesWiring(app, connection, login, events, me, noAnalytics, router, InfoSheetsManager(RemoteConfig(scope, Dispatchers.IO),
            Room.inMemoryDatabaseBuilder(app, InfoSheetsDatabase::class.java).build(), app, login, scope, Dispatchers.IO, queue), scope, server.url(), "phone1")
    }
    private val uploads by lazy { MultiMediaMessageController(app, me, chats.messages, chats.spamFilter, scope, Dispatchers.IO) }

    private fun injectMain(screen: ActivityMain) {
        val unread = UnreadCountersRepo(chats.spamFilter, chats.conversations)
        MainActivityMembersInjector.injectViewModelFactory(screen, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(when (modelClass) {
                ActivityMainViewModelImpl::class.java -> ActivityMainViewModelImpl(app, null, object : Clearable {
                    override fun clear() {}
                }, SubscriberPreferences(app), ConnectionStateHolder(app))
                ToastViewModelImpl::class.java -> ToastViewModelImpl(app)
                DialogQueueViewModel::class.java -> DialogQueueManagerFactory.newDialogQueueManager(queue, router)
                else -> creditPurchaseViewModel(app, server.url(), connection, login, events, me)
            })!!
        })
        MainActivityMembersInjector.injectLoginManager(screen, login)
        MainActivityMembersInjector.injectConnectionManager(screen, events)
        MainActivityMembersInjector.injectProfileManager(screen, me)
        MainActivityMembersInjector.injectMessageManager(screen, unread)
        MainActivityMembersInjector.injectUtilHelper(screen, router)
        MainActivityMembersInjector.injectDialogQueue(screen, queue)
        MainActivityMembersInjector.injectCreditPurchaseHelper(screen, BillingLifecycle.getInstance(app))
        MainActivityMembersInjector.injectDialogManager(screen, UmbDialogs(noAnalytics, router, app.norverexPreferences, queue,
            UmbDataStore(PreferenceStoreFactoryImpl(app, Dispatchers.IO), Dispatchers.IO, scope), scope, Dispatchers.IO))
        MainActivityMembersInjector.injectActivityComponentFactory(screen,
            ActivityComponentFactoryImpl.createProvider(ActivityComponentProvider.create({ unread }, { null })).get())
    }

    private fun injectChat(fragment: FragmentChat) {
        injectChatScreen(fragment, chats, me, BlockedListRepo(events, me, connection, chats.subscribers), uploads, router, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(when (modelClass) {
                ChatViewModel::class.java -> ChatViewModel(me, pages.settings, chats.messages, idleStage,
                    chatJoin(app, chats, me, GroupServiceImpl(connection, me, noAnalytics, app, chats.groupRepo)), uploads,
                    chats.presenters(pages.settings, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TipService::class.java)) { _, _, _ -> null } as TipService), Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CharmRepo::class.java)) { _, _, _ -> null } as CharmRepo, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TipService::class.java)) { _, _, _ -> null } as TipService)
                BroadcastBarHandlerViewModel::class.java -> BroadcastBarHandlerViewModel(StageSessionOwner(ViewModelFactory(mutableMapOf())))
                ScreenshotFlowHolder::class.java -> ScreenshotFlowHolder()
                ToastViewModelImpl::class.java -> ToastViewModelImpl(app)
                else -> VMRecordViewModelImpl(app, me, SoundManager(app, null), uploads, queue)
            })!!
        })
    }

    @After
    fun stop() {
        screen.pause().stop().destroy()
        main.pause().stop().destroy()
        // Lets the destroyed screens' last frames run (a Compose frame left pending stalls later tests).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        connection.disconnectSocket2()
        server.stop()
    }

    private fun guide(): FirstGroupGuideActivity {
        SingletonProvider(events, login, cognito)
        NorverexEnvironmentFactory.newInstance(app, connection, ServerSelectionModel_Factory.newInstance(app, connection),
            EndpointUrlHolder(app), null, null, GroupEventNotificationScheduler(app), login, TokenStore(app))
        StandInClient.connect(connection)
        login.setLoginDesire(true)
        var signedIn = false
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "a", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
        })
        waitFor(Duration.ofMillis(50)) { signedIn.takeIf { it } }
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }.set(app, AndroidInjector<Any> {
            when (it) {
                is FirstGroupGuideActivity -> {
                    FirstGroupGuideActivityMembersInjector.injectViewModelFactory(it, factory)
                    FirstGroupGuideActivityMembersInjector.injectDialogQueue(it, queue)
                }
                is ActivityMain -> injectMain(it)
                is FragmentChat -> injectChat(it)
                is FragmentPageContainer -> pages.inject(it)
                else -> chats.inject(it as FragmentChats)
            }
        })
        // The main screen, signed in, opens the guide (as its dialog queue does).
        main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        ActivityMain.sendLoginFinished(app, false)
        FirstGroupGuideActivity.start(main.get())
        screen = Robolectric.buildActivity(FirstGroupGuideActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        return screen.get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun root(activity: FirstGroupGuideActivity) =
        composeRoots(activity.window.decorView).first().semanticsOwner.unmergedRootSemanticsNode
    private fun SemanticsNode.click(matches: (SemanticsNode) -> Boolean) {
        val node = all().first(matches)
        generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }
    private fun SemanticsNode.clickText(text: String) =
        click { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
    private fun FirstGroupGuideActivity.waitForText(text: String) =
        waitFor { root(this).texts().takeIf { text in it } }

    @Test
    fun aNewUserIsWalkedThroughTheGuideToAGroupOfTheirCategoryAndJoinsIt() {
        val language = LanguageRegistry.getDefaultLanguage().id
        server.data.addGroupCategory(language, 4, "Music", "music", 40, "http://127.0.0.1/4.png", "Songs")
        server.data.addGroupCategory(language, 5, "Games", "games", 50, "http://127.0.0.1/5.png", "Play")
        val chess = server.data.createGroup("Chess club", owner)
        val quiz = server.data.createGroup("Quiz night", owner)
        val band = server.data.createGroup("Band room", owner)
        for ((recipe, group) in listOf(50L to chess, 50L to quiz, 40L to band)) {
            server.pages.addRecipeEntry(recipe, "group", JSONObject().put("id", group.id).put("additionalInfo", JSONObject().put("hash", "h${group.id}")))
        }
        val screen = guide()

        // A new user first sees the tutorial over the sample group, one step at a time.
        screen.waitForText(app.getString(com.norverex.android.R.string.previewGroupName))
        root(screen).clickText(app.getString(com.norverex.android.R.string.firstGroupGuideDescription))
        root(screen).clickText(app.getString(com.norverex.android.R.string.firstGroupGuideDescription))
        root(screen).clickText(app.getString(com.norverex.android.R.string.firstGroupGuideButtonsDescription))
        waitFor { preferences.isFirstGroupGuideTutorialSeen.takeIf { it } }

        // Then the guide's pages: the groups of her category's recipe, in its order, not the other category's.
        val guide = waitFor(Duration.ofMillis(50)) { vm?.takeIf { it.pageNumber.value == 2 } }
        val shown = mutableMapOf<Int, String>()
        for (page in 0..1) guide.chatPreview(page).onEach { shown[page] = it.group.name }.launchIn(CoroutineScope(Dispatchers.Main))
        waitFor(Duration.ofMillis(50)) { shown.takeIf { it == mapOf(0 to "Chess club", 1 to "Quiz night") } }

        // Joining the page shown opens the group's chat with the join asked for.
        guide.onPageChanged(1)
        waitFor(Duration.ofMillis(50)) { tracked.firstOrNull { it.startsWith("logPageLoad [${quiz.id}]") } }
        guide.onEvent(FirstGroupView.FirstGroupEvent.CLICK_JOIN)
        guide.onAttachContext(screen)
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(ActivityMain::class.java.name, chat.component!!.className)
        assertEquals(quiz.id, chat.getLongExtra("CONTACTABLE_ID", -1))
        assertTrue(chat.getBooleanExtra("CONTACTABLE_IS_GROUP", false))
        assertTrue(chat.getBooleanExtra("ARG_AUTO_JOIN_GROUP", false))
        assertTrue(tracked.any { it.startsWith("pinItem [${quiz.id}]") })

        // The main screen (singleTask) gets the intent, opens the group's chat, and the chat joins the group on the server.
        main.newIntent(chat)
        waitFor { server.data.members(quiz.id)[ana] }
        assertTrue(ana !in server.data.members(chess.id))
    }
}
