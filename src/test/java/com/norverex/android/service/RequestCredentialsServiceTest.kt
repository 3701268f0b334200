package com.norverex.android.service

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.norverex.android.AppSignIn
import com.norverex.android.base.model.AuthProvider
import com.norverex.android.base.model.UserAccount
import com.norverex.android.base.util.AccountStore
import com.norverex.connection.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The old hand-off service as another app of the family reaches it: it binds the manifest's exported
 * service and asks (message 1, with its connect version and reply messenger) for the signed-in user's
 * credentials, which come back in the token request intent (message 2).
 */
@RunWith(RobolectricTestRunner::class)
class RequestCredentialsServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val ana = AppSignIn.register("Ana", "secret")
    private val replies = mutableListOf<Message>()

    init {
        // Ana signed in on this device's sign-in screen before, which saved her account.
        AccountStore.getInstance(app).putAccount(UserAccount(ana.id, "Ana", ana.email, "secret", AuthProvider.NORVEREX, 1L))
    }

    /** Binds the service as the system does for a client app, and sends the request; returns once it is handled. */
    private fun ask() {
        val component = ComponentName(app, RequestCredentialsService::class.java)
        assertTrue(app.packageManager.getServiceInfo(component, 0).exported)
        val binder = Robolectric.buildService(RequestCredentialsService::class.java, Intent().setComponent(component)).create().get()
            .onBind(Intent().setComponent(component))
        val client = Messenger(Handler(Looper.getMainLooper()) { replies.add(Message.obtain(it)); true })
        Messenger(binder).send(Message.obtain(null, 1).apply {
            data = Bundle().apply { putInt("NORVEREX_CLIENT_CONNECT_VERSION", 1) }
            replyTo = client
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun credentials(): Intent {
        val reply = replies.single()
        assertEquals(2, reply.what)
        return reply.data.getParcelable("REQUEST_TOKEN_INTENT")!!
    }

    @Test
    fun aSignedInUsersCredentialsGoToTheAskingApp() {
        AppSignIn.signIn(ana.email, "secret")
        ask()
        val token = credentials()
        assertEquals("com.norverex.android.REQUEST_TOKEN", token.action)
        assertEquals(ana.email, token.getStringExtra("USERNAME"))
        assertEquals("secret", token.getStringExtra("PASSWORD"))
    }

    @Test
    fun whileSignedOutTheAppWaitsForTheNextSignIn() {
        ask()
        assertTrue(replies.isEmpty())
        AppSignIn.signIn(ana.email, "secret")
        waitFor { replies.firstOrNull() }
        assertEquals("secret", credentials().getStringExtra("PASSWORD"))
    }
}
