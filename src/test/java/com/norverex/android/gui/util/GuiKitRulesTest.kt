/*
 * Robolectric tests that pin the gui kit's text rules, span colours, date formats, admin-action
 * text, position converters, state icon and date picker by feeding known inputs and asserting
 * exact outputs. Filters run through a real EditText or are called directly with SpannableStrings.
 * Spans are applied to a TextPaint, and date formats are read after writing Settings.System
 * values. The picker is shown in a FragmentActivity, and its result is read back from an
 * activity-scoped ViewModel. The date-format test calls DateTimeUtil.clearFormats before each
 * settings change and at its end, so that each read sees the setting just written and no format it
 * built reaches another test.
 */
package com.norverex.android.gui.util

import android.content.Context
import android.graphics.Color
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.norverex.android.ResourceIds2
import com.norverex.android.base.model.message.AdminActionType
import com.norverex.android.base.util.ActivityState
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.picker.DatePickerFragment
import app.span.AlphaColorSpan
import app.span.FaintAlphaSpan
import com.norverex.android.gui.bindingadapter.ListPositionConverter
import com.norverex.android.gui.bindingadapter.RestrictionIndexHelper
import com.norverex.android.gui.group.change.ImageFilterMode
import group.role.ui.RoleOption
import android.app.DatePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.text.SimpleDateFormat
import java.time.LocalDate

/** The gui kit's text rules (input filters, spans, date formats), spinner position converters and the date picker's round trip. */
@RunWith(RobolectricTestRunner::class)
class GuiKitRulesTest {

