/*
 * Supplies theme-derived colors for the role screens through composable getters, so each access
 * reads the current MaterialTheme rather than a stored value.
 */
package com.norverex.android.ui.group.grouprole

import androidx.compose.material.ContentAlpha
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import com.norverex.android.ui.theme.AppDimens

object ManageRoleScreenDefault {

    val appBarBackgroundColor: Color
        /**
         * The thin corner radius dimension is passed as the tonal elevation argument.
         */
        @Composable get() = MaterialTheme.colorScheme.surfaceColorAtElevation(
            AppDimens.CornerRadii.thin
        )

    // Translucent scheme color laid over the elevated surface color.
    val backgroundColor: Color
        /**
         * compositeOver blends the medium-alpha primary onto the same elevated surface used by
         * appBarBackgroundColor, yielding a single blended color.
         */
        @Composable get() = MaterialTheme.colorScheme.primary
            .copy(alpha = ContentAlpha.medium)
            .compositeOver(MaterialTheme.colorScheme.surfaceColorAtElevation(AppDimens.CornerRadii.thin))
}
