package com.norverex.android.gui.group.event.change

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import app.picker.DatePickerFragment
import app.picker.TimePickerFragment
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.R
import com.norverex.android.StringResources
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.groupevents.GroupEventControllerFactory
import com.norverex.android.base.groupevents.GroupEventDatabase
import com.norverex.android.base.groupevents.GroupEventRepoImpl
import com.norverex.android.base.groupevents.GroupEventRepositoryFactory
import com.norverex.android.base.groupevents.GroupEventRequestorImpl
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.databinding.EventChangeBinding
import com.norverex.android.gui.group.event.change.create.CreateGroupEventFactory
import com.norverex.android.gui.group.event.change.create.GroupEventCreateViewModel
import com.norverex.android.gui.group.event.change.modify.ModifyGroupEventViewModelFactory
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import dagger.android.AndroidInjector
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** A group event's create and edit form (ActivityGroupEventChange), opened as the app opens it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class EventChangeTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "a", "Ana").id
    private val owls = server.data.createGroup("Night owls", ana)
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val identity = ConnectionProviderFactory.provideConnection(connection)
    private val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val me = object : ProfileStateSource {
        val flow = MutableStateFlow(Subscriber(ana, ""))
        override fun observeUpdates(): StateFlow<Subscriber> = flow
        override fun observeState(): StateFlow<*> = flow
        override fun isActive() = true
    }
    private val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
    private val subscribers = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
        login, events, listOf(presence))
    private val db = Room.inMemoryDatabaseBuilder(app, GroupEventDatabase::class.java).build()
    private val service = GroupEventControllerFactory.newInstance(connection, login)
    private val requestor = GroupEventRequestorImpl(service, db, Dispatchers.IO)
    private val store = GroupEventRepositoryFactory.newInstance(service, db, requestor)
    private val soon = Instant.now().plus(Duration.ofDays(3))
    private var screen: ActivityController<ActivityGroupEventChange>? = null

    /** The view models the form asks its factory for (the app's graph, P18, makes them so). */
    private val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            GroupEventCreateViewModel::class.java -> CreateGroupEventFactory.newInstance(app, me, store, subscribers, Dispatchers.IO)
            else -> ModifyGroupEventViewModelFactory.newInstance(app, me, GroupEventRepoImpl(events, login, db, requestor, service, Dispatchers.IO),
                store, subscribers, Dispatchers.IO)
        } as T
    }

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        connection.disconnectSocket2()
        server.stop()
    }

    private fun signIn() {
        SingletonProvider(events, login, cognito)
        StandInClient.connect(connection)
        login.setLoginDesire(true)
        var signedIn = false
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "a", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
        })
        waitFor(Duration.ofMillis(50)) { signedIn.takeIf { it } }
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }
            .set(app, AndroidInjector<Any> { GroupEventChangeViewModelInjector.injectViewModelFactory(it as FragmentGroupEventChange, factory) })
    }

    /** Opens the form as [navigate] asks the app to, and returns it with its binding. */
    private fun open(navigate: (Activity) -> Intent): Pair<ActivityGroupEventChange, EventChangeBinding> {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val controller = Robolectric.buildActivity(ActivityGroupEventChange::class.java, navigate(caller)).setup()
        screen = controller
        shadowOf(Looper.getMainLooper()).idle()
        val form = controller.get().supportFragmentManager.findFragmentByTag("FragmentGroupEventChange")!!
        return controller.get() to DataBindingUtil.getBinding(form.requireView())!!
    }

    /** Picks a date and a time as the pickers hand them back. */
    private fun pick(screen: ActivityGroupEventChange, date: LocalDate, time: LocalTime) {
        ViewModelProvider(screen)[DatePickerFragment.DateSelectionViewModel::class.java].selectedDate.value = date
        ViewModelProvider(screen)[TimePickerFragment.TimeSelectionViewModel::class.java].selectedTime.value = time
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun save(screen: ActivityGroupEventChange) {
        shadowOf(screen).clickMenuItem(R.id.action_save)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theGroupsOwnerCreatesAnEventFromTheFormAndTheStandInHoldsIt() {
        signIn()
        // The group's lineup tab opens the form on the group.
        val (screen, binding) = open { ActivityGroupEventChange.createIntent(it, owls.id) }
        binding.nameInput.setText("Poetry night")
        binding.locationInput.setText("Bring a poem")
        pick(screen, LocalDate.now().plusDays(2), LocalTime.of(20, 0))
        save(screen)

        waitFor(Duration.ofMillis(50)) { server.data.eventsOf(owls.id).takeIf { it.isNotEmpty() && screen.isFinishing } }
        assertEquals(listOf("Poetry night"), server.data.eventsOf(owls.id).map { it.title() })
    }

    @Test
    fun aTitleShorterThanThreeCharactersIsRefusedAndNothingIsSent() {
        signIn()
        val (screen, binding) = open { ActivityGroupEventChange.createIntent(it, owls.id) }
        binding.nameInput.setText("ab")
        pick(screen, LocalDate.now().plusDays(2), LocalTime.of(20, 0))

        assertEquals(app.getString(StringResources.nameTooShortError), binding.nameLayout.error.toString())
        save(screen)
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Any>(), server.data.eventsOf(owls.id))
        assertFalse(screen.isFinishing)
    }

    @Test
    fun theGroupsOwnerRenamesAnEventAndTheStandInKeepsIt() {
        val poetry = server.data.addEvent(owls.id, ana, "Poetry night", soon, soon.plus(Duration.ofHours(1)), 3)
        signIn()
        // The event's page opens the form on the event, which loads it.
        val (screen, binding) = open { ActivityGroupEventChange.createEventIntent(it, poetry.id, owls.id) }
        waitFor(Duration.ofMillis(50)) { binding.nameInput.text?.toString()?.takeIf { it == "Poetry night" } }
        binding.nameInput.setText("Poetry and jazz")
        save(screen)

        waitFor(Duration.ofMillis(50)) { server.data.eventsOf(owls.id).singleOrNull()?.title()?.takeIf { it == "Poetry and jazz" && screen.isFinishing } }
    }
}
