/*
 * Renders a chat as a reversed, paged list whose index 0 sits at the bottom of the screen.
 * ChatContainer collects paged ChatItems from a ChatMessageActions, restores and saves the scroll
 * position through it, and compares each row with its neighbours' day and sender to choose bubble
 * chaining, date tags and a last-read marker. MessageItem maps each ChatItem kind to its component
 * and wires in the view model's callbacks, and BottomSheetMessageItem reuses it outside the list.
 * Over the list, FloatingHeader briefly shows the day of the topmost visible row, and a button
 * jumps back to index 0 whenever the list has moved away from it.
 */
package com.norverex.android.ui.chat

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import com.norverex.android.base.model.message2.ConversationRepository.LastRead
import com.norverex.android.chat.presentation.ChatItem
import com.norverex.android.chat.presentation.ChatMessageActions
import com.norverex.android.chat.presentation.ChatMessageActions.ScrollPosition
import com.norverex.android.ui.chat.component.ChatBubbleDefaults
import com.norverex.android.ui.chat.component.DateTag
import com.norverex.android.ui.chat.component.DeletedMessage
import com.norverex.android.ui.chat.component.SystemMessage
import com.norverex.android.ui.chat.component.Gap
import com.norverex.android.ui.chat.component.RequestAcceptanceMessage
import com.norverex.android.ui.chat.component.LastSeenIndicator
import com.norverex.android.ui.chat.component.ChatBubble.ChatBubbleChainType
import com.norverex.android.ui.chat.component.MessagePlaceholder
import com.norverex.android.ui.chat.component.RemovedMessage
import com.norverex.android.ui.chat.component.UserMessage
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.AppIcons
import com.norverex.core.util.isBetween
import com.norverex.core.util.toLocalDateTime
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

/**
 * Hosts the message list and its overlays; the saved scroll position is read from the view model
 * on entry and written back when this composable leaves composition.
 */
