/*
 * Shows a column of labelled shape swatches: eight fixed rounded and cut-corner shapes, then the
 * five Material theme shapes from extraSmall to extraLarge. Content builds both lists and hands
 * each entry to one of two private swatch helpers. ShapeSwatch lets the shape's size follow its
 * label, while DefaultShapeSwatch draws each theme shape at a fixed size. Both helpers set the
 * label's color with contentColorFor on their own container color so the text contrasts with the
 * fill.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.theme.AppDimens

object ShapeDemo {
    /**
     * Paints a box of exactly `size` with secondaryContainer inside the shape's outline and
     * centers the label over it. The label does not affect the box size, so a long label can run
     * past the painted area.
     */
    @Composable
    private fun DefaultShapeSwatch(
        shape: Shape,
        size: DpSize,
        label: String,
        modifier: Modifier = Modifier
    ) {
        val color = MaterialTheme.colorScheme.secondaryContainer
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .background(color = color, shape = shape)
                    .align(Alignment.Center)
                    .size(size)
            ) {
                // The color and labelLarge style are provided as locals, so the Text below picks
                // them up without its own style argument.
                CompositionLocalProvider(
                    LocalContentColor provides contentColorFor(color),
                    LocalTextStyle provides MaterialTheme.typography.labelLarge
                ) {
                    Text(
                        text = label,
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
            }
        }
    }

    /**
     * Unlike DefaultShapeSwatch, the Surface has no size modifier, so it wraps the label plus its
     * 16dp by 4dp padding. A longer label therefore gives a wider shape.
     */
    @Composable
    private fun ShapeSwatch(
        shape: Shape,
        label: String,
        modifier: Modifier = Modifier
    ) {
        val color = MaterialTheme.colorScheme.primaryContainer
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center
        ) {
            Surface(
                modifier = Modifier.align(Alignment.Center),
                shape = shape,
                color = color
            ) {
                // The label's color comes from this local, matched to primaryContainer.
                CompositionLocalProvider(
                    LocalContentColor provides contentColorFor(color)
                ) {
                    Text(
                        text = label,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                        style = MaterialTheme.typography.labelLarge
                    )
                }
            }
        }
    }

    /**
     * Places all thirteen swatches in one centered column, with AppDimens.Gaps.medium between each
     * pair. The caller's modifier applies to the column only.
     */
    @Composable
    fun Content(modifier: Modifier = Modifier) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Percent corners scale with the drawn shape's smaller side. For a swatch 24dp tall,
            // RoundedCornerShape(50) gives a 12dp radius, so both short ends become semicircles.
            // The four-value entries set each corner separately, and start and end follow the
            // layout direction.
            listOf(
                RoundedCornerShape(50) to "RoundedCorner: 50%",
                RoundedCornerShape(4.dp) to "RoundedCorner: 4dp",

                RoundedCornerShape(
                    topStartPercent = 100,
                    topEndPercent = 0,
                    bottomEndPercent = 50,
                    bottomStartPercent = 0
                ) to "RoundedCorner",
                RoundedCornerShape(
                    topStartPercent = 100,
                    topEndPercent = 0,
                    bottomEndPercent = 100,
                    bottomStartPercent = 0
                ) to "RoundedCorner",
                CutCornerShape(50) to "CutCornerShape: 50%",
                CutCornerShape(4.dp) to "CutCornerShape: 4.dp",
                CutCornerShape(
                    topStartPercent = 50,
                    topEndPercent = 0,
                    bottomEndPercent = 0,
                    bottomStartPercent = 0
                ) to "CutCornerShape",

                CutCornerShape(
                    topStartPercent = 50,
                    topEndPercent = 0,
                    bottomEndPercent = 50,
                    bottomStartPercent = 0
                ) to "CutCornerShape",
            ).forEach { (shape, label) ->
                ShapeSwatch(
                    shape = shape,
                    label = label
                )
            }
            // Each theme shape is paired with its own size, growing from 96 by 24dp to 320 by
            // 160dp, so the larger shapes get more room. The labels come from splitCamelCase on
            // each shape's name.
            listOf(
                Triple(
                    first = MaterialTheme.shapes.extraSmall,
                    second = DpSize(96.dp, 24.dp),
                    third = "ExtraSmall".splitCamelCase()
                ),
                Triple(
                    first = MaterialTheme.shapes.small,
                    second = DpSize(128.dp, 48.dp),
                    third = "Small".splitCamelCase()
                ),
                Triple(
                    first = MaterialTheme.shapes.medium,
                    second = DpSize(192.dp, 96.dp),
                    third = "Medium".splitCamelCase()
                ),
                Triple(
                    first = MaterialTheme.shapes.large,
                    second = DpSize(240.dp, 120.dp),
                    third = "Large".splitCamelCase()
                ),
                Triple(
                    first = MaterialTheme.shapes.extraLarge,
                    second = DpSize(320.dp, 160.dp),
                    third = "ExtraLarge".splitCamelCase()
                ),
            ).forEach { (shape, size, label) ->
                DefaultShapeSwatch(
                    shape = shape,
                    size = size,
                    label = label
                )
            }
        }
    }
}
