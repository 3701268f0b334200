/*
 * Tests the dialog-queue view model on top of a real queue and the app's link router. First it
 * drives the view model's methods directly, then through the Compose DialogQueueView in an
 * activity, then through the page-container layout whose queue view needs a screen before anything
 * shows. All three share one queue, one user flow and one view model, which a ViewModelProvider
 * factory hands to the screens. Screens that apply the app's theme first need a login controller
 * wired by registerLogin. Since the queue holds each next dialog back for about a second, waits
 * either collect the view model's events or idle the main looper in a loop.
 */
package com.norverex.android.dialogqueue

import org.junit.After
import com.norverex.android.preferences.ActivityPreferences
import com.norverex.android.util.linkRouter
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import android.app.Activity
import android.app.Application
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.ComponentDialog
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.R
import com.norverex.android.databinding.QueueLayoutBinding
import com.norverex.android.firstgroup.FirstGroupGuideActivity
import com.norverex.android.gui.widget.ViewModelFactoryProvider
import com.norverex.android.ui.component.DialogQueueView
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.connection.StandInClient
import com.norverex.core.controller.SingletonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The dialog queue's view model and screen: what the screens show of the queue, and what their taps do to it. */
@RunWith(RobolectricTestRunner::class)
class DialogQueueViewModelTest {
    @After
    fun stopLinks() = links.stop()

    private val user = MutableStateFlow(Subscriber(5L, "h"))
    private val queue = DialogQueueFactory.newDialogQueue(RuntimeEnvironment.getApplication() as Application, object : CoroutineScopeProvider {
        override val scope = CoroutineScope(Dispatchers.Unconfined)
    }, object : ProfileStateSource {
        override fun observeUpdates() = user
        override fun observeState() = user
        // Always active and signed in with id 5, so sign-in never holds dialogs back in these
        // tests.
        override fun isActive() = true
    }).apply { refresh() }
    // The app's router: the queued links below are ones it routes to the settings screen.
    private val links = ChatServer.start(0)
    private val router = linkRouter(RuntimeEnvironment.getApplication(), links.url())
    /**
     * The one view model every test and screen in this class shares.
     */
    private val viewModel = DialogQueueManagerFactory.newDialogQueueManager(queue, router)

    /**
     * Waits up to 5 s for the view model to emit an event with this key and returns that event.
     * This covers the one-second hold between dialogs.
     */
    private fun next(key: String) = runBlocking { withTimeout(5000) { viewModel.dialogEvents.first { it?.key == key } } }

