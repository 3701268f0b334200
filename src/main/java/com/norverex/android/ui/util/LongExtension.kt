/*
 * Formats Long values for composables: as an ID through a string resource, or as a price, where
 * zero shows its own text unless includeZero is set.
 */
package com.norverex.android.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.gui.util.formatNumber

@Composable
fun Long.toIdString(): String = stringResource(
    StringResources.id_format,
    this
)

@Composable
fun Long.toPriceString(
    includeZero: Boolean = false
): String = if (includeZero || this != 0L) {
    this.formatNumber()
} else {
    stringResource(
        StringResources.price_zero
    )
}
