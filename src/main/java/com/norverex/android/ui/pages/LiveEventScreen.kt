/*
 * Renders a live audio event as a full-width card built with Jetpack Compose. LargeItem is the
 * only function not marked private. It reads a LiveEventViewState and passes its fields to three
 * private parts stacked in a column: an image header with overlaid labels, a title and tagline
 * block, and a group row with avatars and a join button. The header reuses AudioCountLabels, which
 * turns a GroupAudioCount into up to two icon-and-number chips. Nothing here holds state, and the
 * single callback passes down unchanged to the button.
 */
package com.norverex.android.ui.pages

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.norverex.android.StringResources
import com.norverex.android.base.groupevents.GroupEventType
import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.GroupAudioCount
import com.norverex.android.ui.component.LabelOnImage
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.composable.EventAvatar
import com.norverex.android.ui.component.group.GroupNameWithVerificationIcon
import com.norverex.android.ui.group.event.component.EventCategory
import com.norverex.android.ui.theme.appIcons
import icons.Headphones
import icons.Microphone
import app.viewstate.LiveEventViewState
import com.norverex.android.ui.theme.AppDimens.Gaps
import com.norverex.android.ui.theme.AppDimens.Paddings
import com.norverex.android.ui.theme.AppDimens.Spacings

/**
 * Namespace object for the card composables; it holds no state of its own.
 */
internal object LiveEventScreen {

