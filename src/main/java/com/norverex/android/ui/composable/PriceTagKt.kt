/*
 * Renders a price as a single line of text, optionally with a badge prefix, inside a Row whose
 * spacing scales with the font size. The String PriceTag forwards straight to PriceBreakdownText.
 * The Long overload first formats the amount with toPriceString and always turns the badge on.
 * Colour and text style default to the values in the current composition.
 */
package com.norverex.android.ui.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.LocalTextStyle
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.sp
import com.norverex.android.ui.util.toPriceString

/**
 * Internal worker shared by both PriceTag overloads; it builds the displayed string and lays it
 * out.
 */
@Composable
internal fun PriceBreakdownText(
    priceBreakdown: String,
    showNewBadge: Boolean,
    modifier: Modifier = Modifier,
    color: Color = LocalContentColor.current,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    style: TextStyle = LocalTextStyle.current,
) {
    // An explicit fontSize wins over the style's size. If both are unspecified, 12.sp is used, but
    // only for the spacing calculation. With 16.sp at density 2, spaceWidth is 32px and the Row
    // gap becomes 4.dp.
    val size = if (fontSize.isSpecified) fontSize else style.fontSize
    val density = LocalDensity.current
    val spaceWidth = with(density) { (if (size.isUnspecified) 12.sp else size).toPx() };

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Bottom,
        horizontalArrangement = Arrangement.spacedBy((spaceWidth / 8).dp),
    ) {
        // The badge prefix and a separator character are joined into the same Text, so maxLines =
        // 1 limits both together. alignByBaseline is available because this Text sits in the Row's
        // scope.
        Text(
            text = if (showNewBadge) "\uD83C\uDD52\u2008$priceBreakdown" else priceBreakdown,
            modifier = Modifier.alignByBaseline(),
            style = style,
            color = color,
            fontSize = fontSize,
            fontStyle = fontStyle,
            fontWeight = fontWeight,
            maxLines = 1,
        )
    }
}

/**
 * Public entry point that passes every argument unchanged to PriceBreakdownText.
 */
@Composable
fun PriceTag(
    price: String,
    showNewBadge: Boolean,
    modifier: Modifier = Modifier,
    color: Color = LocalContentColor.current,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    style: TextStyle = LocalTextStyle.current,
) {
    PriceBreakdownText(
        priceBreakdown = price,
        showNewBadge = showNewBadge,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        style = style,
    )
}

@Composable
fun PriceTag(
    amount: Long,
    modifier: Modifier = Modifier,
    showCents: Boolean = false,
    color: Color = LocalContentColor.current,
    style: TextStyle = LocalTextStyle.current,
) {
    // showNewBadge is fixed to true, so every Long price shows the badge. fontSize, fontStyle and
    // fontWeight keep their defaults, which leaves the size to come from style. showCents is
    // handed only to toPriceString.
    PriceTag(
        price = amount.toPriceString(showCents),
        showNewBadge = true,
        modifier = modifier,
        color = color,
        style = style,
    )
}
