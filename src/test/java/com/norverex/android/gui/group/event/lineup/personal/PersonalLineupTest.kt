package com.norverex.android.gui.group.event.lineup.personal

import android.app.Activity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import app.event.GroupEventStoreFactory
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.ViewIds
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.groupevents.GroupEventControllerFactory
import com.norverex.android.base.groupevents.GroupEventDatabase
import com.norverex.android.base.groupevents.GroupEventException
import com.norverex.android.base.groupevents.GroupEventRepoImpl
import com.norverex.android.base.groupevents.GroupEventRepositoryFactory
import com.norverex.android.base.groupevents.GroupEventRequestorImpl
import com.norverex.android.base.groupevents.GroupEventType
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.profiles.storage.server.GroupStorage
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.databinding.GroupEventLineupBinding
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.gui.group.event.lineup.personal.repo.PersonalEventListRepoImpl
import com.norverex.android.infosheets.InfoSheetsDatabase
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.service.RemoteConfig
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import dagger.android.AndroidInjector
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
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

/** Group events through the app's event store (`GroupEventInteractorImpl`) and the personal lineup screen, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PersonalLineupTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "a", "Ana").id
    private val ben = server.state.register("ben@example.org", "b", "Ben").id
    private val owls = server.data.createGroup("Night owls", ana)
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val identity = ConnectionProviderFactory.provideConnection(connection)
    private val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val db = Room.inMemoryDatabaseBuilder(app, GroupEventDatabase::class.java).build()
    private val service = GroupEventControllerFactory.newInstance(connection, login)
    private val requestor = GroupEventRequestorImpl(service, db, Dispatchers.IO)
    private val eventRepo = GroupEventRepoImpl(events, login, db, requestor, service, Dispatchers.IO)
    private val store = GroupEventRepositoryFactory.newInstance(service, db, requestor)
    private val soon = Instant.now().plus(Duration.ofDays(70))

    @After
    fun stop() {
        connection.disconnectSocket2()
        server.stop()
    }

    private fun signIn(email: String, password: String, id: Long): ProfileStateSource {
        SingletonProvider(events, login, cognito)
        StandInClient.connect(connection)
        login.setLoginDesire(true)
        var signedIn = false
        login.loginWith(LoginRequestFactory.createEmailRequest(email, password, 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
        })
        waitFor(Duration.ofMillis(50)) { signedIn.takeIf { it } }
        return object : ProfileStateSource {
            val flow = MutableStateFlow(Subscriber(id, ""))
            override fun observeUpdates(): StateFlow<Subscriber> = flow
            override fun observeState(): StateFlow<*> = flow
            override fun isActive() = true
        }
    }

    /** Runs one of the store's calls off the main thread (its answer comes through the main looper) and gives its outcome. */
    private fun <T> call(block: suspend () -> T): Result<T> {
        val outcome = AtomicReference<Result<T>>()
        CoroutineScope(Dispatchers.IO).launch { outcome.set(runCatching { block() }) }
        return waitFor(Duration.ofMillis(50)) { outcome.get() }
    }

    private fun newEvent(title: String, createdBy: Long) = GroupEvent(0, owls.id, soon, soon.plus(Duration.ofHours(1)), title, createdBy,
        null, 0, "Bring a poem", null, null, false, GroupEventType.POETRY)

    @Test
    fun theGroupsStaffCreateAnEventWhichTheServerHoldsAndCancelIt() {
        signIn("ana@example.org", "a", ana)

        val created = call { store.createGroupEvent(newEvent("Poetry night", ana)) }.getOrThrow()
        assertEquals(listOf("Poetry night"), server.data.eventsOf(owls.id).map { it.title() })
        assertEquals(server.data.eventsOf(owls.id)[0].id, created.id)
        assertEquals("Bring a poem", created.shortDescription)
        assertFalse(created.hash.isNullOrEmpty())

        // Deleting it cancels it (`group event update` with isRemoved): the server keeps it, cancelled, under a new eTag.
        val cancelled = call { store.deleteEvent(created) }.getOrThrow()
        assertTrue(cancelled.isRemoved)
        assertTrue(server.data.eventsOf(owls.id)[0].removed())
        assertTrue(cancelled.hash != created.hash)
    }

    @Test
    fun aMemberWhoIsNotStaffIsRefusedTheCreate() {
        server.data.join(owls.id, ben, 0)
        signIn("ben@example.org", "b", ben)

        val refused = call { store.createGroupEvent(newEvent("Gatecrash", ben)) }.exceptionOrNull()
        assertTrue(refused is GroupEventException)
        assertEquals(emptyList<Any>(), server.data.eventsOf(owls.id))
    }

    @Test
    fun anEventAddedToMyListAppearsInThePersonalLineupWithItsGroupsName() {
        server.data.join(owls.id, ben, 0)
        val poetry = server.data.addEvent(owls.id, ana, "Poetry night", soon, soon.plus(Duration.ofHours(1)), 3)
        val me = signIn("ben@example.org", "b", ben)

        // Added to the list as the event's page does (`subscriber group event add`): the server holds it and pushes it back.
        call { store.addEventToMyList(poetry.id) }.getOrThrow()
        assertTrue(server.data.attends(ben, poetry.id))

        // The personal lineup, opened as the Discover page opens it, lists the event under its group's name.
        val groups = GroupRepo(null, connection, events, Dispatchers.IO, listOf(
            AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao),
            GroupStorage(connection, SecondarySocketConnector(object : SocketPathProvider {
                override fun getSocketPath() = "/?device=phone1"
                override fun getAuthority() = "/?device=phone1"
            }, server.url(), { true }, Dispatchers.IO))))
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(PersonalLineupViewModelFactory.newInstance(app, me,
                PersonalEventListRepoImpl(app, groups, eventRepo, GroupEventStoreFactory(app), Dispatchers.Default), store))!!
        }
        val scopes = DefaultCoroutineScopeProvider()
        val sheets = InfoSheetsManager(RemoteConfig(scopes, Dispatchers.IO), Room.inMemoryDatabaseBuilder(app, InfoSheetsDatabase::class.java).build(),
            app, login, scopes, Dispatchers.IO, DialogQueueImpl(app, scopes, me))
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }.set(app, AndroidInjector<Any> {
            if (it is ActivityPersonalLineup) PersonalLineupMembersInjector.injectViewModelFactory(it, factory)
            if (it is FragmentPersonalLineup) {
                PersonalLineupFragmentMembersInjector.injectViewModelFactory(it, factory)
                PersonalLineupFragmentMembersInjector.injectInfoSheetsManager(it, sheets)
            }
        })
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        caller.startActivity(ActivityPersonalLineup.createIntent(caller))
        val screen = Robolectric.buildActivity(ActivityPersonalLineup::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(ViewIds.list)
        val row = waitFor(Duration.ofMillis(50)) {
            list.measure(1080, 4000)
            list.layout(0, 0, 1080, 4000)
            (0 until list.childCount).mapNotNull { DataBindingUtil.getBinding<GroupEventLineupBinding>(list.getChildAt(it)) as? GroupEventLineupBinding }
                .firstOrNull { it.detailText.text.toString() == "Poetry night" && it.countText.text.toString() == "Night owls" }
        }
        assertEquals("Night owls", row.countText.text.toString())

        // Taken off the list (`subscriber group event delete`), it leaves the server's list and the lineup.
        call { store.removeEventIdFromMyList(poetry.id) }.getOrThrow()
        assertFalse(server.data.attends(ben, poetry.id))
        waitFor(Duration.ofMillis(50)) {
            list.measure(1080, 4000)
            list.layout(0, 0, 1080, 4000)
            (0 until list.childCount).none { (DataBindingUtil.getBinding<GroupEventLineupBinding>(list.getChildAt(it)) as? GroupEventLineupBinding) != null }.takeIf { it }
        }
        screen.finish()
    }
}
