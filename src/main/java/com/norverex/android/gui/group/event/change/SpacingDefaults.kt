/*
 * Holds the 4 dp outer padding applied around the event host surface.
 */
package com.norverex.android.gui.group.event.change

import androidx.compose.ui.unit.dp

object SpacingDefaults {
    val spacing = 4.dp
}
