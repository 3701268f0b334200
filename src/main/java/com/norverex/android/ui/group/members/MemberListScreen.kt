/*
 * Builds the group members screen: a Scaffold whose top bar shows the title, the group name, a row
 * of filter chips and back, restricted and search buttons, and whose body depends on the current
 * MemberListAction read from the navigator's uiState. RefreshAction shows a RecyclerView around
 * the adapter from MembersScreen, RetryAction shows the crew list from the controller, and a
 * FilterAction shows a paged LazyColumn fed by MembersStateSource.membersFlow. Chip taps only call
 * onFilterChipSelected; the selected chip and the body change only once the navigator's state
 * changes. The divider and section header composables at the end are public for use by other code.
 */
package com.norverex.android.ui.group.members

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.ContentAlpha
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Block
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.ExpandLess
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.SmartToy
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.R
import com.norverex.android.group.members.presentation.MemberListController as CrewViewModel
import com.norverex.android.group.members.presentation.MemberListAction
import com.norverex.android.group.members.presentation.MemberListAction.FilterAction
import com.norverex.android.group.members.presentation.MemberListAction.RefreshAction
import com.norverex.android.group.members.presentation.MemberListAction.RetryAction
import com.norverex.android.group.members.presentation.MemberListItem
import com.norverex.android.group.members.presentation.MembersNavigator
import com.norverex.android.group.members.presentation.MembersScreen
import com.norverex.android.group.members.presentation.MembersScreenViewState
import com.norverex.android.group.members.presentation.MembersStateSource
import com.norverex.android.group.members.presentation.MembersStateSource.MemberFilter
import com.norverex.android.gui.pages.PageType
import com.norverex.android.gui.util.dpToPixels
import com.norverex.android.gui.util.formatNumber
import com.norverex.android.ui.component.ButtonInfo
import com.norverex.android.ui.component.EmptyState
import com.norverex.android.ui.component.group.GroupNameWithVerificationIcon
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.AppIcons
import com.norverex.android.ui.util.scrollbar
import kotlin.math.roundToInt

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MemberListScreen(
    navigationViewModel: MembersNavigator,
    membersViewModel: MembersScreen,
    filterViewModel: MembersStateSource,
    crewViewModel: CrewViewModel,
    onFilterChipSelected: (MemberListAction) -> Unit
) {
    // Supplies the group name, verification, total member count and whether the restricted button
    // is shown.
    val viewState by membersViewModel.uiState.collectAsState()
    // The pinned behaviour's nested scroll connection is attached to the Scaffold, so scrolling in
    // the body reaches the top app bar.
    val scrollBehaviour = TopAppBarDefaults.pinnedScrollBehavior()
    // This one value drives both the chip that shows as selected and which list MembersList
    // renders, so the two always agree.
    val filter by navigationViewModel.uiState.collectAsState()
    // Kept as a State rather than delegated so it can be handed down to CrewMembersList unchanged;
    // the initial null stands for a list that has not arrived yet, and null and empty both hide
    // the crew chip.
    val crewMembers = crewViewModel.getMemberListSource().collectAsState(initial = null)
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehaviour.nestedScrollConnection),
        topBar = {
            MembersListTopAppBar(
                {
                    Text(text = stringResource(R.string.group_members_title))
                },
                {
                    Column {
                        CompositionLocalProvider(
                            LocalTextStyle provides MaterialTheme.typography.bodyMedium,
                            LocalContentColor provides LocalContentColor.current.copy(alpha = ContentAlpha.medium)
                        ) {
                            // Drawn with the body text style at medium alpha, so it reads as a
                            // subtitle below the title.
                            GroupNameWithVerificationIcon(viewState.groupName, viewState.verification)
                        }
                        // The last argument is true only when the crew list holds at least one
                        // member.
                        FilterRow(
                            filter,
                            onFilterChipSelected,
                            viewState,
                            !crewMembers.value.isNullOrEmpty()
                        )
                    }
                },
                navigationIcon = {
                    IconButton(onClick = { navigationViewModel.goBack() }) {
                        Icon(imageVector = AppIcons.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    if (viewState.bannedListButtonVisible) {
                        // Present only while viewState.bannedListButtonVisible is true; search is
                        // always shown.
                        IconButton(onClick = { navigationViewModel.openRestricted() }) {
                            Icon(imageVector = AppIcons.Block, contentDescription = null)
                        }
                    }
                    IconButton(onClick = { navigationViewModel.openSearch() }) {
                        Icon(imageVector = AppIcons.Search, contentDescription = null)
                    }
                },
                scrollBehavior = scrollBehaviour
            )
        }
    ) { padding: PaddingValues ->
        MembersList(
            membersViewModel,
            filterViewModel,
            filter,
            Modifier.padding(padding),
            crewMembers,
            { crewViewModel.removeMember(it) }
        )
    }
}

