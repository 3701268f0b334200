/*
 * Draws a demo board of the current Material color scheme, where each ColorRole becomes a colored
 * Surface labeled with its role name. Content lays out a header row and then the groups:
 * accent/container pairs, surface tones, text and outline roles, and the inverse and scrim roles.
 * Every group helper ends in ThemeColorSwatch(role), which resolves role.colorPair and picks an
 * interactive form or a static form. A single shared boolean, themeEnabledFlow, is read by each
 * sizing helper and flipped by the header's arrow button, so one tap switches all swatch heights
 * and interactivity together on the next recomposition.
 */
package com.norverex.android.ui.demo

import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import com.norverex.android.R
import com.norverex.android.ui.theme.ColorPair
import com.norverex.android.ui.theme.WolfThemeColor.ColorRole
import com.norverex.android.ui.theme.colorPair
import com.norverex.android.ui.util.toHexString

/**
 * Only Content is reachable from outside; every other member is a private building block that
 * Content reaches directly or through another helper.
 */
internal object MaterialThemePalette {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun Content(
        viewState: MaterialThemePaletteViewState,
        modifier: Modifier = Modifier
    ) {
        // The caller's modifier is chained onto the Box, and the column of groups is centered
        // inside whatever space that modifier gives it.
        Box(
            modifier = Modifier.then(modifier),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(DemoDimensions.SectionSpacing)
            ) {

                // Theme name, followed by the theme toggles and the swatch size toggle.
                ThemePaletteButtonRow(
                    themeName = viewState.themeName,
                    onToggleTheme = viewState.onToggleTheme,
                    onToggleThemeMode = viewState.onToggleThemeMode,
                )

                // The primary, secondary and tertiary pairs sit in their own inner FlowRow and
                // wrap among themselves, while the Error pair is a separate item of the outer row
                // that can drop to its own line.
                FlowRow(
                    modifier = Modifier.height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.spacedBy(DemoDimensions.SectionSpacing),
                    verticalArrangement = Arrangement.spacedBy(DemoDimensions.ItemSpacing),
                ) {
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(DemoDimensions.ItemSpacing),
                        verticalArrangement = Arrangement.spacedBy(DemoDimensions.ItemSpacing),
                    ) {
                        ThemeColorPair(ColorRole.Primary, ColorRole.PrimaryContainer)
                        ThemeColorPair(ColorRole.Secondary, ColorRole.SecondaryContainer)
                        ThemeColorPair(ColorRole.Tertiary, ColorRole.TertiaryContainer)
                    }
                    ThemeColorPair(ColorRole.Error, ColorRole.ErrorContainer)
                }

                // Surface tones and on-surface/outline roles stack in the left column, and the
                // inverse and scrim roles sit beside it or wrap below it.
                FlowRow(
                    modifier = Modifier.height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.spacedBy(DemoDimensions.SectionSpacing),
                    verticalArrangement = Arrangement.spacedBy(DemoDimensions.ItemSpacing),
                ) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(DemoDimensions.ItemSpacing)
                    ) {
                        // Roles passed to one block share that block's row and split its width
                        // equally (see ThemeColorSwatchBlock).
                        ThemeColorSwatchTallBlock(
                            ColorRole.SurfaceDim,
                            ColorRole.Surface,
                            ColorRole.SurfaceBright,
                        )
                        ThemeColorSwatchTallBlock(
                            ColorRole.SurfaceContainerLowest,
                            ColorRole.SurfaceContainerLow,
                            ColorRole.SurfaceContainer,
                            ColorRole.SurfaceContainerHigh,
                            ColorRole.SurfaceContainerHighest,
                        )
                        ThemeColorSwatchShortBlock(
                            ColorRole.OnSurface,
                            ColorRole.OnSurfaceVariant,
                            ColorRole.Outline,
                            ColorRole.OutlineVariant,
                        )
                    }
                    ThemeColorMisc()
                }
            }
        }
    }

    @Composable
    private fun ThemePaletteButtonRow(
        themeName: String,
        onToggleTheme: () -> Unit,
        onToggleThemeMode: () -> Unit,
    ) {
        // Reading the shared flag here makes this row recompose whenever any toggle changes it,
        // including the toggle in this same row.
        val isEnabled by themeEnabledFlow.collectAsState()
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.width(
                if (isEnabled) {
                    DemoDimensions.ButtonRowWidth.Enabled
                } else {
                    DemoDimensions.ButtonRowWidth.Disabled
                }
            ),
        ) {
            CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.titleMedium) {
                Text(text = themeName)
            }
            Row {
                IconButton(onClick = onToggleTheme) {
                    Icon(imageVector = Icons.Filled.Refresh, contentDescription = null)
                }
                IconButton(onClick = onToggleThemeMode) {
                    Icon(imageVector = Icons.Filled.Settings, contentDescription = null)
                }
                // The negated collected value is written back to the shared flow, so every
                // collector on the board picks up the new state.
                IconButton(onClick = { themeEnabledFlow.value = !isEnabled }) {
                    Icon(
                        imageVector = if (isEnabled) {
                            Icons.Filled.KeyboardArrowUp
                        } else {
                            Icons.Filled.KeyboardArrowDown
                        },
                        contentDescription = null,
                    )
                }
            }
        }
    }

    /**
     * Stacks the base role above its container role, and each of them brings its own on-color
     * strip directly beneath it.
     */
    @Composable
    private fun ThemeColorPair(
        primary: ColorRole,
        container: ColorRole,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(DemoDimensions.ItemSpacing)
        ) {
            ThemeColorSwatchPair(
                role = primary
            )
            ThemeColorSwatchPair(
                role = container
            )
        }
    }

    /**
     * Shows the three inverse roles as short swatches, then a gap, then Scrim, and all of their
     * sizes follow the shared flag.
     */
    @Composable
    private fun ThemeColorMisc() {
        val isEnabled by themeEnabledFlow.collectAsState()
        Column {
            ShortThemeColorSwatch(ColorRole.InverseSurface)
            ShortThemeColorSwatch(ColorRole.InverseOnSurface)
            ShortThemeColorSwatch(ColorRole.InversePrimary)

            // The gap size comes from the flag, so the space between the inverse roles and Scrim
            // changes along with the swatch heights.
            Spacer(Modifier.size(DemoDimensions.SwatchSizes.spacerSize(isEnabled)))

            Row(
                horizontalArrangement = Arrangement.spacedBy(DemoDimensions.SectionSpacing)
            ) {
                ThemeColorSwatch(
                    role = ColorRole.Scrim,
                    interactive = isEnabled,
                    modifier = Modifier.height(DemoDimensions.SwatchSizes.shortSwatchHeight(isEnabled)),
                )
            }
        }
    }

    /**
     * The tall swatch for role is drawn first, and the short swatch for role.onColor follows with
     * no spacing because the Column has no arrangement.
     */
    @Composable
    private fun ThemeColorSwatchPair(
        role: ColorRole,
        onlyBase: Boolean = false
    ) {
        Column {
            TallThemeColorSwatch(role = role)

            if (!onlyBase) {
                ShortThemeColorSwatch(role = role.onColor)
            }
        }
    }

    /**
     * Clickable swatches show only the label; the others also show the hex value.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun ThemeColorSwatch(
        colorPair: ColorPair,
        label: String,
        modifier: Modifier = Modifier,
        subtitle: String? = null,
        onClick: (() -> Unit)? = null,
        onLongClick: (() -> Unit)? = null,
    ) {
        // combinedClickable is always applied. With no onClick a tap does nothing, and with no
        // onLongClick there is no long-press action. The caller's modifier is chained before it.
        Surface(
            modifier = Modifier
                .then(modifier)
                .combinedClickable(
                    onLongClick = onLongClick,
                    onClick = { onClick?.invoke() },
                ),
            color = colorPair.color,
            contentColor = colorPair.contentColor,
        ) {
            // A second line appears only when a subtitle is passed, which the role overload does
            // for static swatches only.
            Column {
                Text(text = label)
                if (subtitle != null) {
                    Text(text = subtitle)
                }
            }
        }
    }

    /**
     * Turns a role into a swatch by reading role.colorPair, so the colors shown are those the role
     * currently resolves to.
     */
    @Composable
    private fun ThemeColorSwatch(
        role: ColorRole,
        modifier: Modifier = Modifier,
        interactive: Boolean = false,
    ) {
        if (interactive) {
            // The context and the clipboard are CompositionLocals, so they are read here during
            // composition and captured by the click lambdas, which run outside composition.
            val context = LocalContext.current
            val clipboardManager = LocalClipboardManager.current
            val colorPair = role.colorPair
            // The hex string is computed once and reused by the tap toast, the clipboard text and
            // the copied message.
            val hex = colorPair.color.toHexString()
            // stringResource is composable and cannot run inside the click lambda, so the message
            // is formatted now with the hex already filled in.
            val copiedMessage = stringResource(R.string.copied_color_to_clipboard, hex)
            // Only the interactive form clips to rounded corners, and the clip sits after the
            // caller's modifier so it shapes the tappable Surface.
            ThemeColorSwatch(
                colorPair = colorPair,
                label = role.name.splitCamelCase(),
                modifier = Modifier
                    .then(modifier)
                    .clip(RoundedCornerShape(DemoDimensions.CornerRadius)),
                onClick = {
                    Toast.makeText(context, hex, Toast.LENGTH_SHORT).show()
                },
                onLongClick = {
                    clipboardManager.setText(AnnotatedString(hex))
                    Toast.makeText(context, copiedMessage, Toast.LENGTH_SHORT).show()
                },
            )
        } else {
            // The static form uses the abbreviated label with the hex as its subtitle and passes
            // no click handlers, so a tap does nothing and there is no long-press action.
            val colorPair = role.colorPair
            ThemeColorSwatch(
                colorPair = colorPair,
                label = role.name.toAbbreviation(),
                modifier = Modifier.then(modifier),
                subtitle = colorPair.color.toHexString(),
            )
        }
    }

    /**
     * Height and interactivity both follow the shared flag, so these swatches grow or shrink and
     * become clickable together.
     */
    @Composable
    private fun TallThemeColorSwatch(
        role: ColorRole
    ) {
        val isEnabled by themeEnabledFlow.collectAsState()
        ThemeColorSwatch(
            role = role,
            interactive = isEnabled,
            modifier = Modifier.height(DemoDimensions.SwatchSizes.tallSwatchHeight(isEnabled)),
        )
    }

    /**
     * Same as the tall swatch but with the short height, and used for on-colors and the inverse
     * roles.
     */
    @Composable
    private fun ShortThemeColorSwatch(
        role: ColorRole
    ) {
        val isEnabled by themeEnabledFlow.collectAsState()
        ThemeColorSwatch(
            role = role,
            interactive = isEnabled,
            modifier = Modifier.height(DemoDimensions.SwatchSizes.shortSwatchHeight(isEnabled)),
        )
    }

    /**
     * Each role gets weight 1f, so N roles split the line's width evenly; for example, the five
     * SurfaceContainer roles each take one fifth. fillMaxHeight makes every swatch take the height
     * the caller set on the block.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun ThemeColorSwatchBlock(
        vararg roles: ColorRole,
        modifier: Modifier = Modifier,
    ) {
        val isEnabled by themeEnabledFlow.collectAsState()
        // The caller's modifier carries the block height, and without it fillMaxHeight on the
        // children would have no fixed height to fill.
        FlowRow(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(DemoDimensions.ItemSpacing),
        ) {
            for (role in roles) {
                ThemeColorSwatch(
                    role = role,
                    interactive = isEnabled,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                )
            }
        }
    }

    /**
     * Gives a block the tall height chosen by the shared flag, and is used for the surface tone
     * rows.
     */
    @Composable
    private fun ThemeColorSwatchTallBlock(
        vararg roles: ColorRole
    ) {
        val isEnabled by themeEnabledFlow.collectAsState()
        ThemeColorSwatchBlock(
            *roles,
            modifier = Modifier.height(DemoDimensions.SwatchSizes.tallBlockHeight(isEnabled)),
        )
    }

    /**
     * Gives a block the short height chosen by the shared flag, and is used for the on-surface and
     * outline roles.
     */
    @Composable
    private fun ThemeColorSwatchShortBlock(
        vararg roles: ColorRole
    ) {
        val isEnabled by themeEnabledFlow.collectAsState()
        ThemeColorSwatchBlock(
            *roles,
            modifier = Modifier.height(DemoDimensions.SwatchSizes.shortBlockHeight(isEnabled)),
        )
    }
}
