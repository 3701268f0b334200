package com.norverex.android.personalization

import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.all
import com.norverex.android.ui.texts
import android.os.Looper
import android.app.NotificationManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import app.notifications.NotificationPermissionManager
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.core.controller.SingletonProvider
import com.norverex.android.NorverexApplication
import com.norverex.android.base.groupcategory.GetGroupCategoriesInteractorImpl
import com.norverex.android.base.groupcategory.GroupCategoryDBInteractorImpl
import com.norverex.android.base.groupcategory.GroupCategoryRepoImpl
import com.norverex.android.base.groupcategory.storage.GroupCategoryDatabase
import com.norverex.android.base.pages.PageDatabase
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.TabStores
import com.norverex.android.featureflags.FeatureFlag
import com.norverex.android.featureflags.FeatureFlagRepository
import com.norverex.android.groupcategory.presentation.GroupCategoryViewModelImpl
import com.norverex.android.personalization.presentation.PermissionsViewModelImpl
import com.norverex.android.personalization.presentation.PersonalizationNavViewModelImpl
import com.norverex.connection.waitFor
import dagger.android.AndroidInjector
import kotlinx.coroutines.Dispatchers
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.analytics.InfoSheetCallbacks
import com.norverex.android.base.model.AuthProvider
import com.norverex.android.base.model.UserAccount
import com.norverex.android.base.util.AccountStore
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.personalization.presentation.NicknameViewModel
import com.norverex.android.personalization.presentation.NicknameViewModelImpl
import com.norverex.android.personalization.presentation.NicknameViewModel.ScreenState
import com.norverex.android.personalization.presentation.PermissionsViewModel
import com.norverex.android.ui.personalization.PermissionUpsellScreen
import com.norverex.android.ui.personalization.PersonalizationScreen
import com.norverex.connection.SocketConnection
import com.norverex.connection.StandInClient
import com.norverex.core.repositories.SubscriberUpdateRepository
import chatserver.ChatServer
import chatserver.ChatState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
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
import java.lang.reflect.Proxy

/** The onboarding screens: nickname entry and its states, and the notification permission upsell. */
@RunWith(RobolectricTestRunner::class)
class OnboardingScreensTest {
    private var server: ChatServer? = null
    private var connection: SocketConnection? = null
    private val tracked = mutableListOf<String>()

    @After
    fun stop() {
        connection?.disconnectSocket2()
        server?.stop()
    }

