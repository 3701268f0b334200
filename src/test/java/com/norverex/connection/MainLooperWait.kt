package com.norverex.connection

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (moving its clock by [step] each turn) until [what] gives a value. */
fun <T> waitFor(step: Duration = Duration.ZERO, what: () -> T?): T {
    repeat(800) {
        shadowOf(Looper.getMainLooper()).idleFor(step)
        what()?.let { return it }
        Thread.sleep(25)
    }
    throw AssertionError("nothing came")
}
