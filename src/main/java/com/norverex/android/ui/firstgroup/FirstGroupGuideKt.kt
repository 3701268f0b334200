/*
 * Builds a full-screen, paged guide that shows one group per page, driven by a FirstGroupView view
 * model. FirstGroupGuide supplies the scaffold, back handling and, in landscape only, a floating
 * join button. FirstGroupGuideContent owns the pager state, forwards page changes to the view
 * model and hands button callbacks down to a portrait or landscape layout. Each page loads its own
 * ViewState flow through chatPreview and shows a spinner until that flow emits. The page then
 * shows an avatar stage, a details card and a scrolling chat preview. Navigation is by buttons
 * only, since swiping is disabled on the pager.
 */
package com.norverex.android.ui.firstgroup

import android.content.Context
import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ContentAlpha
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import com.norverex.android.R
import com.norverex.android.base.groupevents.GroupEventType
import com.norverex.android.base.profiles.Group
import com.norverex.android.firstgroup.presentation.Broadcaster
import com.norverex.android.firstgroup.presentation.EventViewState
import com.norverex.android.firstgroup.presentation.FirstGroupView
import com.norverex.android.firstgroup.presentation.FirstGroupView.FirstGroupEvent
import com.norverex.android.firstgroup.presentation.GroupViewState
import com.norverex.android.firstgroup.presentation.PreviewViewState
import com.norverex.android.firstgroup.presentation.ViewState
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.composable.EventAvatar
import com.norverex.android.ui.group.event.component.EventCategoryLabel
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.appIcons
import com.norverex.android.ui.util.AnnotatedStringDefaults
import com.norverex.android.ui.util.DisposableEffectWithLifecycle
import com.norverex.android.ui.util.EdgeDirection
import com.norverex.android.ui.util.PositionReceiver
import com.norverex.android.ui.util.fadingEdge
import com.norverex.android.ui.util.linkifyText
import com.norverex.android.ui.util.onComponentPositioned
import icons.VolumeOff
import icons.VolumeUp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

private val previewState = ViewState(
    GroupViewState(
        5318008L,
        "Channel Name that is long",
        Group.VerificationTier.VERIFIED,
        "Channel Description Lorem ipsum dolor sit amet, consectetur adipiscing elit. Donec gravida. Phasellus ut pellentesque tellus, vitae dapibus purus.",
        null
    ),
    EventViewState(
        5201314L,
        "Show name",
        "Description Lorem ipsum dolor sit amet, consectetur adipiscing elit. Quisque ut.",
        GroupEventType.COMEDY,
        null
    ),
    true,
    listOf(
        Broadcaster(46709394L, null),
        Broadcaster(46709395L, null),
        Broadcaster(46709396L, null),
        Broadcaster(46709397L, null),
        Broadcaster(46709398L, null)
    ),
    PreviewViewState(
        listOf(
            PreviewViewState.Message(1L, 1L, "name", null, "message (f)"),
            PreviewViewState.Message(2L, 1L, "name", null, "message :x"),
            PreviewViewState.Message(3L, 1L, "name", null, "message"),
            PreviewViewState.Message(4L, 1L, "name", null, "message"),
            PreviewViewState.Message(5L, 1L, "name", null, "message")
        )
    )
)

/**
 * Read from LocalConfiguration, so any composable that calls this getter recomposes when the
 * orientation changes, and the layout switches with it.
 */
private val isLandscape: Boolean
    @Composable
    get() = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

/** The orientation check for the guide's other files (its defaults and tutorial pages). */
@Composable
internal fun isLandscapePublic(): Boolean = isLandscape

/**
 * Entry point of the guide. onFinish is called only from the BackHandler below. positionReceiver
 * is handed to every onComponentPositioned call further down, which report under keys prefixed
 * "first_group_guide.".
 */
