/*
 * Holds three reusable composable lambdas: two show localized picker strings, and one draws the
 * icon that `pageIcon` returns for the theme's secondary shape.
 */
package com.norverex.android.gui.pages

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norverex.android.R
import com.norverex.android.ui.theme.ThemeAccessors
import icons.pageIcon

// Composable content used by the page container screen.
internal object ComposableSingletonsKt {

    val pagePickerText: @Composable () -> Unit = {
        Text(stringResource(R.string.pagePicker))
    }

    /**
     * Declared with a `ColumnScope` receiver, so it can only be invoked inside a column layout;
     * the null content description marks the icon as decorative for accessibility.
     */
    val bannerIcon: @Composable ColumnScope.() -> Unit = {
        Icon(ThemeAccessors.getSecondaryShape().pageIcon, null)
    }

    val pagePickerEmptyText: @Composable () -> Unit = {
        Text(stringResource(R.string.pagePickerEmpty))
    }
}