@Composable
fun ChatContainer(
    viewModel: ChatMessageActions,
    modifier: Modifier = Modifier
) {
    // Captured once, so the last-read marker stays where it was when the screen opened even if
    // lastRead later emits newer values.
    var initialLastRead by remember {
        mutableStateOf<LastRead?>(null)
    }
    val getInitialLastRead by rememberUpdatedState<suspend () -> Unit> {
        initialLastRead = viewModel.lastRead.first()
    }
    // A constant key makes this run only once per entry into composition, taking just the first
    // value of lastRead.
    LaunchedEffect(key1 = true) {
        getInitialLastRead()
    }
    val messages = viewModel.pagedMessages.collectAsLazyPagingItems()
    val savedScrollPosition by viewModel.scrollPosition.collectAsStateWithLifecycle(ScrollPosition(0, 0))
    val scrollState = rememberLazyListState()
    // The null key means the effect is set up once, and onDispose records the final first visible
    // index and pixel offset for the next visit.
    DisposableEffect(null) {
        onDispose {
            viewModel.saveScrollPosition(scrollState.firstVisibleItemIndex, scrollState.firstVisibleItemScrollOffset)
        }
    }
    // Keyed on the saved position, so a newly emitted position recreates this flag as false and
    // the restoring effect below runs again.
    var scrollRestored by remember(savedScrollPosition) {
        mutableStateOf(false)
    }
    LaunchedEffect(key1 = scrollRestored) {
        if (scrollRestored) {
            return@LaunchedEffect
        }
        // Saved indices of 2 or less are left alone and the list keeps its start position, e.g.
        // index 2 is marked restored without any scrolling.
        if (savedScrollPosition.index <= 2) {
            scrollRestored = true
            return@LaunchedEffect
        }
        // Paged items only load as the list moves, so keep scrolling until the saved index is
        // reached or the list can move no further and no older page is loading
        while (scrollState.firstVisibleItemIndex < savedScrollPosition.index) {
            val indexBefore = scrollState.firstVisibleItemIndex
            scrollState.scrollToItem(
                savedScrollPosition.index,
                savedScrollPosition.offset
            )
            // Stops when a jump made no progress and no older page is on its way, e.g. a saved
            // index of 80 with only 50 loaded rows and nothing appending ends the loop short of
            // 80.
            if (scrollState.firstVisibleItemIndex == indexBefore && messages.loadState.append !is LoadState.Loading) {
                break
            }
            // scrollToItem does not wait, so give the requested page a frame to arrive
            withFrameNanos { }
        }
        // Reached both when the saved index was met and when the loop gave up, so restoring is not
        // retried for the same saved position.
        scrollRestored = true
    }

    Box(modifier = Modifier.then(modifier)) {
        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(AppDimens.Spacings.medium),
            contentPadding = PaddingValues(vertical = AppDimens.Paddings.small),
            modifier = Modifier.matchParentSize(),
            state = scrollState,
            reverseLayout = true,
        ) {
            // A fixed first item at the bottom; while it is the first visible item the list keeps
            // it in place by key, so new rows appear above it and the view stays at the newest
            // end.
            item(key = "bottomAnchor") {
                Spacer(modifier = Modifier)
            }
            // The refresh spinner is placed near the bottom, next to the anchor.
            if (messages.loadState.refresh == LoadState.Loading) {
                item(key = "refreshSpinner") {
                    LoadingSpinner()
                }
            }
            // Rows are keyed by their model's timestamp, which is also what firstVisibleDay casts
            // back to an Instant.
            items(
                count = messages.itemCount,
                key = messages.itemKey { it.getModel().timestamp }
            ) { index ->
                val entry = messages[index]
                val message = remember(entry) { entry?.getModel() }
                // Neighbours are read with peek, which does not trigger page loads; index + 1 is
                // drawn above this row in the reversed layout, and a missing neighbour yields
                // null.
                val nextMessage = (if (index + 1 in 0 until messages.itemCount) messages.peek(index + 1) else null)?.getModel()
                val messageDay = message?.timestamp?.toLocalDateTime()?.truncatedTo(ChronoUnit.DAYS)
                val nextMessageDay = nextMessage?.timestamp?.toLocalDateTime()?.truncatedTo(ChronoUnit.DAYS)
                val now = LocalDateTime.now()
                // messageDay is truncated to the start of its day, so a message from earlier today
                // also counts as past.
                val isPast = messageDay != null && messageDay.isBefore(now)
                val sameDayAsNext = messageDay == nextMessageDay
                // Only two Normal items can share a sender; any other kind breaks the chain.
                val sameSenderAsNext = message is ChatItem.Normal && nextMessage is ChatItem.Normal &&
                    message.originatorId == nextMessage.originatorId
                val isGrouped = sameDayAsNext && sameSenderAsNext

                val previousMessage = (if (index - 1 in 0 until messages.itemCount) messages.peek(index - 1) else null)?.getModel()
                val previousMessageDay = previousMessage?.timestamp?.toLocalDateTime()?.truncatedTo(ChronoUnit.DAYS)
                val previousIsPast = previousMessageDay != null && previousMessageDay.isBefore(now)
                val sameDayAsPrevious = messageDay == previousMessageDay
                val sameSenderAsPrevious = message is ChatItem.Normal && previousMessage is ChatItem.Normal &&
                    message.originatorId == previousMessage.originatorId

                // Messages of one sender on the same day are drawn as a chain of bubbles
                val groupedWithNext = isPast && isGrouped
                val groupedWithPrevious = previousIsPast && sameDayAsPrevious && sameSenderAsPrevious
                // For three rows of one sender on one past day at indices 3, 4 and 5, index 3 has
                // only an upper partner and gets BOTTOM, index 4 gets MIDDLE and index 5 gets TOP.
                val bubbleType = when {
                    !groupedWithNext && groupedWithPrevious -> ChatBubbleChainType.TOP
                    groupedWithNext && groupedWithPrevious -> ChatBubbleChainType.MIDDLE
                    groupedWithNext && !groupedWithPrevious -> ChatBubbleChainType.BOTTOM
                    else -> ChatBubbleChainType.NONE
                }

                // Rows whose page is not loaded yet have a null entry and draw a placeholder;
                // isGrouped goes into MessageItem as its isLast argument.
                message?.let {
                    MessageItem(viewModel, it, bubbleType, isGrouped)
                } ?: MessagePlaceholder()

                // A date tag appears when the row above is on another day or absent, so it marks
                // where each day begins in the list.
                if (isPast && !sameDayAsNext) {
                    DateTag(messageDay)
                }

                // Shown only between two loaded rows when there is something after the last-read
                // point, checked with isBetween between the next row's timestamp and this row's
                // with endExclusive set to false; the topmost loaded row never gets the marker.
                initialLastRead?.let { lastRead ->
                    if (nextMessage != null && message != null && isPast && lastRead.itemCountAfter > 0 &&
                        lastRead.timestamp.isBetween(nextMessage.timestamp, message.timestamp, endExclusive = false)
                    ) {
                        LastSeenIndicator(lastRead)
                    }
                }
            }
            // Because the layout is reversed, this spinner for older pages appears at the top of
            // the list.
            if (messages.loadState.append == LoadState.Loading) {
                item(key = "appendSpinner") {
                    LoadingSpinner()
                }
            }
        }
        // In the reversed layout the last visible item is the topmost on screen; anchor and
        // spinner keys are not Instants, so the day becomes null for them.
        val firstVisibleDay by remember {
            derivedStateOf {
                (scrollState.layoutInfo.visibleItemsInfo.lastOrNull()?.key as? Instant)
                    ?.toLocalDateTime()
                    ?.truncatedTo(ChronoUnit.DAYS)
            }
        }
        FloatingHeader(scrollState) {
            DateTag(firstVisibleDay)
        }
        val scope = rememberCoroutineScope()
        val showScrollToBottomButton by remember {
            derivedStateOf {
                // True as soon as the bottom anchor is no longer the first visible item.
                scrollState.firstVisibleItemIndex > 0
            }
        }
        AnimatedVisibility(
            visible = showScrollToBottomButton,
            modifier = Modifier.wrapContentSize().align(Alignment.BottomEnd)
        ) {
            ScrollToBottomButton(onClick = {
                scope.launch {
                    // Jumps without animation straight to the anchor at the newest end.
                    scrollState.scrollToItem(0)
                }
            })
        }
    }
}

