/*
 * Builds a welcome screen by handing Umb three composable blocks: a title, a content line and a
 * button. The title and content blocks provide onSurface as the content colour, while the button
 * block provides surface. In portrait, the button block adds a spacer above a centred button, and
 * the button's clicks go straight to the caller's callback.
 */
package com.norverex.android.ui.umb

import android.content.res.Configuration
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration

/**
 * The three lambdas go to Umb by position, in the order title, content, button. Only the button
 * block receives onButtonClick.
 */
@Composable
fun UmbWelcomeMat(
    onButtonClick: () -> Unit,
) = Umb(
    { WelcomeMatTitleBlock() },
    { WelcomeMatContentBlock() },
    { WelcomeMatButtonBlock(onButtonClick) },
)

/**
 * Text with no explicit colour falls back to LocalContentColor, so the title and content draw in
 * the theme's on-surface colour, which reads on the frame's surface.
 */
@Composable
private fun WelcomeMatTitleBlock() = CompositionLocalProvider(
    LocalContentColor provides MaterialTheme.colorScheme.onSurface,
) {
    Text(text = "Basics")
}

/**
 * Uses the same onSurface override as the title block.
 */
@Composable
private fun WelcomeMatContentBlock() = CompositionLocalProvider(
    LocalContentColor provides MaterialTheme.colorScheme.onSurface,
) {
    Text(text = "Do you belong to any groups?")
}

/**
 * Provides surface rather than onSurface, unlike the title and content blocks.
 */
@Composable
private fun WelcomeMatButtonBlock(
    onButtonClick: () -> Unit,
) = CompositionLocalProvider(
    LocalContentColor provides MaterialTheme.colorScheme.surface,
) {
    // The Column fills the full width, so CenterHorizontally centres the button across that width.
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // In portrait, leave extra room above the button.
        if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The spacer's height reuses UmbDimensions.buttonHeight. In landscape or an undefined
            // orientation no spacer is added, so the button sits at the top of the column.
            Spacer(modifier = Modifier.height(UmbDimensions.buttonHeight))
        }
        // Clicks call onButtonClick directly, with no handling added here.
        Button(
            onClick = onButtonClick,
            content = { Text(text = "Explore") }
        )
    }
}
