/*
 * Starts the demo gallery the way its openers do, then checks through the Compose semantics tree
 * that it opens on the Home page. The test first registers the app's singletons.
 * ActivityMaterialDemo.start then fires an intent from a plain host activity, and the demo
 * activity is built from that intent. The test drains the main looper and collects every Text
 * value from the unmerged tree of the first Compose root. The chat server and the client connected
 * to it belong to each test instance, and stop closes both.
 */
package com.norverex.android.ui.demo

import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.all
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.login.TestLogins
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.connection.StandInClient
import com.norverex.core.controller.SingletonProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The demo gallery opens (as its openers start it) on its first page, the Home demo. */
@RunWith(RobolectricTestRunner::class)
class MaterialDemoTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = ChatServer.start(0)
    private val connection = StandInClient.open(app, server.url(), "demo")

    @After
    fun stop() {
        // The client goes down before the server, the reverse of the order they were opened in.
        connection.disconnectSocket2()
        server.stop()
    }

    @Test
    fun opensOnTheHomeDemo() {
        // The app's singletons, as its start registers them (the theme is kept per signed-in user).
        val identity = ConnectionProviderFactory.provideConnection(connection)
        val login = TestLogins.create(connection, app)
        SingletonProvider(ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection), login,
            CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity))
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        ActivityMaterialDemo.start(host)
        // start only records the intent on the host's shadow, so the demo activity is built from
        // that same intent below and receives whatever extras the opener put in it.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ActivityMaterialDemo::class.java.name, intent.component!!.className)

        val demo = Robolectric.buildActivity(ActivityMaterialDemo::class.java, intent).setup().get()
        // Without draining the main looper, the posted composition work would not have run and the
        // semantics tree could hold no texts.
        shadowOf(Looper.getMainLooper()).idle()
        val nodes = composeRoots(demo.window.decorView).first().semanticsOwner.unmergedRootSemanticsNode.all()
        val texts = nodes.flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        // The expected labels span several demo sections, so all of them being present shows the
        // Home page. The message prints every text found when the check fails.
        assertTrue(texts.toString(), texts.containsAll(listOf("Home", "Theme Palette", "Surface Colors", "Typography",
            "Buttons", "Filled Tonal Button", "Shapes", "Standard Card", "Outlined Card")))
        // Besides the fixed labels, at least one text must end in "(dark)".
        assertTrue(texts.toString(), texts.any { it.endsWith("(dark)") })
    }
}