@Composable
fun BottomSheetMessageItem(
    viewModel: ChatMessageActions,
    message: ChatItem,
    isLast: Boolean = false,
) {
    MessageItem(viewModel, message, isLast = isLast)
}

/**
 * Maps a ChatItem kind to its component; any other kind draws nothing.
 */
@Composable
fun MessageItem(
    viewModel: ChatMessageActions,
    message: ChatItem,
    bubbleType: ChatBubbleChainType = ChatBubbleChainType.NONE,
    isLast: Boolean = false,
) {
    // Sets onBackground as the default content color for every message component.
    CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onBackground) {
        when (message) {
            is ChatItem.Gap -> Gap(message, viewModel::onFetchGap)
            is ChatItem.System -> SystemMessage(message, viewModel::onClickSubscriberAvatar)
            is ChatItem.RequestAcceptance -> RequestAcceptanceMessage(message)
            is ChatItem.Removed -> RemovedMessage()
            is ChatItem.Deleted -> DeletedMessage(
                message,
                viewModel::onLongClickMessage,
                viewModel.lastTouchedDeletedMessage.collectAsState(),
                viewModel::setLastTouchedDeletedMessage,
                viewModel::unsetLastTouchedDeletedMessage
            )
            is ChatItem.Normal -> UserMessage(
                message,
                viewModel.currentUser,
                viewModel::onClickSubscriberAvatar,
                viewModel::onClickImageMessage,
                viewModel::onLongClickMessage,
                viewModel::onClickMessageTip,
                viewModel.tipsEnabled,
                bubbleType = bubbleType,
                isLast = isLast
            )
            else -> {}
        }
    }
}

@Composable
private fun ScrollToBottomButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The click area covers the padding because clickable precedes padding; shadow and background
    // are clipped to a circle after the size is set, and the caller's modifier is applied last.
    Icon(
        imageVector = AppIcons.KeyboardArrowDown,
        contentDescription = "",
        tint = MaterialTheme.colorScheme.primary,
        modifier = Modifier
            .clickable { onClick() }
            .alpha(ContentAlpha.medium)
            .padding(AppDimens.Paddings.medium)
            .size(AppDimens.IconSizes.medium)
            .shadow(AppDimens.Elevations.medium, RoundedCornerShape(50))
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(50))
            .then(modifier)
    )
}

@Composable
private fun LoadingSpinner() {
    // Takes the full row width and centres the indicator within it.
    CircularProgressIndicator(
        modifier = Modifier.fillMaxWidth().wrapContentWidth(Alignment.CenterHorizontally)
    )
}

// Floating header shown for two seconds after each movement of the list
@Composable
private fun FloatingHeader(listState: LazyListState, content: @Composable () -> Unit) {
    // The last seen position, which the derived state compares against to detect movement.
    val scrollPosition = remember { mutableStateOf(ScrollPosition(0, 0)) }
    val touchTimestamp = remember { mutableStateOf(Instant.now()) }
    // Reading the list position here makes it re-evaluate on every scroll; each change stores the
    // new position and a fresh timestamp.
    val shouldFloat = remember {
        derivedStateOf {
            val newScrollPosition = ScrollPosition(
                listState.firstVisibleItemIndex,
                listState.firstVisibleItemScrollOffset
            )
            val movementDetected = newScrollPosition != scrollPosition.value
            if (movementDetected) {
                touchTimestamp.value = Instant.now()
            }
            scrollPosition.value = newScrollPosition
            movementDetected
        }
    }
    val showFloatingHeader = remember { mutableStateOf(false) }
    if (shouldFloat.value) {
        // Keyed on the latest movement time, so each further movement restarts the effect and the
        // 2000 ms countdown begins again before the header hides.
        LaunchedEffect(key1 = touchTimestamp.value) {
            showFloatingHeader.value = true
            delay(2000)
            showFloatingHeader.value = false
        }
    }

    AnimatedVisibility(
        visible = showFloatingHeader.value,
        enter = ChatBubbleDefaults.enterTransition,
        exit = ChatBubbleDefaults.exitTransition
    ) {
        content()
    }
}
