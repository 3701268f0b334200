/*
 * Holds reusable composable lambdas for the permission upsell: two RowScope slots that each show a
 * localized button label, and a screen slot that renders the upsell content.
 */
package com.norverex.android.ui.personalization

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources

object PermissionUpsellComposables {
    val buttonLambda : @Composable RowScope.() -> Unit =  {
        Text(text = stringResource(StringResources.permission_upsell_button))
    }

    val textButtonLambda : @Composable RowScope.() -> Unit =  {
        Text(text = stringResource(StringResources.permission_upsell_text_button))
    }

    /**
     * Passes two empty lambdas and the plain Modifier companion, so neither callback does anything
     * here.
     */
    val screenLambda : @Composable () -> Unit = {
        showPermissionUpsellContent(
            {},
            {},
            Modifier
        )
    }
}
