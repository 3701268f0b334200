/*
 * Renders one entry of an event lineup list in Compose. EventLineUp picks a layout from the item's
 * viewType and then checks the item's class, so an item whose viewType and class disagree draws
 * nothing. Regular and live rows both pass their event to viewModel.onEventClicked, while header
 * rows pass their id to onEventIdClicked. Regular rows dim removed events and lay a canceled stamp
 * over them, headers show a name, a count and an optional expand indicator, and live rows stack a
 * larger avatar above a colored label and the title.
 */
package com.norverex.android.ui.group.event

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp

import com.norverex.android.AppColors
import com.norverex.android.DimenResources
import com.norverex.android.StringResources
import com.norverex.android.gui.group.event.lineup.EventListViewModel
import com.norverex.android.gui.group.event.lineup.adapter.LineupAdapter
import com.norverex.android.ui.composable.EventAvatar
import com.norverex.android.ui.group.event.component.EventCanceledStamp
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors
import com.norverex.android.ui.util.clickableWithoutRipple

import icons.selectedIndicatorIcon
import icons.unselectedIndicatorIcon

import lineupitems.GroupEventHolder
import lineupitems.HeaderItem
import lineupitems.ListItem

@Composable
fun EventLineUp(displayItem: ListItem, viewModel: EventListViewModel) {
    // 1 is a regular event, 2 a live event, anything else a header
    when (displayItem.viewType) {
        1 -> {

            // A viewType of 1 on an item that is not a GroupEventHolder falls through this check
            // and emits nothing.
            if (displayItem is GroupEventHolder) {
                GroupEvent(
                    holder = displayItem,
                    onClick = { viewModel.onEventClicked(displayItem.event) }
                )
            }
        }
        2 -> {

            if (displayItem is GroupEventHolder) {
                GroupEventLiveNow(
                    holder = displayItem,
                    onClick = { viewModel.onEventClicked(displayItem.event) }
                )
            }
        }
        else -> {

            if (displayItem is HeaderItem) {
                GroupEventHeader(
                    header = displayItem,
                    onClick = { viewModel.onEventIdClicked(it) }
                )
            }
        }
    }
}

@Composable
private fun GroupEvent(holder: GroupEventHolder, onClick: () -> Unit) {
    // The context is read once here because LineupAdapter.formatEventTime takes a plain Context
    // rather than reading composition locals.
    val context = LocalContext.current
    // The Box centers its children and draws later ones on top, so the canceled stamp overlays the
    // row instead of taking space beside it.
    Box(contentAlignment = Alignment.Center) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppDimens.Spacings.tiny)
                .alpha(if (holder.event.isRemoved) ContentAlpha.disabled else 1f)
                .clickable { onClick() },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium)
        ) {
            // The width resource is passed both as the first argument and as the width modifier,
            // while the height comes from its own resource.
            EventAvatar(
                dimensionResource(DimenResources.eventAvatarWidth),
                holder.event.id,
                holder.event.imageUrl,
                Modifier
                    .width(dimensionResource(DimenResources.eventAvatarWidth))
                    .height(dimensionResource(DimenResources.eventAvatarHeight))
            )
            Column {
                val countLabel = LineupAdapter.formatEventTime(context, holder.event)
                // When no time label is produced, the Text and its bottom padding are both
                // skipped, leaving the title at the top of the column.
                if (countLabel != null) {
                    Text(
                        text = countLabel,
                        modifier = Modifier.padding(bottom = AppDimens.Spacings.tiny)
                    )
                }
                Text(
                    text = holder.event.title,
                    modifier = Modifier.fillMaxWidth(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }

        // The stamp box fills the row's width and aligns its content to the end, so the stamp sits
        // at the right edge, inset by the small spacing and vertically centered by the outer Box.
        if (holder.event.isRemoved) {
            Box(
                modifier = Modifier.fillMaxWidth()
                    .padding(end = AppDimens.Spacings.small),
                contentAlignment = Alignment.CenterEnd
            ) {
                EventCanceledStamp()
            }
        }
    }
}

@Composable
private fun GroupEventHeader(
    header: HeaderItem,
    onClick: (Long) -> Unit
) {
    // heightIn keeps the header at least the resource height even for short text, and the whole
    // padded row reacts to taps without a ripple.
    Row(
        modifier = Modifier.heightIn(min = dimensionResource(DimenResources.eventHeaderMinHeight))
            .padding(horizontal = AppDimens.Spacings.small)
            .fillMaxWidth()
            .clickableWithoutRipple {
                // The tap fires whether or not header.clickable is set; that flag only decides
                // whether the indicator icon appears.
                onClick(header.id)
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = header.name,
            color = LocalContentColor.current.copy(alpha = ContentAlpha.medium)
        )
        // weight(1f) makes the count text take all remaining width, pushing the indicator icon to
        // the row's end; the count is turned into a string before formatting, e.g. 4 becomes "4".
        Text(
            text = stringResource(
                StringResources.eventHeaderCount,
                header.count.toString()
            ),
            modifier = Modifier.fillMaxWidth()
                .weight(1f)
                .padding(horizontal = AppDimens.Spacings.small),
            color = LocalContentColor.current.copy(alpha = ContentAlpha.medium)
        )
        if (header.clickable) {
            Icon(
                imageVector = when (header.expanded) {
                    // An expanded header shows the selected indicator, and any other state shows
                    // the unselected one.
                    true -> selectedIndicatorIcon(ThemeAccessors.secondaryShape)
                    else -> unselectedIndicatorIcon(ThemeAccessors.secondaryShape)
                },
                contentDescription = "indicator"
            )
        }
    }
}

@Composable
private fun GroupEventLiveNow(holder: GroupEventHolder, onClick: () -> Unit) {
    val context = LocalContext.current
    // As in the regular row, clickable follows padding, so the horizontal padding is outside the
    // touch target.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppDimens.Spacings.small)
            .clickable { onClick() }
    ) {
        Box(
            modifier = Modifier
                .padding(AppDimens.Spacings.small)
        ) {
            // Unlike the regular row, this passes Dp.Unspecified and no size modifier instead of
            // the fixed avatar width and height resources.
            EventAvatar(
                Dp.Unspecified,
                holder.event.id,
                holder.event.imageUrl
            )
        }
        // The live row uses formatEventLabel rather than formatEventTime; a null label skips the
        // colored Text entirely.
        val liveLabel = LineupAdapter.formatEventLabel(context, holder.event)
        if (liveLabel != null) {
            Text(
                text = liveLabel,
                modifier = Modifier.padding(bottom = AppDimens.Spacings.tiny),
                color = colorResource(AppColors.liveNowText),
            )
        }
        // The title here allows three lines in titleSmall, compared with two in bodyMedium for the
        // regular row.
        Text(
            text = holder.event.title,
            color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            style = MaterialTheme.typography.titleSmall,
        )
    }
}
