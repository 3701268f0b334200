/*
 * Holds a shared icon composable for sheet action items, stored once as an object property so
 * every use reuses one lambda.
 */
package com.norverex.android.ui.component.bottomsheet

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.norverex.android.ui.theme.ThemeAccessors
import icons.OwnerIcons

internal object BottomSheetActionItemSingletons {
    val icon = @Composable {
        Icon(
            imageVector = OwnerIcons.icon(ThemeAccessors.secondaryShape),
            contentDescription = null,
        )
    }
}
