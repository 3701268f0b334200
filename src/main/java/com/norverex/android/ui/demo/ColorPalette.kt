/*
 * Renders every WolfThemeColor.ColorRole as a vertical list of swatches. Content walks the role
 * entries in declaration order and emits one ColorSwatch for each, spaced by the medium gap. Each
 * swatch reads the role's resolved color and shows it as a rounded square. Beside it is a label of
 * the split role name and hex string, and a long press copies that same hex string to the
 * clipboard.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.WolfThemeColor
import com.norverex.android.ui.theme.value
import com.norverex.android.ui.util.toHexString

internal object ColorPalette {

    /**
     * onClick is left empty, so a plain tap does nothing and only a long press reacts, copying the
     * hex text that the label also shows.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun ColorSwatch(role: WolfThemeColor.ColorRole, modifier: Modifier = Modifier) {
        val clipboardManager = LocalClipboardManager.current
        val color = role.value
        val name = role.name.splitCamelCase()
        Row(
            modifier = modifier
                .combinedClickable(
                    onClick = {},
                    onLongClick = {
                        clipboardManager
                            .setText(AnnotatedString(color.value.toLong().toHexString()))
                    }
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Surface(
                modifier = Modifier.size(DemoDimens.Swatch.size),
                shape = RoundedCornerShape(DemoDimens.cornerRadius),
                color = color,
                content = {},
            )
            // Supplies labelMedium as the default style for the Text below, which passes no style
            // of its own.
            CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.labelMedium) {
                Text("$name - ${color.value.toLong().toHexString()}")
            }
        }
    }

    @Composable
    fun Content(modifier: Modifier = Modifier) {
        Column(
            modifier = Modifier.then(modifier),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
            horizontalAlignment = Alignment.Start,
        ) {
            // There is one swatch per enum entry, so adding a role adds a row with no change here.
            for (role in WolfThemeColor.ColorRole.entries) {
                ColorSwatch(role)
            }
        }
    }
}
