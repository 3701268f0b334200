/*
 * Holds shared composable lambdas that callers pass as slots: a title string, three icons, a
 * spacer and a centred loading indicator. The object keeps no state, so every caller gets the same
 * lambda instances. Each icon slot looks up its image from ThemeAccessors.iconSet() when it
 * composes, so the chosen icon set decides which vector is drawn.
 */
package com.norverex.android.ui.group.members

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors
import com.norverex.android.ui.util.ModifierUtils
import icons.AdminIcons
import icons.ModeratorIcons
import icons.OwnerIcons

internal object RestrictedMembersComposables {

    val restrictedTitleSlot: @Composable () -> Unit = {
        Text(stringResource(StringResources.restrictedMembersTitle))
    }

    /**
     * Despite its name, this slot draws the admin icon rather than text, and it is the only icon
     * slot that routes its modifier through ModifierUtils.withDefaults.
     */
    val restrictedSubtitleSlot: @Composable () -> Unit = {
        Icon(
            imageVector = AdminIcons.icon(ThemeAccessors.iconSet()),
            contentDescription = stringResource(StringResources.adminIconDescription),
            modifier = ModifierUtils.withDefaults(Modifier)
        )
    }

    val restrictedIconSlot: @Composable () -> Unit = {
        Icon(
            imageVector = ModeratorIcons.icon(ThemeAccessors.iconSet()),
            contentDescription = stringResource(StringResources.moderatorIconDescription)
        )
    }

    /**
     * A null contentDescription marks the owner icon as decorative, so accessibility services skip
     * it.
     */
    val restrictedActionSlot: @Composable () -> Unit = {
        Icon(imageVector = OwnerIcons.icon(ThemeAccessors.iconSet()), contentDescription = null)
    }

    /**
     * The LazyItemScope receiver limits these two slots to lazy list items; the Spacer has no size
     * of its own, so its height equals the small top padding.
     */
    val restrictedItemSpacerSlot: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.padding(top = AppDimens.Spacings.small))
    }

    val restrictedItemContentSlot: @Composable LazyItemScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxWidth()) {
            // Center alignment only matters because the Box fills the width; a wrapping Box would
            // leave the spinner at the row's start.
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }
}
