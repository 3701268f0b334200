/*
 * Supplies the default look of a deck row: style() combines colors, dimensions and typography into
 * a DeckStyle via DefaultDeckRowStyle, taking each from a factory whose defaults read
 * MaterialTheme, so these calls must run inside a composition. Factory defaults often derive from
 * earlier parameters of the same call, so overriding one shifts the others. For example,
 * displayContentColor is contentColorFor(displayContainerColor) at ContentAlpha.high composited
 * over that container, which makes it opaque, and the level meter reuses it at 0.12 alpha. Plain
 * vals are fixed, while the @Composable getters re-read the current theme on every access.
 */
package com.norverex.android.ui.deck

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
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

object DeckTheme {

    /**
     * Matches the unfocused outline thickness of Material3 outlined text fields, so deck borders
     * line up with them.
     */
    val borderWidth = OutlinedTextFieldDefaults.UnfocusedBorderThickness

    /**
     * Focused counterpart of borderWidth, taken from the same text field defaults.
     */
    val focusBorderWidth = OutlinedTextFieldDefaults.FocusedBorderThickness

    /**
     * Private; its only use here is as the default displayPrimaryTextStyle in deckRowTypography.
     */
    private val primaryTextStyle: TextStyle
        @Composable get() = MaterialTheme.typography.titleMedium

    /**
     * Default display secondary style, which in turn becomes the default button and caption style
     * in deckRowTypography.
     */
    val secondaryTextStyle: TextStyle
        @Composable get() = MaterialTheme.typography.bodySmall

    /**
     * Fixed value that deckRowDimens does not read, so changing it leaves DeckDimens untouched.
     */
    val rowHeight = 40.dp

    /**
     * Fixed pair that ignores the theme; its second color has its alpha replaced by
     * ContentAlpha.high, and deckRowColors does not use this pair.
     */
    val displayColor: ColorPair
        @Composable get() = colorPair(
            Color(0xFF181818),
            Color(0xFFFFFFFF).copy(alpha = ContentAlpha.high)
        )

    /**
     * Default icon shape in deckRowDimens.
     */
    val normalButtonShape: CornerBasedShape
        @Composable get() = MaterialTheme.shapes.extraLarge

    /**
     * deckRowDimens has a parameter with this same name, which is why its default refers to
     * DeckTheme.draggableButtonShape explicitly.
     */
    val draggableButtonShape: CornerBasedShape
        @Composable get() = MaterialTheme.shapes.large

    /**
     * deckRowColors reads colorScheme.primary directly rather than this pair.
     */
    val activeButtonColor: ColorPair
        @Composable get() = colorPair(MaterialTheme.colorScheme.primary)

    /**
     * Built from secondary in the same way as activeButtonColor.
     */
    val normalButtonColor: ColorPair
        @Composable get() = colorPair(MaterialTheme.colorScheme.secondary)

    val transparentColor = Color.Transparent
    /**
     * Fixed corner radius that does not follow the theme shapes.
     */
    val cornerShape = RoundedCornerShape(6.dp)

    /**
     * Fixed color not taken from the theme; deckRowColors passes it as the last color of the
     * default level meter set.
     */
    private val accentColor = Color(0xFFAD1F1F)

    /**
     * Default arguments are evaluated left to right when style is called, so each of the three
     * factories runs with its own defaults unless a caller supplies a finished object.
     */
    @Composable
    fun style(
        colors: DeckColors = deckRowColors(),
        dimens: DeckDimens = deckRowDimens(),
        typography: DeckRowTypography = deckRowTypography()
    ): DeckStyle = DefaultDeckRowStyle(
        colors,
        dimens,
        typography
    )

    /**
     * Creates the default [DeckColors] for the DeckRow.
     */
    @Composable
    fun deckRowColors(
        displayContainerColor: Color = MaterialTheme.colorScheme.inverseSurface,
        displayContentColor: Color = contentColorFor(displayContainerColor)
            .copy(alpha = ContentAlpha.high)
            .compositeOver(displayContainerColor),
        buttonContainerColor: Color = MaterialTheme.colorScheme.surfaceColorAtElevation(AppDimens.Elevations.small),
        buttonContentColor: Color = MaterialTheme.colorScheme.onSurface.copy(alpha = ContentAlpha.high),
        activeColor: Color = MaterialTheme.colorScheme.primary,
        normalColor: Color = MaterialTheme.colorScheme.secondary,
        outlineColor: Color = MaterialTheme.colorScheme.outline,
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
            buttonContentColor.copy(alpha = ContentAlpha.medium),
            buttonContentColor.copy(alpha = ContentAlpha.disabled),
            buttonContentColor.copy(alpha = ContentAlpha.disabled)
        )
    ): DeckColors = DefaultDeckRowColors(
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
        container: Shape = MaterialTheme.shapes.large,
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
    ): DeckDimens = DefaultDeckRowDimens(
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
     * Creates the default [DeckRowTypography] for the DeckRow.
     */
    @Composable
    fun deckRowTypography(
        displayPrimaryTextStyle: TextStyle = primaryTextStyle,
        displaySecondaryTextStyle: TextStyle = secondaryTextStyle,
        buttonTextStyle: TextStyle = displaySecondaryTextStyle,
        captionTextStyle: TextStyle = displaySecondaryTextStyle,
        displayLargeTextStyle: TextStyle = MaterialTheme.typography.headlineSmall,
        displayLargeButtonTextStyle: TextStyle = MaterialTheme.typography.bodyMedium
    ): DeckRowTypography = DefaultDeckRowTypography(
        displayPrimaryTextStyle,
        displaySecondaryTextStyle,
        captionTextStyle,
        buttonTextStyle,
        displayLargeTextStyle,
        displayLargeButtonTextStyle
    )
}
