/*
 * Renders a two-tab news feed driven by a NewsfeedContract, which supplies every state flow read
 * here and receives every user action. The tab row reads and sets the feed filter and shows unread
 * or unseen badge counts, while ContentView switches on uiState between a spinner, the item list,
 * an empty message and an error text. The list reports on-screen items as seen, forwards taps to
 * onItemClick and long presses to toggleSelection, and appends a loading row while an update is in
 * progress. Each card picks an alert or banner layout from the feed's presentation type and shows
 * a relative timestamp. The clear dialog is composed while clearConfirmationVisible is true, and
 * its buttons call back into the contract.
 */
package com.norverex.android.ui.newsfeed

import android.text.format.DateFormat
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.norverex.android.R
import com.norverex.android.newsfeed.presentation.NewsfeedContract
import com.norverex.android.newsfeed.presentation.NewsfeedContract.UiState
import com.norverex.android.ui.composable.UrlImageByUrl as UrlImage
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.AppIcons
import icons.EmptyFeed
import app.newsfeed.Feed
import app.newsfeed.FeedType
import app.newsfeed.PresentationType
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Root composable: it collects the filter and dialog flag here and leaves uiState to ContentView,
 * so a change to any one of them recomposes only the parts that read it.
 */
@Composable
fun NewsFeedScreen(
    viewModel: NewsfeedContract,
    modifier: Modifier = Modifier,
) {
    // The single filter value drives both the selected index of the tab row and each tab's
    // selected flag, so the tabs cannot disagree about which one is active.
    val feedType by viewModel.uiFilter.collectAsState()
    // The dialog has no local visibility state; it disappears only when the contract sets this
    // flag to false, for example after dismissClearDialog or clearAll.
    if (viewModel.clearConfirmationVisible.collectAsState().value) {
        ClearConfirmationDialog(viewModel)
    }
    Column(
        modifier = Modifier.fillMaxHeight().then(modifier),
    ) {
        // The exhaustive when maps Subscriber to 0 and Global to 1, and these indexes must match
        // the order in which the two Tab calls below are declared.
        TabRow(
            selectedTabIndex = when (feedType) {
                FeedType.Subscriber -> 0
                FeedType.Global -> 1
            }
        ) {
            Tab(
                selected = feedType == FeedType.Subscriber,
                onClick = { viewModel.setFilterBy(FeedType.Subscriber) },
                text = {
                    Box(contentAlignment = Alignment.CenterEnd) {
                        Text(
                            stringResource(R.string.news_feed_tab_subscriber),
                            modifier = Modifier.fillMaxWidth().padding(horizontal = AppDimens.Spacings.large)
                        )
                        // The badge is hidden when the count is zero or below. The Subscriber tab
                        // shows unreadCount, while the Global tab below shows unseenCount.
                        val count = viewModel.unreadCount.collectAsState().value
                        if (count > 0) {
                            Badge {
                                Text(count.toString())
                            }
                        }
                    }
                },
            )
            // Selected for any filter other than Subscriber; because the when above handles
            // FeedType with just two branches and no else, that means Global.
            Tab(
                selected = feedType != FeedType.Subscriber,
                onClick = { viewModel.setFilterBy(FeedType.Global) },
                text = {
                    Box(contentAlignment = Alignment.CenterEnd) {
                        Text(
                            stringResource(R.string.news_feed_tab_global),
                            modifier = Modifier.fillMaxWidth().padding(horizontal = AppDimens.Spacings.large)
                        )
                        val count = viewModel.unseenCount.collectAsState().value
                        if (count > 0) {
                            Badge {
                                Text(count.toString())
                            }
                        }
                    }
                },
            )
        }
        ContentView(viewModel)
    }
}

/**
 * Full-screen centred spinner, shown for Loading and for Updating while the list is still empty.
 */
@Composable
private fun InitialLoading() {
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
    }
}

