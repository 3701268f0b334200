/*
 * Renders a group event's profile screen in Jetpack Compose from a GroupEventProfileViewState. The
 * public EventProfile collects the view model's state flow and passes the snapshot, with view
 * model method references as callbacks, to a private stateless EventProfile. That overload builds
 * a scrolling list of sections: the avatar, an optional cancelled banner, the action row, the
 * time, the description, the venue, the creator and, for editors, a delete button. A top app bar
 * is emitted after the list and crossfades between an untitled transparent form and a titled
 * tinted form, depending on scroll position. Section cards come from EventDetail, which is static,
 * and ContactableDetail, which is clickable.
 */
package com.norverex.android.ui.group.event

import android.content.Intent
import android.net.Uri
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.norverex.android.StringResources
import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.gui.group.event.profile.EventProfileViewModel
import com.norverex.android.gui.group.event.profile.GroupEventProfileViewState
import com.norverex.android.ui.component.bottomsheet.BottomSheetActionButton
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.composable.EventAvatar
import com.norverex.android.ui.composable.ProfileId
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors
import com.norverex.android.ui.util.AnnotatedStringDefaults
import com.norverex.android.ui.util.MessageLinkHandler
import icons.AddToList
import icons.AddedToList

/**
 * Stateful entry point and the only code here that touches the view model; everything below it
 * works from the state snapshot and the lambdas passed down.
 */
@Composable
fun EventProfile(viewModel: EventProfileViewModel) {
    // Until the flow emits, the screen renders GroupEventProfileViewState.EMPTY, so every section
    // has to render that initial value without failing.
    val state by viewModel.uiMessages.collectAsState(initial = GroupEventProfileViewState.EMPTY)

    // Each callback is a bound method reference on the same view model instance, so every user
    // action raised by the private overload reaches that instance.
    EventProfile(
        state = state,
        onEditClicked = viewModel::toggleLive,
        onShareClicked = viewModel::onSubscriberClicked,
        onToggleAvatarViewer = viewModel::reloadEvent,
        onToggleAddRemove = viewModel::shareEvent,
        onListenNowClicked = viewModel::onOpenGroupClicked,
        onGroupInfoClicked = viewModel::onEditClicked,
        onCreatorInfoClicked = viewModel::onDeleteClicked,
        onDeleteClicked = viewModel::onLeaveEvent
    )
}

