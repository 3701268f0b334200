package com.norverex.android.base.model.avatar

import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.WelcomeMessageBody
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.connection.updateEndpointUrls
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.ContactableAvatar
import com.norverex.android.base.profiles.ContactableAvatarSizes
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.connection.StandInClient
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** An avatar's URL: the avatar endpoint the server's welcome names, and the path of the size asked for. */
@RunWith(RobolectricTestRunner::class)
class AvatarUrlTest {
    private val app = RuntimeEnvironment.getApplication()
    private val avatar = AvatarUrl(ContactableAvatar(ContactableAvatarSizes("/s", "/m", null, "/xl")))

    @Test
    fun theUrlOfASizeIsTheWelcomedEndpointAndTheNearestPathDown() {
        // No endpoint known yet: no URL.
        assertNull(avatar.fullUrlOfSize(app, 60))

        val socket = StandInClient.open(app, "http://127.0.0.1:9", "none")
        val identity = ConnectionProviderFactory.provideConnection(socket)
        val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
        val login = LoginControllerFactory.newInstance(socket, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
        ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, socket).updateEndpointUrls(WelcomeMessageBody.fromJson(
            JSONObject("""{"endpointConfig": {"avatarEndpoint": "http://127.0.0.1:7/avatar", "mmsUploadEndpoint": "http://127.0.0.1:7/mms"}}"""))!!)

        // A size is the smallest at least as large as asked; a missing one falls back to the next smaller.
        assertEquals("http://127.0.0.1:7/avatar/s", avatar.fullUrlOfSize(app, 10))
        assertEquals("http://127.0.0.1:7/avatar/m", avatar.fullUrlOfSize(app, 300))
        assertEquals("http://127.0.0.1:7/avatar/xl", avatar.fullUrlOfSize(app, 5000))
        // The server selection's override wins.
        runBlocking { EndpointUrlHolder(app).setAvatarUrlOverride("http://127.0.0.1:8") }
        assertEquals("http://127.0.0.1:8/m", avatar.fullUrlOfSize(app, 144))

        // Without a small path the avatar is not valid; without sizes it has no path.
        assertFalse(AvatarUrl(ContactableAvatar(ContactableAvatarSizes(null, "/m", null, null))).isPathValid)
        assertNull(AvatarUrl(ContactableAvatar(null)).getPathForSize(60))
    }
}
