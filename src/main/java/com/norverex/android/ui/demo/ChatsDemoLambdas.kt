/*
 * Stores the chats screen's composable slot contents as properties of one object, so each lambda
 * is created once and every caller gets the same instance. Each public lambda delegates to a
 * private object's render function, which draws a string resource, an icon, a loading row or a row
 * of filter chips. The action row builds its four chips from the other lambdas, reusing them as
 * chip labels and as the leading icon. The padding lambda forwards the insets it receives into
 * ChatsContent.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.appIcons
import o.leadingIcon
import icons.ownerIcon

internal object ChatsDemoLambdas {
    val titleTextLambda: @Composable () -> Unit = {
        TitleTextLambda.render()
    }

    val trailingIconLambda: @Composable () -> Unit = {
        TrailingIconLambda.render()
    }

    /**
     * Receives the RowScope as its receiver and passes it on, but the render it calls has an empty
     * body, so nothing is drawn in this slot.
     */
    val topAppBarLambda: @Composable RowScope.() -> Unit = {
        TopAppBarLambda.render(scope = this)
    }

    val subtitleTextLambda: @Composable () -> Unit = {
        SubtitleTextLambda.render()
    }

    val actionIconLambda: @Composable () -> Unit = {
        ActionIconLambda.render()
    }

    val buttonTextLambda: @Composable () -> Unit = {
        ButtonTextLambda.render()
    }

    val dialogTextLambda: @Composable () -> Unit = {
        DialogTextLambda.render()
    }

    val columnContentLambda: @Composable () -> Unit = {
        ColumnContentLambda.render()
    }

    val actionRowLambda: @Composable () -> Unit = {
        ActionRowLambda.render()
    }

    private object TitleTextLambda {
        @Composable
        fun render() {
            Text(stringResource(StringResources.chatsTitle))
        }
    }

    /**
     * Takes the PaddingValues that the host layout supplies for its content area and hands them to
     * the content renderer.
     */
    val paddingContentLambda: @Composable (PaddingValues) -> Unit = { paddingValues ->
        PaddingContentLambda.render(paddingValues)
    }

    private object PaddingContentLambda {
        @Composable
        fun render(paddingValues: PaddingValues) {
            // Applying the padding offsets the chat content by the insets passed in; without it
            // the content would ignore them.
            ChatsContent(modifier = Modifier.padding(paddingValues))
        }
    }

    private object TrailingIconLambda {
        @Composable
        fun render() {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it.
            Icon(
                imageVector = appIcons.leadingIcon,
                contentDescription = null
            )
        }
    }

    private object TopAppBarLambda {
        @Composable
        fun render(scope: RowScope) {
        }
    }

    private object SubtitleTextLambda {
        @Composable
        fun render() {
            Text(stringResource(StringResources.chatsFilterFirst))
        }
    }

    private object ActionIconLambda {
        @Composable
        fun render() {
            Icon(
                imageVector = appIcons.ownerIcon,
                contentDescription = null
            )
        }
    }

    private object ButtonTextLambda {
        @Composable
        fun render() {
            Text(stringResource(StringResources.chatsFilterSecond))
        }
    }

    private object DialogTextLambda {
        @Composable
        fun render() {
            Text(stringResource(StringResources.chatsFilterThird))
        }
    }

    private object ColumnContentLambda {
        @Composable
        fun render() {
            // The text and spinner sit side by side with a small gap, vertically centered so the
            // indicator lines up with the text.
            Row(
                horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(stringResource(StringResources.chatsFilterLoading))
                CircularProgressIndicator()
            }
        }
    }

    /**
     * All four chips share this one instance, so tapping any chip does nothing and no new lambda
     * is built per chip.
     */
    private val noOpClick: () -> Unit = {
        // Nothing required
    }

    private object ActionRowLambda {
        @Composable
        fun render() {
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(AppDimens.Spacings.small)
            ) {
                // Only this chip is selected and has a leading icon; the other three show only a
                // label.
                FilterChip(
                    selected = true,
                    onClick = noOpClick,
                    leadingIcon = actionIconLambda,
                    label = subtitleTextLambda
                )
                FilterChip(
                    selected = false,
                    onClick = noOpClick,
                    label = buttonTextLambda
                )
                FilterChip(
                    selected = false,
                    onClick = noOpClick,
                    label = dialogTextLambda
                )
                // This chip's label is the loading row, so the chip shows text plus a spinner.
                FilterChip(
                    selected = false,
                    onClick = noOpClick,
                    label = columnContentLambda
                )
            }
        }
    }
}
