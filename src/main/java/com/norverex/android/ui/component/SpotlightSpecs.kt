/*
 * Describes how a rectangular region is turned into a Path and outlined. A Spec bundles a Shape, a
 * Border and a Resizer, and create fills in a plain rectangle, a transparent border and no
 * resizing by default. A Position can be resized by a Resizer, a Shape's drawer adds its rectangle
 * to a caller's Path, and a Border strokes that Path inside a DrawScope. Backdrop variants hold
 * separate tint, timing and blur settings.
 */
package com.norverex.android.ui.component

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.min

object SpotlightSpecs {
    fun create(
        border: Border = Border.NoBorder,
        shape: Shape = Shape.RectangleShape,
        resizer: Resizer = Resizer.Unchanged
    ): Spec = DefaultSpec(border, shape, resizer)

    /**
     * GLASS carries millisecond timings, blur radius, sampling and a 60% black tint, while
     * STANDARD carries only an 80% black tint.
     */
    sealed interface Backdrop {
        data class GLASS(
            val delayMillis: Long = 1000,
            val durationMillis: Long = 300,
            val blurRadius: Int = 25,
            val sampling: Int = 1,
            val tintColor: Color = Color.Black.copy(alpha = 0.6f)
        ) : Backdrop

        data class STANDARD(
            val tintColor: Color = Color.Black.copy(alpha = 0.8f)
        ) : Backdrop
    }

    /**
     * Private, so code outside this object gets a Spec only through create.
     */
    private data class DefaultSpec(
        override val border: Border,
        override val shape: Shape,
        override val resizer: Resizer
    ) : Spec

    sealed interface Spec {
        val resizer: Resizer
        val shape: Shape
        val border: Border
    }

    sealed class Shape {
        /**
         * Extension lambda run on a caller's Path; it adds this shape's outline for the given
         * Position.
         */
        abstract val drawer: Path.(Position) -> Unit

        // The rectangle is placed with its top-left corner at the offset.
        protected fun toRect(position: Position): Rect {
            val offset = position.offset
            val size = position.size
            // Example: offset (10, 10) and size 20 x 10 give a rect from (10, 10) to (30, 20).
            return Rect(offset, size)
        }

        object RectangleShape : Shape() {
            override val drawer: Path.(Position) -> Unit = { position ->
                addRect(toRect(position))
            }
        }

        data class RoundRectangle(val percent: Int) : Shape() {
            override val drawer: Path.(Position) -> Unit = { position ->
                val size = position.size
                val radius = min(size.width, size.height) * (percent.coerceIn(0, 100) / 100f)
                addRoundRect(RoundRect(toRect(position), CornerRadius(radius, radius)))
            }
        }
    }

    sealed class Border(
        open val brush: Brush,
        open val stroke: Stroke
    ) {
        /**
         * Extension on DrawScope, so it is called from inside a draw block.
         */
        fun DrawScope.drawBorder(path: Path) {
            drawPath(path, brush, style = stroke)
        }

        /**
         * Strokes with a transparent brush, so drawBorder still draws but shows nothing.
         */
        object NoBorder : Border(SolidColor(Color.Transparent), Stroke())

        /**
         * Intervals and phase are multiples of the width. For example, width 3 with the default
         * [6, 2] gives 18 px dashes and 6 px gaps, and phase 1 shifts the pattern by 3 px.
         */
        data class Dashed(
            override val brush: Brush,
            val width: Float,
            val intervals: List<Float> = listOf(6f, 2f),
            val phase: Float = 0f
        ) : Border(
            brush,
            Stroke(
                width = width,
                pathEffect = PathEffect.dashPathEffect(
                    intervals = intervals.map { it * width }.toFloatArray(),
                    phase = phase * width
                )
            )
        ) {
            constructor(
                color: Color,
                width: Float,
                intervals: List<Float> = listOf(6f, 2f),
                phase: Float = 0f
            ) : this(SolidColor(color), width, intervals, phase)
        }
    }

    /**
     * A size becomes size times scale plus delta, so 100 x 50 with Addend(all = 10f) becomes 120 x
     * 70.
     */
    sealed class Resizer(
        open val delta: Size,
        open val scale: Float
    ) {
        // Scales the size and adds the delta, never going below zero.
        fun Size.resized(): Size = copy(
            width = (width * scale + delta.width).coerceAtLeast(0f),
            height = (height * scale + delta.height).coerceAtLeast(0f)
        )

        /**
         * Scale 1 and zero delta leave any non-negative size as it is.
         */
        object Unchanged : Resizer(Size.Zero, 1f)

        data class Addend(override val delta: Size) : Resizer(delta, 1f) {
            // Each amount is doubled, so horizontal 5 adds 10 to the width and vertical 3 adds 6
            // to the height.
            constructor(
                horizontal: Float = 0f,
                vertical: Float = 0f
            ) : this(Size(horizontal * 2, vertical * 2))

            // Doubles one amount for both axes, so all 4 adds 8 to the width and to the height.
            constructor(
                all: Float = 0f
            ) : this(Size(all * 2, all * 2))
        }
    }

    data class Position(val offset: Offset, val size: Size) {
        /**
         * Only the size changes and the offset stays, so growth extends right and down from the
         * top-left corner.
         */
        fun resize(resize: Resizer): Position = copy(size = with(resize) { size.resized() })
    }
}