@Composable
fun FirstGroupGuide(
    viewModel: FirstGroupView,
    onFinish: () -> Unit,
    positionReceiver: PositionReceiver = PositionReceiver.Empty
) {
    // System back first reports a CLOSE event to the view model and then calls onFinish, in that
    // order.
    BackHandler {
        viewModel.onEvent(FirstGroupEvent.CLOSE)
        onFinish()
    }
    // Null when no dispatcher owner is provided, in which case the close icon in the title bar
    // does nothing.
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // Registers two callbacks built from the view model with the lifecycle-aware effect. What they
    // do depends on those unshown classes, so check them before changing this call.
    DisposableEffectWithLifecycle {
        onScrollStart(LifecycleOnResumeFunction(viewModel))
        onScrollEnd(LifecycleOnPauseFunction(viewModel))
    }
    // Hides the floating join button while the pager is being scrolled
    val isPagerScrolling = remember { mutableStateOf(false) }
    // The join action appears in two places. In landscape it is this floating button, and in
    // portrait it is the JoinButton inside the bottom button row, so exactly one of them is shown
    // at a time.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TitleBar(onBack = { onBackPressedDispatcher?.onBackPressed() })
        },
        floatingActionButton = {
            if (isLandscape) {
                AnimatedVisibility(
                    visible = !isPagerScrolling.value,
                    enter = scaleIn() + fadeIn(),
                    exit = scaleOut() + fadeOut(),
                    label = "JoinFAB"
                ) {
                    // JoinButtonClickAction is used as the (Context) -> Unit callback. JoinFAB
                    // passes it the current LocalContext.
                    JoinFAB(
                        onClick = JoinButtonClickAction(viewModel),
                        modifier = Modifier.onComponentPositioned("first_group_guide.join_button", positionReceiver)
                    )
                }
            }
        }
    ) { paddingValues ->
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // isPagerScrolling is shared as a MutableState. The content writes to it and the FAB
            // above reads it.
            FirstGroupGuideContent(viewModel, isPagerScrolling, positionReceiver = positionReceiver)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TitleBar(onBack: () -> Unit) {
    TopAppBar(
        title = {
            Text(text = stringResource(R.string.first_group_guide_title))
        },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(imageVector = Icons.Filled.Close, contentDescription = null)
            }
        }
    )
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun FirstGroupGuideContent(
    viewModel: FirstGroupView,
    isPagerScrolling: MutableState<Boolean>,
    modifier: Modifier = Modifier,
    positionReceiver: PositionReceiver = PositionReceiver.Empty
) {
    // Each of the three state reads below has a fallback value. Mute starts as false and the page
    // count starts at 0 until the flows emit. selectedIndex is a StateFlow, so it has a current
    // value and needs no initial argument.
    val isMuted = viewModel.muteStateFlow.collectAsState(initial = false)
    val pageCount = viewModel.pageNumber.collectAsState(initial = 0)
    // Read only when the pager state is first created. rememberPagerState ignores later changes to
    // initialPage, so a new selectedIndex does not move an existing pager.
    val initialPage = viewModel.selectedIndex.collectAsState().value
    // The page-count lambda reads pageCount.value, so the pager's page count follows the flow
    // without recreating the state.
    val pagerState = rememberPagerState(initialPage = initialPage) { pageCount.value }
    // Neighbour indices are derived from currentPage and are not clamped. For example, with 3
    // pages and currentPage 0, previousPage is -1 and nextPage is 1. The range checks further down
    // decide which buttons are enabled.
    val previousPage by remember { derivedStateOf { pagerState.currentPage - 1 } }
    val nextPage by remember { derivedStateOf { pagerState.currentPage + 1 } }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Swiping is disabled on the pager, so scrollBack and scrollNext are the only ways to change
    // pages. Both animate inside the composition's coroutine scope.
    fun scrollBack() {
        scope.launch {
            pagerState.animateScrollToPage(previousPage)
        }
    }

    fun scrollNext() {
        scope.launch {
            pagerState.animateScrollToPage(nextPage)
        }
    }

    // Keyed on Unit, so it starts once per composition. The context captured at that point is
    // passed to onAttachContext on every updateFlow emission.
    LaunchedEffect(Unit) {
        viewModel.updateFlow
            .onEach { viewModel.onAttachContext(context) }
            .launchIn(this)
    }
    // The first flow is started with launchIn, so it runs alongside the second, while collect
    // suspends this block. If the two were swapped, the launchIn line would never be reached.
    // distinctUntilChanged drops repeated values, and conflate lets a slow consumer skip values it
    // has not yet handled.
    LaunchedEffect(pagerState) {
        snapshotFlow(PagerCanScrollCheck(pagerState))
            .distinctUntilChanged()
            .conflate()
            .onEach { isPagerScrolling.value = it }
            .launchIn(this)
        // Reports every distinct settled current page to the view model, including the first page
        // when the pager is first composed.
        snapshotFlow(PagerCurrentPageGetter(pagerState))
            .distinctUntilChanged()
            .conflate()
            .collect { page -> viewModel.onPageChanged(page) }
    }

    // These local functions are passed down as function references. Each one logs an event to the
    // view model before it acts.
    Column(modifier = Modifier.then(modifier)) {
        fun onClickBackFun() {
            viewModel.onEvent(FirstGroupEvent.MOVE_PAGE_BUTTON)
            scrollBack()
        }

        fun onClickNextFun() {
            viewModel.onEvent(FirstGroupEvent.MOVE_PAGE_BUTTON)
            scrollNext()
        }

        // Calls onCloseRequested and then logs CLICK_MUTE, in that order. Nothing here flips
        // isMuted directly, so the icon changes only when muteStateFlow emits a new value.
        fun onToggleMute() {
            viewModel.onCloseRequested()
            viewModel.onEvent(FirstGroupEvent.CLICK_MUTE)
        }

        // Logs CLICK_JOIN and then hands the given context to the view model.
        fun onClickJoin(context: Context) {
            viewModel.onEvent(FirstGroupEvent.CLICK_JOIN)
            viewModel.onAttachContext(context)
        }

        // A null callback disables the matching arrow button. Example with 3 pages: on page 0 only
        // Next is enabled, on page 1 both are enabled, and on page 2 nextPage is 3, which is not
        // less than 3, so only Back is enabled.
        val onClickBack: (() -> Unit)? = if (previousPage >= 0) ::onClickBackFun else null
        val onClickNext: (() -> Unit)? = if (nextPage < pageCount.value) ::onClickNextFun else null

        if (isLandscape) {
            // The landscape layout takes no join callback because the scaffold's floating button
            // handles join there. Both layouts get weight(1f), so they fill the column above the
            // progress bar.
            FirstGroupGuideContentLandscape(
                isMuted,
                viewModel::chatPreview,
                pagerState,
                ::onToggleMute,
                onClickBack,
                onClickNext,
                positionReceiver,
                Modifier.weight(1f)
            )
        } else {
            FirstGroupGuideContentPortrait(
                isMuted,
                viewModel::chatPreview,
                pagerState,
                ::onToggleMute,
                ::onClickJoin,
                onClickBack,
                onClickNext,
                positionReceiver,
                Modifier.weight(1f)
            )
        }
        // The bar starts at 0 until the progress flow emits. LinearProgressIndicator treats the
        // value as a fraction from 0 to 1.
        val countDownProgress by viewModel.progress.collectAsState(initial = 0f)
        CountDownProgressIndicator(
            progress = countDownProgress,
            modifier = Modifier
                .fillMaxWidth()
                .height(FirstGroupDefaults.progressIndicatorHeight)
        )
    }
}

