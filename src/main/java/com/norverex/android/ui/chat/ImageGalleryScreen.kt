/*
 * Shows a full-screen, swipeable gallery of image messages with a palette-tinted backdrop, a
 * caption, a tip button and a top bar with the current image's date. ImageGalleryScreen owns the
 * zoom flag and an overlay flag derived from it and the view model, and passes both to
 * ImageGalleryPager. The pager turns the paged images into FullImage pages, or BrokenImage pages
 * where an item is missing. Once a swipe settles, the pager reports the visible item through
 * onReset, which rewrites the date in the top bar. Taps on the tip button travel up through
 * onClick to the view model's handleAction.
 */
package com.norverex.android.ui.chat

import androidx.activity.compose.BackHandler
import androidx.compose.animation.Animatable
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.norverex.android.R
import com.norverex.android.chat.ImageGalleryViewModel
import com.norverex.android.chat.presentation.ImageMessageViewState
import com.norverex.android.ui.composable.UrlImageByUrl
import com.norverex.android.ui.composable.extractPalette
import com.norverex.android.ui.theme.isLight
import com.norverex.android.util.formatShortDateWithRelative
import com.norverex.core.util.toLocalDateTime
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Placeholder page for a missing item that stays blank at first and fades in a white broken-image
 * icon and label after a fixed wait.
 */
