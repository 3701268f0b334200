/*
 * Renders the Compose kit's components inside a Robolectric `ComponentActivity` and checks what
 * they expose, and also checks the theme, gradient, number-format and emoticon rules directly.
 * `render` sets the content, runs the main looper until the first composition has settled, and
 * returns the activity with the unmerged root semantics node. The tests read texts and content
 * descriptions from that tree. They press controls by invoking the nodes' `OnClick` or `SetText`
 * actions and then idle the looper again, so recomposition has run before any assertion. Several
 * tests change process-wide state, such as the default `Locale` or a default shared preference, so
 * each one sets what it depends on.
 */
package com.norverex.android.ui

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TextFieldValue
import com.norverex.android.R
import com.norverex.android.base.groupevents.GroupEventType
import com.norverex.android.base.profiles.Group
import com.norverex.android.gui.util.Emoticon
import com.norverex.android.gui.util.Emoticon.Companion.findEmoticons
import com.norverex.android.gui.util.abbreviateCount
import com.norverex.android.gui.util.formatNumber
import com.norverex.android.ui.component.ButtonInfo
import com.norverex.android.ui.component.ContactableStatusIconRow
import com.norverex.android.ui.component.EmptyState
import com.norverex.android.ui.component.LabelOnImage
import com.norverex.android.ui.component.SearchView
import com.norverex.android.ui.component.bottomsheet.BottomSheetActionItem
import com.norverex.android.ui.component.group.GroupNameWithVerificationIcon
import com.norverex.android.ui.composable.BoxWithDebugOverlay
import com.norverex.android.ui.composable.CoolDownTimer
import com.norverex.android.ui.composable.NumberPicker
import com.norverex.android.ui.composable.PriceTag
import com.norverex.android.ui.composable.ProfileId
import com.norverex.android.ui.composable.Reputation
import com.norverex.android.ui.group.event.component.EventCategory
import com.norverex.android.ui.theme.ColorPair
import com.norverex.android.ui.theme.ThemeGradients
import com.norverex.android.ui.theme.WolfPalette
import com.norverex.android.ui.theme.WolfThemeColor
import com.norverex.android.ui.theme.colorPair
import com.norverex.android.ui.theme.isDark
import com.norverex.android.ui.umb.UmbOpenBeta
import com.norverex.android.ui.umb.UmbWelcomeMat
import androidx.preference.PreferenceManager
import androidx.compose.ui.semantics.SemanticsProperties.TestTag
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import java.time.Instant
import java.util.Locale
import androidx.compose.ui.unit.dp
import com.norverex.android.NorverexApplication
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.gui.widget.chatswitchprofile.ChatSwitchProfileFactory
import com.norverex.android.gui.widget.chatswitchprofile.profilemini.ProfileMiniView
import com.norverex.android.ui.composable.Avatar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Compose kit: its components rendered in an activity, and the rules of its theme and formatting. */
@RunWith(RobolectricTestRunner::class)
class ComposeKitTest {

    /**
     * Builds a fresh activity on each call, so a test that renders twice gets two separate
     * windows, and the second tree does not contain the first one's nodes.
     */
    private fun render(content: @androidx.compose.runtime.Composable () -> Unit): Pair<ComponentActivity, SemanticsNode> {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent(content = content)
        // Runs the pending main-looper work, so the first composition and layout are done before
        // the semantics tree is read; without it the tree could still be empty.
        shadowOf(Looper.getMainLooper()).idle()
        // The unmerged tree is used so that every child's own text and description appear as
        // separate nodes, instead of being folded into a clickable or merging parent.
        return activity to composeRoots(activity.window.decorView).first().semanticsOwner.unmergedRootSemanticsNode
    }

    /**
     * Gathers every content description in tree order. A node may carry several descriptions, so
     * the lists are flattened, and nodes with none add nothing.
     */
    private fun SemanticsNode.descriptions() = all().flatMap { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }

