/*
 * Draws a tinted icon centred on a shaped, coloured background that runs a callback when tapped.
 * The overloads accept a drawable resource, a Painter or an ImageVector. The resource and vector
 * versions turn their source into a Painter and pass every other argument to the Painter version,
 * which builds the layout.
 */
package com.norverex.android.ui.deck.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import com.norverex.android.ui.deck.DeckTheme
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ColorPair

@Composable
fun DeckButton(
    @DrawableRes resId: Int,
    onClick: () -> Unit,
    color: ColorPair,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    iconSize: Dp = AppDimens.Paddings.large,
    shape: Shape = DeckTheme.normalButtonShape,
    width: Dp = Dp.Unspecified,
    height: Dp = Dp.Unspecified,
    contentDescription: String? = null
) {
    // The remaining arguments are passed by position, so their order must match the Painter
    // overload's parameter list exactly.
    DeckButton(
        painter = painterResource(id = resId),
        onClick,
        color,
        modifier,
        enabled,
        iconSize,
        shape,
        width,
        height,
        contentDescription
    )
}

@Composable
fun DeckButton(
    painter: Painter,
    onClick: () -> Unit,
    color: ColorPair,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    iconSize: Dp = AppDimens.Paddings.large,
    shape: Shape = DeckTheme.normalButtonShape,
    width: Dp = Dp.Unspecified,
    height: Dp = Dp.Unspecified,
    contentDescription: String? = null
) {
    // The alpha step comes first, so a disabled button fades as a whole, background included. The
    // caller's modifier is appended last and acts inside the tiny padding, not around the
    // background and click area.
    Box(
        modifier = Modifier
            .then(if (!enabled) Modifier.alpha(ContentAlpha.disabled) else Modifier)
            .widthIn(min = if (width.isSpecified) width else (0.dp))
            .heightIn(min = if (height.isSpecified) height else (0.dp))
            .background(color.color, shape)
            .clickable(
                enabled = enabled,
                onClick = onClick
            )
            .padding(AppDimens.Spacings.tiny)
            .then(modifier),
        contentAlignment = Alignment.Center
    ) {
        // The icon is sized to iconSize and tinted with contentColor, while the background uses
        // color.color.
        Icon(
            painter = painter,
            modifier = Modifier.size(iconSize),
            contentDescription = contentDescription,
            tint = color.contentColor,
        )
    }
}

@Composable
fun DeckButton(
    imageVector: ImageVector,
    onClick: () -> Unit,
    color: ColorPair,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    iconSize: Dp = AppDimens.Paddings.large,
    shape: Shape = DeckTheme.normalButtonShape,
    width: Dp = Dp.Unspecified,
    height: Dp = Dp.Unspecified,
    contentDescription: String? = null
) {
    // rememberVectorPainter reuses the painter across recompositions while imageVector stays the
    // same.
    DeckButton(
        painter = rememberVectorPainter(imageVector),
        onClick,
        color,
        modifier,
        enabled,
        iconSize,
        shape,
        width,
        height,
        contentDescription
    )
}
