/*
 * Holds a reusable piece of composable button content that shows one text label from string
 * resources, for use in a row-scoped slot.
 */
package com.norverex.android.gui.group.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources

object GroupProfileTabComposables {
    val buttonLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringResources.buttonLabel))
    }

}