/**
 * Stacks the pager over the button row. The pager takes the remaining height through weight(1f),
 * and the button row keeps its natural height.
 */
@Composable
private fun FirstGroupGuideContentPortrait(
    isMuted: State<Boolean>,
    getPage: (Int) -> Flow<ViewState>,
    pagerState: PagerState,
    onToggleMute: () -> Unit,
    onClickJoin: (Context) -> Unit,
    onBack: (() -> Unit)?,
    onNext: (() -> Unit)?,
    positionReceiver: PositionReceiver,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = Modifier
            .padding(bottom = AppDimens.Spacings.medium)
            .then(modifier),
        verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ContentHorizontalPager(
            pagerState,
            getPage,
            isMuted,
            onToggleMute,
            positionReceiver,
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(top = AppDimens.Spacings.medium)
        )
        // Read here so that the join callback receives the context of this composition.
        val context = LocalContext.current
        Buttons(
            onJoin = { onClickJoin(context) },
            onBack = onBack,
            onNext = onNext,
            modifier = Modifier
                .onComponentPositioned("first_group_guide.buttons", positionReceiver)
                .padding(horizontal = AppDimens.Spacings.medium)
        )
    }
}

/**
 * Puts the back and next arrows on either side of the pager. Their positions are reported
 * separately, because in this layout they are not inside a Buttons row.
 */
