package com.norverex.android.ui.composable

import android.graphics.PorterDuff
import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.viewinterop.AndroidView
import com.norverex.android.ResourceIds2
import java.util.Comparator

/**
 * Map of reputation values to badge icons. The defined keys represent the minimum reputation needed
 * to gain the badge value as the value. The value is compared to the reputation by going through the
 * map until an icon key is found that is less or equal to the reputation. The method ensures
 * that a key greater than the reputation is not selected.
 */
private val repIcons = sortedMapOf(
    Comparator.reverseOrder<Int>(),
    0 to RepIcon(ResourceIds2.repIcon0, tinted = true, animated = false),
    1 to RepIcon(ResourceIds2.repIcon1, tinted = true, animated = false),
    2 to RepIcon(ResourceIds2.repIcon2, tinted = true, animated = false),
    3 to RepIcon(ResourceIds2.repIcon3, tinted = true, animated = false),
    4 to RepIcon(ResourceIds2.repIcon4, tinted = true, animated = false),
    5 to RepIcon(ResourceIds2.repIcon5, tinted = true, animated = false),
    6 to RepIcon(ResourceIds2.repIcon6, tinted = true, animated = false),
    7 to RepIcon(ResourceIds2.repIcon7, tinted = true, animated = false),
    8 to RepIcon(ResourceIds2.repIcon8, tinted = true, animated = false),
    9 to RepIcon(ResourceIds2.repIcon9, tinted = true, animated = false),
    10 to RepIcon(ResourceIds2.repIcon10, tinted = true, animated = false),
    11 to RepIcon(ResourceIds2.repIcon11, tinted = true, animated = true),
    12 to RepIcon(ResourceIds2.repIcon12, tinted = true, animated = true),
    13 to RepIcon(ResourceIds2.repIcon13, tinted = false, animated = true),
    14 to RepIcon(ResourceIds2.repIcon14, tinted = false, animated = true),
    15 to RepIcon(ResourceIds2.repIcon15, tinted = false, animated = true),
    20 to RepIcon(ResourceIds2.repIcon20, tinted = false, animated = true),
    25 to RepIcon(ResourceIds2.repIcon25, tinted = false, animated = true),
    30 to RepIcon(ResourceIds2.repIcon30, tinted = false, animated = true),
    35 to RepIcon(ResourceIds2.repIcon35, tinted = false, animated = true),
    40 to RepIcon(ResourceIds2.repIcon40, tinted = false, animated = true),
    45 to RepIcon(ResourceIds2.repIcon45, tinted = false, animated = true),
    50 to RepIcon(ResourceIds2.repIcon50, tinted = false, animated = true),
)

/**
 * Draws reputation icon for a given reputation value.
 *
 * @param value a reputation.
 * @param modifier a modifier.
 * @param iconSize a size to scale an icon to.
 * @param tint a color to tint an icon with.
 */
@Composable
private fun RepIcon(
    value: Int,
    modifier: Modifier = Modifier,
    iconSize: Dp = Dp.Unspecified,
    tint: Color = Color.Unspecified,
) {
    // repIcons iterates from the largest key down, so the first key <= value is the highest
    // threshold reached. For example, 17 picks 15 and 60 picks 50. A negative value matches no key
    // and leaves an empty Spacer of the same size.
    repIcons.entries.firstOrNull { it.key <= value }?.value?.let { repIcon ->
        val tintColor = if (tint != Color.Unspecified) tint else LocalContentColor.current

        // Resource, tint and animation are set in update, which runs after factory and again on
        // each recomposition, so a reused ImageView follows a new value or tint.
        AndroidView(
            factory = { ImageView(it) },
            update = {
                it.apply {
                    setImageResource(repIcon.res)

                    if (repIcon.tinted) {
                        // MULTIPLY scales the drawable's colours by the tint. Only badges flagged
                        // tinted follow the text colour; 13 and above keep their own colours.
                        setColorFilter(tintColor.toArgb(), PorterDuff.Mode.MULTIPLY)
                    } else {
                        clearColorFilter()
                    }

                    // Only an AnimationDrawable is started. Any other drawable stays still even
                    // when animated is true.
                    if (repIcon.animated) {
                        (drawable as? AnimationDrawable)?.start()
                    }
                }
            },
            modifier = Modifier.size(iconSize).then(modifier),
        )
    } ?: Spacer(modifier = Modifier.size(iconSize).then(modifier))
}

/**
 * Shows a row with a reputation icon and value.
 *
 * @param value a reputation.
 * @param modifier a modifier.
 * @param tint a color to tint icons with.
 */
@Composable
fun Reputation(
    value: Int,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    style: TextStyle = LocalTextStyle.current,
) {
    // Measured width of the number in pixels. It starts at 0, so the icon is 0dp until the Text
    // has laid out once.
    var textWidth by remember { mutableStateOf(0.0f) }
    val density = LocalDensity.current

    Row(
        modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The icon is square, with its side equal to the rendered width of the number. A
        // three-digit value therefore gets a larger icon than a one-digit one.
        RepIcon(
            value = value,
            iconSize = with(density) { textWidth.toDp() },
            modifier = Modifier.align(Alignment.CenterVertically),
            tint = tint,
        )

        // onTextLayout writes textWidth, which triggers another composition that resizes the icon.
        // maxLines = 1 keeps that width to a single line.
        Text(
            text = value.toString(),
            modifier = Modifier.alignByBaseline(),
            color = if (tint != Color.Unspecified) tint else LocalContentColor.current,
            fontSize = fontSize,
            fontStyle = fontStyle,
            fontWeight = fontWeight,
            maxLines = 1,
            onTextLayout = { textWidth = it.size.width.toFloat() },
            style = style,
        )
    }
}
