package com.norverex.android.gui.chats

import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import app.preferences.Clearable
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl
import com.norverex.android.base.favorites.FavoriteDatabase
import com.norverex.android.base.favorites.FavoritesManagerImpl
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.model.message.UnreadCountersRepo
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.repos.audiostage.GroupAudioProfileServerFetcher
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.base.util.ConnectionStateHolder
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.bottomsheet.BottomSheetMembersInjector
import com.norverex.android.bottomsheet.ContactableBottomSheetDialogFragment
import com.norverex.android.component.presentation.ComponentViewModelFactory
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.dialogqueue.DialogQueueManagerFactory
import com.norverex.android.dialogqueue.DialogQueueViewModel
import com.norverex.android.gui.activity.ActivityComponentFactoryImpl
import com.norverex.android.gui.activity.ActivityComponentProvider
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.activity.MainActivityMembersInjector
import com.norverex.android.gui.activity.viewmodel.ActivityMainViewModelImpl
import com.norverex.android.gui.dialog.UmbDataStore
import com.norverex.android.gui.dialog.UmbDialogs
import com.norverex.android.gui.fragment.creditpurchase.BillingLifecycle
import com.norverex.android.gui.pages.FragmentPageContainer
import com.norverex.android.gui.pages.PagesWiring
import com.norverex.android.gui.util.ToastViewModelImpl
import com.norverex.android.infosheets.InfoSheetsDatabase
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.service.RemoteConfig
import com.norverex.android.service.SubscriberPreferences
import com.norverex.android.store.creditPurchaseViewModel
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.composeTexts
import com.norverex.android.util.linkRouter
import com.norverex.android.util.noAnalytics
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import com.norverex.core.controller.contactlist.ContactListServiceImpl
import com.norverex.core.controller.group.GroupService
import dagger.android.AndroidInjector
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The chat list's contactable sheet (ContactableBottomSheetDialogFragment on
 * ContactableBottomSheetViewModelImpl): a long press on a chat in the main screen's Chats tab opens
 * it, and its actions reach the chat-server stand-in. Until the Dagger graph (P18) fills the
 * application's injector, this fills it with the screens' members injectors, as ChatsTabTest does.
 */
