/*
 * Runs showSelectClub2Tag as the body of TagComposableSingletons.lambda13, under trace key
 * 1269097289, unless the composer may skip.
 */
package com.norverex.android.ui.composable

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

internal object TagLambda13 : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(its: Composer, it : Int) {
        // Compose only when something changed or the composer cannot skip
        if (it and 0b1011 != 2 || !its.skipping) {
            // Masking keeps bits 0, 1 and 3, so it = 2 yields 2 and can skip, while it = 10 yields
            // 10 and runs.
            if (isTraceInProgress()) {
                traceEventStart(
                    1269097289, it, -1,
                    "com.norverex.android.ui.composable.ComposableSingletons\$TagKt.lambda-13.<anonymous> (Tag.kt:246)"
                )
            }
            showSelectClub2Tag(null, its, 0, 1)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Leaves the group's earlier output in place without calling showSelectClub2Tag.
            its.skipToGroupEnd()
        }
    }
}
