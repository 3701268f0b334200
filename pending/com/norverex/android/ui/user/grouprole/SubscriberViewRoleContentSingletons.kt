/*
 * Keeps one composable lambda that draws the role icon with a localized content description, so
 * callers can pass the same lambda instance rather than build a new one per composition.
 */
package com.norverex.android.ui.user.grouprole

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.SecondaryShape
import icons.RoleIcon

internal object SubscriberViewRoleContentSingletons {
    val roleContentLambda: @Composable () -> Unit = {
        Icon(
            imageVector = SecondaryShape.RoleIcon,
            contentDescription = stringResource(id = StringResources.roleIconDescription)
        )
    }
}
