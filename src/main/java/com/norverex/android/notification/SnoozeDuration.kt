/*
 * The five-day delay that postpone adds to the current time before storing it.
 */
package com.norverex.android.notification

import java.time.Duration

object SnoozeDuration {
    val SNOOZE_DURATION = Duration.ofDays(5)
}
