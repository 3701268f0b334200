package com.norverex.android.gui.authentication

import com.norverex.android.util.linkRouter
import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.analytics.InfoSheetCallbacks
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import app.login.EmailSignIn
import app.security.SecurityLoginError
import auth.LoginSuccessEvent
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.R
import com.norverex.android.StringResources
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.TokenStore
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.model.AuthProvider
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.AccountStore
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.model.UserAccount
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.profiles.storage.persistence.PresenceManager as PresenceCache
import com.norverex.android.dialogqueue.DialogQueueController
import com.norverex.android.gui.util.DelegatingFactory
import com.norverex.android.gui.util.ObjectFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import com.norverex.android.gui.authentication.activity.ActivityAuthenticate
import com.norverex.android.gui.authentication.activity.ActivityAuthenticateMembersInjector
import com.norverex.android.gui.authentication.analytics.AuthAnalyticsFactory
import com.norverex.android.gui.authentication.remote.AuthRemoteFactory
import com.norverex.android.gui.authentication.remote.AuthStoreFactory
import com.norverex.android.gui.authentication.viewmodel.AuthenticationViewModel
import com.norverex.android.gui.authentication.wrappers.CallbackManagerProvider
import com.norverex.android.gui.authentication.wrappers.WrapperProviderFactory
import com.norverex.android.gui.serverselection.model.ServerSelectionModel_Factory
import com.norverex.android.personalization.PersonalizationActivity
import com.norverex.android.service.SignInController
import com.norverex.android.util.DeepLinkRouter
import com.norverex.android.util.analytics.AdjustTracker
import com.norverex.connection.SocketConnection
import com.norverex.connection.StandInClient
import com.norverex.core.constants.PresenceStatus2
import com.norverex.core.controller.SingletonProvider
import com.adjust.sdk.Adjust
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Tasks
import dagger.android.AndroidInjector
import java.lang.reflect.Proxy
import viewstate.SelectAuthProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The sign-in screen's email job (AuthenticationViewModel), through the program's own sign-in
 * (V3SignInAdapter, SignInController, LoginController) against the chat-server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class EmailSignInTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private lateinit var server: ChatServer
    private lateinit var connection: SocketConnection
    private lateinit var login: LoginController
    private lateinit var signIn: SignInController
    private lateinit var serverEvents: ServerEventController
    private var ana = 0L

    // The view model reads the router's three app URIs only.
    private val router by lazy { linkRouter(app, server.url()) }

    @Before
    fun setUp() {
        server = ChatServer.start(0)
        ana = server.state.register("ana@example.org", "secret", "Ana").id
        connection = StandInClient.open(app, server.url(), "phone1")
        val identity = ConnectionProviderFactory.provideConnection(connection)
        val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
        login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "push-token" }
        serverEvents = ServerEventControllerFactory.newInstance(com.norverex.android.base.util.EndpointUrlHolder(app), login, connection)
        SingletonProvider(serverEvents, login, cognito)
        signIn = SignInController(serverEvents, cognito, login, connection, TokenStore(app))
        StandInClient.connect(connection)
    }

    @After
    fun tearDown() {
        connection.disconnectSocket2()
        server.stop()
    }

    private fun viewModel() = AuthenticationViewModel(
        router, app, AccountStore.getInstance(app), login, WrapperProviderFactory.newInstance(signIn),
        AuthRemoteFactory.newInstance(connection), AuthStoreFactory.newInstance(), AuthAnalyticsFactory.newInstance(),
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InfoSheetCallbacks::class.java)) { _, _, _ -> null } as InfoSheetCallbacks
    )

    /**
     * The sign-in screen as the app opens it: until the Dagger graph (P18) fills the application's
     * injector, this fills it with the screen's own members injector and the built pieces.
     */
    private fun launch(): ActivityAuthenticate {
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(viewModel())!!
        }
        val injector = AndroidInjector<Any> { target ->
            val screen = target as ActivityAuthenticate
            ActivityAuthenticateMembersInjector.injectViewModelFactory(screen, factory)
            ActivityAuthenticateMembersInjector.injectFacebookCallbackManager(screen, CallbackManagerProvider())
            ActivityAuthenticateMembersInjector.injectServerSelection(screen, ServerSelectionModel_Factory.newInstance(app, connection))
            ActivityAuthenticateMembersInjector.injectAdjustWrapper(screen, AdjustTracker(app, Proxy.newProxyInstance(javaClass.classLoader,
                arrayOf(DialogQueueController::class.java)) { _, _, _ -> null } as DialogQueueController, serverEvents))
            ActivityAuthenticateMembersInjector.injectContactableCacheFactory(screen, profileCaches())
        }
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }.set(app, injector)
        return Robolectric.buildActivity(ActivityAuthenticate::class.java).setup().get()
    }

    /** The saved accounts' avatars come from the app's profile caches (ContactableCacheImpl over the profile stores). */
    private fun profileCaches(): com.norverex.android.gui.util.GroupRoleCacheFactory {
        val presence = PresenceCache(login, connection)
        val subscribers = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
            login, serverEvents, listOf(presence))
        val groups = GroupRepo(null, connection, serverEvents, Dispatchers.IO,
            listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao)))
        val charms = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CharmRepo::class.java)) { _, _, _ -> null } as CharmRepo
        val me = MutableStateFlow(Subscriber.LOGGED_OUT_SUBSCRIBER)
        val profile = object : com.norverex.android.base.profiles.ProfileStateSource {
            override fun observeUpdates() = me
            override fun observeState() = me
            override fun isActive() = true
        }
        return DelegatingFactory.create(ObjectFactory.create({ Dispatchers.IO }, { subscribers }, { charms }, { groups }, { profile })).get()
    }

    /** Taps the "Sign in with Norverex" link (the screen's compose text) and waits for the email form. */
    private fun chooseEmail(screen: ActivityAuthenticate): View {
        val link = screen.findViewById<View>(R.id.toolbar_compose)
        val form = screen.findViewById<View>(R.id.image_edit_text_edit_text).parent as View
        val model = ViewModelProvider(screen)[AuthenticationViewModel::class.java]
        assertEquals(null, model.emailSignInState.value)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            link.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, action, 4f, link.height / 2f, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(EmailSignIn("", "", SecurityLoginError.NONE), await({ model.emailSignInState.value }) { true })
        assertEquals(View.VISIBLE, form.visibility)
        return form
    }

    private fun signIn(screen: ActivityAuthenticate, email: String, password: String) {
        screen.findViewById<EditText>(R.id.image_edit_text_edit_text).setText(email)
        screen.findViewById<EditText>(R.id.text_edit_text_edit_text).setText(password)
        screen.findViewById<Button>(R.id.switch_button).apply { assertTrue(isEnabled) }.performClick()
    }

    private fun <T> await(read: () -> T?, until: (T) -> Boolean): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.takeIf(until)?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing came; last: ${read()}")
    }

    @Test
    fun aWrongPasswordShowsTheErrorThenTheRightOneSignsInAndSavesTheAccount() {
        val vm = viewModel()
        // No saved account: choosing Norverex opens the empty email form.
        vm.onNorverexAccountChosen()
        assertEquals(EmailSignIn("", "", SecurityLoginError.NONE), await({ vm.emailSignInState.value }) { true })

        vm.signInWithEmail("ana@example.org", "wrong", PresenceStatus2.ONLINE)
        val failed = await({ vm.emailSignInState.value }) { it.securityLoginError != SecurityLoginError.NONE }
        // The form comes back with what was typed and the unauthorized message.
        assertEquals(EmailSignIn("ana@example.org", "wrong", SecurityLoginError.Generic(app.getString(StringResources.loginErrorUnauthorized))), failed)
        assertFalse(login.isLoggedIn)
        assertTrue(AccountStore.getInstance(app).accountData.isEmpty())

        vm.signInWithEmail("ana@example.org", "secret", PresenceStatus2.ONLINE)
        assertEquals(LoginSuccessEvent("ana@example.org", true), await({ vm.loginResultEvent.value }) { true })
        assertTrue(login.isLoggedIn)
        // The account is saved with its password, and the next sign-in screen lists it.
        val saved = AccountStore.getInstance(app).accountData.single()
        assertEquals("secret", saved.password)
        assertEquals(AuthProvider.NORVEREX, saved.authType)
        val next = viewModel()
        next.onNorverexAccountChosen()
        assertEquals(listOf("ana@example.org"), await({ next.accountListState.value }) { true }.accountData.map { it.email })
    }

    @Test
    fun aFailedGoogleSignInShowsItsErrorAndBackLeadsFromTheFormToTheProvidersThenOut() {
        val vm = viewModel()
        vm.onAuthProviderSelected(AuthProvider.GOOGLE)
        assertEquals(true, await({ vm.googleInProgress.value }) { it })
        // Google Sign-In answers "not signed in" here: the task fails.
        vm.onGoogleSignInResult(Tasks.forException(ApiException(Status(12501))))
        assertEquals(SelectAuthProvider(app.getString(StringResources.googleSignInFailed)), await({ vm.providerError.value }) { true })
        assertEquals(false, await({ vm.googleInProgress.value }) { true })

        // No saved account: back from the email form goes to the providers, and from there out.
        vm.onEmailSignInRequested()
        await({ vm.emailSignInState.value }) { true }
        vm.onBackPressed()
        assertEquals(SelectAuthProvider(""), await({ vm.providerError.value }) { it.message.isEmpty() })
        assertEquals(null, await({ vm.emailSignInState }) { it.value == null }.value)
        assertEquals(null, vm.navigationEvents.value)
        vm.onBackPressed()
        await({ vm.navigationEvents.value }) { true }
    }

    @Test
    fun theScreenOffersTheProvidersThenSignsInByEmailAndSendsTheLoginFinished() {
        val screen = launch()
        // The provider choice: the social buttons, with the Norverex link beside them.
        assertEquals(View.VISIBLE, (screen.findViewById<View>(R.id.toolbar_primary_button).parent as View).visibility)
        assertEquals("  " + app.getString(StringResources.signInWithGoogle), screen.findViewById<Button>(R.id.toolbar_primary_button).text.toString())

        chooseEmail(screen)
        signIn(screen, "ana@example.org", "secret")
        // A new registration goes on to personalization (request 2); its result ends the sign-in.
        val next = await({ shadowOf(screen).nextStartedActivityForResult }) { true }
        assertEquals(PersonalizationActivity::class.java.name, next.intent.component!!.className)
        assertEquals(2, next.requestCode)
        assertTrue(login.isLoggedIn)
        // The Adjust tracker tags the sessions with the signed-in user's id.
        assertEquals(ana.toString(), Adjust.getSessionCallbackParameters()["user_id"])
        shadowOf(screen).receiveResult(next.intent, Activity.RESULT_OK, null)
        val finished = shadowOf(app).broadcastIntents.single { it.action == "com.norverex.android.ACTION_LOGIN_FINISHED" }
        assertEquals(true, finished.getBooleanExtra("IsNewRegistration", false))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aWrongPasswordShowsTheErrorOnTheScreenAndKeepsTheForm() {
        val screen = launch()
        val form = chooseEmail(screen)
        signIn(screen, "ana@example.org", "wrong")
        assertEquals(app.getString(StringResources.loginErrorUnauthorized), await({ ShadowToast.getTextOfLatestToast() }) { true })
        assertEquals(View.VISIBLE, form.visibility)
        assertEquals("wrong", screen.findViewById<EditText>(R.id.text_edit_text_edit_text).text.toString())
        assertFalse(screen.isFinishing)
        assertFalse(login.isLoggedIn)
    }

    @Test
    fun aSavedAccountChosenFromTheListSignsIn() {
        // Ana signed in on this device before: her account is saved, so the Norverex link lists it.
        val ana = server.state.register("ana2@example.org", "secret2", "Ana Two").id
        AccountStore.getInstance(app).putAccount(UserAccount(ana, "Ana Two", "ana2@example.org", "secret2", AuthProvider.NORVEREX, 1L))
        val screen = launch()
        val link = screen.findViewById<View>(R.id.toolbar_compose)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            link.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, action, 4f, link.height / 2f, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
        val list = screen.findViewById<RecyclerView>(R.id.accountList)
        val rows = await({ list.takeIf { it.adapter?.itemCount == 2 } }) { it.childCount == 2 }
        // A row per saved account (its nickname and email), then the add-account row.
        assertEquals("Ana Two", rows.getChildAt(0).findViewById<android.widget.TextView>(R.id.charmedName).text.toString())
        assertEquals("ana2@example.org", rows.getChildAt(0).findViewById<android.widget.TextView>(R.id.charmedStatus).text.toString())
        assertEquals(app.getString(StringResources.addAccount), rows.getChildAt(1).findViewById<android.widget.TextView>(R.id.charmedName).text.toString())

        rows.getChildAt(0).performClick()
        assertTrue(await({ login.isLoggedIn }) { it })
        assertEquals("ana2@example.org", await({ ViewModelProvider(screen)[AuthenticationViewModel::class.java].loginResultEvent.value }) { true }.email)
    }
}
