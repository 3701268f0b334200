package com.norverex.android

import chatserver.ChatServer
import chatserver.ChatState
import com.norverex.android.gui.TabStores
import org.junit.Assert.assertEquals

/** The JVM's one stand-in, where the application's graph connects; an email is taken once there, so each account gets its own. */
object AppSignIn {
    private var accounts = 0
    val server: ChatServer get() = StandInServerApplication.server

    fun register(name: String, password: String): ChatState.Account =
        server.state.register("${name.lowercase()}${++accounts}@example.org", password, name)

    /** Signs the user in as the app does: the graph's login controller, on the application's connection. */
    fun signIn(email: String, password: String) = assertEquals(200, TabStores.signIn(email, password))
}

/** The application's chat-server stand-in (StandInServerApplication's, one a JVM: each test signs up users of its own). */
val appServer: ChatServer get() = AppSignIn.server

/** Signs [email] in on the application's own connection and login controller, as its sign-in does, once the app has connected. */
fun signInOnApp(email: String, password: String) = AppSignIn.signIn(email, password)
