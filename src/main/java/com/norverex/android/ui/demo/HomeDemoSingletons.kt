/*
 * Keeps ready-made composable lambdas for a demo home screen: the destination label and icon, top
 * bar and icon-button contents, text emphasis samples, and wrappers that draw other demo screens
 * with 16dp padding. Each value is built once when the object is first used, so callers pass the
 * same lambda instance on every recomposition instead of creating a new one. The icon lambdas
 * share one pattern: an icon object's get is called with ThemeAccessors.secondaryShape and the
 * result goes to Material3 Icon. Several wrappers read themeModeState, so that name must resolve
 * from this package.
 */
package com.norverex.android.ui.demo

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.WolfThemeColor
import com.norverex.android.ui.theme.ThemeAccessors
import com.norverex.android.ui.util.AppFontFamilies
import com.norverex.android.ui.util.EmphasisDefaults
import o.BackIcon
import o.CollapsedIcon
import o.DescribedIcon
import o.ExpandedIcon
import o.FilledIcon
import o.LabeledIcon
import o.OutlinedIcon
import o.PlainIcon
import o.TonalIcon

// Home destination
internal object HomeDemoSingletons {

    /**
     * The string is looked up from DemoDestination.Home.labelId during composition, so it follows
     * the current locale and configuration.
     */
    val homeLabelText: @Composable () -> Unit = { Text(stringResource(DemoDestination.Home.labelId)) }
    /**
     * A null content description makes accessibility services treat this icon as decorative.
     */
    val homeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = BackIcon.get(ThemeAccessors.secondaryShape),
            contentDescription = null
        )
    }

    // Top bar actions
    val topAppBar: @Composable RowScope.() -> Unit = {}

    /**
     * The description comes from a string resource, so screen readers announce a translated label.
     */
    val iconWithLabel: @Composable () -> Unit = {
        Icon(
            imageVector = LabeledIcon.get(
                ThemeAccessors.secondaryShape
            ), contentDescription = stringResource(StringResources.labeledIconDescription)
        )
    }

    val iconWithContentDesc: @Composable () -> Unit = {
        Icon(
            imageVector = DescribedIcon.get(
                ThemeAccessors.secondaryShape
            ), contentDescription = stringResource(StringResources.contentDescIconDescription)
        )
    }

    /**
     * The AnimatedContentScope receiver lets this lambda serve as AnimatedContent's content, which
     * passes in the target state as expanded.
     */
    val animatedContent: @Composable AnimatedContentScope.(expanded: Boolean) -> Unit = { expanded ->
        if (expanded) {
            // For expanded = true the expanded icon is drawn with its own description, so a screen
            // reader announces the current state.
            Icon(
                imageVector = ExpandedIcon.get(
                    ThemeAccessors.secondaryShape
                ), contentDescription = stringResource(StringResources.expandedIconDescription)
            )
        } else {
            // For expanded = false the collapsed icon and its matching description are used
            // instead.
            Icon(
                imageVector = CollapsedIcon.get(ThemeAccessors.secondaryShape),
                contentDescription = stringResource(StringResources.collapsedIconDescription)
            )
        }
    }

    // Text emphasis samples
    val emptyBlock: @Composable () -> Unit = {}

    /**
     * The sample texts are literals rather than resources, so they are not translated.
     */
    val highEmphasisText: @Composable () -> Unit = {
        Text(
            text = "High emphasis (On Surface)",
            fontWeight = AppFontFamilies.primaryFont
        )
    }

    val mediumEmphasisText: @Composable () -> Unit = {
        Text(
            text = "Medium emphasis (On Surface Variant)",
            fontWeight = AppFontFamilies.secondaryFont
        )
    }

    val disabledEmphasisText: @Composable () -> Unit = {
        Text(
            text = "Disabled emphasis (Disabled Alpha: 0.38)",
            fontWeight = AppFontFamilies.tertiaryFont
        )
    }

    /**
     * The centred column lists the samples top to bottom in the order of the three calls below.
     */
    val typographyColumn: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(AppDimens.Spacings.medium),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The sample is handed to EmphasisDefaults.defaultHigh, which decides how it is drawn;
            // no colour is set in the text lambda itself.
            EmphasisDefaults.defaultHigh(highEmphasisText)
            EmphasisDefaults.defaultMedium(mediumEmphasisText)
            EmphasisDefaults.defaultDisabled(disabledEmphasisText)
        }
    }

    // Buttons
    val buttonSample: @Composable RowScope.() -> Unit = { Text("Button") }
    /**
     * The RowScope receivers let these lambdas go straight into button content slots.
     */
    val filledTonalButton: @Composable RowScope.() -> Unit = { Text("Filled Tonal Button") }
    val outlinedButton: @Composable RowScope.() -> Unit = { Text("Outlined Button") }
    val textButton: @Composable RowScope.() -> Unit = { Text("Text Button") }
    /**
     * The icon-button contents use literal descriptions rather than string resources.
     */
    val filledIconButton: @Composable () -> Unit = {
        Icon(
            imageVector = FilledIcon.get(
                ThemeAccessors.secondaryShape
            ), contentDescription = "Filled Icon Button"
        )
    }
    val filledTonalIconButton: @Composable () -> Unit = {
        Icon(
            imageVector = TonalIcon.get(
                ThemeAccessors.secondaryShape
            ), contentDescription = "Filled Tonal Icon Button"
        )
    }
    val outlinedIconButton: @Composable () -> Unit = {
        Icon(
            imageVector = OutlinedIcon.get(
                ThemeAccessors.secondaryShape
            ), contentDescription = "Outlined Icon Button"
        )
    }
    val iconButton: @Composable () -> Unit = {
        Icon(
            imageVector = PlainIcon.get(ThemeAccessors.secondaryShape),
            contentDescription = "Icon Button"
        )
    }

    /**
     * Draws HomeDemo, passing themeModeState and an empty content lambda.
     */
    val emptyCard: @Composable () -> Unit = {
        HomeDemo(themeModeState) { }
    }
    /**
     * Draws the TypographyPalette content with 16dp padding.
     */
    val spacer: @Composable () -> Unit = {
        TypographyPalette.renderTypographyContent(Modifier.padding(16.dp))
    }
    /**
     * Shows SurfaceColorDemo for the Background colour role with a no-op callback.
     */
    val backgroundColor: @Composable () -> Unit =
        { SurfaceColorDemo.Content(WolfThemeColor.ColorRole.Background, {}, Modifier.padding(16.dp)) }
    val divider: @Composable () -> Unit = { EmphasisDemo.Content(Modifier.padding(16.dp)) }
    /**
     * ButtonDemo receives the onSetTheme member of themeModeState along with the padding.
     */
    val progressIndicator: @Composable () -> Unit =
        { ButtonDemo.Content(themeModeState.onSetTheme, Modifier.padding(16.dp)) }
    val switchSample: @Composable () -> Unit = { ShapeDemo.Content(Modifier.padding(16.dp)) }
    val checkbox: @Composable () -> Unit = { CardDemo.Content(Modifier.padding(16.dp)) }
    val radioButton: @Composable () -> Unit =
        { SurfaceContainerDemo.Content(Modifier.padding(16.dp)) }
    val slider: @Composable () -> Unit =
        { ColorPalette.Content(Modifier.padding(16.dp)) }
    /**
     * The background is applied before the padding, so the black fill also covers the 16dp padded
     * area around the centred content.
     */
    val boxedIcon: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .background(Color.Black)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            // MaterialThemePalette receives the whole themeModeState rather than a single member
            // of it.
            MaterialThemePalette.Content(themeModeState)
        }
    }
}