    /**
     * Lays out a broadcaster chip and a listener chip side by side, each drawn only when its own
     * count is above zero. For example, 0 broadcasters and 12 consumers yields just the headphones
     * chip.
     */
    @Composable
    private fun AudioCountLabels(
        count: GroupAudioCount,
        modifier: Modifier = Modifier,
    ) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(Gaps.small),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A zero or negative broadcaster count skips the whole chip, icon included, so no
            // empty label is placed.
            if (count.broadcasterCount > 0) {
                LabelOnImage(
                    padding = PaddingValues(Spacings.small, Spacings.tiny),
                ) {
                    // The content description comes from a string resource, so screen readers
                    // announce what the number beside the icon counts.
                    Icon(
                        appIcons.Microphone,
                        contentDescription = stringResource(StringResources.broadcasters),
                        modifier = Modifier
                            .size(Paddings.medium)
                            .testTag("broadcaster_count_icon"),
                    )
                    // The broadcaster count is shown as its plain toString value, with no grouping
                    // or abbreviation.
                    Text(
                        count.broadcasterCount.toString(),
                        modifier = Modifier
                            .testTag("broadcaster_count"),
                        maxLines = 1,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
            if (count.consumerCount > 0) {
                LabelOnImage(
                    padding = PaddingValues(Spacings.small, Spacings.tiny),
                ) {
                    Icon(
                        appIcons.Headphones,
                        contentDescription = stringResource(StringResources.listeners),
                        modifier = Modifier
                            .size(Paddings.medium)
                            .testTag("listener_count_icon"),
                    )
                    // Unlike the broadcaster chip, the listener number goes through
                    // formatConsumerCount, which receives the whole count object rather than just
                    // consumerCount.
                    Text(
                        formatConsumerCount(count),
                        modifier = Modifier
                            .testTag("listener_count"),
                        maxLines = 1,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
        }
    }

    /**
     * Holds the pieces of the large card; of these, only LargeItem can be called from outside.
     */
    object Horizontal {

        /**
         * Stacks the event image and up to three corner overlays in one Box. The live label always
         * appears, while the category and audio overlays depend on the data.
         */
        @Composable
        private fun EventAvatarPart(
            eventId: Long,
            avatarUrl: String?,
            groupEventType: GroupEventType,
            count: GroupAudioCount,
        ) {
            // Box draws its children in order, so every label declared after the avatar is painted
            // over the image.
            Box {
                // main event avatar
                EventAvatar(
                    size = Dp.Unspecified,
                    id = eventId,
                    imageUrl = avatarUrl,
                    modifier = Modifier.testTag("event_avatar"),
                )
                // label in the top start corner
                LabelOnImage(
                    Modifier
                        .align(Alignment.TopStart)
                        .padding(Spacings.medium),
                    PaddingValues(Spacings.small, Spacings.tiny),
                    GroupDimens.colors,
                ) {
                    // The live label has no condition, so every card built by LargeItem shows it.
                    Text(
                        stringResource(StringResources.live),
                        style = MaterialTheme.typography.labelMedium,
                    )
                }

                // event category in the top end corner
                if (groupEventType != GroupEventType.UNSPECIFIED) {
                    // No padding argument is given here. The inset is instead applied inside the
                    // chip through the modifier passed to EventCategory.
                    LabelOnImage(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(Spacings.medium),
                    ) {
                        // fillSize carries only padding, which EventCategory applies around its
                        // own content.
                        val fillSize = Modifier.padding(Spacings.small, Spacings.tiny)

                        EventCategory(groupEventType, fillSize)
                    }
                }

                // audio labels on bottom right
                if (count.consumerCount > 0 || count.broadcasterCount > 0) {
                    // When both counts are zero, this outer check keeps an empty padded Row from
                    // being placed in the corner. AudioCountLabels still filters each count on its
                    // own, so 3 broadcasters and 0 consumers shows only the microphone chip.
                    AudioCountLabels(
                        count,
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(Spacings.medium),
                    )
                }
            }
        }

        /**
         * Shows the event title and tagline, each on a single line that ends in an ellipsis when
         * it is too long.
         */
        @Composable
        private fun EventInfoPart(
            title: String,
            tagline: String?,
        ) {
            Column(Modifier.fillMaxWidth()) {
                // TextDirection.Content takes the direction from the text itself, so a
                // right-to-left title is laid out right-to-left even inside a left-to-right
                // screen.
                Text(
                    title,
                    modifier = Modifier.testTag("event_title"),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium.copy(textDirection = TextDirection.Content)
                )

                // A null tagline becomes an empty string, so this Text and its test tag are still
                // composed.
                Text(
                    tagline ?: "",
                    modifier = Modifier.testTag("tagline"),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodySmall.copy(textDirection = TextDirection.Content)
                )
            }
        }

        /**
         * Builds the bottom row: an overlapping group and host avatar pair, then the group and
         * host names, then the join button.
         */
        @Composable
        private fun GroupInfoPart(
            groupId: Long,
            groupAvatarUrl: AvatarUrl?,
            verificationTier: Group.VerificationTier,
            groupName: String,
            hostId: Long?,
            hostAvatarUrl: AvatarUrl?,
            hostName: String?,
            hostAvatarBorderColor: Color,
            actionButton: () -> Unit,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Gaps.large),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The Box is fixed to avatarSize. The group avatar sits at top-start and the host
                // badge at bottom-end, and the badge is declared second, so it is painted over any
                // overlap.
                Box(
                    modifier = Modifier.size(GroupDimens.avatarSize)
                ) {
                    // group avatar
                    Avatar(
                        GroupDimens.iconSize,
                        groupId,
                        true,
                        groupAvatarUrl,
                        Modifier
                            .align(Alignment.TopStart)
                            .testTag("group_avatar"),
                    )
                    // The host badge depends only on hostId. A null hostAvatarUrl is still passed
                    // through to Avatar.
                    hostId?.let {
                        // host avatar
                        Avatar(
                            GroupDimens.badgeSize,
                            it,
                            false,
                            hostAvatarUrl,
                            Modifier
                                .align(Alignment.BottomEnd)
                                .testTag("host_avatar"),
                            border = BorderStroke(GroupDimens.borderWidth, hostAvatarBorderColor),
                        )
                    }
                }
                // weight(1f) gives this column the width left over after the avatar box and the
                // button are measured, so the button stays at the row's end.
                Column(Modifier.weight(1f)) {
                    // labelMedium is supplied as LocalTextStyle because
                    // GroupNameWithVerificationIcon receives no style argument here.
                    CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.labelMedium) {
                        // group name
                        GroupNameWithVerificationIcon(
                            groupName,
                            verificationTier,
                            textTestTag = "group_name",
                            iconTestTag = "verified_badge",
                        )
                    }

                    // The host name is checked apart from hostId, so a name can appear without a
                    // badge and a badge can appear without a name.
                    hostName?.let {
                        // host name
                        Text(
                            it,
                            modifier = Modifier.testTag("host_name"),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.labelSmall.copy(textDirection = TextDirection.Content)
                        )
                    }
                }
                // The button is always shown, and it calls the callback passed down from
                // LargeItem's onActionButtonClick.
                Button(
                    onClick = actionButton,
                    modifier = Modifier.testTag("action_button"),
                ) {
                    Text(stringResource(StringResources.join))
                }
            }
        }

        /**
         * Draws the full card from one view state and forwards onActionButtonClick to the join
         * button.
         */
        @Composable
        fun LargeItem(
            viewState: LiveEventViewState,
            onActionButtonClick: () -> Unit,
            modifier: Modifier = Modifier,
        ) {
            // The colour is read once so that the card background and the host badge border get
            // exactly the same value.
            val surfaceColor = MaterialTheme.colorScheme.surfaceContainer
            val contentColor = MaterialTheme.colorScheme.onSurface
            // fillMaxWidth is chained before the caller's modifier, so this code makes the card
            // take the full available width.
            Surface(
                modifier = Modifier.fillMaxWidth().then(modifier),
                shape = MaterialTheme.shapes.large,
                color = surfaceColor,
                contentColor = contentColor,
            ) {
                Column {
                    // The image header sits outside the padded column, so it reaches the card
                    // edges and only the text and group rows are inset.
                    EventAvatarPart(
                        viewState.id,
                        viewState.avatarUrl,
                        viewState.category,
                        viewState.groupAudioCount
                    )
                    // Gaps.medium sets the vertical spacing between the info block and the group
                    // row.
                    Column(
                        modifier = Modifier.padding(Spacings.medium),
                        verticalArrangement = Arrangement.spacedBy(Gaps.medium),
                    ) {
                        // shortDescription is used as the tagline, and it may be null.
                        EventInfoPart(
                            viewState.title,
                            viewState.shortDescription,
                        )
                        // the host avatar border uses the card colour
                        GroupInfoPart(
                            viewState.groupId,
                            viewState.groupAvatarUrl,
                            viewState.groupVerificationTier,
                            viewState.groupName,
                            viewState.hostId,
                            viewState.hostAvatarUrl,
                            viewState.hostName,
                            surfaceColor,
                            onActionButtonClick,
                        )
                    }
                }
            }
        }
    }
}
