/*
 * Builds shimmering loading placeholders whose colours come from the current Material theme. The
 * defaulted themedPlaceholder resolves any unspecified colours into one composited colour and
 * hands it to the explicit overload. The explicit overload then fills in a theme shape and a
 * shimmer derived from that colour before delegating to the placeholder library. themedShimmer
 * builds a standalone shimmer highlight in theme colours.
 */
package com.norverex.android.ui.util

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.material.contentColorFor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.compositeOver
import io.github.fornewid.placeholder.foundation.PlaceholderDefaults
import io.github.fornewid.placeholder.foundation.PlaceholderHighlight
import io.github.fornewid.placeholder.foundation.placeholder
import io.github.fornewid.placeholder.foundation.shimmer

fun Modifier.themedPlaceholder(
    visible: Boolean,
    highlightColor: Color = Color.Unspecified,
    color: Color = Color.Unspecified,
    alpha: Float = 0.1f,
    shape: Shape? = null,
    shimmer: PlaceholderHighlight? = null,
    placeholderFadeTransitionSpec: @Composable Transition.Segment<Boolean>.() -> FiniteAnimationSpec<Float> =
        { spring() },
    contentFadeTransitionSpec: @Composable Transition.Segment<Boolean>.() -> FiniteAnimationSpec<Float> =
        { spring() }
): Modifier = composed {
    // An explicit colour wins. Otherwise contentColorFor is applied to highlightColor itself,
    // before highlightColor's surfaceVariant fallback is applied below.
    val compColor = if (color == Color.Unspecified) {
        contentColorFor(highlightColor)
    } else {
        color
    }

    // This replaces any alpha the colour already had. With the default of 0.1, the content colour
    // shows at ten percent strength over the background.
    val alphaColor = compColor.copy(alpha = alpha)

    // Blend the translucent content colour over the background colour
    val brushColor = alphaColor.compositeOver(
        if (highlightColor == Color.Unspecified) MaterialTheme.colorScheme.surfaceVariant else highlightColor
    )

    // Every argument here is given, so this resolves to the overload without defaulted parameters.
    // highlightColor is not passed on and only influences the blended base colour.
    themedPlaceholder(
        visible = visible,
        color = brushColor,
        shape = shape,
        shimmer = shimmer,
        placeholderFadeTransitionSpec = placeholderFadeTransitionSpec,
        contentFadeTransitionSpec = contentFadeTransitionSpec
    )
}

/**
 * All parameters are required here, and a null shape or shimmer selects a theme-based default.
 */
fun Modifier.themedPlaceholder(
    visible: Boolean,
    color: Color,
    shape: Shape?,
    shimmer: PlaceholderHighlight?,
    placeholderFadeTransitionSpec: @Composable Transition.Segment<Boolean>.() -> FiniteAnimationSpec<Float>,
    contentFadeTransitionSpec: @Composable Transition.Segment<Boolean>.() -> FiniteAnimationSpec<Float>
): Modifier = composed {
    // A null shape becomes the theme's small shape. A null shimmer becomes a shimmer in the same
    // colour at 60 percent alpha.
    placeholder(
        visible = visible,
        color = color,
        shape = shape ?: MaterialTheme.shapes.small,
        highlight = shimmer ?: PlaceholderHighlight.shimmer(
            highlightColor = color.copy(alpha = 0.6f)
        ),
        placeholderFadeTransitionSpec = placeholderFadeTransitionSpec,
        contentFadeTransitionSpec = contentFadeTransitionSpec
    )
}

/**
 * highlightAlpha sets the shimmer colour's alpha, while alpha is passed as progressForMaxAlpha,
 * the point in the animation where the highlight is strongest.
 */
@Composable
fun PlaceholderHighlight.Companion.themedShimmer(
    color: Color = MaterialTheme.colorScheme.surfaceVariant,
    highlightAlpha: Float = 0.75f,
    animationSpec: InfiniteRepeatableSpec<Float> = PlaceholderDefaults.shimmerAnimationSpec,
    alpha: Float = 0.6f
) = PlaceholderHighlight.shimmer(
    highlightColor = color.copy(alpha = highlightAlpha),
    animationSpec = animationSpec,
    progressForMaxAlpha = alpha
)
