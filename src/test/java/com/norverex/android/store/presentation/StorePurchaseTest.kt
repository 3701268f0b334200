/*
 * Exercises the product profile view model and the product purchase view model against an
 * in-process chat server, over a connection signed in as Ana. Each test instance starts its own
 * server, registers Ana and Ben, lists product 12 with a single option, and stops the server
 * afterwards. purchase builds the purchase view model's dependencies by hand. buyForBen drives
 * that view model through start, the wait for an option to be selected and the purchase click, and
 * returns the confirmation state once it stops loading. The tests then compare the shown titles,
 * messages and codes, and Ana's balance on the server.
 */
package com.norverex.android.store.presentation

import com.norverex.android.store.storeRepository
import com.norverex.android.util.noAnalytics
import androidx.room.Room
import app.analytics.InfoSheetCallbacks
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.PresenceManager as PresenceCache
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.datastore.ApplicationDataStoreFactory
import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.repositories.SearchRepository
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The store's product screen and purchase (ProductProfileViewModelImpl, ProductPurchaseViewModel) against the
 * chat-server stand-in, on the store and profile stores the app's factories build.
 */
@RunWith(RobolectricTestRunner::class)
class StorePurchaseTest {
    /**
     * The cast fails the test at construction if Robolectric runs any other application class.
     */
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    /**
     * JUnit builds a new instance for each test, so each test has its own server and freshly
     * registered users; tearDown stops the server.
     */
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "secret", "Ana")
    /**
     * Ben only receives gifts here; he never signs in.
     */
    private val ben = server.state.register("ben@example.org", "secret", "Ben")
    private val language = LanguageRegistry.DEFAULT
    /**
     * The signed-in user's profile comes from this fixed flow, and its id matches Ana so that
     * purchases are made as her.
     */
    private val me = MutableStateFlow(Subscriber(ana.id, "", name = "Ana", reputation = 10f))
    /**
     * observeState hands out the same flow as observeUpdates, and isActive always answers true.
     */
    private val profile = object : ProfileStateSource {
        override fun observeUpdates(): StateFlow<Subscriber> = me
        override fun observeState(): StateFlow<*> = me
        override fun isActive() = true
    }
    /**
     * The connection is opened here but connected and signed in only in init, after the properties
     * below have been built from it.
     */
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val io = Dispatchers.IO
    /**
     * Built before the connection is connected, because property initializers run in declaration
     * order ahead of the init block.
     */
    private val store = storeRepository(app, connection)
    /**
     * Settings run in their own SupervisorJob scope, so a failing job there does not cancel its
     * siblings.
     */
    private val settings = ApplicationDataStoreFactory.newInstance(app, PreferenceStoreFactoryImpl(app, io), io,
        object : CoroutineScopeProvider { override val scope = CoroutineScope(SupervisorJob()) })
    /** Analytics: nothing in this build reports them anywhere. */
    private val analytics = noAnalytics


    init {
        StandInClient.connect(connection)
        // The sign-in reply must carry code 200; the !! fails the test at once if signIn returns
        // null.
        assertEquals(200, StandInClient.signIn(connection, ana.email, "secret")!!.getInt("code"))
        // Product 12 in the default language is named Crown and priced at 100. The duration added
        // below gives the one option the tests expect, shown as 7 days for 100 credits.
        server.store.addProduct(language.id, 12, "subscriber", "Crown", 100)
        server.store.describe(language.id, 12, "A crown for a week")
        server.store.profileType(12, 16)
        server.store.addDuration(12, 40, 7, 100)
    }

    /** The purchase view model as its factory builds it, on this test's connection and stores. */
    private fun purchase(): ProductPurchaseViewModel {
        // The Cognito provider is built over the test's connection with the US_EAST_1 region and
        // is handed to the ack request factory of the login controller.
        val cognito = ConnectionProviderFactory.provideConnection(connection).let {
            CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(it, Regions.US_EAST_1), it)
        }
        // The trailing lambda supplies a fixed push token string.
        val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "push-token" }
        // Server events take the login controller, so login is built first.
        val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
        val presence = PresenceCache(login, connection)
        // Unlike creditPurchaseViewModel, the subscriber storage here gets the presence cache as
        // its only store, with no SubscriberStorage over a secondary socket.
        val subscribers = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, io), login, events, listOf(presence))
        // Each call persists groups in a fresh in-memory database.
        val groupRepo = GroupRepo(null, connection, events, io,
            listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao)))
        return ProductPurchaseViewModel(app, analytics, profile, settings, SearchRepository(connection), subscribers, groupRepo,
            ContactListRepo(events, profile, connection, subscribers, presence), GroupListRepo(events, profile, connection, groupRepo), store, io)
    }

    /** Opens the product for Ben, as the store's product screen does, and buys its one option once. */
    private fun buyForBen(): PurchaseConfirmationViewState {
        // Every call gets a new view model with new dependencies.
        val viewModel = purchase()
        // Starting with Ben as the only recipient makes this a gift paid from Ana's credits.
        viewModel.start(12, listOf(ContactableIdentifier(ben.id, false)))
        // The purchase click comes only after the first option is selected, so it buys the 7-day
        // option.
        waitFor { viewModel.uiState.value.takeIf { it.selectedSubProductIdx == 0 } }
        viewModel.onPurchaseClicked()
        // The wait ends on the first confirmation state that is no longer loading; a null value
        // keeps it waiting.
        return waitFor { viewModel.getStateFlow().value?.takeIf { !it.isLoading } }
    }

    @After
    fun tearDown() {
        // The connection is dropped before the server is stopped.
        connection.disconnectSocket2()
        server.stop()
        // The in-memory database stays open: the store's refresh may still run on the IO dispatcher.
    }

    @Test
    fun theProductScreenShowsTheProductsNamePriceAndOptionsFromTheServer() {
        // The wait on id == 12 skips any earlier state that does not yet hold the requested
        // product.
        val product = ProductProfileViewModelImpl(app, settings, store, profile, io).apply { start(12) }
        val shown = waitFor { product.state.value.takeIf { it.id == 12 } }
        // The name, price and description come from what init listed on the server.
        assertEquals(listOf("Crown", 100L, "A crown for a week", true), listOf(shown.name, shown.fromCredits, shown.description, shown.availableToPurchase))

        // A null recipient list opens the product with no recipient chosen, and the options still
        // load.
        val purchase = purchase().apply { start(12, null) }
        val options = waitFor { purchase.uiState.value.takeIf { it.subProductList.isNotEmpty() } }
        // The single duration from init shows as 7 days for 100 credits, and the first option is
        // preselected.
        assertEquals(listOf("7 days" to 100L), options.subProductList.map { it.name to it.credits })
        assertEquals(0, options.selectedSubProductIdx)
    }

    @Test
    fun aPurchaseWithEnoughCreditsCompletesAndDebitsTheBuyer() {
        // 250 granted minus the 100-credit option leaves 150 on the server.
        server.services.grantCredits(ana.id, 250)
        val shown = buyForBen()
        assertEquals(app.getString(StringResources.purchaseCompleteTitle), shown.title)
        assertEquals(app.getString(StringResources.purchaseCompleteMessage), shown.message)
        // A completed purchase carries no second message.
        assertEquals(null, shown.message2)
        assertEquals(150L, server.services.creditsOf(ana.id))
    }

    @Test
    fun aPurchaseWithoutEnoughCreditsShowsTheFailureAndDebitsNothing() {
        // 50 credits is below the 100 price, so the server refuses with code 403 and sub-code 3,
        // and the balance stays at 50.
        server.services.grantCredits(ana.id, 50)
        val shown = buyForBen()
        assertEquals(listOf(app.getString(StringResources.purchaseFailedTitle), app.getString(StringResources.purchaseFailedMessage), 403, 3),
            listOf(shown.title, shown.message, shown.code, shown.subCode))
        assertEquals(50L, server.services.creditsOf(ana.id))
    }
}