    /**
     * The application context from Robolectric, used for views, string resources and the content
     * resolver.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun inputFiltersLimitAndClean() {
        val field = EditText(context)
        // The limit counts encoded bytes rather than characters, so "ab" uses two of the five and
        // each "é" uses two more.
        field.filters = arrayOf(InputFilters.createByteLimitFilter(5))
        field.setText("ab")
        field.append("éé") // 2 bytes each: only one fits in the 5-byte budget
        assertEquals("abé", field.text.toString())
        // "abé" has used four bytes, so "c" fills the fifth exactly.
        field.append("c")
        field.append("d") // the budget is spent
        assertEquals("abéc", field.text.toString())

        // When the symbol filter removes characters it also lowercases the rest, so "[Na★me]"
        // gives "name". "Plain" returns null, which InputFilter treats as keeping the source as it
        // is.
        val symbols = InputFilters.createSymbolFilter()
        assertEquals("name", symbols.filter("[Na★me]", 0, 7, SpannableString(""), 0, 0).toString())
        assertNull(symbols.filter("Plain", 0, 5, SpannableString(""), 0, 0))

        // The span covers "Ab" at 1..3. Filtering from index 1 drops "x", so on the copy the span
        // must shift down by one to 0..2.
        val source = SpannableString("xAbC")
        source.setSpan(UnderlineSpan(), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val lower = LowercaseInputFilter().filter(source, 1, 4, null, 0, 0) as Spanned
        assertEquals("abc", lower.toString())
        val span = lower.getSpans(0, lower.length, UnderlineSpan::class.java).single()
        assertEquals(0, lower.getSpanStart(span))
        assertEquals(2, lower.getSpanEnd(span))
        // Input that is already lowercase returns null, so nothing is replaced.
        assertNull(LowercaseInputFilter().filter("abc", 0, 3, null, 0, 0))
        // Only digits are kept, so the plus sign, spaces and parentheses go while the 0 inside
        // them stays.
        assertEquals("4401", "+44 (0)1".extractDigits())
    }

    @Test
    fun alphaSpansKeepColourAndReplaceAlpha() {
        val paint = TextPaint()
        // Only the alpha channel is replaced: the red, green and blue values 10, 20, 30 survive,
        // and the alpha becomes 31.
        paint.color = Color.rgb(10, 20, 30)
        FaintAlphaSpan().updateDrawState(paint)
        assertEquals(Color.argb(31, 10, 20, 30), paint.color)
        // An alpha of 256 is one past the top of the 0..255 channel range and is rejected at
        // construction.
        assertThrows(IllegalArgumentException::class.java) { AlphaColorSpan(256) }
    }

    @Test
    fun dateFormatFollowsTheSystemSettingWithoutYear() {
        DateTimeUtil.clearFormats()
        Settings.System.putString(context.contentResolver, Settings.System.DATE_FORMAT, "yyyy-MM-dd")
        // The default, year-less form removes the year and its separator from the system pattern,
        // while passing false keeps the pattern whole.
        assertEquals("MM-dd", (DateTimeUtil.getDateFormat(context) as SimpleDateFormat).toPattern())
        assertEquals("yyyy-MM-dd", (DateTimeUtil.getDateFormat(context, false) as SimpleDateFormat).toPattern())

        DateTimeUtil.clearFormats()
        // An empty setting falls back to dd/MM/yy, or to dd/MM without the year.
        Settings.System.putString(context.contentResolver, Settings.System.DATE_FORMAT, "")
        assertEquals("dd/MM", (DateTimeUtil.getDateFormat(context) as SimpleDateFormat).toPattern())
        assertEquals("dd/MM/yy", (DateTimeUtil.getDateFormat(context, false) as SimpleDateFormat).toPattern())
        DateTimeUtil.clearFormats()
    }

    @Test
    fun relativeTimesCountUpToTheNextMinuteHourOrDay() {
        // Each offset puts the date in the future, and the result rounds up. 90 s gives 2 minutes,
        // 90 min gives 2 hours, 23 h 1 min gives 24 hours and 49 h gives 3 days, while anything
        // under a minute is "just now".
        val now = System.currentTimeMillis()
        fun inMillis(ms: Long) = DateFormatUtils.getRelativeTimeString(context, java.util.Date(now + ms))
        assertEquals("just now", inMillis(30_000))
        assertEquals("2 minutes", inMillis(90_000))
        assertEquals("2 hours", inMillis(90 * 60_000L))
        assertEquals("24 hours", inMillis(23 * 3_600_000L + 60_000))
        assertEquals("3 days", inMillis(49 * 3_600_000L))
        // A null date gives an empty string.
        assertEquals("", DateFormatUtils.getRelativeTimeString(context, null))
    }

    @Test
    fun adminActionTextNamesOneOrBothUsersByTheAction() {
        // JOIN is worded with the acting user alone, and BAN with both users.
        assertEquals("Ana joined", adminActionText("Ana", null, AdminActionType.JOIN, context))
        assertEquals("Ana banned Ben", adminActionText("Ana", "Ben", AdminActionType.BAN, context))
        // Each form has its own actions; the others get the generic text.
        assertEquals("Group update", adminActionText("Ana", "Ben", AdminActionType.JOIN, context))
        assertEquals("Group update", adminActionText("Ana", null, AdminActionType.BAN, context))
    }

    @Test
    fun spinnerPositionsMapToRolesAndImageModes() {
        val roles = listOf(RoleOption(7, "owner"), RoleOption(9, "member"))
        // idToPosition returns the index of the option whose id matches, so id 9 sits at position
        // 1.
        assertEquals(1, ListPositionConverter.idToPosition(roles, 9))
        assertEquals(0, ListPositionConverter.idToPosition(roles, 42)) // unknown id: first entry
        // A null id gives null rather than a position.
        assertNull(ListPositionConverter.idToPosition(roles, null))
        // positionToId is the inverse and reads the id stored at that index.
        assertEquals(9, ListPositionConverter.positionToId(roles, 1))

        val modes = ImageFilterMode.values().toList()
        // With both flags false the mode is FilterNsfw, and the index round trip below must return
        // that same mode.
        val mode = ImageFilterMode.fromFlags(imagesDisabled = false, imageFilterDisabled = false)
        assertEquals(ImageFilterMode.FilterNsfw, mode)
        assertEquals(mode, RestrictionIndexHelper.restrictionAt(modes, RestrictionIndexHelper.indexOfRestriction(modes, mode)))
        assertEquals(ImageFilterMode.DenyAll, ImageFilterMode.fromFlags(imagesDisabled = true, imageFilterDisabled = true))
    }

    @Test
    fun stageActivityIconFollowsTheState() {
        val icon = ImageView(context)
        // ACTIVE and INACTIVE keep the icon visible, each with its own drawable, while DISABLED
        // hides it with GONE.
        icon.applyState(ActivityState.ACTIVE)
        assertEquals(View.VISIBLE, icon.visibility)
        // createdFromResId checks which drawable resource was loaded, not just that some drawable
        // was set.
        assertEquals(ResourceIds2.activityStateActive, shadowOf(icon.drawable).createdFromResId)
        icon.applyState(ActivityState.INACTIVE)
        assertEquals(ResourceIds2.activityStateInactive, shadowOf(icon.drawable).createdFromResId)
        icon.applyState(ActivityState.DISABLED)
        assertEquals(View.GONE, icon.visibility)
    }

    @Test
    fun datePickerShowsTheDateAndHandsBackTheChoice() {
        // setup() drives the activity to resumed so that, after executePendingTransactions, the
        // dialog is already showing.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        DatePickerFragment.show(activity.supportFragmentManager, LocalDate.of(2024, 3, 9), null, null)
        activity.supportFragmentManager.executePendingTransactions()

        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        assertEquals(2, dialog.datePicker.month) // March, 0-based in the dialog
        assertEquals(9, dialog.datePicker.dayOfMonth)

        // Month 0 is January in the dialog, and the result must come out as month 1, which checks
        // the 0-based to 1-based shift in this direction too.
        dialog.updateDate(2025, 0, 31)
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        // Runs pending main-thread work so the selection is delivered before the ViewModel is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // The ViewModel is scoped to the activity, so this is the same instance the fragment wrote
        // its choice to.
        val chosen = ViewModelProvider(activity)[DatePickerFragment.DateSelectionViewModel::class.java]
        assertEquals(LocalDate.of(2025, 1, 31), chosen.selectedDate.value)
    }
}
