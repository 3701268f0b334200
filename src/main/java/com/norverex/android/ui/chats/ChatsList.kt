/*
 * Turns ChatsViewModel's state into a scrolling list. The empty flag is checked first and replaces
 * the whole list with the empty state. Otherwise the sections map and the set of shown sections
 * drive a LazyColumn with a header, rows and a separator per section. Each row collects its own
 * chat's view-state flow, so a chat's updates recompose its row.
 */
package com.norverex.android.ui.chats

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Badge
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.norverex.android.R
import com.norverex.android.chats.presentation.ChatsViewModel
import com.norverex.android.ui.theme.AppDimens

/**
 * The chats of the current filter, newest first, under a header per section (a tap on the header
 * shows or hides the section); with none, the filter's empty state. A tap on a chat opens it, a
 * long press its sheet.
 */
@Composable
fun ChatsList(
    viewModel: ChatsViewModel,
    modifier: Modifier = Modifier,
) {
    // observeAsState starts at false, so the list is composed until the LiveData delivers its
    // first value.
    val empty by viewModel.empty.observeAsState(false)
    if (empty) {
        ChatsEmptyState(viewModel = viewModel, modifier = modifier)
        return
    }
    // Before the first emission the map is empty and only an empty LazyColumn shows.
    val sections by viewModel.chats.collectAsState(initial = emptyMap())
    val shown by viewModel.item.collectAsState()
    LazyColumn(modifier = modifier) {
        // LazyColumn keys must be unique across all items, so section names and chat keys must not
        // collide; a duplicate key throws.
        sections.forEach { (section, chats) ->
            item(key = section.name) {
                Text(
                    text = stringResource(section.resId),
                    style = MaterialTheme.typography.titleSmall,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { viewModel.selectSection(section) }
                        .padding(AppDimens.Spacings.medium),
                )
            }
            // A collapsed section keeps its header and separator; only its chat rows are left out.
            if (section in shown) {
                items(chats, key = { it.key }) { chat -> ChatRow(chat, viewModel) }
            }
            // The separator item has no key, so it is placed by its position.
            item(content = ChatsListSingletons.separatorItem)
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ChatRow(chat: ChatsViewModel.ConversationItem, viewModel: ChatsViewModel) {
    // remember(chat) keeps one flow per chat item; a new flow on each recomposition would restart
    // collection and fall back to the initial value.
    val flow = remember(chat) { chat.getViewStateFlow() }
    val state by flow.collectAsState(initial = chat.viewState)
    // A null view state composes no row at all.
    val item = state ?: return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                onClick = { viewModel.openChat(chat.chatId) },
                onLongClick = { viewModel.pinChat(chat.chatId) },
            )
            .padding(horizontal = AppDimens.Spacings.medium, vertical = AppDimens.Spacings.small),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Spacings.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column the width the right-hand column leaves, so long names
        // are cut with an ellipsis instead of pushing the time out.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = item.name, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Null parts are dropped before joining, e.g. author "me" with preview "hi" gives "me:
            // hi", and preview "hi" alone gives "hi".
            Text(
                text = listOfNotNull(item.authorName, item.previewText).joinToString(": "),
                fontWeight = if (item.isBold) FontWeight.Bold else null,
                fontStyle = if (item.isItalic) FontStyle.Italic else null,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(text = item.agoTimestamp, style = MaterialTheme.typography.labelSmall)
            if (item.isDraft) {
                Text(text = stringResource(R.string.draft), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
            }
            // A zero count shows no badge; a non-null maxedAt replaces the number, e.g. count 7
            // with maxedAt null shows "7".
            if (item.count > 0) {
                Badge { Text(text = item.maxedAt ?: item.count.toString()) }
            }
        }
    }
}
