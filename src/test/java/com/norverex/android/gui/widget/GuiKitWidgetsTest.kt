/*
 * Robolectric tests of gui kit widgets, each driving a real view, with explicit measure and layout
 * where needed, and then checking what it shows or reports. The flag lookup is checked by bitmap
 * width and density-scaled bounds. The endless list is checked by counting onLoadMore calls across
 * repeated idle scroll states, and the title bar by building it from an attribute set and calling
 * onFinishInflate by hand. The tips widget's RecyclerView and TextSwitcher are read by child
 * index. The tips test switches to Locale.US for digit grouping and restores the previous default
 * in a finally block.
 */
package com.norverex.android.gui.widget

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.gui.util.FlagHandler
import android.graphics.drawable.ColorDrawable
import android.widget.TextSwitcher
import android.widget.TextView
import chat.tip.TipInfoItem
import java.util.Locale
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The gui kit's flag lookup, the endless list's load-more rule, the title bar's parts and a message's tips. */
@RunWith(RobolectricTestRunner::class)
class GuiKitWidgetsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aCountryCodeGivesItsFlagCutFromTheStripAndAnUnknownOneNone() {
        // The lowercase code "gb" is accepted, while an unknown code such as "XX" gives null.
        val flag = FlagHandler.getCountryBitmap("gb", context.resources) as BitmapDrawable
        val density = context.resources.displayMetrics.density
        assertEquals(16, flag.bitmap.width) // the strip's width over its 241 slots
        // The bounds are 16 by 11 dp turned into pixels with rounding. At density 1.5 that is 24
        // wide and 17 high, since 16.5 + 0.5 truncates to 17.
        assertEquals((16 * density + 0.5f).toInt(), flag.bounds.width())
        assertEquals((11 * density + 0.5f).toInt(), flag.bounds.height())
        assertNull(FlagHandler.getCountryBitmap("XX", context.resources))
    }

    @Test
    fun anEndlessListAsksForMoreOnceNearItsEndAndAgainOnlyAfterItGrew() {
        // Records the item count passed to each onLoadMore call.
        val asked = mutableListOf<Int>()
        // Mutable so the adapter can report a larger list later in the test.
        var count = 20
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = count
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            // Each row is 10 px tall in a 100 px list, so ten rows are laid out at once.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(context).apply { layoutParams = ViewGroup.LayoutParams(-1, 10) }) {}
        }
        val listener = object : EndlessScrollListener(2) {
            override fun onLoadMore(totalItemCount: Int) { asked += totalItemCount }
        }
        // Lays the list out at 100 by 100 and then reports an idle scroll state, which is when the
        // listener checks how near the end the list is.
        fun settle() {
            list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 100, 100)
            listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE)
        }

        settle() // 10 of 20 shown: 20 - 10 <= 9 + 2
        // A second idle with no new items must not ask again.
        settle()
        assertEquals(listOf(20), asked)
        count = 40
        list.adapter!!.notifyDataSetChanged()
        // The count grew to 40, but nothing is asked because the visible rows are still the first
        // ten.
        settle() // grown, but the last shown row (9) is far from the end
        assertEquals(listOf(20), asked)
        // Scrolling to the last row of 40 brings the end within the threshold, so the new total 40
        // is reported.
        list.scrollToPosition(39)
        settle()
        assertEquals(listOf(20, 40), asked)
    }

    @Test
    fun aTitleBarShowsOnlyThePartsItWasGivenAndIsTappableWithAButton() {
        // Only the title and the background come from attributes, so the subtitle and the button
        // stay unset.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(com.norverex.android.R.attr.titleViewTitle, "Groups")
            .addAttribute(android.R.attr.background, "@android:color/white").build()
        val bar = TitleView(context, attrs).apply { onFinishInflate() } // as the inflater ends
        val title = bar.findViewById<TextView>(com.norverex.android.ViewIds.titleViewTitle)
        val subtitle = bar.findViewById<TextView>(com.norverex.android.ViewIds.subtitleView)
        val button = bar.findViewById<View>(com.norverex.android.ViewIds.buttonContainer)
        assertEquals("Groups", title.text.toString())
        assertEquals(View.GONE, subtitle.visibility)
        assertEquals(View.GONE, button.visibility)
        // Without a button, the bar is not clickable.
        assertFalse(bar.isClickable)

        // A text button shows the container and makes the whole bar clickable.
        bar.setButton("More")
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals("More", bar.findViewById<TextView>(com.norverex.android.ViewIds.buttonTextView).text.toString())
        assertTrue(bar.isClickable)
        // A drawable button hides the text view and shows the icon view in its place.
        bar.setButton(ColorDrawable())
        assertEquals(View.GONE, bar.findViewById<View>(com.norverex.android.ViewIds.buttonTextView).visibility)
        assertEquals(View.VISIBLE, bar.findViewById<View>(com.norverex.android.ViewIds.buttonIconView).visibility)
    }

    @Test
    fun aMessagesTipsShowTheirGroupedTotalAtMostFiveAndTheOverflowAndATapReachesTheWidget() {
        val locale = Locale.getDefault()
        // Locale.US fixes the comma grouping expected in "1,234".
        Locale.setDefault(Locale.US)
        try {
            val widget = MessageTipsWidget(context)
            var taps = 0
            // Counts the taps that reach the widget's own listener.
            widget.setOnClickListener { taps++ }
            // Child 0 is the tips list and child 1 is the total's TextSwitcher. The total lambda
            // reads the switcher's current TextView.
            val list = widget.getChildAt(0) as RecyclerView
            val total = { ((widget.getChildAt(1) as TextSwitcher).currentView as TextView).text.toString() }

            // Eight tips are passed in, but the list is capped as checked below.
            widget.show(1234, (1..8).map { TipInfoItem(it, it, null, null) }, true, false)
            assertEquals("1,234", total())
            assertEquals(6, list.adapter!!.itemCount) // five tips, then the overflow
            // Measure and layout create the list's child views, so the overflow item exists to be
            // clicked.
            widget.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
            widget.layout(0, 0, 400, 100)
            // Child 5 is the overflow item, and clicking it reaches the widget's click listener
            // once.
            list.getChildAt(5).performClick()
            assertEquals(1, taps)

            // animated: the tips the new list keeps stay, the rest go; the total switches in
            widget.show(2, listOf(TipInfoItem(3, 4, null, null), TipInfoItem(1, 1, null, null)), false, true)
            // Two tips give exactly two items, with no overflow item.
            assertEquals(2, list.adapter!!.itemCount)
            assertEquals("2", total())

            // reset hides the widget with GONE and empties both the list and the total.
            widget.reset()
            assertEquals(View.GONE, widget.visibility)
            assertEquals(0, list.adapter!!.itemCount)
            assertEquals("", total()) // a zero total shows nothing
        } finally {
            Locale.setDefault(locale)
        }
    }
}
