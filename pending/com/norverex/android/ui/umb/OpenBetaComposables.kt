/*
 * Holds composable lambdas for the open-beta UI: a title content slot, two RowScope button labels
 * with different localized strings, and a dialog slot.
 */
package com.norverex.android.ui.umb

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources

object OpenBetaComposables {

    val contentLambda: @Composable () -> Unit =
        {
            TitleBlock()
        }
    val buttonLambda: @Composable RowScope.() -> Unit =
        @Composable {
            Text(stringResource(StringResources.openBetaButtonText))
        }
    val textButtonLambda: @Composable RowScope.() -> Unit =
        @Composable {
            Text(stringResource(StringResources.openBetaTextButtonText))
        }
    /**
     * Passes three empty lambdas to UmbOpenBeta, so any callbacks it fires have no effect here.
     */
    val dialogLambda: @Composable () -> Unit =
        {
            UmbOpenBeta({}, {}, {})
        }
}