@Composable
private fun MembersList(
    membersViewModel: MembersScreen,
    filterViewModel: MembersStateSource,
    filterAction: MemberListAction,
    modifier: Modifier = Modifier,
    crewMembers: State<List<MemberListItem.MemberViewState>?>,
    onCrewMemberClicked: (Long) -> Unit
) {
    // Collected on every recomposition, whatever the action, because the FilterAction branch needs
    // its item count and load states to choose between the empty state and the list.
    val membersPagingItems = filterViewModel.membersFlow.collectAsLazyPagingItems()
    when (filterAction) {
        RefreshAction -> {
            DefaultMembersList(membersViewModel, modifier)
        }

        RetryAction -> {
            CrewMembersList(crewMembers, onCrewMemberClicked, modifier)
        }

        is FilterAction -> {
            // A finished, empty bots list points the user to the store instead.
            if (filterAction.filter == MemberFilter.BOTS
                && membersPagingItems.itemCount == 0
                && membersPagingItems.loadState.append.endOfPaginationReached
                && membersPagingItems.loadState.refresh is LoadState.NotLoading
            ) {
                Box(modifier = modifier.fillMaxSize()) {
                    // Read here because the button's click lambda is not composable and cannot
                    // read LocalContext itself.
                    val context = LocalContext.current
                    EmptyState(
                        Modifier.align(Alignment.Center),
                        stringResource(R.string.group_members_state_bots_completed),
                        stringResource(R.string.group_members_state_bots_completed_message),
                        AppIcons.SmartToy,
                        ButtonInfo(stringResource(R.string.group_members_state_bots_completed_action)) {
                            PageType.STORE.start(context)
                        }
                    )
                }
            } else {
                FilterList(membersPagingItems, membersViewModel, filterAction.filter, modifier)
            }
        }

        else -> {}
    }
}

