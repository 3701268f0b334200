/*
 * Renders a wrapping set of clickable color swatches for five surface-related color roles, so the
 * user can pick one as the demo background. Content collects themeEnabledFlow and passes its value
 * to every swatch as showHex, which switches on hex codes and abbreviated labels. Each swatch
 * reads its colors from the role, puts the label at the top-start corner and a checkmark and hex
 * row at the bottom-end corner. Selection is not stored here: the caller owns currentBackground,
 * receives new picks through onChangeBackground and must pass the updated value back in for the
 * checkmark to move.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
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
import androidx.compose.ui.res.stringResource
import com.norverex.android.R
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ColorPair
import com.norverex.android.ui.theme.WolfThemeColor.ColorRole
import com.norverex.android.ui.theme.appIcons
import com.norverex.android.ui.theme.colorPair
import icons.Checked
import icons.DefaultChecked
import com.norverex.android.ui.util.AppFontFamilies
import com.norverex.android.ui.util.EmphasisDefaults
import com.norverex.android.ui.util.toHexString
import icons.Checked
import icons.DefaultChecked

/**
 * SurfaceColorDemo — surface color swatches with hex codes and background selection.
 */
internal object SurfaceColorDemo {

    /**
     * Draws one swatch filled with the role's color and content color. A tap on an unselected
     * swatch reports that role. A tap on the selected one reports ColorRole.Background, so tapping
     * Background while it is selected reports Background again and nothing changes.
     */
    @Composable
    private fun SurfaceColorSwatch(
        currentBackground: ColorRole,
        onChangeBackground: (ColorRole) -> Unit,
        role: ColorRole,
        modifier: Modifier = Modifier,
        showHex: Boolean = false,
    ) {
        val colorPair: ColorPair = role.colorPair
        val hex: String? = if (showHex) colorPair.color.toHexString() else null
        val name: String = role.name
        // With hex shown, the shorter abbreviation leaves room for the hex text; otherwise the
        // full role name is split at its camel-case boundaries.
        val label: String = if (showHex) name.toAbbreviation() else name.splitCamelCase()
        Surface(
            onClick = {
                // Selecting the current background again resets it to the default background.
                onChangeBackground(if (role == currentBackground) ColorRole.Background else role)
            },
            modifier = Modifier
                .then(modifier)
                .size(DemoDimensions.ContainerSpecs.computeGap(showHex)),
            color = colorPair.color,
            contentColor = colorPair.contentColor,
        ) {
            Box {
                // Both the label and the hex text inherit labelLarge as their default style from
                // here.
                CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.labelLarge) {
                    Text(
                        text = label,
                        modifier = Modifier.align(Alignment.TopStart),
                    )
                    Row(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(DemoDimensions.swatchPadding),
                        horizontalArrangement = Arrangement.spacedBy(AppDimens.Spacings.small),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Only the swatch matching currentBackground shows a checkmark. The
                        // Background role gets a separate DefaultChecked icon, so the default
                        // choice looks different from a user pick.
                        if (role == currentBackground) {
                            Icon(
                                imageVector = if (role == ColorRole.Background) appIcons.DefaultChecked else appIcons.Checked,
                                contentDescription = stringResource(R.string.selected_background, ""),
                                modifier = Modifier.size(AppDimens.TouchTargetSizes.small),
                            )
                        }
                        // hex is non-null exactly when showHex is true, so this row holds at most
                        // the checkmark when hex codes are off.
                        if (hex != null) {
                            EmphasisDefaults.defaultMedium {
                                Text(
                                    text = hex,
                                    fontWeight = AppFontFamilies.secondaryFont,
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun Content(
        currentBackground: ColorRole,
        onChangeBackground: (ColorRole) -> Unit,
        modifier: Modifier = Modifier,
    ) {
        // Collecting the flow as state recomposes every swatch whenever the flag changes.
        val themeEnabled by themeEnabledFlow.collectAsState()
        FlowRow(
            modifier = Modifier.then(modifier),
        ) {
            // The swatches appear in this list order, with Background always first.
            listOf(
                ColorRole.Background,
                ColorRole.Surface,
                ColorRole.SurfaceDim,
                ColorRole.SurfaceBright,
                ColorRole.InverseSurface,
            ).forEach { role ->
                SurfaceColorSwatch(
                    currentBackground = currentBackground,
                    onChangeBackground = onChangeBackground,
                    role = role,
                    showHex = themeEnabled,
                )
            }
        }
    }
}
