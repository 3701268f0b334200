package com.norverex.android.gui.group.event.change

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.picker.DatePickerFragment
import app.picker.TimePickerFragment
import com.norverex.android.AppSignIn
import com.norverex.android.PickedPhoto
import android.graphics.Point
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.norverex.android.gui.group.event.profile.ActivityGroupEventProfile
import com.norverex.android.gui.group.event.profile.openEventPage
import com.norverex.android.group.members.ActivitySearchForStageHost
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.composeTexts
import com.norverex.android.ui.texts
import com.norverex.android.NorverexApplication
import com.norverex.android.R
import com.norverex.android.StringResources
import com.norverex.android.databinding.EventChangeBinding
import com.norverex.connection.waitFor
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** A group event's create and edit form (ActivityGroupEventChange), opened as the app opens it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class EventChangeTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = AppSignIn.server
    private val account = AppSignIn.register("Ana", "a")
    private val ana = account.id
    private val cara = AppSignIn.register("Cara", "c").id
    private val owls = server.data.createGroup("Night owls", ana)
    private val soon = Instant.now().plus(Duration.ofDays(3))
    private var screen: ActivityController<ActivityGroupEventChange>? = null

    private val green = 0xFF2E7D32.toInt()
    private val pages = mutableListOf<ActivityController<ActivityGroupEventProfile>>()

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        pages.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun signIn() = AppSignIn.signIn(account.email, "a")

    /** Opens the form as [navigate] asks the app to, and returns it with its binding. */
    private fun open(navigate: (Activity) -> Intent): Pair<ActivityGroupEventChange, EventChangeBinding> {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val controller = Robolectric.buildActivity(ActivityGroupEventChange::class.java, navigate(caller)).setup()
        screen?.pause()?.stop()?.destroy()
        screen = controller
        shadowOf(Looper.getMainLooper()).idle()
        val form = controller.get().supportFragmentManager.findFragmentByTag("FragmentGroupEventChange")!!
        return controller.get() to DataBindingUtil.getBinding(form.requireView())!!
    }

    /** Picks a date and a time as the pickers hand them back. */
    private fun pick(screen: ActivityGroupEventChange, date: LocalDate, time: LocalTime) {
        ViewModelProvider(screen)[DatePickerFragment.DateSelectionViewModel::class.java].selectedDate.value = date
        ViewModelProvider(screen)[TimePickerFragment.TimeSelectionViewModel::class.java].selectedTime.value = time
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun save(screen: ActivityGroupEventChange) {
        shadowOf(screen).clickMenuItem(R.id.action_save)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The Compose nodes under [view], which is shown. */
    private fun nodes(view: View) = composeRoots(view.also { assertTrue(it.isShown) }).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }

    /** Presses the control under [view] that reads [text], or that [text] describes. */
    private fun press(view: View, text: String) {
        nodes(view).first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsActions.SetText) == null &&
            (text in it.texts() || text in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()) }.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits for the form's host section to read Host and [host]. */
    private fun hostShows(binding: EventChangeBinding, host: String) =
        waitFor(Duration.ofMillis(50)) { composeTexts(binding.hostsCompose.composeView).takeIf { it == listOf("Host", host) } }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theGroupsOwnerCreatesAnEventFromTheFormAndTheStandInHoldsIt() {
        server.data.join(owls.id, cara, 0)
        signIn()
        // The group's lineup tab opens the form on the group.
        val (screen, binding) = open { ActivityGroupEventChange.createIntent(it, owls.id) }
        binding.nameInput.setText("Poetry night")
        binding.locationInput.setText("Bring a poem")
        StartTest.screenshot(screen.window.decorView, "event-change")
        // Add a host opens the search for the stage host among the group's members, under its own bar only: her name in
        // its field finds Cara, a member, and her row picks her; the form shows her as the host.
        press(binding.hostsCompose.composeView, "Add a host")
        val asked = shadowOf(screen).nextStartedActivity
        val search = Robolectric.buildActivity(ActivitySearchForStageHost::class.java, asked).setup()
        val found = search.get().window.decorView
        nodes(found).first { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Cara"))
        waitFor(Duration.ofMillis(50)) { composeTexts(found).takeIf { "Cara" in it } }
        StartTest.screenshot(found, "event-host-search")
        assertNull(search.get().actionBar)
        press(found, "Cara")
        shadowOf(screen).receiveResult(asked, shadowOf(search.get()).resultCode, shadowOf(search.get()).resultIntent)
        search.pause().stop().destroy()
        hostShows(binding, "Cara")
        pick(screen, LocalDate.now().plusDays(2), LocalTime.of(20, 0))
        save(screen)

        waitFor(Duration.ofMillis(50)) { server.data.eventsOf(owls.id).takeIf { it.isNotEmpty() && screen.isFinishing } }
        assertEquals(listOf("Poetry night"), server.data.eventsOf(owls.id).map { it.title() })
        val poetry = server.data.eventsOf(owls.id).single()
        // Opened again on the event, as its page's edit icon opens it, the form shows her as the host; removed with the
        // form's control and saved, the host stays removed when the form is opened again.
        val (edit, form) = open { ActivityGroupEventChange.createEventIntent(it, poetry.id, owls.id) }
        hostShows(form, "Cara")
        press(form.hostsCompose.composeView, "Remove the host")
        save(edit)
        waitFor(Duration.ofMillis(50)) { edit.isFinishing.takeIf { it } }
        val again = open { ActivityGroupEventChange.createEventIntent(it, poetry.id, owls.id) }.second
        waitFor(Duration.ofMillis(50)) { again.nameInput.text?.toString()?.takeIf { it == "Poetry night" } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("Host", "Add a host"), composeTexts(again.hostsCompose.composeView))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anEventsPickedCoverIsUploadedWithItAndShowsOnItsPage() {
        signIn()
        val (screen, binding) = open { ActivityGroupEventChange.createIntent(it, owls.id) }
        binding.nameInput.setText("Poetry night")
        pick(screen, LocalDate.now().plusDays(2), LocalTime.of(20, 0))
        // The cover: from the gallery she picks a photo (Use); then Save. The event is made, then its cover uploaded.
        PickedPhoto.pick(this.screen!!, binding.clearButton, green)
        save(screen)
        val poetry = waitFor(Duration.ofMillis(50)) { server.data.eventsOf(owls.id).singleOrNull()?.takeIf { screen.isFinishing } }

        // Its page, as a lineup row opens it, shows the photo as the event's cover.
        val page = openEventPage(poetry.id)
        pages += page
        val root = composeRoots(page.get().window.decorView).first()
        val description = app.getString(StringResources.eventAvatarDescription)
        PickedPhoto.waitForColour(root as View, green) {
            root.semanticsOwner.unmergedRootSemanticsNode.all()
                .firstOrNull { description in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
                ?.boundsInRoot?.center?.let { Point(it.x.toInt(), it.y.toInt()) }
        }
        StartTest.screenshot(page.get().window.decorView, "event-cover")
    }

    @Test
    fun aTitleShorterThanThreeCharactersIsRefusedAndNothingIsSent() {
        signIn()
        val (screen, binding) = open { ActivityGroupEventChange.createIntent(it, owls.id) }
        binding.nameInput.setText("ab")
        pick(screen, LocalDate.now().plusDays(2), LocalTime.of(20, 0))

        assertEquals(app.getString(StringResources.nameTooShortError), binding.nameLayout.error.toString())
        save(screen)
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Any>(), server.data.eventsOf(owls.id))
        assertFalse(screen.isFinishing)
    }

    @Test
    fun theGroupsOwnerRenamesAnEventAndTheStandInKeepsIt() {
        val poetry = server.data.addEvent(owls.id, ana, "Poetry night", soon, soon.plus(Duration.ofHours(1)), 3, cara)
        signIn()
        // The event's page opens the form on the event, which loads it.
        val (screen, binding) = open { ActivityGroupEventChange.createEventIntent(it, poetry.id, owls.id) }
        waitFor(Duration.ofMillis(50)) { binding.nameInput.text?.toString()?.takeIf { it == "Poetry night" } }
        binding.nameInput.setText("Poetry and jazz")
        save(screen)

        waitFor(Duration.ofMillis(50)) { server.data.eventsOf(owls.id).singleOrNull()?.title()?.takeIf { it == "Poetry and jazz" && screen.isFinishing } }
        // The rename leaves her host untouched: the form opened again still shows her.
        hostShows(open { ActivityGroupEventChange.createEventIntent(it, poetry.id, owls.id) }.second, "Cara")
    }
}
