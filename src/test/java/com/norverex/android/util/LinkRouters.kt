/*
 * Builds DeepLinkRouter instances for the tests. The five-argument form wires the router to a
 * GroupRepo backed by an in-memory Room profile database. The url form makes its own client, login
 * controller and server event controller, and uses a signed-out profile and no analytics. Each
 * call opens a new in-memory database, and the url form also opens a new client, so routers built
 * this way share no state.
 */
package com.norverex.android.util

import android.app.Application
import androidx.room.Room
import app.analytics.InfoSheetCallbacks
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.connection.SocketClient
import com.norverex.connection.StandInClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.lang.reflect.Proxy

/** The app's link router as its graph builds it: group names are looked up over [connection]. */
fun linkRouter(app: Application, connection: SocketClient, events: ServerEventController, profile: ProfileStateSource,
               analytics: InfoSheetCallbacks) = DeepLinkRouter(app, profile, GroupRepo(null, connection, events, Dispatchers.IO,
    listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao))), analytics)

/** No analytics: every report is dropped. */
val noAnalytics = Proxy.newProxyInstance(InfoSheetCallbacks::class.java.classLoader, arrayOf(InfoSheetCallbacks::class.java)) { _, _, _ -> null } as InfoSheetCallbacks

/** [linkRouter] over a client of the stand-in at [url] of its own (not connected: no test here looks a group name up); signed out. */
fun linkRouter(app: Application, url: String, profile: ProfileStateSource = object : ProfileStateSource {
    // Each call makes a new flow holding only the signed-out subscriber, so no test can push a
    // sign-in into it.
    override fun observeUpdates(): StateFlow<Subscriber> = MutableStateFlow(Subscriber.LOGGED_OUT_SUBSCRIBER)
    // The state flow is the same kind of flow as the updates: a fresh one holding only the
    // signed-out subscriber.
    override fun observeState(): StateFlow<*> = observeUpdates()
    // Reporting the profile as inactive completes the signed-out default.
    override fun isActive() = false
}): DeepLinkRouter {
    val connection = StandInClient.open(app, url, "router")
    // The provider made from the connection is passed twice: once to the credentials provider, and
    // once to the factory itself.
    val cognito = ConnectionProviderFactory.provideConnection(connection)
        .let { CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(it, Regions.US_EAST_1), it) }
    // The login controller runs over the same connection, with its acks built from a fresh
    // conversation list factory and the provider above.
    val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "" }
    // The server event controller uses the same login and connection, so the router, its group
    // repo and the events all share one client.
    return linkRouter(app, connection, ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection), profile, noAnalytics)
}
