/*
 * Holds the icon content for the group role top bar's back and description buttons as lambdas
 * stored once, so each composition reuses the same instances.
 */
package com.norverex.android.ui.grouprole

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norverex.android.R
import com.norverex.android.ui.theme.secondaryShape
import com.norverex.android.ui.util.mirroredOnRtl
import icons.backIcon
import icons.descriptionIcon

internal object GroupRoleTopAppBarSingletons {

    /**
     * Only the back icon carries mirroredOnRtl; both icons use secondaryShape and take their
     * descriptions from string resources.
     */
    val topAppBarIconContent: @Composable () -> Unit = {
        Icon(
            imageVector = backIcon(secondaryShape),
            contentDescription = stringResource(R.string.back),
            modifier = Modifier.mirroredOnRtl()
        )
    }

    val topAppBarActionContent: @Composable () -> Unit = {
        Icon(
            imageVector = descriptionIcon(secondaryShape),
            contentDescription = stringResource(R.string.role_description)
        )
    }
}