    /** The screens' provider: the activity's store with the view model the app's factory builds. */
    private fun provider(activity: ComponentActivity) = ViewModelProvider(activity, object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModel as T
    })

    /** Runs the main looper until [done] holds (the queue holds the next dialog back for a second). */
    private fun idleUntil(done: () -> Boolean) {
        // Idles the looper, checks the condition, and sleeps 20 ms, for up to 20 s in total. The
        // last assertTrue reports a timeout as a failure.
        val end = System.currentTimeMillis() + 20000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done() || System.currentTimeMillis() > end) break
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    /** The app's theme reads the signed-in user's theme setting through the login controller. */
    private fun registerLogin(): ChatServer {
        val app = RuntimeEnvironment.getApplication()
        val server = ChatServer.start(0)
        val connection = StandInClient.open(app, server.url(), "phone1")
        val cognito = ConnectionProviderFactory.provideConnection(connection).let {
            CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(it, Regions.US_EAST_1), it)
        }
        // Wires the login controller to the test server connection and to credential providers
        // built from it.
        val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "" }
        // The provider is not kept, so only what its constructor does matters. The server is
        // returned so the caller can stop it.
        SingletonProvider(ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection), login, cognito)
        return server
    }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

    @Test
    fun queuedDialogsShowOneByOneAndAcknowledgingClearsTheScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Screen dialogs are released only once the view model is told which screen is showing.
        viewModel.showScreen(DialogScreen.DISCOVER)
        // The first-group guide's offer, as its activation view model queues it, and a link.
        queue.handleEvent(Dialog2.FcgDialog())
        queue.handleEvent(Dialog2.UrlDialog(Uri.parse("norverex://preferences")))
        next("fcg")
        viewModel.openFirstGroupGuide(activity)
        // Opening the guide starts FirstGroupGuideActivity from the given activity.
        assertEquals(FirstGroupGuideActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // Closing the guide's dialog brings on the next one, a second later.
        viewModel.closeDialog()
        // The link comes only after closing the guide's dialog, once the one-second hold ends.
        val url = next("url-norverex://preferences") as Dialog2.UrlDialog
        viewModel.openUrl(activity, url.url)
        assertEquals(ActivityPreferences::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // Opening the link also takes it off the queue.
        assertNull(queue.events.value)
        queue.handleEvent(Dialog2.FcgDialog())
        next("fcg")
        // Leaving the screen takes its dialog down.
        viewModel.acknowledgeDialog()
        assertNull(queue.events.value)
    }

    @Test
    fun theScreenShowsEachQueuedDialogAndDismissingTakesItDown() {
        val server = registerLogin()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Hosts the queue's Compose view for DISCOVER, with the shared view model from the
        // provider.
        activity.setContent { DialogQueueView(provider(activity), DialogScreen.DISCOVER) }
        shadowOf(Looper.getMainLooper()).idle()

        // A drawn dialog: the What's New mat, until it is dismissed.
        queue.handleEvent(Dialog2.UmbWhatsNewDialog({}, {}))
        // The dialog appears only after the queue releases it, so the looper runs until it shows.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as ComponentDialog
        // Reads the dialog window's Compose root. Unmerged semantics keep each Text node separate
        // for the search below.
        val root = composeRoots(dialog.window!!.decorView).first().semanticsOwner.unmergedRootSemanticsNode
        assertTrue(root.texts().containsAll(listOf("What's new", "Read the release notes for more.", "Got it")))
        // A feature line's text sits beside its icon, on the card.
        val line = root.all().first { "A fresh look for your chats." in it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
        // The line starts in the left half of the dialog and has been laid out with a non-zero
        // width.
        assertTrue(line.positionInRoot.x < root.size.width / 2 && line.size.width > 0)
        // Back dismisses the dialog, and the queue then has no current event.
        dialog.onBackPressedDispatcher.onBackPressed()
        idleUntil { !dialog.isShowing }
        assertNull(queue.events.value)

        // A link is routed and leaves the queue; the first-group guide's offer opens the guide.
        queue.handleEvent(Dialog2.UrlDialog(Uri.parse("norverex://preferences/theme")))
        // A link dialog opens no window: the router starts the settings screen straight away.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(ActivityPreferences::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        queue.handleEvent(Dialog2.FcgDialog())
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(FirstGroupGuideActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The guide's offer is handled by starting the guide, so no dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        server.stop()
    }

    /** An activity that gives its view model factory, as the app's page activities do. */
    class QueueHost : ComponentActivity(), ViewModelFactoryProvider {
        /**
         * Left null until the test sets it, before setup() creates the activity.
         */
        var factory: ViewModelProvider.Factory? = null
        override val viewModelFactory get() = factory
    }

    @Test
    fun thePageContainerLayoutHostsTheQueueOfItsScreen() {
        val server = registerLogin()
        val controller = Robolectric.buildActivity(QueueHost::class.java)
        val activity = controller.get()
        activity.factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModel as T
        }
        // Set before setup() so the activity is created with an AppCompat theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        controller.setup()
        // Binds fragment_page_container outside any fragment and makes it the activity's content.
        val binding = QueueLayoutBinding(null, LayoutInflater.from(activity).inflate(R.layout.fragment_page_container, null, false))
        activity.setContentView(binding.root)
        assertEquals(R.id.btnRetry, binding.queueItem.btnRetry.id)
        // The list sits directly inside the footer layout.
        assertSame(binding.recyclerView.parent, binding.footerLayout)

        // Until the page names its screen, queued dialogs wait; then the screen's dialog shows.
        queue.handleEvent(Dialog2.FcgDialog())
        shadowOf(Looper.getMainLooper()).idle()
        // The queued offer does nothing yet, because the layout has no screen.
        assertNull(shadowOf(activity).peekNextStartedActivity())
        // Naming the screen lets the layout's queue take DISCOVER dialogs, and the guide starts.
        binding.queueLayout.screen = DialogScreen.DISCOVER
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(FirstGroupGuideActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        server.stop()
    }
}
