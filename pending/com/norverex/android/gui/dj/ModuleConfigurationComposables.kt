/*
 * Holds ready-made composable lambdas for a module configuration screen: one title text and three
 * icons, each reading its strings from resources when it is composed. Each icon picks its vector
 * from its own icon set by passing the theme's secondary shape, so all three follow the same shape
 * setting.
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
import icons.ModuleSecondIcons
import icons.ModuleThirdIcons

object ModuleConfigurationComposables {

    // ===============  title  ===============
    val titleContent: @Composable () -> Unit = @Composable {
        Text(stringResource(id = StringResources.moduleConfigurationTitle))
    }

    // ===============  icon  =====================
    val iconContent: @Composable () -> Unit = @Composable {
        // Only this icon applies defaultModifier. The second and third icons use Icon's own
        // default modifier.
        Icon(
            imageVector = AdminIcons.imageVector(ThemeAccessors.getSecondaryShape()),
            contentDescription = stringResource(id = StringResources.screenIconDescription),
            modifier = defaultModifier(Modifier),
        )
    }

    // ===============  second icon  =====================
    val secondIconContent: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = ModuleSecondIcons.imageVector(ThemeAccessors.getSecondaryShape()),
            contentDescription = stringResource(id = StringResources.secondIconDescription),
        )
    }

    // =============== third icon ===============
    val thirdIconContent: @Composable () -> Unit = @Composable {
        // Built the same way as the second icon, but with a different icon set and description
        // string and no modifier.
        Icon(
            imageVector = ModuleThirdIcons.imageVector(ThemeAccessors.getSecondaryShape()),
            contentDescription = stringResource(id = StringResources.thirdIconDescription),
        )
    }
}
