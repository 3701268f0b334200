/*
 * Renders a group as a compact card: a width-filling avatar, an optional stage label over its
 * bottom-left corner, and the group name with its verification icon below. `Horizontal.smallItem`
 * reads everything from one `GroupViewState`. When the state's stage indicator is non-null, it
 * delegates to the private `stageIcon`. `stageIcon` wraps a platform `ImageView` so that an
 * animated drawable can play inside Compose. The avatar's click goes to the caller's
 * `onAvatarClick`, and test tags mark the avatar, stage icon, name and verification icon.
 */
package com.norverex.android.ui.pages

import android.graphics.PorterDuff
import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.viewinterop.AndroidView
import app.viewstate.GroupViewState
import com.norverex.android.ResourceIds
import com.norverex.android.StringResources
import com.norverex.android.ui.component.LabelOnImage
import com.norverex.android.ui.component.group.GroupNameWithVerificationIcon
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.theme.AppDimens

object GroupComposables {

    /**
     * Picks the drawable and the spoken description from the two stage states and shows them in a
     * tinted `ImageView`.
     */
    @Composable
    private fun stageIcon(
        state: GroupViewState.StageIndicatorState,
        modifier: Modifier = Modifier
    ) {
        // Both `when` blocks cover every enum value, so adding a state fails to compile until it
        // gets an icon and a description.
        val res = when (state) {
            GroupViewState.StageIndicatorState.INACTIVE -> ResourceIds.stageInactiveIcon
            GroupViewState.StageIndicatorState.ACTIVE -> ResourceIds.stageActiveIcon
        }
        val description = stringResource(
            when (state) {
                GroupViewState.StageIndicatorState.INACTIVE -> StringResources.stageInactiveDescription
                GroupViewState.StageIndicatorState.ACTIVE -> StringResources.stageActiveDescription
            }
        )
        // Read here because composition locals are only reachable during composition; the `update`
        // lambda runs outside it and only sees the captured ARGB int.
        val iconTint = LocalContentColor.current.toArgb()
        // The factory builds the `ImageView` once, while `update` reapplies the image, the tint
        // and, for ACTIVE, starts the animation when the drawable is an `AnimationDrawable`.
        AndroidView(
            factory = { ctx ->
                ImageView(ctx)
            },
            modifier = Modifier.semantics {
                // The description is set through Compose semantics because the `ImageView` itself
                // never gets one; the caller's modifier is chained after it.
                contentDescription = description
            }.then(modifier),
            update = {
                it.setImageResource(res)
                it.setColorFilter(iconTint, PorterDuff.Mode.MULTIPLY)

                if (state == GroupViewState.StageIndicatorState.ACTIVE) {
                    (it.drawable as? AnimationDrawable)?.start()
                }
            }
        )
    }

    object Horizontal {
        /**
         * Builds the card for one group, with `onAvatarClick` attached only to the avatar and not
         * to the whole card.
         */
        @Composable
        fun smallItem(
            viewState: GroupViewState,
            onAvatarClick: () -> Unit,
            modifier: Modifier = Modifier
        ) {
            val containerColor = MaterialTheme.colorScheme.surface
            val contentColor = MaterialTheme.colorScheme.onSurface
            val shape = MaterialTheme.shapes.medium

            // The card always fills the available width, and the caller's modifier is applied
            // after that.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(modifier),
                shape = shape,
                color = containerColor,
                contentColor = contentColor,
            ) {
                Column(
                    horizontalAlignment = Alignment.Start
                ) {
                    // Its constraints supply `maxWidth`, so the avatar's size tracks the card
                    // width.
                    BoxWithConstraints(
                        content = {
                            Avatar(
                                size = maxWidth,
                                id = viewState.id,
                                isFemale = false,
                                avatarUrl = viewState.avatarUrl,
                                modifier = Modifier
                                    .clickable(onClick = onAvatarClick)
                                    .testTag("group_avatar"),
                            )
                            viewState.stageIndicatorState?.let {
                                // Shown only when `stageIndicatorState` is non-null, inset by the
                                // small spacing from the avatar's bottom-start corner.
                                LabelOnImage(
                                    Modifier.align(Alignment.BottomStart)
                                        .padding(AppDimens.Spacings.small),
                                    PaddingValues(
                                        horizontal = AppDimens.Spacings.tiny,
                                        vertical = AppDimens.Spacings.tiny
                                    )
                                ) {
                                    // `it` is the non-null stage state from the enclosing `let`.
                                    stageIcon(
                                        it,
                                        modifier = Modifier.size(AppDimens.Paddings.medium).testTag("stage_icon")
                                    )
                                }
                            }
                        }
                    )
                    // Provides the `titleSmall` style as the default text style for the name
                    // below.
                    CompositionLocalProvider(
                        LocalTextStyle provides MaterialTheme.typography.titleSmall,
                        content = {
                            GroupNameWithVerificationIcon(
                                viewState.name,
                                viewState.verification,
                                modifier = Modifier.padding(AppDimens.Spacings.medium),
                                textTestTag = "group_name",
                                iconTestTag = "group_verification_icon"
                            )
                        }
                    )
                }
            }
        }
    }
}