@Composable
private fun FirstGroupGuideContentLandscape(
    isMuted: State<Boolean>,
    getPage: (Int) -> Flow<ViewState>,
    pagerState: PagerState,
    onToggleMute: () -> Unit,
    onBack: (() -> Unit)?,
    onNext: (() -> Unit)?,
    positionReceiver: PositionReceiver,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = Modifier
            .padding(horizontal = AppDimens.Spacings.medium)
            .then(modifier),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        BackButton(onBack, Modifier.onComponentPositioned("first_group_guide.back_button", positionReceiver))
        ContentHorizontalPager(
            pagerState,
            getPage,
            isMuted,
            onToggleMute,
            positionReceiver,
            Modifier
                .weight(1f)
                .fillMaxHeight()
        )
        NextButton(onNext, Modifier.onComponentPositioned("first_group_guide.next_button", positionReceiver))
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ContentHorizontalPager(
    pagerState: PagerState,
    getPage: (Int) -> Flow<ViewState>,
    isMuted: State<Boolean>,
    onToggleMute: () -> Unit,
    positionReceiver: PositionReceiver,
    modifier: Modifier = Modifier
) {
    // Swipe scrolling is turned off, so the page changes only through the animateScrollToPage
    // calls in FirstGroupGuideContent.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.then(modifier),
        userScrollEnabled = false
    ) { page ->
        val pageFlow by remember(page) { mutableStateOf(getPage(page)) }
        // Starts from ViewState.empty(), so each page shows the spinner until its flow emits a
        // state that is not equal to the empty one. A real state that compares equal to empty
        // would also show the spinner.
        val pageState by pageFlow.collectAsState(initial = ViewState.empty())
        if (pageState != ViewState.empty()) {
            GroupDetails(
                isMuted,
                pageState,
                onToggleMute,
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = AppDimens.Spacings.medium),
                positionReceiver
            )
        } else {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }
    }
}

/**
 * Chooses the page layout by orientation, independently of the outer content layout, which checks
 * the same flag.
 */
@Composable
private fun GroupDetails(
    isMuted: State<Boolean>,
    state: ViewState,
    onToggleMute: () -> Unit,
    modifier: Modifier = Modifier,
    positionReceiver: PositionReceiver = PositionReceiver.Empty
) {
    if (isLandscape) {
        GroupDetailsLandscape(isMuted, state, onToggleMute, positionReceiver, modifier)
    } else {
        GroupDetailsPortrait(isMuted, state, onToggleMute, positionReceiver, modifier)
    }
}

@Composable
private fun GroupDetailsPortrait(
    isMuted: State<Boolean>,
    state: ViewState,
    onToggleMute: () -> Unit,
    positionReceiver: PositionReceiver,
    modifier: Modifier = Modifier
) {
    // In portrait the stage and the card keep their natural height, and the chat preview takes the
    // leftover height through weight(1f).
    Column(
        modifier = Modifier.then(modifier),
        verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        GroupStageBox(isMuted, state, onToggleMute, positionReceiver)
        DetailsCard(state, Modifier.fillMaxWidth())
        PreviewContent(
            state.preview,
            Modifier
                .onComponentPositioned("first_group_guide.chatPreview", positionReceiver)
                .weight(1f)
                .fillMaxWidth()
        )
    }
}