@Composable
private fun ClearConfirmationDialog(viewModel: NewsfeedContract) {
    // The title follows the current filter, so the dialog says which feed clearAll will apply to.
    val feedType = viewModel.uiFilter.collectAsState().value
    val title = when (feedType) {
        FeedType.Subscriber -> R.string.news_feed_clear_subscriber_title
        FeedType.Global -> R.string.news_feed_clear_global_title
    }
    // Tapping outside and tapping cancel both dismiss; only confirm calls clearAll().
    AlertDialog(
        onDismissRequest = {
            viewModel.dismissClearDialog()
        },
        confirmButton = {
            TextButton(onClick = { viewModel.clearAll() }) {
                Text(stringResource(R.string.news_feed_clear_confirm))
            }
        },
        dismissButton = {
            TextButton(onClick = { viewModel.dismissClearDialog() }) {
                Text(stringResource(R.string.news_feed_clear_cancel))
            }
        },
        title = {
            Text(stringResource(title))
        },
        text = {
            Text(stringResource(R.string.news_feed_clear_message))
        },
    )
}

/**
 * Maps each uiState to one screen. Updating and Items both render the list, and the showLoading
 * flag is the only difference between them.
 */
@Composable
private fun ContentView(viewModel: NewsfeedContract) {
    val uiState = viewModel.uiState.collectAsState().value
    when (uiState) {
        is UiState.Updating -> {
            // An empty list in this state shows the spinner. The empty-feed message appears only
            // once Items arrives with no items.
            if (uiState.items.isEmpty())
                InitialLoading()
            else
                ListContent(viewModel, uiState.items, showLoading = true)
        }

        is UiState.Items -> {
            if (uiState.items.isEmpty()) {
                // The empty message also depends on the filter, so the filter is collected here
                // instead of being passed in.
                EmptyContent(viewModel.uiFilter.collectAsState().value)
            } else {
                ListContent(viewModel, uiState.items, showLoading = false)
            }
        }

        // Error shows a static centred message in the theme's error colour and offers no retry
        // action here.
        UiState.Error -> {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    stringResource(R.string.news_feed_error),
                    color = MaterialTheme.colorScheme.error,
                    textAlign = TextAlign.Center,
                )
            }
        }

        UiState.Loading -> {
            InitialLoading()
        }

        else -> {
        }
    }
}

