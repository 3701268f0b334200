package com.norverex.android.gui

import callbacks.ResponseListener
import com.norverex.android.NorverexApplication
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.connection.SocketConnection
import com.norverex.connection.waitFor
import java.util.concurrent.LinkedBlockingQueue
import com.norverex.android.datastore.AccountDataStore
import com.norverex.android.datastore.ContactDataStore
import com.norverex.android.datastore.GroupDataStore
import com.norverex.android.datastore.PermissionStateDataStore
import com.norverex.android.datastore.StageDataStore
import org.robolectric.RuntimeEnvironment

/**
 * The data stores of the application's graph, one of each per process as the app has one: their names are
 * registered process-wide and a second store on the same file is refused, so the tests take the graph's.
 */
object TabStores {
    val chats get() = graph<AccountDataStore>("accountDataStore")
    val contacts get() = graph<ContactDataStore>("contactDataStore")
    val groups get() = graph<GroupDataStore>("groupDataStore")
    val stage get() = graph<StageDataStore>("messageDataStore")
    /** The notification permission manager's store (the application's `mediaCache`). */
    val permissions get() = graph<Any>("mediaCache").let {
        it.javaClass.getDeclaredField("dataStore").apply { isAccessible = true }.get(it) as PermissionStateDataStore
    }

    /** A member that the graph injected into the application (its fields are its package's). */
    @Suppress("UNCHECKED_CAST")
    fun <T> graph(field: String) = NorverexApplication::class.java.getDeclaredField(field)
        .apply { isAccessible = true }.get(RuntimeEnvironment.getApplication()) as T

    /** Signs in through the graph's own login controller, as the sign-in screen does, once the application has connected; the server's answer code. */
    fun signIn(email: String, password: String): Int {
        waitFor { graph<SocketConnection>("connectionManager").isConnected.takeIf { it } }
        val answers = LinkedBlockingQueue<Int>()
        graph<LoginController>("loginManager").apply { setLoginDesire(true) }
            .loginWith(LoginRequestFactory.createEmailRequest(email, password, 1), object : ResponseListener {
                override fun onResponse(response: ServerResponse<LoginResult>) { answers.add(response.code) }
            })
        return waitFor { answers.poll() }
    }
}
