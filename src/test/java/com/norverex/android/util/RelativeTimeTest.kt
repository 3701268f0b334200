/*
 * Checks which format formatRelative picks for a given age against a fixed now. Under a minute
 * either way reads "Just now"; older times show as minutes, then as the clock time on the same
 * day, then "Yesterday". After that comes a short date passed a true flag for recent dates, and a
 * plain short date for old ones. The expected strings come from the same format helpers, so only
 * the choice of format is tested.
 */
package com.norverex.android.util

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDateTime

/** Relative times as the chat lists show them. */
@RunWith(RobolectricTestRunner::class)
class RelativeTimeTest {

    @Test
    fun relativeTimesByAge() {
        val context: Context = RuntimeEnvironment.getApplication()
        val now = LocalDateTime.of(2026, 3, 10, 0, 10)
        assertEquals("Just now", now.minusSeconds(59).formatRelative(context, now))
        // Five minutes ahead also reads "Just now", so times slightly in the future get no
        // negative age.
        assertEquals("Just now", now.plusMinutes(5).formatRelative(context, now))
        assertEquals("1 minute ago", now.minusMinutes(1).formatRelative(context, now))
        // Minutes win over the day: 23:50 the day before is 20 minutes ago.
        assertEquals("20 minutes ago", now.minusMinutes(20).formatRelative(context, now))
        val noon = LocalDateTime.of(2026, 3, 10, 12, 0)
        assertEquals(noon.minusHours(3).formatTime(context), noon.minusHours(3).formatRelative(context, noon))
        assertEquals("Yesterday", noon.minusHours(20).formatRelative(context, noon))
        val march = noon.minusDays(20)
        assertEquals(march.formatDateShort(context, true), march.formatRelative(context, noon))
        val old = noon.minusDays(400)
        assertEquals(old.formatDateShort(context), old.formatRelative(context, noon))
        // The two short dates differ, so the formats for recent and old dates are distinguishable.
        assertFalse(old.formatDateShort(context) == march.formatDateShort(context, true))
    }
}
