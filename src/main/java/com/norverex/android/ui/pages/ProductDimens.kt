/*
 * Exposes the product table row height as a composable property read from a dimension resource.
 */
package com.norverex.android.ui.pages

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import com.norverex.android.DimenResources

internal object ProductDimens {
    val height: Dp
        @Composable
        get() = dimensionResource(id = DimenResources.productTableHeight)
}
