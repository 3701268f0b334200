/*
 * Builds a scrolling demo screen of titled sections, each showing one palette or component
 * showcase, inside a scaffold with a top app bar. The content surface takes its background and
 * content colors from a saved color role that the surface-colors section changes, and both colors
 * animate toward each new pair. Two top-level values provide a theme flow and a view state whose
 * callbacks do nothing. Two string extensions shorten or space out camel-case names.
 */
package com.norverex.android.ui.demo

import androidx.compose.animation.Animatable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.WolfThemeColor
import com.norverex.android.ui.theme.colorPair
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Starts as true; being internal and mutable, any code in the module can read or change it.
 */
internal val themeEnabledFlow = MutableStateFlow(true)
/**
 * Every callback here is empty, so a palette driven by this state renders but calling its theme
 * actions has no effect.
 */
internal val themeModeState =
    MaterialThemePaletteViewState(
        themeName = "Theme name (mode)",
        onSetTheme = { _, _ -> },
        onToggleTheme = {},
        onToggleThemeMode = {},
    )

/**
 * The palette section reads viewState, and the buttons section receives its onSetTheme; onBack
 * runs when the navigation icon is pressed and does nothing by default.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeDemo(
    viewState: MaterialThemePaletteViewState,
    onBack: () -> Unit = {},
) {
    // The bar stays in place, and the Scaffold's nestedScroll connection lets it observe the
    // column's scrolling.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()

    Scaffold(
        modifier = Modifier.nestedScroll(connection = scrollBehavior.nestedScrollConnection),
        topBar = {
            TopAppBar(
                title = HomeDemoSingletons.homeLabelText,
                navigationIcon = {
                    IconButton(
                        onClick = onBack,
                        content = HomeDemoSingletons.homeIcon
                    )
                },
                actions = HomeDemoSingletons.topAppBar,
                colors = TopAppBarDefaults.topAppBarColors(),
                scrollBehavior = scrollBehavior
            )
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { innerPadding ->
        var selectedColor by rememberSaveable { mutableStateOf(WolfThemeColor.ColorRole.Background) }
        // Recomputed from the selected role on every recomposition, so it always matches the
        // current selection.
        val colorPair = selectedColor.colorPair
        // Remembered without a key, so it is created once from the first pair; later colors arrive
        // only through the effects below, and without them the surface would keep its first color.
        val animatedColor = remember { Animatable(colorPair.color) }
        val animatedContentColor = remember { Animatable(colorPair.contentColor) }

        // Restarts whenever selectedColor changes, cancelling any running animation and animating
        // from the current value toward the new pair, e.g. from Background's color to the newly
        // picked role's color.
        LaunchedEffect(selectedColor) {
            animatedColor.animateTo(colorPair.color)
        }
        // Kept in its own effect because animateTo suspends until done; inside the effect above,
        // the content color would change only after the background finished.
        LaunchedEffect(selectedColor) {
            animatedContentColor.animateTo(colorPair.contentColor)
        }

        // Content
        Surface(
            color = animatedColor.value,
            contentColor = animatedContentColor.value
        ) {
            // Padding comes after verticalScroll, so the scaffold and bottom spacing sit inside
            // the scrolled content and scroll with it.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(paddingValues = innerPadding)
                    .padding(bottom = AppDimens.Spacings.medium),
                verticalArrangement = Arrangement.spacedBy(space = AppDimens.Gaps.medium),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Shared by every section: full width with medium horizontal margins.
                val sectionModifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppDimens.Spacings.medium)

                NamedSection(title = "Theme Palette") {
                    MaterialThemePalette.Content(viewState = viewState, modifier = sectionModifier)
                }

                // Selecting a role here writes the saved state, which recomposes this screen and
                // restarts both color effects.
                NamedSection(title = "Surface Colors") {
                    SurfaceColorDemo.Content(
                        currentBackground = selectedColor,
                        onChangeBackground = { selectedColor = it },
                        modifier = sectionModifier
                    )
                }

                NamedSection(title = "Colors") {
                    ColorPalette.Content(modifier = sectionModifier)
                }

                NamedSection(title = "Typography") {
                    TypographyPalette.renderTypographyContent(modifier = sectionModifier)
                }

                NamedSection(title = "Emphasis") {
                    EmphasisDemo.Content(modifier = sectionModifier)
                }

                NamedSection(title = "Buttons") {
                    ButtonDemo.Content(
                        onSetTheme = viewState.onSetTheme,
                        modifier = sectionModifier
                    )
                }

                NamedSection(title = "Shapes") {
                    ShapeDemo.Content(modifier = sectionModifier)
                }

                NamedSection(title = "Surfaces") {
                    SurfaceContainerDemo.Content(modifier = sectionModifier)
                }

                NamedSection(title = "Cards") {
                    CardDemo.Content(modifier = sectionModifier)
                }
            }
        }
    }
}

/**
 * Stacks a heading above the given content, both centered horizontally.
 */
@Composable
private fun NamedSection(
    title: String,
    content: @Composable ColumnScope.() -> Unit,
) {

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Only the heading gets titleSmall; the content is outside this provider and keeps the
        // surrounding text style.
        CompositionLocalProvider(
            LocalTextStyle provides MaterialTheme.typography.titleSmall
        ) {
            Text(
                modifier = Modifier.padding(
                    top = AppDimens.Spacings.medium,
                    bottom = AppDimens.Spacings.small
                ),
                text = title
            )
        }

        // Runs in this column's scope, so sections can use column-specific modifiers and align
        // under the heading.
        content()
    }
}

// Drops every lowercase letter, e.g. "SurfaceVariant" -> "SV"
internal fun String.toAbbreviation(): String = Regex("[a-z]").replace(this, "")

// Puts a space before every uppercase letter except a leading one, e.g. "SurfaceVariant" -> "Surface Variant"
internal fun String.splitCamelCase(): String = Regex("((?!^)[A-Z])").replace(this, " $1")
