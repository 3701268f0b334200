/*
 * Draws one lazy-list row per call. The Compose runtime invokes the instance with the item scope,
 * row index, composer and change bits. It then either emits the row's Text or skips the row,
 * depending on whether its inputs changed.
 */
package com.norverex.android.preferences

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.norverex.android.ui.theme.ThemeTokens

// Lazy list item content: shows the first value of each pair as padded text on a translucent background.
class TextItemRenderer(private val items: List<Pair<Any?, Any?>>) :
    (LazyItemScope, Int, Composer, Int) -> Unit {
    fun renderItem(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        // When the two bits under 6 carry no known state for scope, ask the composer and record 4
        // if the scope changed or 2 if it did not.
        if ((changed and 6) == 0) {
            dirty = changed or if (composer.changed(scope)) 4 else 2
        }
        // Same check for index in the bits under 48: 32 if changed, 16 if not.
        if ((changed and 48) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // The row may be skipped only when dirty masked with 0x93 equals 146. For example, a
        // changed index gives dirty 34, and 34 and 0x93 is 2, so the row runs.
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }
            val (first, _) = items[index]
            composer.startReplaceableGroup(-1209358512)
            Text(
                text = first as String, modifier = Modifier
                    .padding(ThemeTokens.Spacing.small())
                    .background(Color.Black.copy(alpha = 0.32f))
                    .padding(ThemeTokens.Spacing.medium())
            )
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping keeps the previously emitted row unchanged.
            composer.skipToGroupEnd()
        }
    }

    override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer, p4: Int) =
            renderItem(p1, p2, p3, p4)
}
