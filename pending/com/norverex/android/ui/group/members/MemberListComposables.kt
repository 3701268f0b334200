/*
 * Supplies fixed composable lambdas for the group member list screen: icons, a title, a caption,
 * and two lazy list item bodies. Each value is created once with the object, so callers passing
 * the same lambda into slots get the same instance every time. Strings and icons are resolved
 * inside the lambda at composition time, so they follow the current configuration.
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors
import com.norverex.android.ui.util.ModifierUtils
import o.d_2
import o.n_2
import o.o1_2

object MemberListComposables {
    /**
     * Paints a drawable resource through painterResource, unlike the other icons here, which take
     * image vectors.
     */
    val emptyIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(ResourceIds2.actionIcon),
            contentDescription = stringResource(StringResources.actionIconDescription)
        )
    }

    /**
     * maxLines = 1 keeps the title on one line, and any extra text is clipped by Text's default
     * overflow.
     */
    val titleText: @Composable () -> Unit = {
        Text(
            text = stringResource(StringResources.memberListTitle),
            maxLines = 1
        )
    }

    val captionText: @Composable () -> Unit = {
        Text(
            text = stringResource(StringResources.memberActionText)
        )
    }

    /**
     * Gets a content description, so accessibility services announce it, unlike the trailing icons
     * below.
     */
    val personIcon: @Composable () -> Unit = {
        Icon(
            imageVector = o1_2.a(ThemeAccessors.getSecondaryShape()),
            contentDescription = stringResource(StringResources.secondaryActionDescription)
        )
    }

    /**
     * A null contentDescription marks the icon as decorative, so accessibility services skip it.
     */
    val trailingIcon: @Composable () -> Unit = {
        Icon(
            imageVector = n_2.a(ThemeAccessors.getSecondaryShape()),
            contentDescription = null
        )
    }

    /**
     * Draws exactly what trailingIcon draws, with the same null description.
     */
    val trailingIconTwo: @Composable () -> Unit = {
        Icon(
            imageVector = n_2.a(ThemeAccessors.getSecondaryShape()),
            contentDescription = null
        )
    }

    /**
     * The only icon in this object that takes a modifier, built by ModifierUtils.iconModifier from
     * the empty Modifier.
     */
    val subtitleIcon: @Composable () -> Unit = {
        Icon(
            imageVector = d_2.a(ThemeAccessors.getSecondaryShape()),
            contentDescription = stringResource(StringResources.navigationIconDescription),
            modifier = ModifierUtils.iconModifier(Modifier)
        )
    }

    /**
     * The LazyItemScope receiver lets this be passed as a lazy list item body, where the empty
     * Spacer's top padding makes a listTopPadding gap.
     */
    val spacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.padding(top = AppDimens.Spacing.listTopPadding)
        )
    }

    // Full-width row with a centered loading indicator
    val boxItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            // align comes from the Box scope, and with the full-width Box it centers the spinner
            // horizontally in the row.
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center)
            )
        }
    }

    /**
     * Same vector and null description as trailingIcon, so it is also decorative.
     */
    val iconOne: @Composable () -> Unit = {
        Icon(
            imageVector = n_2.a(ThemeAccessors.getSecondaryShape()),
            contentDescription = null
        )
    }
}
