/*
 * Builds a stage admin screen in Jetpack Compose: a row of stage slots, a cue line, two tabs, an
 * optional search field and an adaptive grid of users. StageAdminScreen collects the view model's
 * state and reserved-slot flow, then passes those values, further flows and the view model's
 * callbacks down through Content to Stage, Tabs, SearchBar and GridWithUsers. GridWithUsers
 * chooses among three LazyGridScope item builders by selected tab and search term. Each builder
 * shows a full-width spinner, a full-width empty message or user cells. ConfirmationDialog is a
 * self-contained two-button alert that only reports clicks through its callbacks.
 */
package com.norverex.android.audiostageadminpanel.ui

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.norverex.android.R
import com.norverex.android.audiostageadminpanel.presentation.AudioStageAdminViewModel
import com.norverex.android.audiostageadminpanel.presentation.EmptySlotElement
import com.norverex.android.audiostageadminpanel.presentation.LockedSlotElement
import com.norverex.android.audiostageadminpanel.presentation.OccupiedSlotElement
import com.norverex.android.audiostageadminpanel.presentation.ReservedSlotElement
import com.norverex.android.audiostageadminpanel.presentation.SlotElement
import com.norverex.android.audiostageadminpanel.presentation.StageAdminViewState
import com.norverex.android.audiostageadminpanel.presentation.RaisedHandsListElement as UserItemElement
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.composable.tag
import com.norverex.android.ui.theme.AppDimens
import kotlinx.coroutines.flow.Flow

/**
 * Fixed size of the box that holds each slot's visual; it is also the keyframe value that
 * SlotAnimationSpec passes through at its midpoint.
 */
private val SlotSize = 60.dp

/**
 * Target size of the slot avatar animation, and the diameter of the numbered circle and the static
 * slot image.
 */
private val AvatarSize = 48.dp

/**
 * Diameter of the progress ring around a reserved slot's avatar, and also the avatar size of every
 * user cell in the grid.
 */
private val ProgressSize = 56.dp

/**
 * Minimum column width for GridCells.Adaptive, so the column count is about the grid width divided
 * by 96dp before spacing; for example, 300dp of width gives 3 columns.
 */
private val GridCellSize = 96.dp

private val BorderWidth = 2.dp

/**
 * Used as the size, not an offset, of the reserved-marker image that Slot draws over another
 * user's reservation.
 */
private val IndicatorOffset = AppDimens.IconSizes.small

/**
 * Keyframes spec lasting 300 ms that passes through SlotSize at 150 ms, on the way to whatever
 * target the transition animates to.
 */
private val SlotAnimationSpec = keyframes<Dp> {
    durationMillis = 300
    SlotSize at 150
}

/**
 * Entry composable: reads the view model once per composition and wires its flows and callbacks
 * into the app bar and Content; the caller supplies only the back action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StageAdminScreen(viewModel: AudioStageAdminViewModel, onNavigateBackClick: () -> Unit) {
    // The call has no initial value, so observeEvents must return a StateFlow; every emission
    // recomposes the whole screen.
    val state by viewModel.observeEvents().collectAsState()
    // Until the first emission, this starts as LOADING with an empty list, so the requests tab
    // shows a spinner rather than an empty message.
    val screenState by viewModel.observeReservedSlots()
        .collectAsState(initial = StatefulResource(ResourceState.LOADING, emptyList()))
    // A null resource counts as empty, so the initial LOADING value with emptyList() yields true;
    // this flag feeds requestsOnlyFilter, which decides whether the close action shows.
    val isScreenEmpty = screenState.resource?.isEmpty() ?: true

    // The Scaffold's inner padding goes to Content so that the stage row starts below the top bar.
    Scaffold(
        topBar = {
            AppBar(
                title = state.groupName,
                showAction = state.requestsOnlyFilter(isScreenEmpty),
                onActionClick = viewModel.getQuaternaryAction(),
                onNavigateBackClick = onNavigateBackClick,
            )
        },
    ) { paddingValues ->
        Content(
            state = state,
            screenState = screenState,
            requests = viewModel.observeLoading(),
            members = viewModel.observeRaisedHands(),
            subsets = viewModel.observeUsers(),
            onSlotClick = viewModel.getEventSink(),
            onTabSelected = viewModel.getSheetTarget(),
            onQueryChange = viewModel.getDialogTarget(),
            onSearchClear = viewModel.getActionButton(),
            onUserClick = viewModel.getNavigationTarget(),
            modifier = Modifier.padding(paddingValues),
        )
    }
}

/**
 * Plain alert with confirm and dismiss buttons. Both the dismiss button and an outside tap or back
 * press call onDismiss. The caller must stop composing this dialog from its callbacks, because
 * AlertDialog stays visible for as long as it is in composition.
 */
