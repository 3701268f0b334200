package com.norverex.android.gui.group.event.lineup.personal

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.AppSignIn
import com.norverex.android.NorverexApplication
import com.norverex.android.ViewIds
import com.norverex.android.base.connection.ack.GenericEmptyAck
import com.norverex.android.base.connection.request.SubscriberGroupEventRemoveRequest
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.groupevents.GroupEventException
import com.norverex.android.base.groupevents.GroupEventStore
import com.norverex.android.base.groupevents.GroupEventType
import com.norverex.android.databinding.GroupEventLineupBinding
import com.norverex.android.databinding.LineupListBinding
import com.norverex.android.gui.group.event.profile.click
import com.norverex.android.gui.group.event.profile.openEventPage
import com.norverex.android.gui.group.event.profile.shown
import com.norverex.android.gui.group.event.lineup.EventListViewModelImpl
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import callback.ResponseCallback
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Group events through the app's event store (`GroupEventInteractorImpl`) and the personal lineup screen, on the app's graph and the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PersonalLineupTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = AppSignIn.server
    private val anaAccount = AppSignIn.register("Ana", "a")
    private val benAccount = AppSignIn.register("Ben", "b")
    private val ana = anaAccount.id
    private val ben = benAccount.id
    private val owls = server.data.createGroup("Night owls", ana)
    private val soon = Instant.now().plus(Duration.ofDays(70))
    private var lineup: ActivityController<ActivityPersonalLineup>? = null

    @After
    fun stop() {
        lineup?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Signs in as the app does and opens the personal lineup as the Discover page opens it, injected by the app's graph;
     * the screen and the app's event store, which its view model takes.
     */
    private fun signInAndOpenLineup(email: String, password: String): Pair<ActivityPersonalLineup, GroupEventStore> {
        AppSignIn.signIn(email, password)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        caller.startActivity(ActivityPersonalLineup.createIntent(caller))
        val screen = Robolectric.buildActivity(ActivityPersonalLineup::class.java, shadowOf(caller).nextStartedActivity).setup()
            .also { lineup = it }.get()
        val model = ViewModelProvider(screen)[PersonalLineupViewModelImpl::class.java]
        return screen to EventListViewModelImpl::class.java.getDeclaredField("groupEventInteractor").apply { isAccessible = true }.get(model) as GroupEventStore
    }

    /** Runs one of the store's calls off the main thread (its answer comes through the main looper) and gives its outcome. */
    private fun <T> call(block: suspend () -> T): Result<T> {
        val outcome = AtomicReference<Result<T>>()
        CoroutineScope(Dispatchers.IO).launch { outcome.set(runCatching { block() }) }
        return waitFor(Duration.ofMillis(50)) { outcome.get() }
    }

    private fun newEvent(title: String, createdBy: Long) = GroupEvent(0, owls.id, soon, soon.plus(Duration.ofHours(1)), title, createdBy,
        null, 0, "Bring a poem", null, null, false, GroupEventType.POETRY)

    @Test
    fun theGroupsStaffCreateAnEventWhichTheServerHoldsAndCancelIt() {
        val (_, store) = signInAndOpenLineup(anaAccount.email, "a")

        val created = call { store.createGroupEvent(newEvent("Poetry night", ana)) }.getOrThrow()
        assertEquals(listOf("Poetry night"), server.data.eventsOf(owls.id).map { it.title() })
        assertEquals(server.data.eventsOf(owls.id)[0].id, created.id)
        assertEquals("Bring a poem", created.shortDescription)
        assertFalse(created.hash.isNullOrEmpty())

        // Deleting it cancels it (`group event update` with isRemoved): the server keeps it, cancelled, under a new eTag.
        val cancelled = call { store.deleteEvent(created) }.getOrThrow()
        assertTrue(cancelled.isRemoved)
        assertTrue(server.data.eventsOf(owls.id)[0].removed())
        assertTrue(cancelled.hash != created.hash)
    }

    @Test
    fun aMemberWhoIsNotStaffIsRefusedTheCreate() {
        server.data.join(owls.id, ben, 0)
        val (_, store) = signInAndOpenLineup(benAccount.email, "b")

        val refused = call { store.createGroupEvent(newEvent("Gatecrash", ben)) }.exceptionOrNull()
        assertTrue(refused is GroupEventException)
        assertEquals(emptyList<Any>(), server.data.eventsOf(owls.id))
    }

    /**
     * Opens an event's page as a lineup row does; once it shows the event (its group's name) and offers [offered], presses it if
     * [then] is given and waits for that. The page draws its controls before its event has come, and a press then does nothing.
     */
    private fun onEventPage(eventId: Long, offered: String, then: String? = null) {
        val page = openEventPage(eventId)
        page.shown { owls.name in it && offered in it }
        if (then != null) {
            page.click(offered)
            page.shown { then in it }
        }
        page.pause().stop().destroy()
    }

    /** My events' rows, titles and group names, once they are [expected]; its shown count. */
    private fun myEvents(screen: ActivityPersonalLineup, vararg expected: Pair<String, String>): String {
        val list = screen.findViewById<RecyclerView>(ViewIds.list)
        waitFor(Duration.ofMillis(50)) {
            list.measure(1080, 4000)
            list.layout(0, 0, 1080, 4000)
            (0 until list.childCount).mapNotNull { DataBindingUtil.getBinding<GroupEventLineupBinding>(list.getChildAt(it)) as? GroupEventLineupBinding }
                .map { it.detailText.text.toString() to it.countText.text.toString() }.takeIf { it == expected.toList() }
        }
        val shown = DataBindingUtil.getBinding<LineupListBinding>(screen.supportFragmentManager.fragments.single().requireView())!!
        return shown.totalCountView.findViewById<TextView>(ViewIds.label).text.toString()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun myEventsListsTheEventsHeAddsOnTheirPagesWithTheirGroupsNameAndNoOther() {
        server.data.join(owls.id, ben, 0)
        val poetry = server.data.addEvent(owls.id, ana, "Poetry night", soon, soon.plus(Duration.ofHours(1)), 3)
        val quiz = server.data.addEvent(owls.id, ana, "Quiz", soon.minus(Duration.ofDays(1)), soon, 0)
        // My events, opened as the Discover page opens it.
        val (screen, _) = signInAndOpenLineup(benAccount.email, "b")

        // The quiz's page: the app stores the event (`group event`), which he leaves off his list.
        onEventPage(quiz.id, "Add to my events")
        // The poetry night's page adds it to his list (`subscriber group event add`): the server holds it.
        onEventPage(poetry.id, "Add to my events", "Remove from my events")
        assertTrue(server.data.attends(ben, poetry.id))

        // My events lists it under its group's name and counts it; the quiz he never added is not there.
        assertEquals("1 event", myEvents(screen, "Poetry night" to "Night owls"))
        val shown = DataBindingUtil.getBinding<LineupListBinding>(screen.supportFragmentManager.fragments.single().requireView())!!
        assertEquals(View.GONE, shown.emptyStateView.visibility)
        StartTest.screenshot(screen.window.decorView, "personal-lineup")

        // Taken off his list on its page (`subscriber group event delete`), it leaves the server's list and My events.
        onEventPage(poetry.id, "Remove from my events", "Add to my events")
        assertFalse(server.data.attends(ben, poetry.id))
        myEvents(screen)
    }

    @Test
    fun anEventHeTakesOffHisListOnHisOtherPhoneLeavesMyEventsHere() {
        server.data.join(owls.id, ben, 0)
        val poetry = server.data.addEvent(owls.id, ana, "Poetry night", soon, soon.plus(Duration.ofHours(1)), 3)
        val (screen, _) = signInAndOpenLineup(benAccount.email, "b")
        onEventPage(poetry.id, "Add to my events", "Remove from my events")
        assertEquals("1 event", myEvents(screen, "Poetry night" to "Night owls"))

        // His other phone takes it off his list (`subscriber group event delete`, which the server pushes to this one too).
        val phone2 = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, benAccount.email, "b") }
        val answers = LinkedBlockingQueue<Boolean>()
        val answered = ResponseCallback<Unit, SubscriberGroupEventRemoveRequest> { response, _ -> answers.add(response.isSuccess) }
        SubscriberGroupEventRemoveRequest(poetry.id).let { phone2.send(it, GenericEmptyAck(it, answered)) }
        assertTrue(waitFor(Duration.ofMillis(50)) { answers.poll() })
        java.lang.ref.Reference.reachabilityFence(answered)
        assertFalse(server.data.attends(ben, poetry.id))

        // My events here drops it too: it is off his list, not cancelled.
        myEvents(screen)
        phone2.disconnectSocket2()
    }
}
