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
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.connection.ServerResponse
import callbacks.ResponseListener
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.profiles.storage.server.SubscriberStorage
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.CreditBalanceRepoImpl
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.datastore.ApplicationDataStoreFactory
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.dialogqueue.DialogQueueManagerFactory
import com.norverex.android.dialogqueue.DialogQueueViewModel
import com.norverex.android.infosheets.InfoSheetsDatabase
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.service.RemoteConfig
import com.norverex.android.store.presentation.ProductProfileViewModelImpl
import com.norverex.android.store.presentation.ProductPurchaseViewModel
import com.norverex.android.store.presentation.StoreSubscriptionPresenterFactory
import com.norverex.android.store.presentation.BalanceViewModelImpl
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.texts
import com.norverex.android.util.linkRouter
import com.norverex.android.util.noAnalytics
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import com.norverex.core.repositories.SearchRepository
import dagger.android.AndroidInjector
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/** The store's product screen (StorePurchaseProductActivity) opened as the app opens it, buying against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class StoreProductScreenTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "secret", "Ana")
    private val ben = server.state.register("ben@example.org", "secret", "Ben")
    private val me = MutableStateFlow(Subscriber(ana.id, "", name = "Ana", reputation = 10f))
    private val profile = object : ProfileStateSource {
        override fun observeUpdates(): StateFlow<Subscriber> = me
        override fun observeState(): StateFlow<*> = me
        override fun isActive() = true
    }
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val io = Dispatchers.IO
    private val scopes = DefaultCoroutineScopeProvider()
    private val cognito = ConnectionProviderFactory.provideConnection(connection).let {
        CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(it, Regions.US_EAST_1), it)
    }
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "push-token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val store = storeRepository(app, connection)
    private val settings = ApplicationDataStoreFactory.newInstance(app, PreferenceStoreFactoryImpl(app, io), io,
        object : CoroutineScopeProvider { override val scope = CoroutineScope(SupervisorJob()) })
    private val router = linkRouter(app, connection, events, profile, noAnalytics)
    private val queue = DialogQueueImpl(app, scopes, profile)

    /** The view models the screen asks its factory for (the app's graph, P18, makes them so). */
    private val factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(when (modelClass) {
            BalanceViewModelImpl::class.java -> StoreSubscriptionPresenterFactory.newInstance(CreditBalanceRepoImpl(events, profile, connection))
            ProductProfileViewModelImpl::class.java -> ProductProfileViewModelImpl(app, settings, store, profile, io)
            DialogQueueViewModel::class.java -> DialogQueueManagerFactory.newDialogQueueManager(queue, router)
            else -> {
                val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
                val subscribers = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, io), login, events,
                    listOf(presence, SubscriberStorage(connection, SecondarySocketConnector(object : SocketPathProvider {
                        override fun getSocketPath() = "/?device=phone1"
                        override fun getAuthority() = "/?device=phone1"
                    }, server.url(), { true }, io), presence)))
                val groupRepo = GroupRepo(null, connection, events, io,
                    listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao)))
                ProductPurchaseViewModel(app, noAnalytics, profile, settings, SearchRepository(connection), subscribers, groupRepo,
                    ContactListRepo(events, profile, connection, subscribers, presence), GroupListRepo(events, profile, connection, groupRepo), store, io)
            }
        })!!
    }
    private var screen: ActivityController<StorePurchaseProductActivity>? = null

    init {
        // The theme reads the signed-in user's preferences through it, as in the app
        SingletonProvider(events, login, cognito)
        LanguageRegistry.DEFAULT.id.let { language ->
            server.store.addProduct(language, 12, "subscriber", "Crown", 100)
            server.store.describe(language, 12, "A crown for a week")
            server.store.profileType(12, 16)
        }
        server.store.addDuration(12, 40, 7, 100)
        val sheets = InfoSheetsManager(RemoteConfig(scopes, io), Room.inMemoryDatabaseBuilder(app, InfoSheetsDatabase::class.java).build(),
            app, login, scopes, io, queue)
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }.set(app, AndroidInjector<Any> {
            if (it is StorePurchaseProductActivity) {
                StorePurchaseProductInjector.injectViewModelFactory(it, factory)
                StorePurchaseProductInjector.injectProfile(it, profile)
                StorePurchaseProductInjector.injectInfoSheet(it, sheets)
            }
        })
    }

    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        // Lets the destroyed screen's last frames run before the looper is reset
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShadowChoreographer.setPaused(false)
        connection.disconnectSocket2()
        server.stop()
    }

    /** Ana signs in with [credits] granted, then [open] starts the product screen from a caller, as the app does. */
    private fun open(credits: Long, open: (Activity) -> Unit): StorePurchaseProductActivity {
        server.services.grantCredits(ana.id, credits)
        StandInClient.connect(connection)
        login.setLoginDesire(true)
        var signedIn = false
        login.loginWith(LoginRequestFactory.createEmailRequest(ana.email, "secret", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
        })
        waitFor(Duration.ofMillis(50)) { signedIn.takeIf { it } }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        open(caller)
        screen = Robolectric.buildActivity(StorePurchaseProductActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        return screen!!.get()
    }

    private fun waitShown(vararg texts: String) =
        runCatching { waitFor(Duration.ofMillis(50)) { shown().takeIf { it.containsAll(texts.toList()) } } }.getOrElse { throw AssertionError("shown: ${shown()}") }

    /** The Compose nodes of every window (the screen and its dialogs). */
    private fun nodes() = (Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)).let { global ->
        (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>).filterIsInstance<View>()
            .flatMap { composeRoots(it) }.flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
    }

    /** The texts of every window. */
    private fun shown() = nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Presses the control labelled [label] in any window, once it shows. */
    private fun press(label: String) {
        waitShown(label)
        nodes().last { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && label in n.texts() }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun aProductLinkShowsTheProductAndBuysItForTheChosenRecipientWithGrantedCredits() {
        val product = open(250) { assertEquals(0, router.routeUrl(it, router.buildProductUrl(12))) }
        // The product's price and the buyer's balance, as the price tags show credits
        waitShown("Crown", "\uD83C\uDD52\u2008100", "A crown for a week", "7 days", "\uD83C\uDD52\u2008250", "Select a recipient")

        // No recipient came with the link: the buyer picks one in the recipient search (himself, listed first).
        press("Select a recipient")
        press("Ana")
        // The search's back arrow (its bar's first control) goes back to the product
        nodes().first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        waitShown("Ana", "Buy")
        press("Buy")
        waitShown("Purchase complete")
        assertEquals(listOf(150L, mapOf(12 to 1)), listOf(server.services.creditsOf(ana.id), server.store.heldBy(ana.id)))
        press("OK")
        waitFor(Duration.ofMillis(50)) { product.isFinishing.takeIf { it } }
    }

    @Test
    fun aGiftWithoutEnoughCreditsIsRefusedAndChargesNothing() {
        open(50) { StorePurchaseProductActivity.startWithRecipient(it, 12, ContactableIdentifier(ben.id, false)) }
        waitShown("Crown", "Ben")
        press("Buy")
        waitShown("Purchase failed", "Your purchase could not be completed.", "403 - 3")
        assertEquals(listOf(50L, emptyMap<Int, Int>()), listOf(server.services.creditsOf(ana.id), server.store.heldBy(ben.id)))
    }

    @Test
    fun aGiftToARecipientReachesHimAndIsPaidByTheBuyer() {
        open(250) { StorePurchaseProductActivity.startWithRecipient(it, 12, ContactableIdentifier(ben.id, false)) }
        waitShown("Crown", "Ben")
        press("Buy")
        waitShown("Purchase complete")
        assertEquals(listOf(150L, mapOf(12 to 1), emptyMap<Int, Int>()),
            listOf(server.services.creditsOf(ana.id), server.store.heldBy(ben.id), server.store.heldBy(ana.id)))
    }
}