@Composable
fun ConfirmationDialog(
    title: String,
    message: String,
    dismissAction: String,
    confirmAction: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(text = confirmAction)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = dismissAction)
            }
        },
        title = { Text(text = title) },
        text = { Text(text = message) },
    )
}

/**
 * Two-line title: a fixed string resource, with the group name below it in a smaller, dimmed
 * style, plus a back button and an optional close action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AppBar(
    title: String,
    showAction: Boolean,
    onActionClick: () -> Unit,
    onNavigateBackClick: () -> Unit,
) {
    TopAppBar(
        title = {
            Column {
                Text(
                    text = stringResource(R.string.stage_admin_title),
                    maxLines = 1,
                )
                // A blank group name is skipped entirely, so no empty second line takes up height.
                if (title.isNotBlank()) {
                    Text(
                        text = title,
                        modifier = Modifier.alpha(ContentAlpha.medium),
                        maxLines = 1,
                        style = MaterialTheme.typography.titleSmall,
                    )
                }
            }
        },
        navigationIcon = {
            IconButton(onClick = onNavigateBackClick) {
                Icon(Icons.Default.ArrowBack, contentDescription = null)
            }
        },
        actions = {
            CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high) {
                // The close icon is present only while showAction is true; otherwise the actions
                // slot stays empty.
                if (showAction) {
                    IconButton(onClick = onActionClick) {
                        Icon(Icons.Default.Close, contentDescription = null)
                    }
                }
            }
        },
    )
}

/**
 * Stacks the stage, the cue text and a tab area in one column; every callback passes through
 * unchanged to the child that raises it.
 */
