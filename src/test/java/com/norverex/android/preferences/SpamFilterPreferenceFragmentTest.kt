package com.norverex.android.preferences

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.SeekBarPreference
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.spamfilter.SpamFilterController
import com.norverex.android.base.spamfilter.SpamFilterControllerFactory
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import messagesetting.MessageSetting.MessageSettingType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The spam filter settings screen of a signed-in user, in a host that injects it as P18's graph will. */
@RunWith(RobolectricTestRunner::class)
class SpamFilterPreferenceFragmentTest {

    class Host : AppCompatActivity(), HasAndroidInjector {
        lateinit var spamFilter: SpamFilterController

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }

        override fun androidInjector() = AndroidInjector<Any> { SpamFilterFragmentInjector.injectSpamFilter(it as SpamFilterPreferenceFragment, spamFilter) }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "a", "Ana").id
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val me = object : ProfileStateSource {
        val flow = MutableStateFlow(Subscriber(ana, ""))
        override fun observeUpdates(): StateFlow<Subscriber> = flow
        override fun observeState(): StateFlow<*> = flow
        override fun isActive() = true
    }
    private val identity = ConnectionProviderFactory.provideConnection(connection)
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(),
        CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)), app) { "token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
    private val storage = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
        login, events, listOf(presence))

    @After
    fun stop() {
        connection.disconnectSocket2()
        server.stop()
    }

    private fun tierKept() = server.services.messageSettingOf(ana)?.getJSONObject("spamFilter")?.getInt("tier")

    @Test
    fun theScreenShowsTheKeptTierAndSendsTheOneChosenWhenLeft() {
        StandInClient.connect(connection)
        val answers = LinkedBlockingQueue<Any>()
        login.setLoginDesire(true)
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "a", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { answers.add(response) }
        })
        waitFor { answers.poll() }
        val spamFilter = SpamFilterControllerFactory.newInstance(ContactListRepo(events, me, connection, storage, presence), connection, me, events)
        // The server keeps "official accounts only" (tier 1).
        spamFilter.updateMessageSetting(MessageSettingType.OFFICIAL) { }
        waitFor { tierKept()?.takeIf { it == 1 } }

        val host = Robolectric.buildActivity(Host::class.java)
        host.get().spamFilter = spamFilter
        host.setup()
        val screen = SpamFilterPreferenceFragment.newInstance()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        val bar = screen.findPreference<SeekBarPreference>("levelSeekBarSpamFilterPref")!!
        val shown = { listOf("everyone", "highrep", "admin", "official").map { screen.findPreference<Preference>("${it}InfoSpamFilterPref")!!.isVisible } }
        waitFor { bar.takeIf { it.value == 3 } }
        assertEquals(listOf(false, false, false, true), shown())

        // The user moves the bar to high reputation: shown at once, sent only when the screen is left.
        if (bar.callChangeListener(1)) bar.value = 1
        assertEquals(listOf(false, true, false, false), shown())
        assertEquals(1, tierKept())
        host.pause()
        waitFor { tierKept()?.takeIf { it == 3 } }
    }
}
