/*
 * Holds fixed composable lambdas that render live event UI pieces from the sample values in
 * GroupPreviewData. Each card lambda builds a LiveEventLargeHorizontalDisplayItem, converts it
 * with toLiveEventViewState and passes it to LiveEventItems.Horizontal.LargeItem with a no-op
 * click handler at 160 dp width plus small padding. Each paired text lambda wraps one card in a
 * Material Surface. The card variants differ only in which sample fields are replaced through
 * copy, so the same layout can be seen with a long group name or Arabic text. Two further lambdas
 * supply label and button content for a RowScope.
 */
package com.norverex.android.ui.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.pages.display.LiveEventLargeHorizontalDisplayItem
import icons.shapePainter
import viewstate.toLiveEventViewState
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors

/**
 * Keeping the lambdas as properties of an object means each is created once, when the object is
 * first accessed, and the same instance is returned on every read.
 */
object LiveEventSingletons {
        /**
         * Runs inside a RowScope, so the icon and the label text are laid out side by side. The
         * icon has no content description, which leaves the text as the only spoken label, and its
         * size comes from GroupDimens.labelSpacing.
         */
        val labelOnImageLambda: @Composable RowScope.() -> Unit = {
            Icon(
                ThemeAccessors.secondaryShape.shapePainter(),
                contentDescription = null,
                modifier = Modifier.size(GroupDimens.labelSpacing),
            )
            Text(
                text = stringResource(StringResources.liveEventLabel),
                style = MaterialTheme.typography.labelLarge,
            )
        }
        /**
         * Row content that holds only the localized live event button text.
         */
        val buttonLambda: @Composable RowScope.() -> Unit = {
            Text(stringResource(StringResources.liveEventButton))
        }
        /**
         * Baseline card with every sample field unchanged; the trailing null fills the fifth
         * constructor argument of the display item.
         */
        val groupCardLambda: @Composable () -> Unit = {
            LiveEventItems.Horizontal.LargeItem(
                item = LiveEventLargeHorizontalDisplayItem(
                        GroupPreviewData.event,
                        GroupPreviewData.group,
                        GroupPreviewData.audioCount,
                        GroupPreviewData.subscriber,
                    null,
                )
                    .toLiveEventViewState(),
                onClick = {},
                modifier = Modifier
                    .width(160.dp)
                    .padding(AppDimens.Spacings.small),
            )
        }
        /**
         * Surface supplies the theme background and content color behind the card.
         */
        val textLambda: @Composable () -> Unit = {
            Surface(content = groupCardLambda)
        }
        /**
         * Replaces only the group name with a long sentence, so the 160 dp card can be seen with a
         * name much longer than the sample one.
         */
        val groupProfileCardLambda: @Composable () -> Unit = {
            LiveEventItems.Horizontal.LargeItem(
                item = LiveEventLargeHorizontalDisplayItem(
                        GroupPreviewData.event,
                        GroupPreviewData.group.copy(
                            name = "Do Androids dream of electric sheep?"
                        ),
                        GroupPreviewData.audioCount,
                        GroupPreviewData.subscriber,
                        null,
                    )
                    .toLiveEventViewState(),
                onClick = {},
                modifier = Modifier
                    .width(160.dp)
                    .padding(AppDimens.Spacings.small),
            )
        }
        /**
         * Surface-wrapped form of the long-name card.
         */
        val profileTextLambda: @Composable () -> Unit = {
            Surface(content = groupProfileCardLambda)
        }
        /**
         * Swaps the event title and description for Arabic text, so the card renders right-to-left
         * script while group, audio count and subscriber keep their sample values.
         */
        val groupEventCardLambda: @Composable () -> Unit = {
            LiveEventItems.Horizontal.LargeItem(
                item = LiveEventLargeHorizontalDisplayItem(
                        GroupPreviewData.event.copy(
                            title = "ما فائدته ؟",
                            description = "خلافاَ للإعتقاد السائد فإن لوريم إيبسوم ليس نصاَ"
                        ),
                        GroupPreviewData.group,
                        GroupPreviewData.audioCount,
                        GroupPreviewData.subscriber,
                    null,
                )
                    .toLiveEventViewState(),
                onClick = {},
                modifier = Modifier
                    .width(160.dp)
                    .padding(AppDimens.Spacings.small),
            )
        }
        /**
         * Surface-wrapped form of the Arabic event card.
         */
        val eventTextLambda: @Composable () -> Unit = {
            Surface(content = groupEventCardLambda)
        }
        /**
         * Builds the same display item, width and padding as groupCardLambda; no field is altered
         * here.
         */
        val groupCardNoTitleLambda: @Composable () -> Unit = {
            LiveEventItems.Horizontal.LargeItem(
                item = LiveEventLargeHorizontalDisplayItem(
                        GroupPreviewData.event,
                        GroupPreviewData.group,
                        GroupPreviewData.audioCount,
                        GroupPreviewData.subscriber,
                    null,
                )
                    .toLiveEventViewState(),
                onClick = {},
                modifier = Modifier
                    .width(160.dp)
                    .padding(AppDimens.Spacings.small),
            )
        }
        /**
         * Surface-wrapped form of groupCardNoTitleLambda.
         */
        val textFieldLambda: @Composable () -> Unit = {
            Surface(content = groupCardNoTitleLambda)
        }
        /**
         * Uses the same Arabic title and description as groupEventCardLambda, giving a separate
         * instance with identical output.
         */
        val arabicEventCardLambda: @Composable () -> Unit = {
            LiveEventItems.Horizontal.LargeItem(
                item = LiveEventLargeHorizontalDisplayItem(
                        GroupPreviewData.event.copy(
                            title = "ما فائدته ؟",
                            description = "خلافاَ للإعتقاد السائد فإن لوريم إيبسوم ليس نصاَ"
                        ),
                        GroupPreviewData.group,
                        GroupPreviewData.audioCount,
                        GroupPreviewData.subscriber,
                    null,
                )
                    .toLiveEventViewState(),
                onClick = {},
                modifier = Modifier
                    .width(160.dp)
                    .padding(AppDimens.Spacings.small),
            )
        }
        /**
         * Surface-wrapped form of arabicEventCardLambda.
         */
        val arabicEventTextFieldLambda: @Composable () -> Unit = {
            Surface(content = arabicEventCardLambda)
        }
}
