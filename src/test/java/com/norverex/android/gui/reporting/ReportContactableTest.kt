package com.norverex.android.gui.reporting

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.profiles.storage.server.SubscriberStorage
import com.norverex.android.base.reporting.ReportRepository
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.databinding.ReportFormBinding
import com.norverex.android.gui.util.GlobalToast
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import dagger.android.AndroidInjector
import java.time.Duration
import java.time.LocalDate
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Reporting a user (ActivityReportContactable), launched as its callers launch it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ReportContactableTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "a", "Ana").id
    private val ben = server.state.register("ben@example.org", "b", "Ben").id
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val identity = ConnectionProviderFactory.provideConnection(connection)
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(),
        CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)), app) { "token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
    private val storage = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
        login, events, listOf(presence, SubscriberStorage(connection, SecondarySocketConnector(object : SocketPathProvider {
            override fun getSocketPath() = "/?device=phone1"
            override fun getAuthority() = "/?device=phone1"
        }, server.url(), { true }, Dispatchers.IO), presence)))
    private val groups = GroupRepo(null, connection, events, Dispatchers.IO,
        listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao)))

    @After
    fun stop() {
        connection.disconnectSocket2()
        server.stop()
    }

    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun aReportGoesWithItsReasonAndOneWithoutItsTimeIsRefused() {
        server.services.addReportReason("subscriber", 7, "Spam")
        server.services.addReportReason("subscriber", 8, "Abuse")
        StandInClient.connect(connection)
        SingletonProvider(events, login, CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity))
        val answers = LinkedBlockingQueue<Any>()
        login.setLoginDesire(true)
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "a", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { answers.add(response) }
        })
        waitFor { answers.poll() }
        // The app's graph (P18) injects the screen's view model factory; the test injects it so.
        val repository = ReportRepository(connection)
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>) = ReportingViewModelFactory.newInstance(app, storage, groups,
                repository, Dispatchers.IO, GlobalToast(app, DefaultCoroutineScopeProvider())) as T
        }
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }
            .set(app, AndroidInjector<Any> { ReportContactableInjector.injectViewModelFactory(it as ActivityReportContactable, factory) })

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityReportContactable.launchSubscriber(caller, ben)
        val screen = Robolectric.buildActivity(ActivityReportContactable::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val form = DataBindingUtil.getBinding<ReportFormBinding>(screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        waitFor(Duration.ofMillis(100)) { form.reasonSpinner.adapter?.takeIf { it.count == 2 && form.progressLabel.text == "Ben" } }

        // Next opens the reason form; the user describes, picks the second reason and sends with no date or time.
        form.attachButton.performClick()
        waitFor { form.reasonContainer.takeIf { it.visibility == View.VISIBLE } }
        assertEquals("Report this user", form.sendLabel.text.toString())
        form.subjectInput.setText("He sends spam")
        form.reasonSpinner.setSelection(1)
        form.reasonSpinner.onItemSelectedListener!!.onItemSelected(form.reasonSpinner, null, 1, 1L)
        form.clearButton.performClick()
        waitFor { ShadowDialog.getLatestDialog() }
        confirm()
        waitFor(Duration.ofMillis(100)) { ShadowToast.getTextOfLatestToast() }
        assertEquals(app.getString(StringResources.Bd), ShadowToast.getTextOfLatestToast())
        assertTrue(server.services.reports().isEmpty())

        // With yesterday's date and a time picked, the report reaches the server with its reason and the screen closes.
        val day = LocalDate.now().minusDays(1)
        form.detailsInput.performClick()
        waitFor { ShadowDialog.getLatestDialog() as? DatePickerDialog }.apply {
            updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        form.emailInput.performClick()
        waitFor { ShadowDialog.getLatestDialog() as? TimePickerDialog }.apply {
            updateTime(10, 30)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        waitFor { form.emailInput.text?.takeIf { it.isNotEmpty() } }
        form.clearButton.performClick()
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        confirm()
        val report = waitFor(Duration.ofMillis(100)) { server.services.reports().firstOrNull() }
        assertEquals(listOf("subscriber", ben, 8, ana), listOf(report.get("type"), report.getLong("targetId"),
            report.getInt("reasonId"), report.getLong("reporterId")))
        assertTrue(report.getString("description").startsWith("He sends spam\n"))
        waitFor(Duration.ofMillis(100)) { screen.takeIf { it.isFinishing } }
        assertEquals(app.getString(StringResources.Hd), ShadowToast.getTextOfLatestToast())
    }
}
