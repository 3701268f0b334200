/*
 * Gives a grid header the full line span, so nothing shares its row.
 */
package com.norverex.android.audiostageadminpanel.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal object GridHeaderSpan {
    fun itemSpan(it: LazyGridItemSpanScope) = GridItemSpan(it.maxLineSpan)
}
