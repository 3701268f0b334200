package com.norverex.android

import callbacks.ResponseListener
import chatserver.ChatServer
import chatserver.ChatState
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.gui.TabStores
import com.norverex.connection.SocketConnection
import com.norverex.connection.waitFor
import java.util.concurrent.LinkedBlockingQueue
import org.junit.Assert.assertEquals

/** The JVM's one stand-in, where the application's graph connects; an email is taken once there, so each account gets its own. */
object AppSignIn {
    private var accounts = 0
    val server: ChatServer get() = StandInServerApplication.server

    fun register(name: String, password: String): ChatState.Account =
        server.state.register("${name.lowercase()}${++accounts}@example.org", password, name)

    /** Signs the user in as the app does: the graph's login controller, on the application's connection. */
    fun signIn(email: String, password: String) {
        waitFor { TabStores.graph<SocketConnection>("connectionManager").takeIf { it.isConnected } }
        val answers = LinkedBlockingQueue<Int>()
        TabStores.graph<LoginController>("loginManager").run {
            setLoginDesire(true)
            loginWith(LoginRequestFactory.createEmailRequest(email, password, 1), object : ResponseListener {
                override fun onResponse(response: ServerResponse<LoginResult>) { answers.add(response.code) }
            })
        }
        assertEquals(200, waitFor { answers.poll() })
    }
}

/** The application's chat-server stand-in (StandInServerApplication's, one a JVM: each test signs up users of its own). */
val appServer: ChatServer get() = AppSignIn.server

/** Signs [email] in on the application's own connection and login controller, as its sign-in does, once the app has connected. */
fun signInOnApp(email: String, password: String) = AppSignIn.signIn(email, password)