@Composable
private fun GroupDetailsLandscape(
    isMuted: State<Boolean>,
    state: ViewState,
    onToggleMute: () -> Unit,
    positionReceiver: PositionReceiver,
    modifier: Modifier = Modifier
) {
    // The width is split 60/40. The stage and the card scroll vertically in the wider column, and
    // the chat preview fills the full height of the narrower one.
    Row(
        modifier = Modifier.then(modifier),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier
                .weight(0.6f)
                .verticalScroll(rememberScrollState())
                .padding(bottom = AppDimens.Spacings.medium),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            GroupStageBox(isMuted, state, onToggleMute, positionReceiver)
            DetailsCard(state, Modifier.fillMaxWidth())
        }
        PreviewContent(
            state.preview,
            Modifier
                .onComponentPositioned("first_group_guide.chatPreview", positionReceiver)
                .weight(0.4f)
                .fillMaxHeight()
                .padding(bottom = AppDimens.Spacings.medium)
        )
    }
}

/**
 * Overlays three pieces in one Box. The group avatar is at the top centre. The mute button is at
 * the top end and is shown only when stageAvailable is set. The broadcaster avatars are at the
 * bottom centre and are shown only when the list is not empty.
 */
@Composable
private fun GroupStageBox(
    isMuted: State<Boolean>,
    state: ViewState,
    onToggleMute: () -> Unit,
    positionReceiver: PositionReceiver,
    modifier: Modifier = Modifier
) {
    Box(modifier = modifier) {
        GroupAvatar(state.group, Modifier.align(Alignment.TopCenter))
        if (state.stageAvailable) {
            MuteButton(
                isMuted,
                onToggleMute,
                Modifier
                    .padding(start = FirstGroupDefaults.muteButtonPaddingStart)
                    .align(Alignment.TopEnd)
            )
        }
        if (state.broadcasters.isNotEmpty()) {
            StageParticipants(
                state.broadcasters,
                Modifier
                    .align(Alignment.BottomCenter)
                    .onComponentPositioned("first_group_guide.stage", positionReceiver)
            )
        }
    }
}

/**
 * The caller's modifier is chained last, so its alignment lands after the tag, the bottom padding
 * and the border. The border is applied after the padding, so the bottom padding lies outside the
 * bordered area.
 */
@Composable
private fun GroupAvatar(group: GroupViewState, modifier: Modifier = Modifier) {
    Avatar(
        FirstGroupDefaults.avatarSize,
        group.id,
        true,
        group.avatarUrl,
        Modifier
            .testTag("group_avatar")
            .padding(bottom = FirstGroupDefaults.avatarBottomPadding)
            .border(
                FirstGroupDefaults.avatarBorderWidth,
                FirstGroupDefaults.avatarBorderColor,
                FirstGroupDefaults.avatarBorderShape
            )
            .then(modifier),
        border = FirstGroupDefaults.avatarBorderStroke,
        drawableRes = group.drawableOverride
    )
}

@Composable
private fun MuteButton(isMuted: State<Boolean>, onClick: () -> Unit, modifier: Modifier = Modifier) {
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .testTag("mute_button")
            .then(modifier)
    ) {
        // The icon shows the current state, and the content description names the action a tap
        // performs: unmute while muted, mute otherwise.
        if (isMuted.value) {
            Icon(
                imageVector = appIcons.VolumeOff,
                contentDescription = stringResource(R.string.unmute)
            )
        } else {
            Icon(
                imageVector = appIcons.VolumeUp,
                contentDescription = stringResource(R.string.mute)
            )
        }
    }
}