/**
 * Stateless screen body; the opt-in is required because TopAppBar and TopAppBarDefaults are
 * experimental Material 3 APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun EventProfile(
    state: GroupEventProfileViewState,
    onEditClicked: () -> Unit,
    onShareClicked: () -> Unit,
    onToggleAvatarViewer: () -> Unit,
    onToggleAddRemove: () -> Unit,
    onListenNowClicked: () -> Unit,
    onGroupInfoClicked: () -> Unit,
    onCreatorInfoClicked: () -> Unit,
    onDeleteClicked: () -> Unit
) {
    // The context is passed to startDate and endDate, which the state uses to produce the
    // displayed date strings.
    val context = LocalContext.current
    // The list state is remembered so that the scroll position, and with it the toolbar's pinned
    // flag, survives recompositions caused by new state.
    val listState = rememberLazyListState()
    // The toolbar title and background only show once the list has scrolled past its first item
    val toolbarPinned = remember { derivedStateOf { listState.firstVisibleItemIndex >= 1 } }

    // Makes onBackground the default content colour for the list and the avatar dialog, so text
    // and icons without an explicit colour contrast with the background.
    CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onBackground) {
        LazyColumn(
            modifier = Modifier
                .navigationBarsPadding()
                .background(MaterialTheme.colorScheme.background)
                .fillMaxSize(),
            state = listState
        ) {
            // Item 0 is always the avatar; tapping it invokes onToggleAvatarViewer, the same
            // callback the avatar dialog uses when it is dismissed.
            item {
                Box(modifier = Modifier.clickable(onClick = onToggleAvatarViewer)) {
                    EventAvatar(AppDimens.ComponentSizes.tileSize, state.eventId, state.avatarUrl)
                }
            }
            // The banner is only added when isRemoved is true, which shifts later items down by
            // one. The pinned check only asks whether index 1 or beyond is first, so with a banner
            // the bar pins as soon as the banner reaches the top.
            if (state.isRemoved) {
                item { Cancelled() }
            }
            item {
                // Shows the play button only while the event is live; the add or remove button
                // always appears, styled by inMyList.
                GoToEventAndAddRemoveEventFromMyList(
                    isLiveNow = state.isLiveNow,
                    isInMyList = state.inMyList,
                    onGoToEvent = onListenNowClicked,
                    onAddRemove = onToggleAddRemove
                )
            }
            item {
                EventTime(
                    startsAt = state.startDate(context),
                    endsAt = state.endDate(context),
                    timeZone = state.timeZone,
                    isLive = state.isLiveNow
                )
            }
            // Prefers the styled long description. If it is null, the plain short description is
            // wrapped instead, and if that is null too an empty AnnotatedString is shown.
            item { About(state.longDescription ?: AnnotatedString(state.shortDescription.orEmpty())) }
            // The venue card shows the group's avatar and identifier and hands taps to
            // onGroupInfoClicked.
            item { Venue(state.groupId, state.groupName, state.groupAvatarUrl, onGroupInfoClicked) }
            item { Creator(state.creatorId, state.creatorUsername, state.creatorAvatarUrl, onCreatorInfoClicked) }
            // The same canEdit flag also decides whether the edit icon appears in the top bar.
            if (state.canEdit) {
                item {
                    TextButton(onClick = onDeleteClicked) {
                        Text(text = stringResource(StringResources.deleteEvent))
                    }
                }
            }
        }
        // The viewer is composed outside the LazyColumn, so whether it is shown does not depend on
        // which list items are visible.
        if (state.showEventImage) {
            AvatarViewer(onToggleAvatarViewer, state)
        }
    }

    // A single scroll behaviour is created per composition and shared by both crossfade frames of
    // the bar.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()

    // A local composable, so both crossfade frames read the same state, callbacks and scroll
    // behaviour; the pinned argument only selects the title and the container colour.
    @Composable
    fun topAppBar(pinned: Boolean) {
        TopAppBar(
            title = {
                if (pinned) {
                    // TextDirection.Content derives the direction from the title's own characters,
                    // so a right-to-left title lays out correctly; long titles are cut to one line
                    // with an ellipsis.
                    Text(
                        text = state.title,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = LocalTextStyle.current.copy(textDirection = TextDirection.Content)
                    )
                }
            },
            actions = {
                if (state.canEdit) {
                    // The edit action is offered only when canEdit is true, whereas the share
                    // action below is always present.
                    IconButton(
                        onClick = onEditClicked,
                        modifier = Modifier.padding(vertical = AppDimens.Paddings.small)
                    ) {
                        Icon(imageVector = Icons.Default.Edit, contentDescription = null)
                    }
                }
                IconButton(
                    onClick = onShareClicked,
                    modifier = Modifier.padding(vertical = AppDimens.Paddings.small)
                ) {
                    Icon(imageVector = Icons.Default.Share, contentDescription = null)
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = if (pinned) {
                    // When pinned, the container takes the surface colour tinted for medium
                    // elevation; unpinned, it is fully transparent.
                    MaterialTheme.colorScheme.surfaceColorAtElevation(AppDimens.Elevations.medium)
                } else {
                    Color.Transparent
                }
            ),
            scrollBehavior = scrollBehavior
        )
    }

    // The crossfade target is the current pinned flag, so the bar fades between its pinned and
    // unpinned forms.
    Crossfade(targetState = toolbarPinned.value) { pinned: Boolean ->
        topAppBar(pinned)
    }
}

/**
 * Shows the event avatar inside a dialog; a dismiss request, such as a tap outside or back, calls
 * onDismiss.
 */
@Composable
private fun AvatarViewer(onDismiss: () -> Unit, profile: GroupEventProfileViewState) {
    // The surface colour is the theme scrim at 32 percent alpha.
    Surface(color = MaterialTheme.colorScheme.scrim.copy(alpha = 0.32f)) {
        Dialog(onDismissRequest = onDismiss) {
            EventAvatar(AppDimens.ComponentSizes.tileSize, profile.eventId, profile.avatarUrl)
        }
    }
}

/**
 * Action row centred in a column: an optional play button above a button that adds the event to or
 * removes it from the user's list.
 */
@Composable
private fun GoToEventAndAddRemoveEventFromMyList(
    isLiveNow: Boolean,
    isInMyList: Boolean,
    onGoToEvent: () -> Unit,
    onAddRemove: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (isLiveNow) {
            Button(onClick = onGoToEvent) {
                Icon(imageVector = Icons.Default.PlayArrow, contentDescription = null)
            }
        }
        // These are assigned exactly once in each branch below, which Kotlin's definite-assignment
        // rules allow for vals.
        val icon: ImageVector
        val addRemoveText: String
        val color: Color
        // In the list, the button shows the added icon, the remove text and the primary colour.
        // Otherwise it shows the add icon and text and keeps the inherited content colour,
        // onBackground from the screen.
        if (isInMyList) {
            icon = ThemeAccessors.icons.AddedToList
            addRemoveText = stringResource(StringResources.removeFromMyList)
            color = MaterialTheme.colorScheme.primary
        } else {
            icon = ThemeAccessors.icons.AddToList
            addRemoveText = stringResource(StringResources.addToMyList)
            color = LocalContentColor.current
        }

        // Overrides LocalContentColor only for the action button, so the colour chosen above
        // applies to its content without affecting siblings.
        CompositionLocalProvider(LocalContentColor provides color) {
            BottomSheetActionButton(onAddRemove, icon, addRemoveText)
        }
    }
}

