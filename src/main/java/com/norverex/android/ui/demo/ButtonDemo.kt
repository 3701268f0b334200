/*
 * Shows a centred column of Material 3 button samples, most with no-op click handlers and content
 * taken from HomeDemoSingletons. Only the switch and the filled tonal icon button react. Each
 * switch toggle flips its own checked state and adds one to a counter remembered in Content.
 * Tapping the tonal icon button reads that counter and may call the caller's onSetTheme with a
 * dark theme.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Button
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.norverex.android.gui.ThemeHelper
import com.norverex.android.ui.theme.AppDimens

object ButtonDemo {

    @Composable
    private fun ButtonWithDescription(label: String, content: @Composable () -> Unit) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            content()
            CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.labelSmall) {
                Text(text = label)
            }
        }
    }

    @Composable
    fun Content(onSetTheme: (ThemeHelper.ThemeId, ThemeHelper.ThemeMode) -> Unit, modifier: Modifier = Modifier) {
        // This one modifier value is reused by every button so each keeps its own content width.
        val wrapWidth = Modifier.wrapContentWidth()
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // These four text-style buttons get no caption, unlike the icon buttons and the switch
            // below.
            Button(onClick = {}, modifier = wrapWidth, content = HomeDemoSingletons.buttonSample)
            FilledTonalButton(onClick = {}, modifier = wrapWidth, content = HomeDemoSingletons.filledTonalButton )
            OutlinedButton(onClick = {}, modifier = wrapWidth, content = HomeDemoSingletons.outlinedButton )
            TextButton(onClick = {}, modifier = wrapWidth, content = HomeDemoSingletons.textButton)

            ButtonWithDescription("Filled Icon Button") {
                FilledIconButton(onClick = {}, modifier = wrapWidth, content = HomeDemoSingletons.filledIconButton)
            }

            // Counted up by the switch below; the tonal icon button applies a dark theme at 7 or 8.
            val counter = remember { mutableIntStateOf(0) }

            ButtonWithDescription("Filled Tonal Icon Button" ) {
                FilledTonalIconButton(
                    onClick = {
                        when (counter.intValue) {
                            7 -> onSetTheme(ThemeHelper.ThemeId.WOLF_M3_MONOCHROME_DARK, ThemeHelper.ThemeMode.DARK)
                            8 -> onSetTheme(ThemeHelper.ThemeId.WOLF_M3_OBSIDIAN_DARK, ThemeHelper.ThemeMode.DARK)
                        }
                    },
                    modifier = wrapWidth,
                    content = HomeDemoSingletons.filledTonalIconButton
                )
            }

            ButtonWithDescription("Outlined Icon Button") {
                OutlinedIconButton(onClick = {}, modifier = wrapWidth, content = HomeDemoSingletons.outlinedIconButton)
            }

            ButtonWithDescription("Icon Button") {
                IconButton(onClick = {}, modifier = wrapWidth, content = HomeDemoSingletons.iconButton)
            }

            ButtonWithDescription("Switch") {
                // The checked state is remembered here, so only this switch owns it.
                val checkedState = remember { mutableStateOf(false) }
                Switch(
                    checked = checkedState.value,
                    onCheckedChange = {
                        checkedState.value = !checkedState.value
                        ++counter.intValue
                    },
                )
            }
        }
    }
}
