package com.norverex.android.dialogqueue

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.firstgroup.FirstGroupGuideActivity
import com.norverex.android.util.DeepLinkRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The dialog queue's view model: what the screens show of the queue, and what their taps do to it. */
@RunWith(RobolectricTestRunner::class)
class DialogQueueViewModelTest {
    private val user = MutableStateFlow(Subscriber(5L, "h"))
    private val queue = DialogQueueFactory.newDialogQueue(RuntimeEnvironment.getApplication() as Application, object : CoroutineScopeProvider {
        override val scope = CoroutineScope(Dispatchers.Unconfined)
    }, object : ProfileStateSource {
        override fun observeUpdates() = user
        override fun observeState() = user
        override fun isActive() = true
    }).apply { refresh() }
    private val routed = mutableListOf<Uri>()
    private val router = object : DeepLinkRouter() {
        override val chatUri: Uri = Uri.EMPTY
        override val contactUri: Uri = Uri.EMPTY
        override val settingsUri: Uri = Uri.EMPTY
        override fun buildSubscriberUrl(subscriber: Subscriber, useReferrer: Boolean) = ""
        override fun buildGroupUrl(group: Group, forcedUseId: Boolean, useEncoded: Boolean, useReferrer: Boolean) = ""
        override fun routeUri(context: Context, uri: Uri): Int = 0.also { routed += uri }
    }
    private val viewModel = DialogQueueManagerFactory.newDialogQueueManager(queue, router)

    private fun next(key: String) = runBlocking { withTimeout(5000) { viewModel.dialogEvents.first { it?.key == key } } }

    @Test
    fun queuedDialogsShowOneByOneAndAcknowledgingClearsTheScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        viewModel.showScreen(DialogScreen.DISCOVER)
        // The first-group guide's offer, as its activation view model queues it, and a link.
        queue.handleEvent(Dialog2.FcgDialog())
        queue.handleEvent(Dialog2.UrlDialog(Uri.parse("https://example.org/a")))
        next("fcg")
        viewModel.openFirstGroupGuide(activity)
        assertEquals(FirstGroupGuideActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // Closing the guide's dialog brings on the next one, a second later.
        viewModel.closeDialog()
        val url = next("url-https://example.org/a") as Dialog2.UrlDialog
        viewModel.openUrl(activity, url.url)
        assertEquals(listOf(url.url), routed)
        assertNull(queue.events.value)
        queue.handleEvent(Dialog2.FcgDialog())
        next("fcg")
        // Leaving the screen takes its dialog down.
        viewModel.acknowledgeDialog()
        assertNull(queue.events.value)
    }
}