/**
 * Draws one avatar per broadcaster in list order, with no limit on the count. The Row does not
 * scroll, so a long list can run past the box's width.
 */
@Composable
private fun StageParticipants(broadcasters: List<Broadcaster>, modifier: Modifier = Modifier) {
    Row(
        modifier = Modifier.then(modifier),
        horizontalArrangement = Arrangement.spacedBy(FirstGroupDefaults.broadcasterSpacedBy)
    ) {
        for (broadcaster in broadcasters) {
            Avatar(
                FirstGroupDefaults.broadcasterAvatarSize,
                broadcaster.id,
                false,
                broadcaster.avatarUrl,
                Modifier.testTag("broadcaster_avatar"),
                border = FirstGroupDefaults.broadcasterAvatarBorderStroke,
                drawableRes = broadcaster.drawableOverride
            )
        }
    }
}

@Composable
private fun DetailsCard(state: ViewState, modifier: Modifier = Modifier) {
    Card(modifier = Modifier.then(modifier)) {
        // Only the group name is wrapped in the titleLarge style. The info below it uses its own
        // text styles.
        CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.titleLarge) {
            Text(
                text = state.group.name,
                modifier = Modifier.padding(AppDimens.Spacings.medium)
            )
        }
        val event = state.event
        // With no event, the card shows the group description. With an event, it shows the event
        // details instead of the description.
        if (event == null) {
            GroupInfo(state.group)
        } else {
            EventInfo(event)
        }
    }
}

@Composable
private fun EventInfo(event: EventViewState) {
    // The text column takes all free width through weight(1f), so the event avatar stays at its
    // fixed size at the end of the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppDimens.Spacings.medium)
            .padding(bottom = AppDimens.Spacings.medium),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small)
        ) {
            // Cut to one line with an ellipsis. The description below it has no line limit.
            Text(
                text = event.name,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = event.description,
                color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
                style = MaterialTheme.typography.bodySmall
            )
            // An UNSPECIFIED category has no label and adds no extra top padding.
            if (event.category != GroupEventType.UNSPECIFIED) {
                EventCategoryLabel(
                    event.category,
                    Modifier.padding(top = AppDimens.Spacings.small)
                )
            }
        }
        EventAvatar(
            FirstGroupDefaults.eventAvatarSize,
            event.id,
            event.avatarUrl,
            Modifier.testTag("event_avatar"),
            false,
            drawableRes = event.drawableOverride
        )
    }
}

@Composable
private fun GroupInfo(group: GroupViewState) {
    Text(
        text = group.description,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppDimens.Spacings.medium)
            .padding(bottom = AppDimens.Spacings.medium)
    )
}

@Composable
private fun PreviewContent(preview: PreviewViewState, modifier: Modifier = Modifier) {
    // Keyed on the list itself, so a new messageItems list starts a new derived state, and with it
    // a new LaunchedEffect key below.
    val messages by remember(preview.messageItems) {
        derivedStateOf { preview.messageItems }
    }
    val listState = rememberLazyListState()

    // Keep the newest message in view whenever the preview changes
    LaunchedEffect(messages) {
        // With reverseLayout, item 0 sits at the bottom edge, so scrolling to index 0 brings the
        // bottom of the list into view.
        listState.animateScrollToItem(0)
    }

    // User scrolling is off, so the list moves only through the effect above. The top edge fades,
    // and the spacing's bottom alignment packs a short list against the bottom.
    LazyColumn(
        modifier = Modifier
            .fadingEdge(EdgeDirection.TOP)
            .then(modifier),
        state = listState,
        reverseLayout = true,
        verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.tiny, Alignment.Bottom),
        userScrollEnabled = false
    ) {
        // LazyColumn requires unique keys. Two messages with the same id in one preview list would
        // throw when the list is laid out.
        items(messages, key = { it.id }) { message ->
            MessageItem(message)
        }
    }
}

