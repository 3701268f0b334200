/*
 * Bridges Compose nested scrolling to a View nested scroll parent through
 * NestedScrollingChildHelper. Before and after each scroll it starts a nested scroll with the
 * offset's axes, sends rounded, negated deltas to the parent and turns the parent's consumed
 * pixels into a Compose offset. Flings go to the parent, then every active nested scroll is
 * stopped. One consumed buffer is reused by both scroll methods.
 */
package com.norverex.android.ui.util

import android.view.View
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import kotlin.math.ceil
import kotlin.math.floor

internal class ViewNestedScrollConnection(private val view: View) : NestedScrollConnection {

    /**
     * Created on first use without locking, so it must be touched from one thread.
     */
    private val scrollingHelper: NestedScrollingChildHelper by lazy(LazyThreadSafetyMode.NONE) {
        NestedScrollingChildHelper(view).apply {
            isNestedScrollingEnabled = true
        }
    }
    /**
     * Shared by both scroll methods and cleared before each dispatch.
     */
    private val consumedBuffer: IntArray by lazy(LazyThreadSafetyMode.NONE) {
        IntArray(2)
    }

    init {
        ViewCompat.setNestedScrollingEnabled(view, true)
    }

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // The parent is asked only when it accepts the nested scroll; otherwise nothing is
        // consumed.
        return if (scrollingHelper.startNestedScroll(available.toScrollFlags(), source.toFlingType())) {
            consumedBuffer.fill(0)
            // Deltas are rounded away from zero and sign-flipped for the View system.
            scrollingHelper.dispatchNestedPreScroll(
                (if (available.x >= 0f) ceil(available.x) else floor(available.x)).toInt() * -1,
                (if (available.y >= 0f) ceil(available.y) else floor(available.y)).toInt() * -1,
                consumedBuffer,
                /* offsetInWindow = */ null,
                source.toFlingType()
            )
            // For available.y = -2.3 the parent gets 3; if it consumes 3 the buffer holds 3, and
            // this turns it into -3 capped to -2.3.
            consumedBuffer.consumeOffset(available)
        } else {
            Offset.Zero
        }
    }

    override suspend fun onPreFling(available: Velocity): Velocity = available.run {
        // The pre-fling is tried first; dispatchNestedFling runs only when the parent did not take
        // the pre-fling.
        val preConsumed = scrollingHelper.dispatchNestedPreFling(x * -1, y * -1) ||
                scrollingHelper.dispatchNestedFling(x * -1, y * -1, /* consumed = */ true)
        // Every active nested scroll is stopped, for both the touch and the non-touch type.
        if (scrollingHelper.hasNestedScrollingParent(ViewCompat.TYPE_TOUCH)) {
            scrollingHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH)
        }
        if (scrollingHelper.hasNestedScrollingParent(ViewCompat.TYPE_NON_TOUCH)) {
            scrollingHelper.stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
        }
        // A fling the parent took is reported as consumed in full; otherwise none of it.
        if (preConsumed) {
            available
        } else {
            Velocity.Zero
        }
    }

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        // Axis flags come from the leftover delta, not the consumed one.
        return if (scrollingHelper.startNestedScroll(available.toScrollFlags(), source.toFlingType())) {
            consumedBuffer.fill(0)
            // Deltas are rounded away from zero and sign-flipped for the View system.
            scrollingHelper.dispatchNestedScroll(
                (if (consumed.x >= 0f) ceil(consumed.x) else floor(consumed.x)).toInt() * -1,
                (if (consumed.y >= 0f) ceil(consumed.y) else floor(consumed.y)).toInt() * -1,
                (if (available.x >= 0f) ceil(available.x) else floor(available.x)).toInt() * -1,
                (if (available.y >= 0f) ceil(available.y) else floor(available.y)).toInt() * -1,
                /* offsetInWindow = */ null,
                source.toFlingType(),
                consumedBuffer,
            )
            // The buffer holds what the parent took of the leftover, capped at the leftover.
            consumedBuffer.consumeOffset(available)
        } else {
            Offset.Zero
        }
    }
}