/**
 * Labelled static section: a title at medium alpha, then a full-width card whose padded row lays
 * out the content with small spacing, vertically centred.
 */
@Composable
private fun EventDetail(text: String, modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(AppDimens.Spacings.medium)
    ) {
        Text(
            text = text,
            modifier = Modifier.alpha(ContentAlpha.medium),
            style = MaterialTheme.typography.titleMedium
        )

        Card(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(AppDimens.Paddings.medium)
                    .then(modifier),
                horizontalArrangement = Arrangement.spacedBy(AppDimens.Spacings.small),
                verticalAlignment = Alignment.CenterVertically
            ) {
                content()
            }
        }
    }
}

/**
 * Puts the start time above a smaller end time in one column, and the time zone in a second column
 * with an error-coloured live label underneath while isLive is true.
 */
@Composable
private fun EventTime(startsAt: String, endsAt: String, timeZone: String, isLive: Boolean) {
    EventDetail(text = stringResource(StringResources.eventTime)) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(text = startsAt)
            Text(
                text = endsAt,
                style = MaterialTheme.typography.bodySmall
            )
        }

        Column {
            Text(text = timeZone)
            if (isLive)
                Text(
                    text = stringResource(StringResources.live),
                    color = MaterialTheme.colorScheme.error
                )
        }
    }
}

/**
 * Clickable creator section with a small avatar; it passes false as Avatar's third argument where
 * Venue passes true.
 */
@Composable
private fun Creator(avatarId: Long, name: String, avatar: AvatarUrl?, onClick: () -> Unit) {
    ContactableDetail(
        text = stringResource(StringResources.creator),
        onClick = onClick,
        content = {
            Avatar(AppDimens.ComponentSizes.avatarSmall, avatarId, false, avatar)
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Center
            ) {
                Text(text = name)
                // The creator's numeric id is shown under the name through ProfileId.
                ProfileId(avatarId)
            }
        }
    )
}

/**
 * Centred notice card with an 8 dp corner radius and a 4 dp onBackground border on a background
 * fill, so it stands out from the ordinary cards.
 */
@Composable
private fun Cancelled() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = AppDimens.Paddings.medium),
        contentAlignment = Alignment.Center
    ) {
        Card(
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.background),
            border = BorderStroke(4.dp, MaterialTheme.colorScheme.onBackground)
        ) {
            Text(
                text = stringResource(StringResources.eventCancelled),
                modifier = Modifier.padding(AppDimens.Paddings.medium)
            )
        }
    }
}

/**
 * Same layout as EventDetail, but the card itself takes onClick; the opt-in is needed because the
 * clickable Card overload is experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ContactableDetail(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(AppDimens.Spacings.medium)
    ) {
        Text(
            text = text,
            modifier = Modifier.alpha(ContentAlpha.medium),
            style = MaterialTheme.typography.titleMedium
        )

        Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(AppDimens.Paddings.medium)
                    .then(modifier),
                horizontalArrangement = Arrangement.spacedBy(AppDimens.Spacings.small),
                verticalAlignment = Alignment.CenterVertically
            ) {
                content()
            }
        }
    }
}

/**
 * Venue section with a tile-sized avatar, the name and the id; tapping the card invokes onClick.
 */
@Composable
private fun Venue(avatarId: Long, name: String, avatar: AvatarUrl?, onClick: () -> Unit) {
    ContactableDetail(
        text = stringResource(StringResources.venue),
        onClick = onClick,
        content = {
            Avatar(AppDimens.ComponentSizes.tileSize, avatarId, true, avatar)
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Center
            ) {
                Text(text = name)
                ProfileId(avatarId)
            }
        }
    )
}

@Composable
private fun About(text: AnnotatedString) {
    // Holds the latest text layout, written by onTextLayout after each layout and read by
    // onClickLink; it stays null until the first layout.
    val textLayout = remember { mutableStateOf<TextLayoutResult?>(null) }
    val context = LocalContext.current

    // The link handler turns a web link into an ACTION_VIEW intent, an email into ACTION_SENDTO
    // with a mailto URI, and a phone number into ACTION_DIAL with a tel URI. Each is started from
    // the composition's context, and inline emoticon content is supplied to the Text.
    EventDetail(
        text = stringResource(StringResources.about),
        content = {
            val inlineContent = AnnotatedStringDefaults.emoticonInLineContent
            val linkHandler = MessageLinkHandler(
                { url: String -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) },
                { email: Long -> context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))) },
                { phone: String -> context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))) }
            )

            Text(
                text = text,
                modifier = with(AnnotatedStringDefaults) { Modifier.onClickLink(text, textLayout, linkHandler) },
                inlineContent = inlineContent,
                onTextLayout = { textLayout.value = it }
            )
        }
    )
}
