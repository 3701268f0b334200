/*
 * Supplies the title and icon composables for the settings screen as lambdas that callers invoke
 * inside their own composition, which stringResource requires. The icon is built like the module
 * configuration icon: the AdminIcons vector chosen by the secondary theme shape, the shared screen
 * description, and defaultModifier.
 */
package com.norverex.android.gui.dj

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.ThemeAccessors
import com.norverex.android.ui.util.defaultModifier
import icons.AdminIcons

object WolfDJSettingsComposables {

    // ===============  title  ===============
    val titleContent: @Composable () -> Unit = @Composable {
        Text(stringResource(id = StringResources.wolfDjSettingsTitle))
    }

    // ===============  icon  =====================
    val iconContent: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = AdminIcons.imageVector(ThemeAccessors.getSecondaryShape()),
            contentDescription = stringResource(id = StringResources.screenIconDescription),
            modifier = defaultModifier(Modifier),
        )
    }
}
