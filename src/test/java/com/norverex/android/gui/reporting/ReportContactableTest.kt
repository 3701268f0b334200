package com.norverex.android.gui.reporting

import com.norverex.android.StartTest
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import com.norverex.android.AppSignIn
import com.norverex.android.StringResources
import com.norverex.android.ViewIds
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.databinding.ReportFormBinding
import com.norverex.android.databinding.UserProfileBinding4
import com.norverex.android.gui.userprofile.ActivityUserProfileNavHost
import com.norverex.android.gui.userprofile.FragmentUserProfile
import com.norverex.android.gui.userprofile.UserProfileFragment
import com.norverex.android.gui.util.ProfileNavigator
import androidx.navigation.fragment.NavHostFragment
import com.norverex.connection.waitFor
import java.time.Duration
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Reporting a user (ActivityReportContactable), opened from his profile's Report button, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w600dp-h960dp") // a tablet-sized screen, where the profile shows its tabs
class ReportContactableTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = AppSignIn.server
    /**
     * Ana is kept whole for her email and id; for Ben only the id is needed.
     */
    private val ana = AppSignIn.register("Ana", "a")
    private val ben = AppSignIn.register("Ben", "b").id

    /**
     * Clicks the positive button of the latest dialog. The cast throws if that dialog is not an
     * AlertDialog, so each caller waits for the right dialog first.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aReportGoesWithItsReasonAndOneWithoutItsTimeIsRefused() {
        // Spinner position 1 is later expected to send reason 8, "Abuse".
        server.services.addReportReason("subscriber", 7, "Spam")
        server.services.addReportReason("subscriber", 8, "Abuse")
        // Signed in on the app's own connection; Ben's profile opens as a contact's does, on its personal tab, whose Report button
        // starts the screen.
        AppSignIn.signIn(ana.email, "a")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ProfileNavigator.openContactProfile(caller, ContactableIdentifier(ben, false), "contact_list")
        val profile = Robolectric.buildActivity(ActivityUserProfileNavHost::class.java, shadowOf(caller).nextStartedActivity).setup()
        // Reaches the profile page through the nav host's primary navigation fragment, then the
        // tab through its child fragment tagged UserProfileFragment.TAG; the tab's view is waited
        // for.
        val host = profile.get().supportFragmentManager.findFragmentById(ViewIds.userProfileNavHost) as NavHostFragment
        val page = host.childFragmentManager.primaryNavigationFragment as FragmentUserProfile
        val tab = waitFor(Duration.ofMillis(50)) { page.childFragmentManager.findFragmentByTag(UserProfileFragment.TAG)?.view }
        // On this profile the binding's followButton is the button labelled Report.
        val reportButton = DataBindingUtil.getBinding<UserProfileBinding4>(tab)!!.followButton
        assertEquals("Report", reportButton.text.toString())
        waitFor(Duration.ofMillis(50)) { reportButton.takeIf { it.isShown } }.performClick()
        // The report screen is started by the profile activity, so its intent is read from that
        // activity's shadow.
        val started = waitFor(Duration.ofMillis(50)) { shadowOf(profile.get()).nextStartedActivity }
        val screen = Robolectric.buildActivity(ActivityReportContactable::class.java, started).setup().get()
        val form = DataBindingUtil.getBinding<ReportFormBinding>(screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        // The form is ready once the spinner holds both reasons and progressLabel shows Ben's
        // name.
        waitFor(Duration.ofMillis(100)) { form.reasonSpinner.adapter?.takeIf { it.count == 2 && form.progressLabel.text == "Ben" } }

        // Next opens the reason form; the user describes, picks the second reason and sends with no date or time.
        form.attachButton.performClick()
        waitFor { form.reasonContainer.takeIf { it.visibility == View.VISIBLE } }
        assertEquals("Report this user", form.sendLabel.text.toString())
        form.subjectInput.setText("He sends spam")
        form.reasonSpinner.setSelection(1)
        // The listener is also called directly with position 1 and id 1, so the form records the
        // choice without waiting for the spinner to report it.
        form.reasonSpinner.onItemSelectedListener!!.onItemSelected(form.reasonSpinner, null, 1, 1L)
        StartTest.screenshot(screen.window.decorView, "report")
        // clearButton sends the form after a confirmation dialog.
        form.clearButton.performClick()
        waitFor { ShadowDialog.getLatestDialog() }
        confirm()
        waitFor(Duration.ofMillis(100)) { ShadowToast.getTextOfLatestToast() }
        assertEquals(app.getString(StringResources.Bd), ShadowToast.getTextOfLatestToast())
        // The refused send must have stored no report from Ana.
        assertTrue(server.services.reports().none { it.getLong("reporterId") == ana.id })

        // With yesterday's date and a time picked, the report reaches the server with its reason and the screen closes.
        val day = LocalDate.now().minusDays(1)
        // detailsInput opens a DatePickerDialog. Its months count from 0, so monthValue - 1 is
        // passed: for example, March, monthValue 3, becomes 2.
        form.detailsInput.performClick()
        waitFor { ShadowDialog.getLatestDialog() as? DatePickerDialog }.apply {
            updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // emailInput opens a TimePickerDialog; 10:30 is set.
        form.emailInput.performClick()
        waitFor { ShadowDialog.getLatestDialog() as? TimePickerDialog }.apply {
            updateTime(10, 30)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Waits until the time shows in the field, so that the send sees both the date and the
        // time.
        waitFor { form.emailInput.text?.takeIf { it.isNotEmpty() } }
        form.clearButton.performClick()
        // Waits for a showing AlertDialog, because the latest dialog may still be the time picker.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        confirm()
        val report = waitFor(Duration.ofMillis(100)) { server.services.reports().firstOrNull { it.getLong("reporterId") == ana.id } }
        // Checks the type, Ben as target, reason 8 and Ana as reporter.
        assertEquals(listOf("subscriber", ben, 8, ana.id), listOf(report.get("type"), report.getLong("targetId"),
            report.getInt("reasonId"), report.getLong("reporterId")))
        // Only the start of the description is checked: the typed text followed by a newline.
        assertTrue(report.getString("description").startsWith("He sends spam\n"))
        waitFor(Duration.ofMillis(100)) { screen.takeIf { it.isFinishing } }
        assertEquals(app.getString(StringResources.Hd), ShadowToast.getTextOfLatestToast())
    }
}