@Composable
private fun MessageItem(message: PreviewViewState.Message, modifier: Modifier = Modifier) {
    CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.bodySmall) {
        Column(
            modifier = Modifier.then(modifier),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.tiny)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Avatar(
                    FirstGroupDefaults.messageAvatarSize,
                    message.originatorId,
                    false,
                    message.originatorAvatarUrl,
                    drawableRes = message.originatorDrawableOverride
                )
                // compositeOver blends the faded content colour onto the background, which gives
                // an opaque colour and not a translucent one.
                Text(
                    text = message.originatorName,
                    color = LocalContentColor.current
                        .copy(alpha = ContentAlpha.medium)
                        .compositeOver(MaterialTheme.colorScheme.background),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // The start padding equals the avatar width plus the row gap, so the message text
            // lines up under the sender's name and not under the avatar. TextDirection.Content
            // takes the text direction from the message itself.
            Text(
                text = message.message.linkifyText(),
                modifier = Modifier.padding(
                    start = FirstGroupDefaults.messageAvatarSize + AppDimens.Gaps.small
                ),
                inlineContent = AnnotatedStringDefaults.emoticonInLineContent,
                style = LocalTextStyle.current.copy(textDirection = TextDirection.Content)
            )
        }
    }
}

@Composable
private fun Buttons(
    onJoin: () -> Unit,
    onBack: (() -> Unit)?,
    onNext: (() -> Unit)?,
    modifier: Modifier = Modifier
) {
    // SpaceBetween puts Back at the start, Join in the centre and Next at the end. The caller's
    // positioning modifier is chained after this Row's own padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppDimens.Spacings.medium)
            .then(modifier),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        BackButton(onBack)
        JoinButton(onJoin)
        NextButton(onNext)
    }
}

@Composable
private fun BackButton(onClick: (() -> Unit)?, modifier: Modifier = Modifier) {
    // A null callback shows the button disabled. The wrapper lambda is still passed because
    // FilledIconButton needs a non-null onClick.
    val enabled = onClick != null
    FilledIconButton(
        onClick = { onClick?.invoke() },
        modifier = Modifier
            .testTag("back_button")
            .then(modifier),
        enabled = enabled
    ) {
        Icon(imageVector = Icons.Filled.KeyboardArrowLeft, contentDescription = null)
    }
}

@Composable
private fun NextButton(onClick: (() -> Unit)?, modifier: Modifier = Modifier) {
    // Same rule as BackButton: when there is no next page, the arrow is shown disabled.
    val enabled = onClick != null
    FilledIconButton(
        onClick = { onClick?.invoke() },
        modifier = Modifier
            .testTag("next_button")
            .then(modifier),
        enabled = enabled
    ) {
        Icon(imageVector = Icons.Filled.KeyboardArrowRight, contentDescription = null)
    }
}

@Composable
private fun JoinButton(onClick: () -> Unit) {
    // Shares the "join_button" test tag with JoinFAB. Only one of the two is composed for a given
    // orientation.
    Button(
        onClick = onClick,
        modifier = Modifier.testTag("join_button")
    ) {
        Text(text = stringResource(R.string.join))
    }
}

@Composable
private fun JoinFAB(onClick: (Context) -> Unit, modifier: Modifier = Modifier) {
    // Captures the context here so the callback, which needs a Context, can be called from a plain
    // click.
    val context = LocalContext.current
    FloatingActionButton(
        onClick = { onClick(context) },
        modifier = Modifier
            .testTag("join_button")
            .then(modifier)
    ) {
        Icon(imageVector = Icons.Filled.Add, contentDescription = stringResource(R.string.join))
    }
}

@Composable
private fun CountDownProgressIndicator(progress: Float, modifier: Modifier = Modifier) {
    // Uses the determinate form, which draws the value it is given. The caller supplies the flow's
    // progress value, so the bar shows 0 until that flow emits.
    LinearProgressIndicator(
        progress = progress,
        modifier = Modifier
            .testTag("timer_progress_indicator")
            .then(modifier)
    )
}