@Composable
private fun BrokenImage() {
    val brokenImageDelay: Long = 2000

    var showBrokenImageIcon by remember {
        mutableStateOf(false)
    }

    // The effect starts once, when the page enters composition. If the page leaves composition
    // within 2000 ms the delay is cancelled and the icon never appears, so short loading gaps show
    // only an empty page.
    LaunchedEffect(true) {
        delay(brokenImageDelay)
        showBrokenImageIcon = true
    }

    AnimatedVisibility(
        visible = showBrokenImageIcon,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        // Icon and label are both centred horizontally and pushed down from the top by fixed
        // offsets, 150 dp and 280 dp, so the label sits below the 64 dp icon.
        Box(modifier = Modifier.fillMaxSize()) {
            Icon(
                modifier =
                    Modifier
                        .padding(top = 150.dp)
                        .align(alignment = Alignment.TopCenter),
                painter = painterResource(id = R.drawable.outline_broken_image_64),
                contentDescription = null,
                tint = Color.White,
            )
            Text(
                modifier =
                    Modifier
                        .padding(top = 280.dp)
                        .align(Alignment.TopCenter),
                text = stringResource(id = R.string.broken_image_icon),
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}

/**
 * Draws one image fitted to the page over a backdrop coloured from that image's palette, with a
 * tip button and, when details are enabled, a caption kept above the button.
 */
@Composable
private fun FullImage(
    url: String,
    caption: String,
    showCaption: Boolean,
    tips: List<*>,
    tipTotal: Int,
    tipped: Boolean,
    detailsEnabled: Flow<Boolean>,
    isZoomed: State<Boolean>,
    isNotScrolling: State<Boolean>,
    showOverlay: State<Boolean>,
    modifier: Modifier = Modifier,
    onClose: () -> Unit = {},
    onTip: () -> Unit = {},
) {
    val context = LocalContext.current
    val isDarkTheme = !MaterialTheme.colorScheme.isLight()
    val defaultFabContainerColor = FloatingActionButtonDefaults.containerColor
    val defaultFabContentColor = contentColorFor(defaultFabContainerColor)
    val defaultBackgroundColor = MaterialTheme.colorScheme.background
    var fabContainerColor by remember { mutableStateOf(defaultFabContainerColor) }
    var fabContentColor by remember { mutableStateOf(defaultFabContentColor) }
    // Starts fully transparent so the first palette colour fades in rather than appearing at once.
    var backgroundAnimatable by remember { mutableStateOf(Animatable(defaultBackgroundColor.copy(alpha = 0f))) }

    // Take the FAB and background colours from the image's palette
    LaunchedEffect(url) {
        // The effect is keyed only on url, so a new image restarts extraction and cancels a
        // running fade. A null palette gives null swatches, which leaves every colour at its theme
        // default.
        val palette = context.extractPalette(url)
        // Light theme: the button takes the light vibrant swatch, falling back to the dominant
        // one, and the backdrop takes the light muted swatch.
        if (!isDarkTheme) {
            val swatch = palette?.lightVibrantSwatch ?: palette?.dominantSwatch
            fabContainerColor = swatch?.let { Color(it.rgb) } ?: defaultFabContainerColor
            fabContentColor = swatch?.let { Color(it.bodyTextColor) } ?: defaultFabContentColor
            val targetColor = palette?.lightMutedSwatch?.let { Color(it.rgb) } ?: defaultBackgroundColor
            // Snapping to the target at alpha 0 before animating makes each backdrop fade in from
            // transparent to the swatch colour, instead of blending from the previous image's
            // colour.
            backgroundAnimatable.snapTo(targetColor.copy(alpha = 0f))
            backgroundAnimatable.animateTo(targetColor)
        } else {
            // Dark theme: the button tries the dominant, then light vibrant, then vibrant swatch,
            // and the backdrop uses the dark vibrant swatch.
            val swatch = palette?.dominantSwatch ?: palette?.lightVibrantSwatch ?: palette?.vibrantSwatch
            fabContainerColor = swatch?.let { Color(it.rgb) } ?: defaultFabContainerColor
            fabContentColor = swatch?.let { Color(it.bodyTextColor) } ?: defaultFabContentColor
            val targetColor = palette?.darkVibrantSwatch?.let { Color(it.rgb) } ?: defaultBackgroundColor
            backgroundAnimatable.snapTo(targetColor.copy(alpha = 0f))
            backgroundAnimatable.animateTo(targetColor)
        }
    }

    val density = LocalDensity.current
    // Set from the button's onSizeChanged and converted to dp so the caption column can pad itself
    // above the button. For example, 168 px at density 3.0 gives 56 dp. The value is 0 until the
    // button has been laid out once.
    var fabHeightPx by remember { mutableStateOf(0) }
    val fabHeight by
        remember {
            derivedStateOf {
                with(density) { fabHeightPx.toDp() }
            }
        }
    // Starts as false, so the caption block is left out until the flow emits true.
    val isDetailsEnabled by detailsEnabled.collectAsState(false)

    // Zero content insets keep paddingValues free of system bar space, so the image and backdrop
    // extend under the bars that ImageGalleryScreen shows and hides.
    Scaffold(
        modifier = Modifier.then(modifier),
        topBar = {},
        floatingActionButton = {
            AnimatedVisibility(
                visible = isNotScrolling.value && showOverlay.value,
                enter = scaleIn() + fadeIn(),
                exit = scaleOut() + fadeOut(),
                label = "fab",
            ) {
                // The button shows only while no swipe is in progress and the overlay is on.
                // Tapping it calls onTip.
                FloatingActionButton(
                    onClick = onTip,
                    modifier = Modifier.onSizeChanged { fabHeightPx = it.height },
                    containerColor = fabContainerColor,
                    contentColor = fabContentColor,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.outline_volunteer_activism_24),
                        contentDescription = null,
                    )
                }
            }
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { paddingValues ->
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .drawWithCache {
                        // The animated colour is read in the draw phase, so each animation frame
                        // only redraws the backdrop instead of recomposing the page.
                        onDrawBehind {
                            drawRect(color = backgroundAnimatable.value)
                        }
                    }
                    .padding(paddingValues),
            contentAlignment = Alignment.BottomStart,
        ) {
            // ContentScale.Fit keeps the whole image visible, letterboxed against the tinted
            // backdrop.
            UrlImageByUrl(
                url,
                null,
                Modifier.fillMaxSize(),
                ContentScale.Fit,
            )

            // Because the Box aligns children BottomStart, this block slides up from the bottom
            // edge and sits just above the button.
            if (isDetailsEnabled) {
                AnimatedVisibility(
                    visible = showOverlay.value,
                    enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
                    exit = slideOutVertically(targetOffsetY = { it }) + fadeOut(),
                    label = "fab",
                ) {
                    Column(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(bottom = fabHeight),
                    ) {
                        // The caption is drawn in white over the backdrop and cut to six lines
                        // with an ellipsis.
                        if (showCaption) {
                            Text(
                                modifier = Modifier.padding(horizontal = 8.dp),
                                text = caption,
                                color = Color.White,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 6,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Binds paged image items to a horizontal pager, choosing FullImage or BrokenImage per index, and
 * reports the settled item back through onReset.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ImageGalleryPager(
    pages: Flow<PagingData<ImageMessageViewState>>,
    currentPage: Flow<Int?>,
    detailsEnabled: Flow<Boolean>,
    showOverlay: State<Boolean>,
    isZoomed: State<Boolean>,
    modifier: Modifier = Modifier,
    onClose: () -> Unit = {},
    onReset: (ImageMessageViewState?) -> Unit = {},
    onClick: (ImageMessageViewState) -> Unit = {},
) {
    val items = pages.collectAsLazyPagingItems()
    // Nothing is composed until currentPage emits a non-null index, because the pager needs its
    // starting page when its state is created.
    val initialPage = currentPage.collectAsState(null).value

    if (initialPage != null) {
        // The starting page is used only when the state is first created, so later emissions of
        // currentPage do not move the pager. The page count is read from items on each request, so
        // it grows as paging loads more.
        val state = rememberPagerState(initialPage) { items.itemCount }
        val isNotScrolling = remember(items, state) { derivedStateOf { !state.isScrollInProgress } }

        // Report the current image once scrolling has settled
        LaunchedEffect(items, state) {
            // The combined flow emits null while a swipe is running and the page index once it
            // settles. For example, dragging from 2 to 3 emits null and then 3, so onReset fires
            // once, for page 3. A settled page outside the loaded range is ignored.
            combine(
                snapshotFlow { isNotScrolling.value },
                snapshotFlow { state.currentPage },
            ) { notScrolling, page -> if (notScrolling) page else null }
                .collect { page ->
                    if (page != null && page in 0 until items.itemCount) {
                        // Reading items[page] also tells paging which position is in view. It can
                        // return a null placeholder, which onReset accepts.
                        onReset(items[page])
                    }
                }
        }

        // Pages are keyed by the item timestamp, falling back to the index for unloaded or
        // out-of-range positions. Because pager keys must be unique, loaded items are expected to
        // have distinct timestamps.
        HorizontalPager(
            state = state,
            modifier = Modifier.then(modifier),
            key = { index ->
                if (index in 0 until items.itemCount) items[index]?.timestamp ?: index else index
            },
        ) { index ->
            if (index < items.itemCount) {
                val image = items[index]

                // A null item is a paging placeholder that is not loaded yet. It shows
                // BrokenImage, whose icon appears only if loading takes longer than the delay.
                if (image != null) {
                    FullImage(
                        image.url,
                        image.caption,
                        image.showCaption,
                        image.tips,
                        image.tipTotal,
                        image.tipped,
                        detailsEnabled,
                        isZoomed,
                        isNotScrolling,
                        showOverlay,
                        onClose = onClose,
                        onTip = { onClick(image) },
                    )
                } else {
                    BrokenImage()
                }
            } else {
                BrokenImage()
            }
        }
    }
}

/**
 * Hosts the gallery: tracks zoom, derives overlay visibility, syncs the system bars with it, and
 * stacks a translucent top bar over the pager.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun ImageGalleryScreen(
    viewModel: ImageGalleryViewModel,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val images = viewModel.imageState
    val initialPage = viewModel.savingProgress
    val isZoomed = remember { mutableStateOf(false) }

    // Back is intercepted only while zoomed, where it just clears the zoom flag. Otherwise back
    // goes to the normal handlers.
    BackHandler(enabled = isZoomed.value, onBack = { isZoomed.value = false })

    // The overlay is shown only when the view model's saveButtonState is true and the image is not
    // zoomed. Zooming in therefore hides the top bar, the tip button, the caption and the system
    // bars together.
    val showOverlay =
        remember {
            derivedStateOf {
                viewModel.saveButtonState.value && !isZoomed.value
            }
        }
    // Holds the settled image's formatted date. It stays empty until onReset first runs, and again
    // whenever the image or its timestamp is null.
    val dateText = remember { mutableStateOf("") }

    // The system bars are set again on each recomposition, so they follow showOverlay.
    rememberSystemUiController().isSystemBarsVisible = showOverlay.value

    // A double tap anywhere sets the zoom flag, and a single tap calls viewModel.clearError().
    Box(
        modifier =
            Modifier
                .combinedClickable(
                    onDoubleClick = { isZoomed.value = true },
                    onClick = { viewModel.clearError() },
                ).then(modifier),
    ) {
        // onReset turns the settled item's timestamp into a relative short date for the top bar,
        // or an empty string when the item or timestamp is null.
        ImageGalleryPager(
            images,
            initialPage,
            viewModel.errors,
            showOverlay,
            isZoomed,
            Modifier.fillMaxSize(),
            onClose = { isZoomed.value = false },
            onReset = { image ->
                dateText.value =
                    image?.timestamp?.toLocalDateTime()?.let { time ->
                        time.formatShortDateWithRelative(context, true)
                    } ?: ""
            },
            onClick = { image ->
                viewModel.handleAction(image)
            },
        )

        // Declared after the pager, so it draws on top of the images. It slides in from the top
        // with the rest of the overlay.
        AnimatedVisibility(
            visible = showOverlay.value,
            enter = slideInVertically() + fadeIn(),
            exit = slideOutVertically() + fadeOut(),
            label = "topAppBar",
        ) {
            // The container uses the scrim colour at 32% alpha, so the image stays visible under
            // the bar while the title and date stay readable.
            TopAppBar(
                title = {
                    Column {
                        Text(
                            text = stringResource(R.string.title_image_gallery),
                        )
                        Text(
                            text = dateText.value,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                navigationIcon = {
                    IconButton(
                        onClick = onClose,
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.navigate_back),
                        )
                    }
                },
                colors =
                    TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.scrim.copy(alpha = 0.32f),
                    ),
            )
        }
    }
}
