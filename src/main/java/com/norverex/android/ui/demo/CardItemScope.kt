/*
 * Merges a LazyItemScope and a ColumnScope into one receiver by delegating both interfaces, so
 * item content can use modifiers from either scope, and adds a shared 16 dp horizontal padding.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class CardItemScope(
    private val lazyItemScope: LazyItemScope,
    private val columnScope: ColumnScope
) : LazyItemScope by lazyItemScope, ColumnScope by columnScope {
    val padding = PaddingValues(horizontal = 16.dp)
    val paddedModifier = Modifier.padding(padding)
}

/** The preview demo's name for the same card item scope. */
typealias PreviewDemoItemScope = CardItemScope