@Composable
private fun EmptyContent(feedType: FeedType) {
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Icon(
            imageVector = AppIcons.EmptyFeed,
            contentDescription = null,
            modifier = Modifier.size(AppDimens.ComponentSizes.avatarSmall),
        )
        Text(
            stringResource(R.string.news_feed_empty_title),
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            text = stringResource(
                when (feedType) {
                    FeedType.Subscriber -> R.string.news_feed_empty_subscriber_message
                    FeedType.Global -> R.string.news_feed_empty_global_message
                }
            ),
            modifier = Modifier
                .padding(horizontal = AppDimens.Spacings.small)
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ListContent(
    viewModel: NewsfeedContract,
    items: List<Pair<Feed, Boolean>>,
    showLoading: Boolean,
) {
    // The remembered list state carries the layout info that the seen-reporting effect below
    // reads; its item indexes line up with positions in items.
    val listState = rememberLazyListState()

    // Reports every currently visible feed item as seen.
    LaunchedEffect(listState, items) {
        // The effect restarts whenever the items list changes, and snapshotFlow emits again on
        // every change to the visible set, so onItemSeen can be called many times for the same
        // feed and the contract must tolerate repeats. getOrNull skips the trailing loading row:
        // with 3 items, that row has index 3, getOrNull(3) returns null, and nothing is reported.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }
            .collect { visibleItemsInfo ->
                visibleItemsInfo.forEach { item ->
                    items.getOrNull(item.index)
                        ?.first
                        ?.let { feed -> viewModel.onItemSeen(feed) }
                }
            }
    }
    LazyColumn(
        state = listState,
        contentPadding = PaddingValues(AppDimens.Spacings.medium),
        verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
    ) {
        // The second value of each pair is the highlight flag for that card. A long press passes
        // the list index, not the feed, to toggleSelection.
        itemsIndexed(items) { index, item ->
            NotificationContainer(
                feed = item.first,
                showing = item.second,
                onClick = {
                    viewModel.onItemClick(item.first)
                },
                onDismiss = {
                    viewModel.toggleSelection(index)
                },
                modifier = Modifier.animateItem()
            ) {
                // Only Alert and Banner have a layout; any other presentation type leaves the
                // card's content empty.
                when (item.first.presentationType) {
                    PresentationType.Alert -> AlertNotification(item.first)
                    PresentationType.Banner -> BannerNotification(item.first)
                    else -> {
                    }
                }
            }
        }
        // The loading row is appended after the feed items, so it sits at index items.size and is
        // excluded from seen reporting.
        if (showLoading) {
            item {
                Text("Loading...")
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun NotificationContainer(
    feed: Feed,
    showing: Boolean,
    onClick: (Feed) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // A highlighted card uses the primary container colour, and every other card uses the default
    // card colours.
    val colors = if (showing) {
        CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
    } else {
        CardDefaults.cardColors()
    }
    // The clip is applied before combinedClickable, so the press ripple is clipped to the rounded
    // shape. A tap calls onClick with this card's feed, and a long press calls onDismiss.
    Card(
        modifier = modifier
            .clip(RoundedCornerShape(AppDimens.Spacings.medium))
            .combinedClickable(
                onLongClick = onDismiss,
                onClick = { onClick(feed) },
            )
            .fillMaxWidth(1f),
        colors = colors,
        content = content,
    )
}

/**
 * Vertical layout: an optional full-width image, an optional bold title, then the body and a
 * dimmed relative time.
 */
@Composable
private fun BannerNotification(feed: Feed) {
    Column(
        modifier = Modifier.padding(AppDimens.Spacings.large),
    ) {
        feed.imageUrl?.let {
            // aspectRatio is applied before the bottom padding, so the padding sits inside the
            // 16:9 box, and Crop fills whatever area is left.
            UrlImage(
                url = it,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f)
                    .padding(bottom = AppDimens.Gaps.small)
                    .clip(MaterialTheme.shapes.medium),
                contentScale = ContentScale.Crop,
            )
        }
        feed.title?.let {
            Text(
                it,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall,
            )
        }
        Text(feed.body)
        Text(
            formatRelativeTime(feed.createdAt.toEpochMilli()),
            modifier = Modifier.alpha(ContentAlpha.medium),
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * Horizontal layout: an optional small image on the left and a text column with the same title,
 * body and time as the banner.
 */
@Composable
private fun AlertNotification(feed: Feed) {
    Row(
        modifier = Modifier.padding(AppDimens.Spacings.medium)
    ) {
        feed.imageUrl?.let {
            UrlImage(
                url = it,
                contentDescription = null,
                modifier = Modifier.size(AppDimens.ComponentSizes.avatarSmall)
            )
            // The spacer sits inside the let, so there is no gap when the feed has no image.
            Spacer(Modifier.width(AppDimens.Spacings.medium))
        }
        Column {
            feed.title?.let {
                Text(
                    it,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
            Text(feed.body)
            Text(
                formatRelativeTime(feed.createdAt.toEpochMilli()),
                modifier = Modifier.alpha(ContentAlpha.medium),
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun formatRelativeTime(timeMillis: Long): String {
    // Integer division truncates toward zero, so a timestamp up to 999 ms ahead of the device
    // clock still yields 0 and shows just now. Anything further ahead goes negative and reaches
    // the date branch.
    val elapsed = (System.currentTimeMillis() - timeMillis) / 1000
    return when (elapsed) {
        in 0L until 60L ->
            stringResource(R.string.news_feed_time_just_now)

        in 60L until 3600L -> {
            val minutes: Long = elapsed / 60
            // The count converted to Int chooses the plural form, and the Long value fills the
            // format argument.
            pluralStringResource(R.plurals.news_feed_time_minutes, minutes.toInt(), minutes)
        }

        in 3600L until 86400L -> {
            val hours: Long = elapsed / 60 / 60
            pluralStringResource(R.plurals.news_feed_time_hours, hours.toInt(), hours)
        }

        in 86400L until 604800L -> {
            val days: Long = elapsed / 60 / 60 / 24
            pluralStringResource(R.plurals.news_feed_time_days, days.toInt(), days)
        }

        else -> {
            // Both the date and the current year use UTC, so the year comparison is consistent,
            // but the day shown is the UTC day rather than the device's local day.
            val date = OffsetDateTime.ofInstant(Instant.ofEpochMilli(timeMillis), ZoneOffset.UTC)
            val currentYear = OffsetDateTime.now(ZoneOffset.UTC).year
            val pattern = if (date.year == currentYear) {
                // getBestDateTimePattern reorders the day-and-month skeleton for the default
                // locale. The year is added only when the item comes from a different UTC year
                // than now.
                DateFormat.getBestDateTimePattern(Locale.getDefault(), "d MMM")
            } else {
                DateFormat.getBestDateTimePattern(Locale.getDefault(), "d MMM yyyy")
            }
            date.format(DateTimeFormatter.ofPattern(pattern))
        }
    }
}
