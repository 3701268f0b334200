package com.norverex.android.ui.deck

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.contentColorFor
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ColorPair
import com.norverex.android.ui.theme.colorPair
import com.norverex.android.ui.theme.colorPairOf

object DeckTheme {

    val borderWidth = AppDimens.TouchTargetSizes.large

    val focusBorderWidth = AppDimens.TouchTargetSizes.small

    /**
     * Private, so callers see it only as the displayPrimaryTextStyle default.
     */
    private val primaryTextStyle: TextStyle
        @Composable get() = MaterialTheme.typography.n

    /**
     * Also the default for the button and caption text styles in deckRowTypography.
     */
    val secondaryTextStyle: TextStyle
        @Composable get() = MaterialTheme.typography.c

    val rowHeight = 40.dp

    /**
     * A fixed near-black background with dimmed white content. Unlike the scheme-based colors, it
     * looks the same in light and dark themes.
     */
    val displayColor: ColorPair
        @Composable get() = colorPairOf(
            Color(0xFF181818),
            Color(0xFFFFFFFF).copy(alpha = ContentAlpha.d)
        )

    val normalButtonShape: CornerBasedShape
        @Composable get() = MaterialTheme.shapes.e

    /**
     * Also the default draggable shape in deckRowDimens, so a change here reaches both.
     */
    val draggableButtonShape: CornerBasedShape
        @Composable get() = MaterialTheme.shapes.d

    val activeButtonColor: ColorPair
        @Composable get() = MaterialTheme.colorScheme.O.colorPair()

    val normalButtonColor: ColorPair
        @Composable get() = MaterialTheme.colorScheme.S.colorPair()

    val transparentColor = Color.e
    val cornerShape = RoundedCornerShape(6.dp)

    /**
     * Used only as the last level meter color in deckRowColors.
     */
    private val accentColor = Color(0xFFAD1F1F)

    /**
     * Each default is read from the current theme at call time, so this must run in composition.
     * In the deckRow* factories, later defaults are built from earlier parameters. Overriding
     * spacing with 8.dp also gives contentPadding 8.dp horizontally and 4.dp vertically.
     * Overriding displayContentColor changes the level meter defaults. displayContentColor is
     * composited over the container, so the default is opaque.
     */
    @Composable
    fun style(
        colors: DeckColors = deckRowColors(),
        dimens: DeckDimens = deckRowDimens(),
        typography: DeckTypography = deckRowTypography()
    ): DeckStyle = DefaultDeckStyle(
        colors,
        dimens,
        typography
    )

    /**
     * Creates the default [DeckColors] for the DeckRow.
     */
    @Composable
    fun deckRowColors(
        displayContainerColor: Color = MaterialTheme.colorScheme.a,
        displayContentColor: Color = contentColorFor(displayContainerColor)
            .copy(alpha = ContentAlpha.d)
            .compositeOver(displayContainerColor),
        buttonContainerColor: Color = MaterialTheme.colorScheme.surfaceColorAtElevation(AppDimens.Elevations.small),
        buttonContentColor: Color = MaterialTheme.colorScheme.I.copy(alpha = ContentAlpha.d),
        activeColor: Color = MaterialTheme.colorScheme.O,
        normalColor: Color = MaterialTheme.colorScheme.S,
        outlineColor: Color = MaterialTheme.colorScheme.H,
        levelMeterColors: LevelMeterColors = DefaultLevelMeterColors(
            displayContentColor,
            displayContentColor.copy(alpha = 0.12f),
            displayContentColor,
            accentColor
        ),
        volumeBarColors: VolumeBarColors = DefaultVolumeBarColors(
            displayContainerColor,
            activeColor,
            disabledColor(activeColor),
            buttonContentColor,
            buttonContentColor.copy(alpha = ContentAlpha.c),
            buttonContentColor.copy(alpha = ContentAlpha.b),
            buttonContentColor.copy(alpha = ContentAlpha.b)
        )
    ): DeckColors = DefaultDeckColors(
        displayContainerColor,
        buttonContainerColor,
        displayContentColor,
        buttonContentColor,
        activeColor,
        levelMeterColors,
        volumeBarColors,
        outlineColor,
        normalColor
    )

    /**
     * Creates the default [DeckDimens] for the DeckRow.
     */
    @Composable
    fun deckRowDimens(
        container: Shape = MaterialTheme.shapes.d,
        icon: Shape = normalButtonShape,
        spacing: Dp = AppDimens.Gaps.medium,
        minSize: Dp = 120.dp,
        contentPadding: PaddingValues = PaddingValues(
            horizontal = spacing,
            vertical = spacing / 2
        ),
        buttonContentPadding: PaddingValues = PaddingValues(AppDimens.Spacings.small),
        levelMeterStrokeWidth: Dp = 20.dp,
        iconSize: DpSize = DpSize(40.dp, 20.dp),
        draggableButtonShape: Shape = DeckTheme.draggableButtonShape,
        draggableButtonIconSize: Dp = 14.dp
    ): DeckDimens = DefaultDeckDimens(
        container,
        icon,
        spacing,
        minSize,
        contentPadding,
        buttonContentPadding,
        levelMeterStrokeWidth,
        iconSize,
        draggableButtonShape,
        draggableButtonIconSize
    )

    /**
     * Creates the default [DeckTypography] for the DeckRow.
     */
    @Composable
    fun deckRowTypography(
        displayPrimaryTextStyle: TextStyle = primaryTextStyle,
        displaySecondaryTextStyle: TextStyle = secondaryTextStyle,
        buttonTextStyle: TextStyle = displaySecondaryTextStyle,
        captionTextStyle: TextStyle = displaySecondaryTextStyle,
        displayLargeTextStyle: TextStyle = MaterialTheme.typography.e,
        displayLargeButtonTextStyle: TextStyle = MaterialTheme.typography.b
    ): DeckTypography = DefaultDeckTypography(
        displayPrimaryTextStyle,
        displaySecondaryTextStyle,
        buttonTextStyle,
        captionTextStyle,
        displayLargeTextStyle,
        displayLargeButtonTextStyle
    )
}
