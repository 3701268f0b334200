package com.norverex.core.model.message

import androidx.room.Room
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.model.message.MessageGroupPreviewEmbed
import com.norverex.android.base.model.message.MessageImagePreviewEmbed
import com.norverex.android.base.model.message.MessageLinkPreviewEmbed
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

/**
 * Message previews: what a link's HEAD answer makes of it (image, page, unsupported), and the
 * previews made from a message's embeds and turned back into embeds.
 */
@RunWith(RobolectricTestRunner::class)
class MessagePreviewTest {
    private val app = RuntimeEnvironment.getApplication()
    private val heads = AtomicInteger()
    private val web = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Each path answers with its own content type and length: /<type>/<subtype>/<length>.
        createContext("/") { exchange ->
            heads.incrementAndGet()
            val parts = exchange.requestURI.path.split("/")
            exchange.responseHeaders.add("Content-Type", "${parts[1]}/${parts[2]}")
            exchange.responseHeaders.add("Content-Length", parts[3])
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }
    private val base = "http://127.0.0.1:${web.address.port}"
    private val database = Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).allowMainThreadQueries().build()
    // The group store as the app builds it, over a socket that never connects (no server source here).
    private val service = StandInClient.open(app, "http://127.0.0.1:9", "none").let { socket ->
        val identity = ConnectionProviderFactory.provideConnection(socket)
        val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
        val login = LoginControllerFactory.newInstance(socket, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
        MessagePreviewService(app, GroupRepo(null, socket, ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, socket),
            Dispatchers.IO, listOf(AsyncProfileStore(database.groupDao))), DefaultCoroutineScopeProvider(), Dispatchers.IO)
    }

    @After
    fun stop() = web.stop(0)

    private fun info(url: String) = runBlocking { MessagePreview.fetchPreviewInfo(url, app, service) }

    @Test
    fun aLinkIsTakenForAnImageAPageOrNothingByItsContentType() {
        val png = info("$base/image/png/2048") as ImagePreviewInfo
        assertEquals(ImageType.PNG, png.imageType)
        assertEquals(2048, png.imageSize)
        // Asked again, the answer comes from the cache.
        assertEquals(png, info("$base/image/png/2048"))
        assertEquals(1, heads.get())

        assertEquals(LinkPreviewResult("$base/text/html/10"), info("$base/text/html/10"))
        // An image of unknown length, and audio or video, give no preview; an unknown type is a page.
        assertNull(info("$base/image/jpeg/0"))
        assertNull(info("$base/video/mp4/10"))
        assertEquals(LinkPreviewResult("$base/x/unknown/10"), info("$base/x/unknown/10"))
        // Only http(s) is asked; an unreachable host falls back to a page.
        heads.set(0)
        assertNull(info("ftp://127.0.0.1/image/png/10"))
        assertEquals(0, heads.get())
        web.stop(0)
        assertEquals(LinkPreviewResult("$base/image/gif/10"), info("$base/image/gif/10"))
    }

    @Test
    fun previewsAreMadeFromEmbedsAndResolvedBackToThem() = runBlocking {
        // A link preview's over-long title and body are cut to 100 and 250 characters.
        val link = MessagePreview.fetchPreview(MessageLinkPreviewEmbed("t".repeat(150), "b".repeat(300), null, "http://a.b"), app, service)
                as MessageLinkPreview
        assertEquals(100, link.title!!.length)
        assertEquals(MessageLinkPreviewEmbed("t".repeat(100), "b".repeat(250), null, "http://a.b"), link.resolve())

        // A group preview comes from the group store, and resolves to its id alone.
        database.groupDao.insert(Group(7, "h7", name = "n".repeat(120), description = "cats"))
        // (The store's row and the unreachable server's failure race: asked again, the loaded group is found.)
        val group = waitFor { runBlocking { MessagePreview.fetchPreview(MessageGroupPreviewEmbed(7), app, service) } as MessageGroupPreview? }
        assertEquals(100, group.name.length)
        assertEquals("cats", group.description)
        assertEquals(MessageGroupPreviewEmbed(7), group.resolve())

        // An image embed whose link is an image resolves to that link; one that is a page gives nothing.
        val image = MessagePreview.fetchPreview(MessageImagePreviewEmbed("$base/image/webp/99"), app, service) as MessageImagePreview
        assertEquals(ImageType.WEBP, image.mimeType)
        assertEquals(MessageImagePreviewEmbed("$base/image/webp/99"), image.resolve())
        assertNull(MessagePreview.fetchPreview(MessageImagePreviewEmbed("$base/text/html/1"), app, service))
        assertTrue(heads.get() == 2)
    }
}
