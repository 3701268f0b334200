/*
 * Keeps the demo screens' fixed sizes in one object. The private spacings and widths are reachable
 * only inside it, while other code reads the public values and the nested swatch size.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

object DemoDimens {

    val SmallSpacing = 32.dp
    val cornerRadius = 8.dp

    /** A colour swatch of the palette list. */
    object Swatch {
        val size = 40.dp
    }

    private val MediumSpacing = 48.dp

    private val LargeSpacing = 60.dp

    private val TinySpacing = 16.dp

    private val HairlineWidth = 2.dp

    /**
     * A single value gives 8.dp on every side.
     */
    val ContentPadding = PaddingValues(8.dp)

    private val MaxBubbleWidth = 360.dp

    private val MaxContentWidth = 600.dp

}
