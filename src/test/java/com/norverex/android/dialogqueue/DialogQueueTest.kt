/*
 * Drives DialogQueueImpl directly: the test changes a user flow, picks a screen with setCallback,
 * queues events, and reads the key of the event currently shown. A user id of -1 holds back
 * dialogs that need sign-in, and a Broadcasting state holds back all dialogs. Ordering goes by
 * lowest priority value, restricted to the current screen. After each dismissal the next dialog
 * appears only after a delay, so those checks poll with awaitShown.
 */
package com.norverex.android.dialogqueue

import android.app.Application
import android.net.Uri
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.CoroutineScopeProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The dialog queue: which queued dialog shows, and when. */
@RunWith(RobolectricTestRunner::class)
class DialogQueueTest {

    /**
     * Starts with id -1, which the first test treats as signed out. Assigning a Subscriber with a
     * real id signs the user in.
     */
    private val user = MutableStateFlow(Subscriber(-1L, ""))
    private val queue = DialogQueueImpl(RuntimeEnvironment.getApplication() as Application, object : CoroutineScopeProvider {
        // Unconfined runs the queue's coroutines at once on the calling thread, so shown() can be
        // read straight after handleEvent.
        override val scope = CoroutineScope(Dispatchers.Unconfined)
    }, object : ProfileStateSource {
        override fun observeUpdates() = user
        override fun observeState() = user
        override fun isActive() = true
    }).apply { refresh() }

    /**
     * The key of the event now on screen, or null when nothing shows.
     */
    private fun shown() = queue.events.value?.key

    private fun awaitShown(key: String) {
        // Polls every 100 ms for up to 50 tries, about 5 s. The final assertEquals turns a timeout
        // into a failure naming the expected key.
        for (i in 0 until 50) if (shown() == key) return else Thread.sleep(100)
        assertEquals(key, shown())
    }

    @Test
    fun signedOutOnlyDialogsThatNeedNoSignInShow() {
        queue.setCallback(DialogScreen.CHATS)
        queue.handleEvent(Dialog2.DebugDialog("login"))
        // The debug dialog stays queued but hidden while the user is signed out.
        assertNull(shown())
        queue.handleEvent(Dialog2.UrlDialog(Uri.parse("https://example.org/a")))
        assertEquals("url-https://example.org/a", shown())
        queue.clear()
        // Signing in after the dismissal releases the held debug dialog.
        user.value = Subscriber(5L, "h")
        // After a dismissal the next dialog waits a second.
        awaitShown("Debug-login-null")
    }

    @Test
    fun busyHoldsDialogsAndTheLowestPriorityValueShowsFirst() {
        user.value = Subscriber(5L, "h")
        queue.setCallback(DialogScreen.CHATS)
        queue.enqueue(DialogQueueState.Broadcasting)
        queue.handleEvent(Dialog2.DebugDialog("late", priority = 1000))
        queue.handleEvent(Dialog2.DebugDialog("early", priority = 5))
        // The same dialog queued twice shows only once: after early is dismissed, late comes next,
        // not early again.
        queue.handleEvent(Dialog2.DebugDialog("early", priority = 5))
        // Its priority value is the lowest, but it targets the chat screen, so it stays queued
        // while CHATS is current.
        queue.handleEvent(Dialog2.DebugDialog("other screen", DialogScreen.CHAT, priority = 1))
        assertNull(shown())
        queue.removeState(DialogQueueState.Broadcasting)
        // With the hold removed, the lower value shows first: 5 comes before 1000.
        assertEquals("Debug-early-null", shown())
        queue.clear()
        awaitShown("Debug-late-null")
        // Removing a class also drops its queued dialogs, here the one for the chat screen.
        queue.remove(Dialog2.DebugDialog::class.java, true)
        queue.setCallback(DialogScreen.CHAT)
        // Waits 1.2 s, longer than the one-second hold after a dismissal, so a dialog still queued
        // would have appeared.
        Thread.sleep(1200)
        assertNull(shown())
    }
}