@Composable
private fun Content(
    state: StageAdminViewState,
    screenState: StatefulResource<List<UserItemElement>>,
    requests: Flow<StatefulResource<List<UserItemElement>>>,
    members: Flow<PagingData<UserItemElement>>,
    subsets: Flow<PagingData<UserItemElement>>,
    onSlotClick: (Int, SlotElement) -> Unit,
    onTabSelected: (StageAdminViewState.StageAdminTab) -> Unit,
    onQueryChange: (String) -> Unit,
    onSearchClear: () -> Unit,
    onUserClick: (userId: Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    // fillMaxHeight comes first and the caller's modifier (the Scaffold padding) is chained after
    // it, so the padding applies inside the full-height column.
    Column(
        modifier = Modifier.fillMaxHeight().then(modifier),
    ) {
        Stage(
            slots = state.slots,
            onSlotClick = onSlotClick,
        )

        Spacer(modifier = Modifier.size(AppDimens.Gaps.small))

        // Shows the view state's cue text, centered horizontally between the stage and the tabs.
        Text(
            modifier = Modifier
                .padding(horizontal = AppDimens.Spacings.medium, vertical = AppDimens.Spacings.small)
                .align(Alignment.CenterHorizontally),
            text = state.cue,
        )

        Column {
            Tabs(
                state = state,
                onTabSelected = onTabSelected,
            )

            // The search field exists only on the MEMBER_LIST tab. GridWithUsers still reads
            // searchTerm on any tab other than REQUESTS.
            if (state.selectedTab == StageAdminViewState.StageAdminTab.MEMBER_LIST) {
                SearchBar(
                    state = state,
                    onQueryChange = onQueryChange,
                    onSearchClear = onSearchClear,
                )
            }

            GridWithUsers(
                state = state,
                requests = requests,
                members = members,
                subsets = subsets,
                screenState = screenState,
                onUserClick = onUserClick,
            )
        }
    }
}

/**
 * Collects the request list and both paging flows, then fills one LazyVerticalGrid whose content
 * depends on the tab and the search term.
 */
@Composable
private fun GridWithUsers(
    state: StageAdminViewState,
    requests: Flow<StatefulResource<List<UserItemElement>>>,
    members: Flow<PagingData<UserItemElement>>,
    subsets: Flow<PagingData<UserItemElement>>,
    screenState: StatefulResource<List<UserItemElement>>,
    onUserClick: (userId: Long) -> Unit,
) {
    // Starts as LOADING with an empty list, so the all-members branch shows a spinner until this
    // flow first emits.
    val requestsResource by requests.collectAsState(initial = StatefulResource(ResourceState.LOADING, emptyList()))
    // Both paging flows are collected on every composition, even though each branch reads at most
    // one of them, so both keep their load state while the branches switch.
    val membersPaged = members.collectAsLazyPagingItems()
    val membersSubset = subsets.collectAsLazyPagingItems()
    LazyVerticalGrid(
        columns = GridCells.Adaptive(GridCellSize),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(AppDimens.Spacings.small),
        verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.tiny),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
    ) {
        // Branch order matters: the REQUESTS tab wins even if a search term is left over, and only
        // the other tab looks at the term.
        when {
            state.selectedTab == StageAdminViewState.StageAdminTab.REQUESTS ->
                membersSubsetGridItems(
                    usersResource = screenState,
                    onUserClick = onUserClick,
                    emptyMessageId = R.string.stage_admin_no_requests,
                )
            // A non-blank term switches to the search-result paging source, so whitespace alone
            // still shows the full member list.
            state.searchTerm.isNotBlank() ->
                membersSubsetGridItems(
                    lazyPagingItems = membersSubset,
                    onUserClick = onUserClick,
                    emptyMessageId = R.string.stage_admin_no_search_results,
                )
            else ->
                allMembersGridItems(
                    usersResource = requestsResource,
                    lazyPagingItems = membersPaged,
                    onUserClick = onUserClick,
                    emptyMessageId = R.string.stage_admin_no_members,
                )
        }
    }
}

/**
 * Variant for a fully loaded list: LOADING gives a spinner spanning the whole row; otherwise an
 * empty or null list gives the message, and anything else gives one cell per user in list order.
 */
