/*
 * Shows the fixed label Standard Error Badge as text within a lazy list item.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object StandardErrorBadgeLambda40 {
    @Composable
    fun render(item: LazyItemScope) {
        Text("Standard Error Badge")
    }
}
