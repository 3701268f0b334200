/*
 * Holds the default drag-handle slot that BottomSheet uses for topContent when the caller passes
 * nothing, kept as a single lambda value.
 */
package com.norverex.android.ui.component.bottomsheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The handle first applies the slot's horizontal padding and then centres itself, giving a 64 by
 * 4dp pill. RoundedCornerShape(50) means a 50% corner radius, so the 4dp height yields fully
 * rounded 2dp ends, tinted onSurface at 12% opacity.
 */
internal object BottomSheetSingletons {
    // Centred drag handle shown at the top of the sheet by default.
    val dragHandle: @Composable ColumnScope.(PaddingValues) -> Unit = { contentHorizontalPadding ->
        Spacer(
            Modifier
                .padding(contentHorizontalPadding)
                .align(Alignment.CenterHorizontally)
                .size(
                    width = 64.dp,
                    height = 4.dp,
                )
                .background(
                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f),
                    RoundedCornerShape(50),
                ),
        )
    }
}