private fun LazyGridScope.membersSubsetGridItems(
    usersResource: StatefulResource<List<UserItemElement>>,
    onUserClick: (userId: Long) -> Unit,
    emptyMessageId: Int,
) {
    when {
        usersResource.state == ResourceState.LOADING ->
            item(span = { GridItemSpan(maxLineSpan) }) {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
        // Any state other than LOADING with a null or empty resource counts as empty, so a
        // non-loading state with no data shows the message instead of a blank grid.
        usersResource.state != ResourceState.LOADING && usersResource.resource.isNullOrEmpty() ->
            item(span = { GridItemSpan(maxLineSpan) }) {
                Text(
                    text = stringResource(emptyMessageId),
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(AppDimens.Spacings.tiny),
                    textAlign = TextAlign.Center,
                )
            }
        else ->
            usersResource.resource?.let { users ->
                items(users.size) { index ->
                    UserItem(users[index], onUserClick)
                }
            }
    }
}

/**
 * Paging variant: a spinner replaces every item while refresh is Loading, even if items from an
 * earlier load exist. The empty message needs all three conditions, so a refresh that fails with
 * no items reaches the else branch and adds nothing.
 */
private fun LazyGridScope.membersSubsetGridItems(
    lazyPagingItems: LazyPagingItems<UserItemElement>,
    onUserClick: (userId: Long) -> Unit,
    emptyMessageId: Int,
) {
    when {
        lazyPagingItems.loadState.refresh is LoadState.Loading ->
            item(span = { GridItemSpan(maxLineSpan) }) {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
        lazyPagingItems.itemCount == 0 &&
            lazyPagingItems.loadState.append.endOfPaginationReached &&
            lazyPagingItems.loadState.refresh is LoadState.NotLoading ->
            item(span = { GridItemSpan(maxLineSpan) }) {
                Text(
                    text = stringResource(emptyMessageId),
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(AppDimens.Spacings.tiny),
                    textAlign = TextAlign.Center,
                )
            }
        else ->
            items(lazyPagingItems.itemCount) { index ->
                lazyPagingItems[index]?.let { UserItem(it, onUserClick) }
            }
    }
}

/**
 * Shows the preloaded list followed by the paged members. The spinner depends only on the
 * preloaded list, and the empty message appears only when that list and the paged items are both
 * empty.
 */
private fun LazyGridScope.allMembersGridItems(
    usersResource: StatefulResource<List<UserItemElement>>,
    lazyPagingItems: LazyPagingItems<UserItemElement>,
    onUserClick: (userId: Long) -> Unit,
    emptyMessageId: Int,
) {
    when {
        usersResource.state == ResourceState.LOADING ->
            item(span = { GridItemSpan(maxLineSpan) }) {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
        // If the list is empty but paging already holds items, this falls through to else, which
        // then adds only the paged cells.
        usersResource.state != ResourceState.LOADING &&
            usersResource.resource.isNullOrEmpty() &&
            lazyPagingItems.itemCount == 0 ->
            item(span = { GridItemSpan(maxLineSpan) }) {
                Text(
                    text = stringResource(emptyMessageId),
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(AppDimens.Spacings.tiny),
                    textAlign = TextAlign.Center,
                )
            }
        else -> {
            // The already loaded users come first, followed by the paged ones
            usersResource.resource?.let { users ->
                items(users.size) { index ->
                    UserItem(users[index], onUserClick)
                }
            }
            // A second items block, with its own indices starting at 0, that appends the paged
            // users after the preloaded ones.
            items(lazyPagingItems.itemCount) { index ->
                lazyPagingItems[index]?.let { UserItem(it, onUserClick) }
            }
        }
    }
}

/**
 * Lays out every slot across the full width on an elevated surface, with each slot taking an equal
 * share of that width.
 */
@Composable
private fun Stage(slots: List<SlotElement>, onSlotClick: (Int, SlotElement) -> Unit) {
    Surface(
        tonalElevation = AppDimens.Elevations.small,
    ) {
        BoxWithConstraints {
            // Equal share of the available width; for example, 360dp with 4 slots gives 90dp per
            // slot.
            val slotWidth = maxWidth / slots.size
            Row(modifier = Modifier.fillMaxWidth()) {
                // Slot numbers passed to the click callback are 1-based, so the first slot reports
                // 1.
                slots.forEachIndexed { index, slot ->
                    Slot(slotWidth, slot, onSlotClick, index + 1)
                }
            }
        }
    }
}

/**
 * Draws one slot as a fixed-size visual with a caption below it. A click reports the 1-based
 * number together with the SlotElement, whatever its subtype.
 */
@Composable
private fun Slot(width: Dp, slot: SlotElement, onSlotClick: (Int, SlotElement) -> Unit, number: Int) {
    // The transition is keyed on the slot's class, so only a change of subtype, such as empty to
    // occupied, changes its target state; changes to fields within one subtype do not.
    val transition = updateTransition(targetState = slot::class, label = "SlotSizeAnimation")
    // Every state maps to AvatarSize, and the result sizes the avatar of reserved and occupied
    // slots.
    val size by transition.animateDp(
        transitionSpec = { SlotAnimationSpec },
        label = "avatar animation",
    ) { AvatarSize }
    Column(
        modifier = Modifier
            .width(width)
            .clickable(
                onClick = {
                    onSlotClick(number, slot)
                },
            )
            .padding(AppDimens.Spacings.medium),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The box always has the SlotSize footprint, so slots line up whatever is drawn inside;
        // every child is centered in it.
        Box(
            modifier = Modifier.size(SlotSize),
            contentAlignment = Alignment.Center,
        ) {
            when (slot) {
                is EmptySlotElement -> {
                    // Numbered empty or locked slots show the slot's own number text in a filled
                    // circle; unnumbered ones show a drawable instead.
                    if (slot.isNumbered) {
                        TextInCircle(text = slot.number)
                    } else {
                        StaticSlotImage(R.drawable.ic_stage_slot_empty)
                    }
                }
                is LockedSlotElement -> {
                    if (slot.isNumbered) {
                        TextInCircle(slot.number)
                    } else {
                        StaticSlotImage(R.drawable.ic_stage_slot_locked)
                    }
                }
                is ReservedSlotElement -> {
                    Avatar(size, slot.reservedForUserId, false, slot.avatarURL)

                    // A progress below 1.0 draws a 56dp ring around the 48dp avatar. At 1.0 or
                    // above, only the avatar remains.
                    if (slot.progress < 1.0f) {
                        CircularProgressIndicator(
                            progress = slot.progress,
                            modifier = Modifier.size(ProgressSize),
                        )
                        // The marker image appears only when the slot is reserved for someone
                        // other than the logged-in user, and only while progress is below 1.0.
                        if (slot.reservedForUserId != slot.loggedInUserId) {
                            Image(
                                painter = painterResource(R.drawable.ic_stage_slot_reserved),
                                contentDescription = null,
                                modifier = Modifier.size(IndicatorOffset),
                                contentScale = ContentScale.FillBounds,
                            )
                        }
                    }
                }
                is OccupiedSlotElement -> {
                    Avatar(size, slot.occupierId, false, slot.avatarURL)
                }
                else -> {}
            }
        }

        // The caption is shown for every slot type, including subtypes that fall into the empty
        // else branch, and is cut to one line with an ellipsis.
        Text(
            text = slot.caption,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * One grid cell: the avatar with an optional badge, then the caption, the dimmed hash id and the
 * role tag. The whole cell is selectable and reports the user's id.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun UserItem(user: UserItemElement, onUserClick: (userId: Long) -> Unit) {
    // A de-emphasized user is drawn at ContentAlpha.medium across the whole cell, including the
    // avatar, badge and tag.
    val alpha = if (user.isDeEmphasized) ContentAlpha.medium else 1f
    // When isEnabled is false, selectable ignores clicks, so onUserClick is not called; isSelected
    // only sets the selection semantics.
    Column(
        modifier = Modifier
            .selectable(
                selected = user.isSelected,
                enabled = user.isEnabled,
                onClick = { onUserClick(user.id) },
            )
            .alpha(alpha),
        verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.large),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The badge always sits at the top end of the avatar, regardless of the layout direction
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Box {
                Avatar(
                    ProgressSize,
                    user.id,
                    false,
                    user.avatarURL,
                    charmUrl = user.charmImageURL,
                    statusCode = user.onlineState,
                )

                // The badge is drawn only when badgeText is non-null, and whatever value it holds
                // is shown through toString().
                if (user.badgeText != null) {
                    Badge(modifier = Modifier.align(Alignment.TopEnd)) {
                        Text(text = user.badgeText.toString())
                    }
                }
            }
        }

        Text(
            text = user.caption,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium,
        )

        // Unlike the caption, the hash id has no maxLines limit, so it can wrap onto several
        // lines.
        Text(
            text = user.hashIdText,
            modifier = Modifier.alpha(ContentAlpha.medium),
            style = MaterialTheme.typography.labelSmall,
        )

        // Role and privilege tag supplied by the shared tag composable, drawn last in the cell.
        tag(user.tagPrivileges, groupRoleViewTag = user.groupRole)
    }
}

@Composable
private fun Tabs(
    state: StageAdminViewState,
    onTabSelected: (StageAdminViewState.StageAdminTab) -> Unit,
) {
    // The title order must match the declaration order of StageAdminTab: index 0 is the requests
    // title, index 1 is members. The indicator and click handler map between them by ordinal. A
    // tab added to the enum without a title here would make tabPositions[state.selectedTab.ordinal] go out
    // of range when selected.
    val titles = listOf(
        stringResource(R.string.stage_admin_tab_requests).uppercase(),
        stringResource(R.string.stage_admin_tab_members).uppercase(),
    )
    // RoundedCornerShape with four Int arguments takes percentages, so 100 fully rounds the
    // indicator's top corners and leaves the bottom edge square.
    TabRow(
        selectedTabIndex = state.selectedTab.ordinal,
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                modifier = Modifier
                    .tabIndicatorOffset(tabPositions[state.selectedTab.ordinal])
                    .padding(horizontal = AppDimens.Spacings.tiny)
                    .clip(RoundedCornerShape(100, 100, 0, 0)),
            )
        },
    ) {
        titles.forEachIndexed { index, name ->
            Tab(
                selected = state.selectedTab.ordinal == index,
                onClick = { onTabSelected(StageAdminViewState.StageAdminTab.values()[index]) },
            ) {
                Text(text = name)
            }
        }
    }
}

/**
 * Filled primary-color circle of AvatarSize with heavy, centered text; used for numbered empty and
 * locked slots.
 */
@Composable
private fun TextInCircle(text: String) {
    Box(
        modifier = Modifier
            .size(AvatarSize)
            .background(color = MaterialTheme.colorScheme.primary, shape = CircleShape),
    ) {
        Text(
            text = text,
            modifier = Modifier.align(Alignment.Center),
            fontWeight = FontWeight.Black,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Modifier order matters here: the border and background cover the full 48dp circle, and the later
 * 12dp padding insets the drawable, leaving a 24dp area for the icon.
 */
@Composable
private fun StaticSlotImage(@DrawableRes res: Int) {
    Image(
        painter = painterResource(res),
        contentDescription = stringResource(R.string.stage_slot_image_description),
        modifier = Modifier
            .size(AvatarSize)
            .border(2.dp, MaterialTheme.colorScheme.outline, CircleShape)
            .background(MaterialTheme.colorScheme.primary, CircleShape)
            .padding(12.dp),
        contentScale = ContentScale.FillBounds,
    )
}

/**
 * Single-line search field for the member tab. The query lives in the view state, so typing
 * appears only after onQueryChange updates searchTerm.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
private fun SearchBar(
    state: StageAdminViewState,
    onQueryChange: (String) -> Unit,
    onSearchClear: () -> Unit,
) {
    // Can be null when no software keyboard controller is available, so the hide call below is
    // null-safe.
    val keyboardFocusManager = LocalSoftwareKeyboardController.current
    TextField(
        value = state.searchTerm,
        onValueChange = onQueryChange,
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = AppDimens.Spacings.small,
                top = AppDimens.Spacings.small,
                end = AppDimens.Spacings.small,
                bottom = 0.dp,
            ),
        placeholder = { Text(text = stringResource(android.R.string.search_go)) },
        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
        trailingIcon = {
            if (state.hasSearchTerm) {
                IconButton(onClick = onSearchClear) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            }
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { keyboardFocusManager?.hide() }),
        singleLine = true,
    )
}