@RunWith(RobolectricTestRunner::class)
class ContactableSheetTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val io = Dispatchers.IO
    private val scopes = DefaultCoroutineScopeProvider()
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "secret", "Ana")
    private val ben = server.state.register("ben@example.org", "b", "Ben")
    private val me = MutableStateFlow(Subscriber.create(ana.id, ""))
    private val profile = object : ProfileStateSource {
        override fun observeUpdates(): StateFlow<Subscriber> = me
        override fun observeState(): StateFlow<*> = me
        override fun isActive() = true
    }
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val cognito = ConnectionProviderFactory.provideConnection(connection)
        .let { CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(it, Regions.US_EAST_1), it) }
    private val acks = AckRequestFactory(ConversationListDataFactory(), cognito)
    private val login = LoginControllerFactory.newInstance(connection, acks, app) { "push-token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val queue = DialogQueueImpl(app, scopes, profile)
    private val chats = ChatsTabWiring(app, connection, acks, login, events, profile, queue, server.url())
    private val router = linkRouter(app, connection, events, profile, noAnalytics)
    private val blocked = BlockedListRepo(events, profile, connection, chats.subscribers)
    private lateinit var main: ActivityController<ActivityMain>
    private val pages by lazy {
        PagesWiring(app, connection, login, events, profile, noAnalytics, router, InfoSheetsManager(RemoteConfig(scopes, io),
            Room.inMemoryDatabaseBuilder(app, InfoSheetsDatabase::class.java).build(), app, login, scopes, io, queue), scopes, server.url(), "phone1")
    }

    init {
        SingletonProvider(events, login, cognito)
        StandInClient.connect(connection)
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }
            .set(app, AndroidInjector<Any> {
                when (it) {
                    is ActivityMain -> injectMain(it)
                    is ContactableBottomSheetDialogFragment -> injectSheet(it)
                    is FragmentPageContainer -> pages.inject(it)
                    else -> chats.inject(it as FragmentChats)
                }
            })
    }

    @After
    fun tearDown() {
        main.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        connection.disconnectSocket2()
        server.stop()
    }

    /** The main screen's members, as MainActivityMembersInjector sets them. */
    private fun injectMain(screen: ActivityMain) {
        val unread = UnreadCountersRepo(chats.spamFilter, chats.conversations)
        MainActivityMembersInjector.injectViewModelFactory(screen, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(when (modelClass) {
                ActivityMainViewModelImpl::class.java -> ActivityMainViewModelImpl(app, null, object : Clearable {
                    override fun clear() {}
                }, SubscriberPreferences(app), ConnectionStateHolder(app))
                ToastViewModelImpl::class.java -> ToastViewModelImpl(app)
                DialogQueueViewModel::class.java -> DialogQueueManagerFactory.newDialogQueueManager(queue, router)
                else -> creditPurchaseViewModel(app, server.url(), connection, login, events, profile)
            })!!
        })
        MainActivityMembersInjector.injectLoginManager(screen, login)
        MainActivityMembersInjector.injectConnectionManager(screen, events)
        MainActivityMembersInjector.injectProfileManager(screen, profile)
        MainActivityMembersInjector.injectMessageManager(screen, unread)
        MainActivityMembersInjector.injectUtilHelper(screen, router)
        MainActivityMembersInjector.injectDialogQueue(screen, queue)
        MainActivityMembersInjector.injectCreditPurchaseHelper(screen, BillingLifecycle.getInstance(app))
        MainActivityMembersInjector.injectDialogManager(screen, UmbDialogs(noAnalytics, router, app.norverexPreferences, queue,
            UmbDataStore(PreferenceStoreFactoryImpl(app, io), io, scopes), scopes, io))
        MainActivityMembersInjector.injectActivityComponentFactory(screen,
            ActivityComponentFactoryImpl.createProvider(ActivityComponentProvider.create({ unread }, { null })).get())
    }

    /** The sheet's members, as BottomSheetMembersInjector sets them, its view model as ComponentViewModelFactory builds it. */
    private fun injectSheet(sheet: ContactableBottomSheetDialogFragment) {
        sheet.dialogQueue = queue
        BottomSheetMembersInjector.injectViewModelFactory(sheet, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(ComponentViewModelFactory.newInstance(
                app, chats.conversations, chats.messages, chats.subscribers, chats.groupRepo, profile, chats.contacts,
                blocked,
                GroupAudioRepository(events, connection, login, noAnalytics, GroupAudioProfileServerFetcher(connection)), chats.groups,
                GroupMemberListRepo(events, login, connection, chats.subscribers, chats.groups, scopes),
                proxy<GroupService>(), proxy<CharmRepo>(), ContactListServiceImpl(connection, profile),
                FavoritesManagerImpl(Room.inMemoryDatabaseBuilder(app, FavoriteDatabase::class.java).build(), profile, chats.contacts,
                    chats.groups, scopes, io), io, noAnalytics))!!
        })
    }

    private inline fun <reified T> proxy() = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    private fun signIn() {
        val answers = LinkedBlockingQueue<Int>()
        login.setLoginDesire(true)
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "secret", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { answers.add(response.code) }
        })
        assertEquals(200, waitFor { answers.poll() })
    }

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString { it.text }

    /** The nodes of every Compose root under [view] whose text is [text]. */
    private fun nodes(view: View, text: String) =
        composeRoots(view).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }.filter { it.text() == text }

    private fun SemanticsNode.clickable() = generateSequence(this) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }

    /** The fragments of [fm] and of their children. */
    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private fun sheetView() = waitFor {
        (fragments(main.get().supportFragmentManager).firstOrNull { it is ContactableBottomSheetDialogFragment } as? DialogFragment)
            ?.dialog?.window?.decorView
    }

    /** Signs Ana in, opens the main screen, long-presses Ben's chat and returns its sheet's rows once [row] is among them. */
    private fun openBensSheet(row: String): View {
        server.messages.addPrivateText(ben.id, ana.id, "hi Ana", System.currentTimeMillis() * 1000 - 180_000_000)
        signIn()
        main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        ActivityMain.sendLoginFinished(app, false)
        val chat = waitFor { nodes(main.get().window.decorView, "Ben").firstOrNull() }
        generateSequence(chat) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnLongClick) != null }
            .config[SemanticsActions.OnLongClick].action!!.invoke()
        val sheet = sheetView()
        waitFor { composeTexts(sheet).takeIf { row in it } }
        return sheet
    }

    private fun tap(sheet: View, row: String) =
        nodes(sheet, row).single().clickable().config[SemanticsActions.OnClick].action!!.invoke()

    @Test
    fun aLongPressedChatOpensItsSheetWhoseBlockRowBlocksOnTheStandIn() {
        // Ben is neither a contact nor blocked: the sheet offers to add and to block him.
        val sheet = openBensSheet("Block")
        assertEquals(listOf("View profile", "Open chat", "Delete chat", "Add contact", "Block"),
            composeTexts(sheet).filter { it in setOf("View profile", "Open chat", "Delete chat", "Add contact", "Remove contact", "Block", "Unblock") })

        tap(sheet, "Block")
        assertEquals(setOf(ben.id), waitFor { server.data.blocked(ana.id).takeIf { it.isNotEmpty() } })
    }

    @Test
    fun aBlockedPersonsSheetOffersUnblockWhichLiftsTheBlock() {
        server.data.block(ana.id, ben.id)
        val sheet = openBensSheet("Unblock")
        assertEquals(false, "Block" in composeTexts(sheet))

        tap(sheet, "Unblock")
        waitFor { server.data.blocked(ana.id).takeIf { it.isEmpty() } }
    }
}
