package com.norverex.android

import callbacks.ResponseListener
import chatserver.ChatServer
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.connection.waitFor
import java.time.Duration
import org.robolectric.RuntimeEnvironment

/** The application's chat-server stand-in (StandInServerApplication's, one a JVM: each test signs up users of its own). */
val appServer: ChatServer get() = StandInServerApplication.server

/** Signs [email] in on the application's own connection and login controller, as its sign-in does, once the app has connected. */
fun signInOnApp(email: String, password: String) {
    val app = RuntimeEnvironment.getApplication() as NorverexApplication
    waitFor(Duration.ofMillis(50)) { app.connectionManager.isConnected.takeIf { it } }
    app.loginManager.setLoginDesire(true)
    var signedIn = false
    app.loginManager.loginWith(LoginRequestFactory.createEmailRequest(email, password, 1), object : ResponseListener {
        override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
    })
    waitFor(Duration.ofMillis(50)) { signedIn.takeIf { it } }
}
