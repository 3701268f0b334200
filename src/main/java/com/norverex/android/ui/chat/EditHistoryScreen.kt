/*
 * Shows a message's edit history as a reversed, bottom-anchored list of cards fed by a paging
 * flow, with spinners while the observed entries value is true and while more pages append. Each
 * card stacks a header line above the message body. The header reads either as the original
 * version or as an edit with its short date and, optionally, the editor's name as a tappable link.
 * Tapping that link parses the link's numeric id and passes it back to the same view model, which
 * is threaded from the container down to every card.
 */
package com.norverex.android.ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.norverex.android.StringResources
import com.norverex.android.chat.presentation.MessageHistoryViewState
import com.norverex.android.gui.chat.edithistory.EditHistoryViewModel
import com.norverex.android.ui.chat.component.MessagePlaceholder
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.util.AnnotatedStringDefaults
import com.norverex.android.ui.util.annotatedTextClickable
import com.norverex.android.ui.util.appendLink
import com.norverex.android.util.formatTemplate
import com.norverex.android.util.formatShortDate
import com.norverex.core.util.toLocalDateTime

@Composable
fun EditHistoryContainer(
    viewModel: EditHistoryViewModel,
    modifier: Modifier = Modifier
) {
    // observeAsState yields null before the first emission, so only an exact true shows the
    // spinner; null and false both hide it.
    val refreshing by viewModel.entries.observeAsState()
    val disclaimerValue = viewModel.messageFlow.collectAsLazyPagingItems()
    BoxWithConstraints(
        modifier = modifier
    ) {
        // With reverseLayout the first item is drawn at the bottom, so the order upward is the
        // anchor spacer, the refresh spinner, the paged entries, then the append spinner at the
        // top.
        LazyColumn(
            modifier = Modifier.matchParentSize(),
            reverseLayout = true,
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
            contentPadding = PaddingValues(vertical = AppDimens.Spacings.medium)
        ) {
            // Being the first item, this zero-size spacer always sits at the very bottom of the
            // reversed list.
            item(key = "bottomAnchor") {
                Spacer(
                    modifier = Modifier.layoutId("end_spacer")
                )
            }
            if (refreshing == true) {
                item(key = "refreshSpinner") {
                    LoadingSpinner()
                }
            }
            // Items are keyed by position only; reading an index from the paging items also lets
            // paging load around it, and a null result is a not-yet-loaded slot shown as a
            // placeholder.
            items(count = disclaimerValue.itemCount) { index ->
                disclaimerValue[index]?.let { data ->
                    EditHistoryItem(
                        viewModel = viewModel,
                        viewState = data,
                        modifier = Modifier
                            .padding(horizontal = AppDimens.Spacings.medium)
                    )
                } ?: run {
                    MessagePlaceholder()
                }
            }
            // Only the Loading append state shows this spinner; append errors and NotLoading show
            // nothing.
            if (disclaimerValue.loadState.append == LoadState.Loading) {
                item(key = "appendSpinner") {
                    LoadingSpinner()
                }
            }
        }
    }
}

@Composable
private fun EditHistoryItem(
    viewModel: EditHistoryViewModel,
    viewState: MessageHistoryViewState,
    modifier: Modifier = Modifier
) {
    // The card pads only vertically, because the header applies its own horizontal padding.
    OutlinedCard(
        modifier = modifier
    ) {
        Column(
            modifier = Modifier
                .padding(vertical = AppDimens.Spacings.medium),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium)
        ) {
            HeaderText(viewModel, viewState)
            MessageItem(
                viewModel = viewModel,
                message = viewState.message
            )
        }
    }
}

@Composable
fun HeaderText(
    viewModel: EditHistoryViewModel,
    viewState: MessageHistoryViewState
) {
    // Kept as a remembered state object because the click modifier takes the state itself; its
    // value is reassigned on every recomposition.
    val headerText = remember { mutableStateOf<AnnotatedString>(AnnotatedString("")) }
    // Holds the last text layout so the click modifier can map a tap position to a character; it
    // stays null until the first layout.
    val textLayoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
    headerText.value = if (viewState.isOriginal) {
        AnnotatedString(
            stringResource(StringResources.editHistoryOriginal)
        )
    } else {
        // An empty editorName selects the template without an editor.
        val template = if (viewState.editorName.isEmpty()) {
            stringResource(StringResources.editHistoryEdited)
        } else {
            stringResource(StringResources.editHistoryEditedBy)
        }
        // The edit timestamp is converted to local date-time and formatted as a short date using
        // the current context.
        val timestamp = viewState.editTimestamp.toLocalDateTime()
        val date = timestamp.formatShortDate(LocalContext.current)
        val dateText = AnnotatedString(date)
        // The editor's name becomes a tappable subscriber link
        val editorText = buildAnnotatedString {
            // The link carries the editor id as its URI text and the editor name as its visible
            // label.
            appendLink(
                AnnotatedStringDefaults.LinkType.SUBSCRIBER_ID,
                viewState.editorId.toString(),
                viewState.editorName
            )
        }
        // The date is passed first and the editor link second.
        template.formatTemplate(dateText, editorText)
    }
    val headerTextValue = headerText.value
    val headerTextStyle = MaterialTheme.typography.bodyLarge
    val onAnnotatedClickListener: (
        linkType: AnnotatedStringDefaults.LinkType,
        linkUri: String,
        labelText: String
    ) -> Unit = { linkType, linkUri, _ ->
        if (linkType == AnnotatedStringDefaults.LinkType.SUBSCRIBER_ID) {
            // Only subscriber links are handled and the label is ignored; a URI of "42" calls
            // onMessageSelected(42), while a non-numeric URI does nothing.
            linkUri.toLongOrNull()?.let { accountId ->
                viewModel.onMessageSelected(accountId)
            }
        }
    }
    // Remembering the lambda keeps the same instance across recompositions.
    val onTextLayout = remember {
        { layoutResult: TextLayoutResult -> textLayoutResult.value = layoutResult }
    }
    Text(
        text = headerTextValue,
        modifier = Modifier
            .annotatedTextClickable(headerText, textLayoutResult, onAnnotatedClickListener)
            .padding(horizontal = AppDimens.Spacings.medium)
            .alpha(ContentAlpha.medium),
        onTextLayout = onTextLayout,
        style = headerTextStyle
    )
}

@Composable
private fun LoadingSpinner() {
    // fillMaxWidth followed by wrapContentWidth centers the indicator within the full-width row.
    CircularProgressIndicator(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentWidth(Alignment.CenterHorizontally)
    )
}
