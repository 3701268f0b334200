package com.norverex.android.store

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.android.billingclient.api.StandInPlayStore
import com.norverex.android.NorverexApplication
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.subscriptions.CreditBalanceRepoImpl
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.dialogqueue.DialogQueueManagerFactory
import com.norverex.android.dialogqueue.DialogQueueViewModel
import com.norverex.android.gui.fragment.creditpurchase.BillingLifecycle
import com.norverex.android.infosheets.InfoSheetsDatabase
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.service.RemoteConfig
import com.norverex.android.store.presentation.BalanceViewModelImpl
import com.norverex.android.store.presentation.CreditPurchaseViewModelImpl
import com.norverex.android.store.presentation.StoreSubscriptionPresenterFactory
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.texts
import com.norverex.android.util.linkRouter
import com.norverex.android.util.noAnalytics
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import dagger.android.AndroidInjector
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/** The credit store (StorePurchaseCreditActivity) opened as the app opens it: its bundles from the server, priced by the billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class StoreCreditScreenTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "secret", "Ana")
    private val me = MutableStateFlow(Subscriber(ana.id, "", name = "Ana", reputation = 10f))
    private val profile = object : ProfileStateSource {
        override fun observeUpdates(): StateFlow<Subscriber> = me
        override fun observeState(): StateFlow<*> = me
        override fun isActive() = true
    }
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val scopes = DefaultCoroutineScopeProvider()
    private val cognito = ConnectionProviderFactory.provideConnection(connection).let {
        CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(it, Regions.US_EAST_1), it)
    }
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "push-token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val queue = DialogQueueImpl(app, scopes, profile)
    private val factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(when (modelClass) {
            BalanceViewModelImpl::class.java -> StoreSubscriptionPresenterFactory.newInstance(CreditBalanceRepoImpl(events, profile, connection))
            DialogQueueViewModel::class.java -> DialogQueueManagerFactory.newDialogQueueManager(queue, linkRouter(app, connection, events, profile, noAnalytics))
            else -> creditPurchaseViewModel(app, server.url(), connection, login, events, profile)
        })!!
    }
    private var screen: ActivityController<StorePurchaseCreditActivity>? = null

    init {
        SingletonProvider(events, login, cognito)
        // Bundles on sale at the server; the store sells two of them
        LanguageRegistry.DEFAULT.id.let { language ->
            server.services.addCreditBundle(language, 7, "credits_100", 100)
            server.services.addCreditBundle(language, 8, "credits_500", 500)
            server.services.addCreditBundle(language, 9, "credits_900", 900)
        }
        StandInPlayStore.addProduct("credits_100", "100 credits", 990_000, "USD")
        StandInPlayStore.addProduct("credits_500", "500 credits", 3_990_000, "USD")
        val sheets = InfoSheetsManager(RemoteConfig(scopes, Dispatchers.IO), Room.inMemoryDatabaseBuilder(app, InfoSheetsDatabase::class.java).build(),
            app, login, scopes, Dispatchers.IO, queue)
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }.set(app, AndroidInjector<Any> {
            if (it is StorePurchaseCreditActivity) {
                StorePurchaseCreditInjector.injectViewModelFactory(it, factory)
                StorePurchaseCreditInjector.injectCreditPurchase(it, BillingLifecycle.getInstance(app))
                StorePurchaseCreditInjector.injectInfoSheet(it, sheets)
            }
        })
    }

    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShadowChoreographer.setPaused(false)
        StandInPlayStore.reset()
        connection.disconnectSocket2()
        server.stop()
    }

    /** Ana signs in, and a caller opens the credit store as the app's screens do. */
    private fun open(): StorePurchaseCreditActivity {
        StandInClient.connect(connection)
        login.setLoginDesire(true)
        var signedIn = false
        login.loginWith(LoginRequestFactory.createEmailRequest(ana.email, "secret", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
        })
        waitFor(Duration.ofMillis(50)) { signedIn.takeIf { it } }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        StorePurchaseCreditActivity.launch(caller)
        screen = Robolectric.buildActivity(StorePurchaseCreditActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        return screen!!.get()
    }

    private fun waitShown(vararg texts: String) =
        runCatching { waitFor(Duration.ofMillis(50)) { shown().takeIf { it.containsAll(texts.toList()) } } }.getOrElse { throw AssertionError("shown: ${shown()}") }

    private fun nodes() = (Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)).let { global ->
        (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>).filterIsInstance<View>()
            .flatMap { composeRoots(it) }.flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
    }

    private fun shown() = nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun press(label: String) {
        waitShown(label)
        nodes().last { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && label in n.texts() }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun theCreditStoreListsTheServersBundlesThatTheStoreSells() {
        open()
        waitShown("Credits", "Credits buy charms, gifts and tips.", "Select a bundle")
        press("Select a bundle")
        waitShown("100 credits", "500 credits")
        // The bundle the store has no price for is left out
        assertFalse("900 credits" in shown())
    }

    @Test
    fun aPurchaseWithoutPaymentStaysPendingAndCreditsNothing() {
        val store = open()
        press("Select a bundle")
        press("500 credits")
        waitShown("500 credits")
        // The page's buy action (its button stays disabled for the credit product: availableToPurchase is false)
        ViewModelProvider(store, factory)[CreditPurchaseViewModelImpl::class.java].onPurchaseClicked()
        waitShown("Purchase pending", "Your credits arrive once the payment goes through.")
        assertEquals(0L, server.services.creditsOf(ana.id))
    }

    @Test
    fun aPaidPurchaseCreditsTheChosenRecipientOnce() {
        val store = open()
        press("Select a recipient")
        press("Ana")
        // The search's back arrow (its bar's first control) goes back to the page (pressed again while the search still shows:
        // under a loaded machine the first press can come before the search takes the pick)
        waitFor(Duration.ofMillis(50)) {
            "Select a bundle".takeIf { it in shown() }
                ?: null.also { nodes().first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke() }
        }
        press("Select a bundle")
        press("500 credits")
        waitShown("Ana", "500 credits")
        // The test's own calls: the store takes the payment, and the server finds the receipt paid
        StandInPlayStore.pay("paid-1")
        server.services.markPaid("paid-1")
        ViewModelProvider(store, factory)[CreditPurchaseViewModelImpl::class.java].onPurchaseClicked()
        waitShown("Credits added")
        assertEquals(500L, server.services.creditsOf(ana.id))
    }
}
