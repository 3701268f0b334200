package com.norverex.android.gui.group.change

import com.norverex.android.util.noAnalytics
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import app.analytics.InfoSheetCallbacks
import app.audio.AudioCommandsImpl
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.ViewIds
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.message.ConversationListDataFactory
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
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.databinding.GroupChangeBinding
import com.norverex.android.gui.group.change.create.CreateGroupFactory
import com.norverex.android.gui.group.change.create.GroupCreateViewModel
import com.norverex.android.gui.group.change.modify.FragmentGroupModifyViewModelImpl
import com.norverex.android.gui.group.change.modify.ModifyGroupFactory
import com.norverex.android.gui.group.change.stages.GroupStagesFactory
import com.norverex.android.gui.group.event.UserPermissionsInGroup
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import com.norverex.core.controller.group.GroupServiceImpl
import com.norverex.core.repositories.VenueDescriptorCache
import com.norverex.core.sources.VenueDescriptorSocketSource
import dagger.android.AndroidInjector
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Creating and editing a group (ActivityGroupChange), opened as the app opens it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class GroupChangeTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "a", "Ana").id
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
    private val groups = GroupRepo(null, connection, events, Dispatchers.IO, listOf(
        AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao),
        GroupStorage(connection, SecondarySocketConnector(object : SocketPathProvider {
            override fun getSocketPath() = "/?device=phone1"
            override fun getAuthority() = "/?device=phone1"
        }, server.url(), { true }, Dispatchers.IO))))
    private val list = GroupListRepo(events, me, connection, groups, Dispatchers.IO)
    private val analytics = noAnalytics

    /** The view models the screen asks its factory for (the app's graph, P18, makes them so). */
    private val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val service = GroupServiceImpl(connection, me, analytics, app, groups)
            val stages = GroupStagesFactory.newInstance(app, connection, VenueDescriptorCache(VenueDescriptorSocketSource(connection)))
            return when (modelClass) {
                GroupCreateViewModel::class.java ->
                    CreateGroupFactory.newInstance(app, groups, me, AudioCommandsImpl(connection, me), list, service, stages, analytics)
                else -> ModifyGroupFactory.newInstance(app, groups, me, list,
                    GroupAudioRepository(events, connection, login, analytics, GroupAudioProfileServerFetcher(connection)),
                    AudioCommandsImpl(connection, me), service, stages,
                    UserPermissionsInGroup(me, groups, GroupMemberListRepo(events, login, connection, subscribers, list, DefaultCoroutineScopeProvider())))
            } as T
        }
    }

    @After
    fun stop() {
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
            .set(app, AndroidInjector<Any> { GroupChangeViewModelInjector.injectViewModelFactory(it as GroupChangeFragment, factory) })
    }

    /** Opens the screen as [navigate] asks the app to, and returns it with its form's binding. */
    private fun open(navigate: (Activity) -> Intent?): Pair<ActivityGroupChange, GroupChangeBinding> {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val intent = navigate(caller) ?: shadowOf(caller).nextStartedActivity
        val screen = Robolectric.buildActivity(ActivityGroupChange::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val form = screen.supportFragmentManager.findFragmentByTag("FragmentGroupChange")!!
        return screen to DataBindingUtil.getBinding(form.requireView())!!
    }

    private fun save(binding: GroupChangeBinding) {
        (binding.divider as Toolbar).menu.performIdentifierAction(ViewIds.menu_save, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aNewGroupIsCreatedWithItsNameAndDescriptionAndOwnedByItsCreator() {
        signIn()
        // The groups tab opens the screen with no name; the user names and describes the group and saves.
        val (screen, binding) = open { ActivityGroupChange.startWithGroupName(it, null); null }
        binding.nameEditText.text = "cats corner"
        binding.nameInput.setText("All about cats")
        save(binding)

        waitFor(Duration.ofMillis(50)) { server.core.description(1L)?.takeIf { screen.isFinishing } }
        assertEquals("All about cats", server.core.description(1L))
        assertEquals(0x20, server.core.capabilities(1L, ana))
    }

    @Test
    fun aNameShorterThanThreeCharactersIsRefusedAndNothingIsSent() {
        signIn()
        val (screen, binding) = open { ActivityGroupChange.startWithGroupName(it, null); null }
        binding.nameEditText.text = "ab"
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(app.getString(com.norverex.android.StringResources.groupNameTooShort), binding.typeLayout.error.toString())
        save(binding)
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(server.core.capabilities(1L, ana))
        assertFalse(screen.isFinishing)
    }

    @Test
    fun theOwnerEditsHerGroupsDescriptionAndTheStandInKeepsIt() {
        val cats = server.data.createGroup("cats", ana)
        server.core.describe(cats.id, "Cats")
        signIn()
        // The group profile's edit action opens the screen on the group, which loads it.
        val (screen, binding) = open { ActivityGroupChange.createIntent(it, cats.id) }
        waitFor(Duration.ofMillis(50)) { binding.nameInput.text?.toString()?.takeIf { it == "Cats" } }
        assertEquals("cats", (binding.nameEditText as TextView).text.toString())
        binding.nameInput.setText("Cats and kittens")
        save(binding)

        waitFor(Duration.ofMillis(50)) { server.core.description(cats.id)?.takeIf { it == "Cats and kittens" && screen.isFinishing } }
    }

    @Test
    fun turningOnTheAudioStageSavesItsConfigBeforeTheScreenCloses() {
        val cats = server.data.createGroup("cats", ana)
        signIn()
        val (screen, binding) = open { ActivityGroupChange.createIntent(it, cats.id) }
        val form = screen.supportFragmentManager.findFragmentByTag("FragmentGroupChange")!!
        val model = ViewModelProvider(form)[FragmentGroupModifyViewModelImpl::class.java]
        // Once the group's audio config has loaded, she turns its stage on (the owner may) and saves.
        waitFor(Duration.ofMillis(50)) { model.privacySwitchLiveData.value?.takeIf { !it } }
        val audio = (binding.thirdSection.getChildAt(0) as ViewGroup).getChildAt(0) as Switch
        audio.performClick()
        save(binding)

        waitFor(Duration.ofMillis(50)) { server.services.audioConfig(cats.id)?.takeIf { screen.isFinishing } }
        assertEquals(true, server.services.audioConfig(cats.id)!!.getBoolean("enabled"))
    }
}