    /** The nickname screen's view model as the app builds it: the saved accounts, and profile updates over the stand-in. */
    private fun signedInNickname(nickname: String): Pair<NicknameViewModelImpl, ChatState.Account> {
        val app = RuntimeEnvironment.getApplication()
        val server = ChatServer.start(0).also { server = it }
        val ana = server.state.register("ana@example.org", "secret", nickname)
        val connection = StandInClient.connect(app, server.url(), "phone1").also { connection = it }
        assertEquals(200, StandInClient.signIn(connection, ana.email, "secret")!!.getInt("code"))
        AccountStore.getInstance(app).putAccount(UserAccount(ana.id, nickname, ana.email, "secret", AuthProvider.NORVEREX, -1))
        val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InfoSheetCallbacks::class.java)) { _, m, a ->
            tracked += "${m.name} ${a?.toList()}"; null
        } as InfoSheetCallbacks
        return NicknameViewModelImpl(AccountStore.getInstance(app), SubscriberUpdateRepository(connection), analytics) to ana
    }

    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
        assertTrue(done())
    }

    private fun stored(email: String) = AccountStore.getInstance(RuntimeEnvironment.getApplication()).findAccount(email)!!.nickname

    private fun render(content: @Composable () -> Unit): () -> SemanticsNode {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent(content = content)
        idle()
        return { composeRoots(activity.window.decorView).first().semanticsOwner.unmergedRootSemanticsNode }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun SemanticsNode.tap(text: String) {
        val node = all().first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }
    private fun SemanticsNode.click(text: String) = tap(text).also { idle() }

    private class Nickname : NicknameViewModel {
        val calls = mutableListOf<String>()
        override val state = MutableStateFlow(ScreenState.ENTRY)
        override val nicknameInvalid = MutableStateFlow(false)
        override val events = emptyFlow<UnitEvent>()
        override val nickname = MutableStateFlow("")
        override fun onErrorDismissed() { calls += "dismissed" }
        override fun loadAccount(userEmail: String) {}
        override fun submitNickname() { calls += "submit ${nickname.value}"; nicknameInvalid.value = nickname.value.length < 2 }
        override fun onReset() { calls += "reset"; state.value = ScreenState.ENTRY }
    }

    @Test
    fun nicknameScreenEditsSubmitsAndShowsEachState() {
        val vm = Nickname()
        val root = render { PersonalizationScreen(vm) }
        assertTrue(root().texts().containsAll(listOf("Choose your nickname", "Nickname", "Continue")))
        root().all().first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("W"))
        idle()
        assertEquals("W", vm.nickname.value)
        root().click("Continue")
        assertTrue("Your nickname must be 2 to 50 characters long" in root().texts())

        vm.state.value = ScreenState.WEB_ERROR
        idle()
        root().click("Try again")
        vm.state.value = ScreenState.FATAL_ERROR
        idle()
        root().click("OK")
        assertEquals(listOf("submit W", "reset", "dismissed"), vm.calls)
    }

    @Test
    fun enteringANicknameSavesItOnTheServerAndInTheStoredAccount() {
        val (vm, ana) = signedInNickname("12345")
        vm.loadAccount(ana.email)
        val shown = mutableStateOf(true)
        val root = render { if (shown.value) PersonalizationScreen(vm) }
        // An all-digit nickname is not offered.
        assertEquals("", vm.nickname.value)
        root().all().first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Ana Banana"))
        idle()
        root().tap("Continue")
        // While saving, the screen's progress animation never lets the looper idle.
        shown.value = false
        until { vm.events.replayCache.isNotEmpty() }
        assertEquals("Ana Banana", ana.nickname)
        assertEquals("Ana Banana", stored(ana.email))
        assertEquals(listOf("filterBy [account_initialisation]"), tracked)
    }

    @Test
    fun aRefusedOrInvalidNicknameLeavesTheStoredAccount() {
        val (vm, ana) = signedInNickname("Ana")
        vm.loadAccount("nobody@example.org")
        assertEquals(ScreenState.FATAL_ERROR, vm.state.value)
        vm.loadAccount(ana.email)
        assertEquals(listOf("Ana", ScreenState.ENTRY), listOf(vm.nickname.value, vm.state.value))

        // Too short: nothing is sent.
        vm.nickname.value = "A"
        vm.submitNickname()
        assertEquals(listOf(true, ScreenState.ENTRY), listOf(vm.nicknameInvalid.value, vm.state.value))

        // The server refuses a blank nickname: an error, and the stored account keeps its nickname.
        vm.nickname.value = "  "
        vm.submitNickname()
        assertFalse(vm.nicknameInvalid.value)
        until { vm.state.value == ScreenState.WEB_ERROR }
        assertEquals(listOf("Ana", "Ana"), listOf(ana.nickname, stored(ana.email)))
        assertTrue(vm.events.replayCache.isEmpty())
    }

    @Test
    fun permissionUpsellAllowsOrSkips() {
        val calls = mutableListOf<String>()
        val vm = object : PermissionsViewModel {
            override val events = emptyFlow<UnitEvent>()
            override val requests = emptyFlow<UnitEvent>()
            override fun onPermissionDenied() { calls += "denied" }
            override fun onContinue() { calls += "continue" }
            override fun requestPermission() { calls += "request" }
        }
        val root = render { PermissionUpsellScreen(vm) }
        assertTrue(root().texts().containsAll(listOf("Stay in the loop", "Turn on notifications", "Not now")))
        root().click("Turn on notifications")
        root().click("Not now")
        assertEquals(listOf("request", "continue"), calls)
    }
    /** The screen as the sign-in screen opens it for a new account, its view models made as the app's graph makes them. */
    private fun personalization(vm: NicknameViewModelImpl, ana: ChatState.Account): PersonalizationActivity {
        val app = RuntimeEnvironment.getApplication() as NorverexApplication
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(true)
        // The app's singletons (P18's graph): the theme reads the signed-in user's keys through them.
        val identity = ConnectionProviderFactory.provideConnection(connection!!)
        val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
        val login = LoginControllerFactory.newInstance(connection!!, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "" }
        SingletonProvider(ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection!!), login, cognito)
        val on = object : FeatureFlagRepository {
            override fun observeFlag(flag: FeatureFlag) = MutableStateFlow(true)
            override fun observeFlagWithReason(flag: FeatureFlag) = emptyFlow<FeatureFlagRepository.FlagValueWithReason>()
            override fun getFlagValueWithTimeout(flag: FeatureFlag, duration: Duration) = null
        }
        val me = MutableStateFlow(Subscriber(ana.id, "s${ana.id}", name = ana.nickname))
        val profile = object : ProfileStateSource {
            override fun observeUpdates() = me
            override fun observeState() = me
            override fun isActive() = true
        }
        val io = Dispatchers.IO
        val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InfoSheetCallbacks::class.java)) { _, _, _ -> null } as InfoSheetCallbacks
        val models = listOf(vm, PersonalizationNavViewModelImpl(analytics),
            PermissionsViewModelImpl(NotificationPermissionManager(analytics, app, TabStores.permissions)),
            GroupCategoryViewModelImpl(app, GroupCategoryRepoImpl(GetGroupCategoriesInteractorImpl(connection!!),
                GroupCategoryDBInteractorImpl(Room.inMemoryDatabaseBuilder(app, GroupCategoryDatabase::class.java).build()), io), on,
                Room.inMemoryDatabaseBuilder(app, PageDatabase::class.java).build(), SubscriberUpdateRepository(connection!!), profile, io))
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(models.first(modelClass::isInstance))!!
        }
        val injector = AndroidInjector<Any> {
            PersonalizationActivityMembersInjector.injectViewModelFactory(it as PersonalizationActivity, factory)
            PersonalizationActivityMembersInjector.injectSession(it, analytics)
        }
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }.set(app, injector)
        val signIn = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        PersonalizationActivity.start(signIn, ana.email, 7)
        return Robolectric.buildActivity(PersonalizationActivity::class.java, shadowOf(signIn).nextStartedActivity).setup().get()
    }

    @Test
    fun aNewUserNamesThemselvesPicksACategoryAndTheScreenCloses() {
        val (vm, ana) = signedInNickname("12345")
        val language = LanguageRegistry.getDefaultLanguage().id
        server!!.data.addGroupCategory(language, 4, "Music", "music", 40, "http://127.0.0.1/4.png", "Songs")
        val screen = personalization(vm, ana)
        val root = { composeRoots(screen.window.decorView).first().semanticsOwner.unmergedRootSemanticsNode }
        val field = { root().all().first { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText] }

        // An empty nickname is refused on the screen; nothing is sent.
        field().action!!.invoke(AnnotatedString(""))
        idle()
        root().click("Continue")
        assertTrue("Your nickname must be 2 to 50 characters long" in root().texts())
        assertEquals("12345", ana.nickname)

        field().action!!.invoke(AnnotatedString("Ana Banana"))
        idle()
        root().tap("Continue")
        // Saved: with notifications on and categories enabled, the category picker follows.
        waitFor(Duration.ofMillis(50)) { root().texts().takeIf { "Music" in it } }
        assertEquals(listOf("Ana Banana", "Ana Banana"), listOf(ana.nickname, stored(ana.email)))
        root().click("Music")
        root().tap("Done")
        waitFor(Duration.ofMillis(50)) { screen.isFinishing.takeIf { it } }
    }
}