@Composable
private fun DefaultMembersList(membersViewModel: MembersScreen, modifier: Modifier) {
    // Read once and remembered without a key, so a later change to membersViewModel.adapter is not
    // picked up here, and a null adapter at first composition leaves the body empty.
    val membersAdapter = remember { membersViewModel.adapter }

    if (membersAdapter != null) {
        // Converted to whole pixels because RecyclerView offsets are integers.
        val membersSidePadding = with(LocalDensity.current) { AppDimens.Gaps.medium.roundToPx() }
        val itemDecoration = remember {
            object : RecyclerView.ItemDecoration() {
                /**
                 * Each item gets half the gap above, except the first, and half below, except the
                 * last; with a 16px gap two neighbours are 8 + 8 = 16px apart, while the list's
                 * outer edges get no offset.
                 */
                private val offset: Int = membersSidePadding / 2

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val position = parent.getChildAdapterPosition(view)
                    if (position != 0) {
                        outRect.top = offset
                    }
                    // itemCount is read at layout time, so the last item is worked out again after
                    // the adapter's data changes.
                    if (position != membersAdapter.itemCount - 1) {
                        outRect.bottom = offset
                    }
                }
            }
        }
        val context = LocalContext.current
        // The manager is remembered so recomposition keeps the same instance, and its scroll
        // position, attached to the RecyclerView.
        val layoutManager by remember {
            mutableStateOf(LinearLayoutManager(context))
        }
        // Only a factory is given, so the properties below are set once when the view is created
        // and never updated on recomposition.
        AndroidView(
            factory = { viewContext: Context ->
                (LayoutInflater.from(viewContext).inflate(R.layout.members_recycler, null) as RecyclerView).apply {
                    adapter = membersAdapter
                    // With no item animator, adapter changes apply at once instead of animating.
                    itemAnimator = null
                    setHasFixedSize(true)
                    addItemDecoration(itemDecoration)
                    // Bottom padding in pixels; together with clipToPadding = false, items scroll
                    // through the padding, so the last row can rise above the screen's bottom
                    // edge.
                    setPadding(0, 0, 0, AppDimens.Spacings.large.value.dpToPixels().roundToInt())
                    clipToPadding = false
                    // Places the scrollbar over the padding area instead of inside the content.
                    scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
                    this.layoutManager = layoutManager
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .then(modifier)
        )
    }
}

@Composable
private fun FilterList(
    lazyPagingItems: LazyPagingItems<MemberListItem.MemberViewState>,
    membersViewModel: MembersScreen,
    filter: MemberFilter,
    modifier: Modifier
) {
    // The same state is given to the scrollbar modifier and the LazyColumn, so the scrollbar
    // follows the list position.
    val lazyState = rememberLazyListState()
    LazyColumn(
        modifier = Modifier.scrollbar(lazyState, isHorizontal = false).then(modifier),
        state = lazyState,
        verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
        content = {
            item {
                // The spacer plus the spacedBy gap after it puts twice the medium gap above the
                // first member, for example 16dp + 16dp = 32dp.
                Spacer(modifier = Modifier.height(AppDimens.Gaps.medium))
            }
            filterResultItems(
                lazyPagingItems,
                membersViewModel,
                filter
            )
        })
}

private fun LazyListScope.filterResultItems(
    lazyPagingItems: LazyPagingItems<MemberListItem.MemberViewState>,
    membersViewModel: MembersScreen,
    filter: MemberFilter
) {
    // Keys join the filter name and member id, such as "BOTS-42", so one member listed under two
    // filters gets a separate key in each.
    items(
        count = lazyPagingItems.itemCount,
        key = lazyPagingItems.itemKey { item ->
            "${filter.name}-${item.id}"
        }) { index ->
        val item = lazyPagingItems[index]
        if (item != null) {
            MemberItem(
                item,
                Modifier
                    .padding(
                        horizontal = AppDimens.Spacings.small
                    )
                    .clickable {
                        // onClickMemberItem is a function-typed property: it is invoked here with
                        // the member id for taps on the whole row and also passed to MemberItem as
                        // is.
                        membersViewModel.onClickMemberItem(item.id)
                    },
                membersViewModel.onClickMemberItem
            )
        }
    }
    // The progress row stays at the end for as long as append has not reached the end of
    // pagination, whether or not a load is running at that moment.
    if (!lazyPagingItems.loadState.append.endOfPaginationReached) {
        // A fixed key keeps the progress row's identity across recompositions.
        item(key = "AppendProgress") {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }
    }
}

@Composable
fun MembersSectionDivider() {
    // The divider is drawn at 12% opacity.
    HorizontalDivider(
        modifier = Modifier.alpha(0.12f)
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FilterRow(
    filterAction: MemberListAction,
    onFilterSelected: (MemberListAction) -> Unit,
    viewState: MembersScreenViewState,
    showCrew: Boolean
) {
    // Horizontal scrolling lets the chips run past the screen width.
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Spacings.large)
    ) {
        // The "all" chip matches RefreshAction, and its label carries the formatted total member
        // count.
        val isAllSelected = filterAction == RefreshAction
        FilterChip(
            selected = isAllSelected,
            onClick = { onFilterSelected(RefreshAction) },
            label = {
                Text(
                    text = stringResource(
                        R.string.group_members_filter_chip_label_all,
                        viewState.totalMembers.formatNumber()
                    )
                )
            },
            leadingIcon = if (isAllSelected) {
                { Icon(imageVector = AppIcons.Check, contentDescription = null) }
            } else null
        )
        val isCrewSelected = filterAction == RetryAction
        // The crew chip also stays while it is selected, so the active selection does not vanish
        // if the crew list becomes empty.
        if (showCrew || isCrewSelected) {
            FilterChip(
                selected = isCrewSelected,
                onClick = { onFilterSelected(RetryAction) },
                label = {
                    Text(text = stringResource(R.string.group_members_filter_chip_label_crew))
                },
                leadingIcon = if (isCrewSelected) {
                    { Icon(imageVector = AppIcons.Check, contentDescription = null) }
                } else null
            )
        }
        // One chip per MemberFilter value, in declaration order; each tap sends a new FilterAction
        // for that value.
        MemberFilter.values().forEach { memberFilter ->
            val isSelected = filterAction is FilterAction && filterAction.filter == memberFilter
            FilterChip(
                selected = isSelected,
                onClick = { onFilterSelected(FilterAction(memberFilter)) },
                label = {
                    Text(text = stringResource(memberFilter.userFacingTextResource))
                },
                leadingIcon = if (isSelected) {
                    { Icon(imageVector = AppIcons.Check, contentDescription = null) }
                } else null
            )
        }
    }
}

@Composable
fun MembersSectionHeader(
    title: String,
    expanded: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The whole row and the icon button both call onClick, so either one toggles the section.
    Row(
        modifier = Modifier
            .clickable(onClick = onClick)
            .fillMaxWidth()
            .padding(start = AppDimens.Spacings.small, end = AppDimens.Spacings.large)
            .then(modifier),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleSmall,
            color = if (expanded) MaterialTheme.colorScheme.primary else Color.Unspecified
        )
        IconButton(onClick = onClick) {
            // The icon and its content description follow expanded: ExpandLess with "collapse"
            // while open, ExpandMore with "expand" while closed.
            Icon(
                imageVector = if (expanded) AppIcons.ExpandLess else AppIcons.ExpandMore,
                contentDescription = stringResource(if (expanded) R.string.collapse else R.string.expand)
            )
        }
    }
}
