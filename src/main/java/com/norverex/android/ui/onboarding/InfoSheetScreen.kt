/*
 * Shows an onboarding info sheet: a title, a card holding a horizontal pager of image, animated
 * image, video or text pages, and a bottom row with page dots and one button. InfoSheetScreen
 * reads the pages, title, labels and aspect ratio from the view model and reports each page change
 * back to it. Each page goes to InfoSheetMedia, which picks a renderer by page type. A video page
 * builds its ExoPlayer only while its page is current and releases it when the page stops being
 * current.
 */
package com.norverex.android.ui.onboarding

import android.net.Uri
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.norverex.android.base.model.infosheet.InfoSheet
import com.norverex.android.ui.composable.UrlImageByUrl
import kotlinx.coroutines.launch

/**
 * Draws the footer row. The dots are centred and a single button sits at the end of the same Box.
 * On the last page the button shows secondaryLabel and calls onDismiss; on every other page it
 * shows primaryLabel and calls onAdvance. For example, with pageCount 3 the dismiss button appears
 * only at currentPage 2. With pageCount 0 the test 0 == 1 fails, so the advance button shows.
 */
@Composable
private fun BottomSection(
    secondaryLabel: String,
    primaryLabel: String,
    pageCount: Int,
    currentPage: Int,
    onDismiss: () -> Unit,
    onAdvance: () -> Unit
) {
    // Both children share this Box. Their align modifiers, not a Row, keep the dots in the middle
    // and the button at the end, so the dots stay centred whatever the button's width.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = OnboardingSizes.verticalPadding),
    ) {
        Indicators(
            count = pageCount,
            selected = currentPage,
            modifier = Modifier.align(Alignment.Center)
        )

        // The last page offers the dismiss action, every other page advances the pager
        if (pageCount == currentPage + 1) {
            Button(
                onClick = onDismiss,
                modifier = Modifier.align(Alignment.CenterEnd)
            ) {
                Text(secondaryLabel)
            }
        } else {
            Button(
                onClick = onAdvance,
                modifier = Modifier.align(Alignment.CenterEnd)
            ) {
                Text(primaryLabel)
            }
        }

    }

}

/**
 * Draws one page dot in the ambient content colour. It uses full strength when selected and
 * ContentAlpha.disabled alpha otherwise.
 */
@Composable
private fun Indicator(
    selected: Boolean,
) {
    val color = LocalContentColor.current

    // The target equals the height used below. With CircleShape clipping, the dot is therefore a
    // circle of horizontalPadding size.
    val size = animateDpAsState(
        targetValue = OnboardingSizes.horizontalPadding,
        animationSpec = spring(dampingRatio = 0.5f),
    )
    Box(
        modifier = Modifier
            .height(OnboardingSizes.horizontalPadding)
            .width(size.value)
            .clip(CircleShape)
            .background(
                color = if (selected) color else color.copy(alpha = ContentAlpha.disabled),
            ),
    )
}

/**
 * Lays out count dots spaced by imageSpacing. The dot whose 0-based index equals selected is
 * highlighted. When count is 0 an empty Row is still emitted.
 */
@Composable
private fun Indicators(count: Int, selected: Int, modifier: Modifier) {
    // A single page needs no indicators
    if (count != 1) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(OnboardingSizes.imageSpacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            repeat(count) {
                Indicator(selected = it == selected)
            }
        }
    }

}

/**
 * Renders both static and animated image pages. Up to six lines of description sit above the
 * image, and the image fills the rest with ContentScale.Fit. A null description shows as empty
 * text.
 */