    @Test
    fun priceTagsProfileIdAndEmptyStateShowTheirState() {
        // Set explicitly because the expected grouping separators depend on the default locale,
        // which other tests in the same process change.
        Locale.setDefault(Locale.US)
        var retries = 0
        val (_, root) = render {
            MaterialTheme(colorScheme = WolfThemeColor.defaultTheme.darkMaterialScheme) {
                Column {
                    PriceTag(amount = 0L)
                    PriceTag(amount = 0L, showCents = true)
                    PriceTag(amount = 1234567L)
                    ProfileId(id = 42L)
                    EmptyState(title = "No chats yet", message = "Say hello", button = ButtonInfo("Retry") { retries++ })
                }
            }
        }
        // The prefix every price tag text is expected to start with, kept in one value so the
        // three expectations below stay in step.
        val badge = "\uD83C\uDD52\u2008"
        // Zero alone reads "Free", but zero with cents requested reads as a number. 1234567 shows
        // US grouping as "1,234,567".
        assertEquals(listOf("${badge}Free", "${badge}0", "${badge}1,234,567", "ID: 42", "No chats yet", "Say hello", "Retry"), root.texts())
        // The empty state's button is the first clickable node here. Its action is invoked
        // directly, with no touch event, and the counter proves the `ButtonInfo` callback ran
        // once.
        val button = root.all().first { it.config.getOrNull(SemanticsActions.OnClick) != null }
        button.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(1, retries)
    }

