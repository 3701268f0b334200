package com.norverex.android.ui.group.grouprole

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The colours of a role's seats. */
object SeatColors {
    /** The circle behind an empty seat's icon. */
    val defaultSeatBackground: Color
        @Composable get() = MaterialTheme.colorScheme.secondaryContainer
}