@Composable
private fun InfoSheetImageGIF(
    description: String?,
    url: String
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = OnboardingSizes.horizontalPadding,
                end = OnboardingSizes.horizontalPadding,
                bottom = OnboardingSizes.verticalPadding
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        ) {
        Text(
            text = description ?: "",
            modifier = Modifier.fillMaxWidth()
                .padding(OnboardingSizes.horizontalPadding),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 6,
            style = LocalTextStyle.current.copy(textDirection = TextDirection.Content)
        )
        UrlImageByUrl(
            url = url,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * Sends each page to its renderer by subtype. Any other Page subtype hits the else branch and
 * draws nothing. showVideo is only passed on for video pages.
 */
@Composable
private fun InfoSheetMedia(page: InfoSheet.Companion.Page, showVideo: Boolean) {

    return when(page) {
        is InfoSheet.Companion.Page.Image -> InfoSheetImageGIF(
            page.description,
            page.url
        )
        is InfoSheet.Companion.Page.AnimatedImage -> InfoSheetImageGIF(
            page.description,
            page.url
        )
        is InfoSheet.Companion.Page.Video -> InfoSheetVideo(
            page.description, page.url, showVideo
        )
        is InfoSheet.Companion.Page.Text -> InfoSheetText(page.body)
        else -> {}
    }
}

/**
 * Entry point for the sheet. It owns the pager state and a coroutine scope for animated scrolling.
 * The view model supplies the page list, labels, title and the height fraction of the pager.
 * onDismiss is the caller's hook, run alongside the view model's own callbacks.
 */
@Composable
fun InfoSheetScreen(
    viewModel: InfoSheetViewModel,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val pages = viewModel.pages
    val scope = rememberCoroutineScope()
    // The page count lambda reads pages.size, so the pager sizes itself from the view model's
    // list. It always opens on the first page.
    val state = rememberPagerState(
        initialPage = 0,
    ) { pages.size }
    // setCurrentPage takes a 1-based number and onPageChanged takes the 0-based index. On the
    // first page they get 1 and 0. Both run once each time the current page changes.
    LaunchedEffect(state.currentPage) {
        viewModel.setCurrentPage(state.currentPage + 1)
        viewModel.onPageChanged(state.currentPage)
    }

    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(OnboardingSizes.verticalPadding),

        ) {
        Column {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // Title is capped at two lines with an ellipsis. Its direction follows its
                // content.
                Text(
                    text = viewModel.title,
                    modifier = Modifier.padding(bottom = OnboardingSizes.horizontalPadding),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.titleLarge.copy(textDirection = TextDirection.Content)
                )
            }
            Card {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // imageAspectRatio is used as a fraction of the available height, not as a
                    // width-to-height ratio. For example, 0.5 gives the pager half of the height
                    // it is offered.
                    HorizontalPager(
                        modifier = Modifier
                            .fillMaxHeight(viewModel.imageAspectRatio)
                            .fillMaxWidth(),
                        state = state,
                    ) { pageIndex ->
                        // Only the page currently shown plays its video
                        InfoSheetMedia(pages[pageIndex], pageIndex == state.currentPage)
                    }
                }
            }
            // When the dismiss button is pressed, the order of calls is onPrimaryAction, then the
            // caller's onDismiss, then viewModel.onDismiss.
            BottomSection(
                secondaryLabel = viewModel.secondaryLabel,
                primaryLabel = viewModel.primaryLabel,
                pageCount = pages.size,
                currentPage = state.currentPage,
                onDismiss = {
                    viewModel.onPrimaryAction()
                    onDismiss()
                    viewModel.onDismiss()
                },
                onAdvance = {
                    viewModel.setBackNavigation(true)
                    if (state.currentPage + 1 < pages.size) {
                        // animateScrollToPage suspends, so it needs a coroutine. This scope is
                        // tied to the composition and is cancelled when the screen leaves.
                        scope.launch {
                            state.animateScrollToPage(state.currentPage + 1)
                        }
                    }
                }
            )

        }
    }
}

/**
 * Shows a text-only page. The body is centred and scrolls vertically when it is longer than the
 * space the pager gives it.
 */
@Composable
private fun InfoSheetText(body: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = body,
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(OnboardingSizes.horizontalPadding),
            textAlign = TextAlign.Center,
            style = LocalTextStyle.current.copy(textDirection = TextDirection.Content)
        )
    }
}

/**
 * Renders a video page with the same description header as image pages. The player exists only
 * while showVideo is true. Leaving the current page removes the branch, which disposes the player,
 * and returning builds a new one.
 */
@Composable
private fun InfoSheetVideo(
    description: String?,
    url: String,
    showVideo: Boolean
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = OnboardingSizes.horizontalPadding,
                end = OnboardingSizes.horizontalPadding,
                bottom = OnboardingSizes.verticalPadding
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = description ?: "",
            modifier = Modifier.fillMaxWidth().padding(OnboardingSizes.horizontalPadding),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 6,
            style = LocalTextStyle.current.copy(textDirection = TextDirection.Content)
        )

        if (showVideo) {
            val context = LocalContext.current
            // Remembered inside the branch, so it starts false again each time the page becomes
            // current. The view then stays hidden until the new player is ready.
            var isReady by remember { mutableStateOf(false) }
            val mediaItem = MediaItem.fromUri(Uri.parse(url))
            // Builds a muted player that loops its single item and starts buffering at once
            // through prepare(). Playback itself is started by the effect below.
            val exoPlayer = remember(context, mediaItem) {
                ExoPlayer.Builder(context).build().apply {
                    setMediaItem(mediaItem)
                    volume = 0f
                    prepare()
                    repeatMode = Player.REPEAT_MODE_ALL
                }
            }
            // This runs once each time the page becomes current, because leaving the page removes
            // this branch and showing it again re-adds it; playback starts from the first frame.
            LaunchedEffect(true) {
                exoPlayer.seekTo(0)
                exoPlayer.play()
            }

            // The factory runs once per view. It attaches the player, hides the transport controls
            // and scales the video to fit. Keeping content on reset leaves the last frame visible
            // instead of blanking the view.
            AndroidView(factory = {
                PlayerView(it).apply {
                    player = exoPlayer
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                    useController = false
                    setKeepContentOnPlayerReset(true)
                }
            }, modifier = Modifier
                .padding(
                    start = OnboardingSizes.horizontalPadding,
                    end = OnboardingSizes.horizontalPadding,
                    bottom = OnboardingSizes.horizontalPadding
                )
                .alpha(if (isReady) 1f else 0f),
                update =  {
                    // The player stays invisible until playback is ready
                    exoPlayer.addListener(object : Player.Listener {
                        override fun onPlaybackStateChanged(playbackState: Int) {
                            super.onPlaybackStateChanged(playbackState)
                            if (playbackState == Player.STATE_READY) {
                                // Setting this state recomposes the view with alpha 1, revealing
                                // the video once its first frames can be shown.
                                isReady = true
                            }
                        }
                    })
                    it.setKeepContentOnPlayerReset(true)
                }
            )
            // Ties the player's lifetime to this branch. The player is released when the page
            // stops being current or the screen leaves composition.
            DisposableEffect(Unit) {
                onDispose {
                    exoPlayer.release()
                }
            }
        }
    }
}
