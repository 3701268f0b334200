/*
 * Holds ready-made composable lambdas that other code can pass as sample content: a title text,
 * three icons, button text, and switch and checkbox previews. The icon samples pick their image
 * from an icon set using the theme's secondary shape. The switch and checkbox samples keep a
 * private stateful inner lambda that renders GroupDetailsPublic with a remembered boolean. The
 * public lambda wraps that inner lambda in PreviewThemeWithMode.
 */
package com.norverex.android.ui.firstgroup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.PreviewThemeWithMode
import com.norverex.android.ui.theme.ThemeAccessors
import com.norverex.android.ui.util.iconModifier
import icons.HelpIcons
import icons.LeadingIcons
import icons.TrailingIcons

object FirstGroupGuideComposables {
    val textSample = @Composable {
        Text(text = stringResource(StringResources.guideTitle))
    }

    /**
     * The null content description makes this icon decorative to accessibility services. Unlike
     * the trailing and leading samples, it gets no iconModifier.
     */
    val iconSample = @Composable {
        Icon(
            imageVector = LeadingIcons.icon(ThemeAccessors.secondaryShape),
            contentDescription = null
        )
    }

    val trailingIconSample = @Composable {
        Icon(
            imageVector = TrailingIcons.icon(ThemeAccessors.secondaryShape),
            contentDescription = stringResource(StringResources.trailingIconDescription),
            modifier = Modifier.iconModifier()
        )
    }

    val leadingIconSample = @Composable {
        Icon(
            imageVector = HelpIcons.icon(ThemeAccessors.secondaryShape),
            contentDescription = stringResource(StringResources.leadingIconDescription),
            modifier = Modifier.iconModifier()
        )
    }

    /**
     * The RowScope receiver lets this lambda fill row-scoped content slots, although the body
     * never uses the scope. buttonTextSample shows the same text as a plain lambda.
     */
    val buttonSample: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringResources.buttonText))
    }

    val buttonTextSample = @Composable {
        Text(text = stringResource(StringResources.buttonText))
    }

    /**
     * The remembered state starts as true and survives recomposition. It is created anew each time
     * this lambda enters composition. The empty lambda is passed as the third argument.
     */
    private val statefulSwitchSample: @Composable () -> Unit = {
        val state = remember { mutableStateOf(true) }
        GroupDetailsPublic(state, previewState, {})
    }

    /**
     * The stateful lambda is handed over as content, so it runs inside the themed wrapper.
     */
    val switchSample: @Composable () -> Unit = {
        PreviewThemeWithMode(
            content = statefulSwitchSample
        )
    }

    private val statefulCheckboxSample: @Composable () -> Unit = {
        val state = remember { mutableStateOf(true) }
        GroupDetailsPublic(state, previewState, {})
    }

    val checkboxSample: @Composable () -> Unit = {
        PreviewThemeWithMode(
            content = statefulCheckboxSample
        )
    }
}