    @Test
    fun statusIconsBadgesAndSearchFieldShowTheirState() {
        // The test owns the search term, so `SearchView` only shows what it is given and reports
        // edits through `onSearchTermChange`.
        var term by mutableStateOf(TextFieldValue(""))
        val (_, root) = render {
            MaterialTheme(colorScheme = WolfThemeColor.defaultTheme.lightMaterialScheme) {
                Column {
                    ContactableStatusIconRow(showFirstIcon = true, showThirdIcon = true)
                    GroupNameWithVerificationIcon("Night Owls", Group.VerificationTier.VERIFIED)
                    GroupNameWithVerificationIcon("Plain Group", Group.VerificationTier.NONE)
                    SearchView(searchTerm = term, onSearchTermChange = { term = it })
                }
            }
        }
        // Only the flagged icons, in their fixed order; only the verified group has a badge.
        assertEquals(listOf("View type", "Contact status", "Verified", "Search"), root.descriptions())
        assertTrue(root.texts().containsAll(listOf("Night Owls", "Plain Group")))
        // The text field is found as the node that accepts `SetText`. Invoking that action with
        // "wolf" goes through the field's change callback into `term`.
        val field = root.all().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("wolf"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("wolf", term.text)
        // The clear button shows once the caller holds a term; it empties it.
        val clear = root.all().first { "Clear search" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
        (clear.parent!!.config.getOrNull(SemanticsActions.OnClick) ?: clear.config[SemanticsActions.OnClick]).action!!.invoke()
        // Idled so the cleared term recomposes the search view before the clear button's absence
        // is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", term.text)
        assertFalse("Clear search" in root.descriptions())
    }

    /**
     * Walks the view hierarchy depth-first and collects every `ImageView`. It is used to find the
     * badge images that `Reputation` draws through views rather than Compose nodes.
     */
    private fun View.imageViews(): List<ImageView> = if (this is ImageView) listOf(this)
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).imageViews() } }.orEmpty()

    /**
     * 17 reaches the 15 badge while -1 reaches none, so exactly one image is expected across both
     * rows.
     */
    @Test
    fun reputationShowsTheHighestBadgeReached() {
        val (activity, root) = render {
            Column {
                Reputation(value = 17)
                Reputation(value = -1)
            }
        }
        assertEquals(listOf("17", "-1"), root.texts())
        // 17 reaches the 15 badge; a negative value reaches none.
        val badges = activity.window.decorView.imageViews()
        assertEquals(1, badges.size)
        // Compared by colour, because two drawable instances loaded separately are not equal as
        // objects.
        assertEquals((activity.getDrawable(R.drawable.repIcon15) as ColorDrawable).color, (badges[0].drawable as ColorDrawable).color)
    }

    /**
     * Checks that changing `value` from 5 to 17 in place swaps the badge drawable of the existing
     * view.
     */
    @Test
    fun reputationBadgeFollowsARisingValue() {
        var value by mutableStateOf(5)
        val (activity, _) = render { Reputation(value = value, tint = Color.Red) }
        value = 17
        // The state is written outside any composition, so the snapshot change is announced by
        // hand before idling. Otherwise the recomposer may not see it.
        androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idle()
        // The same ImageView now shows the 15 badge, which keeps its own colours.
        val badge = activity.window.decorView.imageViews().single()
        assertEquals((activity.getDrawable(R.drawable.repIcon15) as ColorDrawable).color, (badge.drawable as ColorDrawable).color)
        // The red tint passed to `Reputation` is expected not to reach the badge, which keeps its
        // own colours.
        assertEquals(null, badge.colorFilter)
    }

    @Test
    fun deckTypographyKeepsAnOverriddenButtonAndCaptionStyle() {
        val button = androidx.compose.ui.text.TextStyle(fontSize = androidx.compose.ui.unit.TextUnit(11f, androidx.compose.ui.unit.TextUnitType.Sp))
        val caption = androidx.compose.ui.text.TextStyle(fontSize = androidx.compose.ui.unit.TextUnit(9f, androidx.compose.ui.unit.TextUnitType.Sp))
        var typography: com.norverex.android.ui.deck.DeckRowTypography? = null
        // Called inside `render` because the typography is read during composition. The result is
        // captured in a local and checked afterwards.
        render { typography = com.norverex.android.ui.deck.DeckTheme.deckRowTypography(buttonTextStyle = button, captionTextStyle = caption) }
        // The caption is the row's name under its volume control.
        assertEquals(button, typography!!.buttonStyle)
        assertEquals(caption, typography!!.rowNameStyle)
    }

    /**
     * Drives `VolumeView` with real `MotionEvent`s and records the simple class name of each value
     * passed to `onVolumeChange`.
     */
    @Test
    fun volumeDragsUpwardRaiseAndDownwardLowerTheVolume() {
        val events = mutableListOf<String>()
        val (activity, _) = render {
            com.norverex.android.ui.deck.components.VolumeView(
                volume = androidx.compose.runtime.remember { mutableStateOf(0.2f) },
                muted = androidx.compose.runtime.remember { mutableStateOf(false) },
                onVolumeChange = { events += it::class.simpleName!! },
                colors = com.norverex.android.ui.deck.DeckTheme.deckRowColors(),
                modifier = androidx.compose.ui.Modifier.size(200.dp),
            )
        }
        // Touches go to the Compose host view itself, and `isShown` confirms it is attached and
        // visible before events are sent.
        val view = composeRoots(activity.window.decorView).first() as View
        assertTrue(view.isShown)
        // Positions are given in dp and multiplied by the display density to get the pixel
        // coordinates that `MotionEvent` uses.
        val dp = view.resources.displayMetrics.density
        // A finger drag at x = 100dp through the given heights (dp), 5dp a step.
        fun drag(from: Int, to: Int) {
            // Every event in one drag shares the same down time, and each later event is 16 ms
            // after the previous one, so the gesture reads as one continuous touch.
            val down = android.os.SystemClock.uptimeMillis()
            var time = down
            fun send(action: Int, y: Int) {
                val event = android.view.MotionEvent.obtain(down, time, action, 100 * dp, y * dp, 0)
                view.dispatchTouchEvent(event)
                event.recycle()
                time += 16
                // Idled after each event, so the gesture handling and any volume callbacks run
                // before the next event.
                shadowOf(Looper.getMainLooper()).idle()
            }
            send(android.view.MotionEvent.ACTION_DOWN, from)
            // For drag(150, 80) the range is 145 downTo 80 step 5, which gives 14 moves. For
            // drag(80, 105) it is 85..105 step 5, which gives 5 moves. A smaller y is higher on
            // screen.
            for (y in if (to > from) from + 5..to step 5 else from - 5 downTo to step 5) send(android.view.MotionEvent.ACTION_MOVE, y)
            send(android.view.MotionEvent.ACTION_UP, to)
        }
        // 70dp upward (the drag counts from where it passes the touch slop, then past 40dp) raises
        // the volume: Boost, then Louder.
        drag(150, 80)
        // `events.toString()` is the failure message, so a failing run shows which changes were
        // reported.
        assertTrue(events.toString(), "Louder" in events && "Cut" !in events && "Quieter" !in events)
        // 25dp downward lowers it: Cut.
        events.clear()
        // A fresh drag starting at 80dp and moving 25dp down; only lowering events may appear.
        drag(80, 105)
        assertTrue(events.toString(), "Cut" in events && "Louder" !in events && "Boost" !in events)
    }

    /**
     * Starts at 8 with step 4 within 0..10. Plus gives 12, which clamps to 10, and minus then
     * gives 6.
     */
    @Test
    fun numberPickerStepsAndClampsToItsBounds() {
        var value by mutableStateOf(8)
        val (_, root) = render {
            NumberPicker(value = value, min = 0, max = 10, step = 4, onValueChange = { value = it })
        }
        // Rebuilt on each call, so the queries after each idle read the picker's current nodes. In
        // tree order, index 0 is minus and index 1 is plus.
        fun buttons() = root.all().filter { n -> n.config.getOrNull(SemanticsActions.OnClick) != null &&
            n.all().any { "Change value" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() } }
        fun idle() = shadowOf(Looper.getMainLooper()).idle()
        buttons()[1].config[SemanticsActions.OnClick].action!!.invoke(); idle()
        assertEquals(10, value)
        // At the top bound the plus button is disabled.
        assertTrue(buttons()[1].config.contains(SemanticsProperties.Disabled))
        buttons()[0].config[SemanticsActions.OnClick].action!!.invoke(); idle()
        assertEquals(6, value)
        // Typed values are clamped and the field shows the clamped value.
        val field = root.all().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        // "25" is typed past the maximum. The callback receives the clamped 10, and the field is
        // queried again so its text is read after the change.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("25")); idle()
        assertEquals(10, value)
        assertEquals("10", root.all().first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsProperties.EditableText].text)
    }

    /**
     * Both dialogs report clicks into one list, so the final order shows which callback fired for
     * which button.
     */
    @Test
    fun umbDialogsShowTheirBlocksAndReportTheirButtons() {
        val clicks = mutableListOf<String>()
        val (_, mat) = render { UmbWelcomeMat(onButtonClick = { clicks += "explore" }) }
        assertEquals(listOf("Basics", "Do you belong to any groups?", "Explore"), mat.texts())
        // The welcome mat's only action is its button, so the first clickable node is "Explore".
        mat.all().first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        val (_, beta) = render { UmbOpenBeta(onLinkClick = { clicks += it }, onCloseButtonClick = { clicks += "close" }, onStoreButtonClick = { clicks += "store" }) }
        val texts = beta.texts()
        assertTrue(texts.containsAll(listOf("Norverex open beta", "Questions? Contact support or suggest a feature.", "Close", "Open the store")))
        // Finds the first clickable node whose texts include the label, so a button is pressed by
        // what it says.
        fun click(label: String) = beta.all().first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && label in n.texts() }
            .config[SemanticsActions.OnClick].action!!.invoke()
        click("Open the store"); click("Close")
        assertEquals(listOf("explore", "store", "close"), clicks)
    }

    /**
     * `isDark` is checked on both schemes first. Then `WolfPalette.gradientTheme` is read under
     * each scheme to show the colour follows the current one.
     */
    @Test
    fun themedColorsFollowTheSchemeBrightness() {
        val dark = WolfThemeColor.defaultTheme.darkMaterialScheme
        val light = WolfThemeColor.defaultTheme.lightMaterialScheme
        assertTrue(dark.isDark)
        assertFalse(light.isDark)
        val seen = mutableListOf<Color>()
        render {
            MaterialTheme(colorScheme = dark) { seen += WolfPalette.gradientTheme.color; Text("d") }
            MaterialTheme(colorScheme = light) { seen += WolfPalette.gradientTheme.color; Text("l") }
        }
        // The theme blocks can run more than once, so `seen` may hold repeats. `distinct` leaves
        // one colour per scheme, dark first.
        assertEquals(listOf(Color(0x61FFFFFF), Color(0x61000000)), seen.distinct())
    }

    @Test
    fun gradientStepsReachBothEndsAndWrap() {
        // The gradient has three steps. Asking for index 4 wraps to 4 mod 3 = 1.
        val g = ThemeGradients.primaryGradient
        assertEquals(3, g.size)
        assertEquals(Color(0xFFCC1260), g[0].darkTheme.color)
        assertEquals(Color(0xFFFEC130), g[2].darkTheme.color)
        assertEquals(Color(0xFFA419F7), g[2].lightTheme.color)
        assertEquals(g[1], g[4])
        // Default content colour: 87% white laid over the base, opaque.
        val content = g[0].darkTheme.contentColor
        assertEquals(1f, content.alpha)
        // Takes the red channel of the ARGB int. Laying 87% white over the base's red 0xCC gives
        // 0.87 × 255 + 0.13 × 204 ≈ 248.
        assertEquals(248, (content.toArgb() shr 16) and 0xFF)
    }

    @Test
    fun numbersFormatInTheDefaultLocale() {
        Locale.setDefault(Locale.US)
        // With no fraction digits asked for, 1234.5 shows only its whole part with US grouping.
        assertEquals("1,234", 1234.5.formatNumber())
        assertEquals("1,234.5", 1234.5.formatNumber(maximumFractionDigits = 1))
        assertEquals("7.50", 7.5.formatNumber(minimumFractionDigits = 2, maximumFractionDigits = 2))
        // 1234 abbreviates to "1.2k" and 2000 to "2k" with no trailing ".0". A negative count
        // keeps its sign, as in "-1.5k".
        assertEquals(listOf("999", "1.2k", "2k", "-1.5k"), listOf(999, 1234, 2000, -1500).map { it.abbreviateCount() })
        Locale.setDefault(Locale.GERMANY)
        // After switching to Germany, the same call groups with a dot.
        assertEquals("1.234", 1234.formatNumber())
    }

    @Test
    fun emoticonsMatchOnlyAsWholeWords() {
        // The scan goes left to right. ":-))" is matched as one `LAUGH` token rather than a smile
        // followed by a bracket.
        val found = "hi :) (L) :-)) and :D".findEmoticons().toList()
        assertEquals(listOf(Emoticon.SMILE, Emoticon.HEART, Emoticon.LAUGH, Emoticon.BIG_GRIN), found.map { it.emoticon })
        assertEquals(listOf(":)", "(L)", ":-))", ":D"), found.map { it.matchResult.value })
        // Not after a letter, not before punctuation.
        assertTrue("a:) and :).".findEmoticons().none())
        // `defaultPattern` for `SMILE` is its canonical form, which differs from the ":)" matched
        // above.
        assertEquals(":-)", Emoticon.SMILE.defaultPattern)
        val res = RuntimeEnvironment.getApplication().resources
        assertTrue(res.getDrawable(Emoticon.SMILE.resId, null) != null)
    }

    @Test
    fun debugOverlayShowsOnlyWhenStaffDebugIsOn() {
        // The debug switch is read from the app's default shared preferences, the same store the
        // overlay's second render sees.
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        var asked = 0
        val overlay = @androidx.compose.runtime.Composable {
            BoxWithDebugOverlay(debugText = { asked++; "id 42" }) { Text("Product") }
        }
        assertEquals(listOf("Product"), render(overlay).second.texts())
        // While the switch is off, the debug text lambda is never called, so the overlay's text is
        // only built when shown.
        assertEquals(0, asked)
        // `commit` writes synchronously, so the preference is in place before the second render.
        prefs.edit().putBoolean("staffDebugNorverexPref", true).commit()
        assertEquals(listOf("Product", "id 42"), render(overlay).second.texts())
        assertTrue(asked > 0)
    }

    /**
     * One category sits on a `LabelOnImage`, as a live event card lays it, and one stands alone
     * with the unspecified type, which falls back to the name "Event".
     */
    @Test
    fun eventCategoryOnItsLabelShowsTheTypesIconAndName() {
        var labelContent = Color.Unspecified
        val (_, root) = render {
            Column {
                // As the live event card lays them: the category on a label over the image.
                MaterialTheme(colorScheme = WolfThemeColor.defaultTheme.lightMaterialScheme) {
                    // `LocalContentColor` is read inside the label's content, capturing the colour
                    // the label provides to what it holds.
                    LabelOnImage { labelContent = LocalContentColor.current; EventCategory(GroupEventType.MUSIC_SHOW) }
                }
                EventCategory(GroupEventType.UNSPECIFIED)
            }
        }
        assertEquals(listOf("Music show", "Event"), root.texts())
        // Each `EventCategory` draws one icon tagged `event_category_icon`, whatever surrounds it,
        // so two are expected.
        assertEquals(2, root.all().count { it.config.getOrNull(TestTag) == "event_category_icon" })
        // The label's default pair: black content on white.
        assertEquals(Color.Black, labelContent)
    }

    @Test
    fun colorRolesPairWithTheirOnColorFromTheCurrentScheme() {
        val scheme = WolfThemeColor.defaultTheme.darkMaterialScheme
        val pairs = mutableListOf<ColorPair>()
        render {
            MaterialTheme(colorScheme = scheme) {
                // The pairs are read inside `MaterialTheme`, so they resolve against the dark
                // scheme given here rather than a default.
                pairs += WolfThemeColor.ColorRole.Primary.colorPair
                pairs += WolfThemeColor.ColorRole.InversePrimary.colorPair
            }
        }
        assertEquals(scheme.primary to scheme.onPrimary, pairs[0].color to pairs[0].contentColor)
        // InversePrimary is drawn on with the surface colour, not a partner role.
        assertEquals(scheme.inversePrimary to scheme.surface, pairs[1].color to pairs[1].contentColor)
    }

    @Test
    fun bottomSheetActionsShowTheirLabelAndReportClicks() {
        val clicked = mutableListOf<String>()
        val (_, root) = render {
            Column {
                // Only the first item is marked checked. Both still report their own click and
                // label.
                BottomSheetActionItem(onClick = { clicked += "favourite" }, icon = Icons.Default.Star, label = "Favourite", checked = true)
                BottomSheetActionItem(onClick = { clicked += "block" }, icon = Icons.Default.Star, label = "Block")
            }
        }
        assertEquals(listOf("Favourite", "Block"), root.texts())
        // Each icon is described by its action's label.
        assertEquals(listOf("Favourite", "Block"), root.descriptions())
        // Presses every clickable node in tree order. The recorded list shows each item calls only
        // its own `onClick`.
        root.all().filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .forEach { it.config[SemanticsActions.OnClick].action!!.invoke() }
        assertEquals(listOf("favourite", "block"), clicked)
    }

    @Test
    fun coolDownTimerCountsDownAndReportsItsEnd() {
        var ended = 0
        // 2,500 ms ahead is expected to read "00:02", so the display shows whole seconds with the
        // part-second dropped.
        val (_, root) = render { CoolDownTimer(coolDownUntil = Instant.now().plusMillis(2_500)) { ended++ } }
        assertEquals(listOf("00:02"), root.texts())
        // The deadline comes from the real clock, so real time is allowed to pass. The short
        // looper idles after it let the timer's pending work run and report the end.
        Thread.sleep(2_600)
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)) }
        assertEquals(emptyList<String>(), root.texts())
        // After the end, the timer shows no text and its end callback has run exactly once.
        assertEquals(1, ended)
    }

    @Test
    fun avatarsNameWhoTheyStandForAndTheMiniProfileAsksToOpenTheUsersProfile() {
        // A fixed profile source whose updates always hold subscriber 42, "Ana", so the mini
        // profile has a known user.
        val me = object : ProfileStateSource {
            override fun observeUpdates(): StateFlow<Subscriber> = MutableStateFlow(Subscriber(42L, "h", name = "Ana", reputation = 12f))
            override fun observeState(): StateFlow<*> = MutableStateFlow(Unit)
            override fun isActive() = true
        }
        // A `CharmRepo` built as a dynamic proxy whose every call answers null.
        val noCharms = java.lang.reflect.Proxy.newProxyInstance(CharmRepo::class.java.classLoader, arrayOf(CharmRepo::class.java)) { _, _, _ -> null } as CharmRepo
        // The view model is built through the factory with the test's source and repo, so no app
        // graph is involved.
        val viewModel = ChatSwitchProfileFactory.newInstance(RuntimeEnvironment.getApplication() as NorverexApplication, me, noCharms)
        val (_, root) = render {
            Column {
                Avatar(48.dp, 13L, true, null)
                Avatar(48.dp, 14L, false, null, contentDescription = "Ben")
                ProfileMiniView(viewModel)
            }
        }
        // A description given wins; else the avatar names its kind.
        assertEquals(listOf("Female avatar", "Ben", "Male avatar"), root.descriptions().take(3))
        // The first clickable node belongs to the mini profile. Its click is expected to publish
        // user 42, taken from the fixed subscriber, as a non-group identifier.
        root.all().first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(ContactableIdentifier(42L, false), viewModel.profileClick.value!!.getContentIfNotHandled())
    }
}
