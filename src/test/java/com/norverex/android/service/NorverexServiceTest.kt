/*
 * Checks that starting the background service cancels push-parsing work that was queued while the
 * app was offline. The test drops the socket and waits until the application reports it is
 * disconnected. It then delivers a push through the messaging service and waits until WorkManager
 * holds exactly one enqueued job tagged ParsePushDataWorker. Finally it starts the service and
 * expects that job to end as CANCELLED.
 */
package com.norverex.android.service

import android.os.Bundle
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import com.norverex.android.NorverexApplication
import com.norverex.android.firebase.PalFirebaseMessagingService
import com.norverex.android.gui.TabStores
import com.norverex.connection.SocketConnection
import com.norverex.connection.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's background service, as the system starts it, injected by the app's graph. */
@RunWith(RobolectricTestRunner::class)
class NorverexServiceTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication

    @Test
    fun itStartsAndDropsThePushWorkThatWaitsWhileOffline() {
        // A chat push that came while offline waits as work in the app's WorkManager.
        TabStores.graph<SocketConnection>("connectionManager").disconnectSocket2()
        // The block yields null while the app still reports a connection, so the push below is
        // delivered only once it is offline.
        waitFor { true.takeIf { !app.isConnected } }
        Robolectric.buildService(PalFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(Bundle().apply { putString("norverex", "{}") }))
        val work = WorkManager.getInstance(app)
        // singleOrNull keeps the wait going while no job, or more than one, carries the tag; the
        // wait ends only on a single ENQUEUED job.
        waitFor { work.getWorkInfosByTag("ParsePushDataWorker").get().singleOrNull()?.takeIf { it.state == WorkInfo.State.ENQUEUED } }

        // startCommand(0, 1) passes no flags and start id 1, as a first start by the system would.
        Robolectric.buildService(NorverexService::class.java).create().startCommand(0, 1)
        // isFinished covers succeeded, failed and cancelled, so the wait ends on any terminal
        // state and the assertion then tells which one was reached.
        assertEquals(WorkInfo.State.CANCELLED, waitFor { work.getWorkInfosByTag("ParsePushDataWorker").get().single().state.takeIf { it.isFinished } })
    }
}
