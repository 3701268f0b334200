/*
 * Holds one shared composable lambda that draws the Admin icon with a localized description and
 * the themed icon modifier.
 */
package com.norverex.android.ui.store

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.appIcons
import com.norverex.android.ui.util.themedIcon
import icons.Admin

internal object SearchContactableSingletons {
    /**
     * Because it is a val in an object, it is built once and every caller reuses the same
     * instance.
     */
    val `lambda-1` = @Composable {
        Icon(
            appIcons.Admin,
            stringResource(StringResources.searchContactableIconDescription),
            modifier = Modifier.themedIcon()
        )
    }
}
