package com.norverex.android.ui.composable

import androidx.compose.animation.Animatable
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.norverex.android.ui.theme.isLight
import com.norverex.android.ui.util.clickableWithoutRipple

/**
 * Composable function that shows a full-screen image gallery with a toggleable top app bar.
 * @param imageUrlList A list containing the image URLs
 * @param onClose Called when the navigation icon of the top app bar is clicked
 * @param modifier Modifier applied to the gallery
 * @param initialPage Initial page to show for [HorizontalPager]
 * @param useVibrant Passed on to each image
 * @param topBarVisible Whether the system bars and the top app bar start visible
 * @param onStatusBarToggle Called with the new visibility whenever the bars are toggled
 * @param onFullscreenClick Click handler of the floating action button, shown only while the bars are visible
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ImageGallery(
    imageUrlList: List<String>,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    initialPage: Int = 0,
    useVibrant: Boolean = false,
    topBarVisible: Boolean = true,
    onStatusBarToggle: (Boolean) -> Unit = {},
    onFullscreenClick: (() -> Unit)? = null,
) {
    val context = LocalContext.current

    //match the system bars to the initial top bar visibility
    val systemUiController = rememberSystemUiController()
    // This runs once for the controller, so later recompositions keep the toggled state.
    LaunchedEffect(systemUiController) {
        systemUiController.isSystemBarsVisible = topBarVisible
    }
    //keep the same state as the system UI controller, toggled by clicks
    val statusBarVisibilityState = remember { mutableStateOf(topBarVisible) }

    //default values
    val isLightTheme = MaterialTheme.colorScheme.isLight()
    val defaultFabColor = FloatingActionButtonDefaults.containerColor
    // The fallback content color is derived from the fallback container, so the pair stays
    // readable.
    val defaultFabContentColor = contentColorFor(defaultFabColor)

    //mutable states
    val fabColor = remember { mutableStateOf(defaultFabColor) }
    // Without keys, remember keeps its first value, and later changes to the defaults do not reset
    // these states.
    val fabContentColor = remember { mutableStateOf(defaultFabContentColor) }

    // This is also the target when extraction yields no background swatch. The overlay starts from
    // a fully transparent copy of it.
    val defaultBackgroundColor = MaterialTheme.colorScheme.background
    // starts fully transparent and is animated towards the colors extracted from the images
    val topBarBackground = remember { mutableStateOf(Animatable(defaultBackgroundColor.copy(alpha = 0f))) }

    // show or hide the system bars and the top app bar
    val toggleStatusBarHiddenState: () -> Unit = {
        val newVisibilityState = !statusBarVisibilityState.value
        systemUiController.isSystemBarsVisible = newVisibilityState
        statusBarVisibilityState.value = newVisibilityState
        onStatusBarToggle(newVisibilityState)
    }

    // Clicks on the image and on the rest of the screen both call the same toggle.
    Scaffold(
        modifier = Modifier.clickableWithoutRipple(
            onClick = toggleStatusBarHiddenState,
        ).then(modifier),
        topBar = {},
        floatingActionButton = {
            if (statusBarVisibilityState.value && onFullscreenClick != null) {
                FloatingActionButton(
                    onClick = onFullscreenClick,
                    containerColor = fabColor.value,
                    contentColor = fabContentColor.value,
                ) {
                    Icon(
                        imageVector = Icons.Default.Share,
                        contentDescription = null,
                    )
                }
            }
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { innerPadding ->
        val pagerState = rememberPagerState(initialPage = initialPage) { imageUrlList.size }

        // The default background shows behind each image until its overlay rect has faded in.
        Box(
            modifier = Modifier
                .background(defaultBackgroundColor)
                .fillMaxSize()
                .padding(innerPadding),
            contentAlignment = Alignment.TopCenter,
        ) {
            // An empty list gives zero pages, so no extraction runs and every color stays at its
            // default.
            HorizontalPager(
                modifier = Modifier.fillMaxSize(),
                state = pagerState,
            ) { pageIndex ->
                val imageUrl = imageUrlList[pageIndex]

                // apply the colors extracted from the current image
                LaunchedEffect(imageUrl) {
                    // Every page writes to the same shared color states, so the colors shown come
                    // from whichever page's effect finished last. Keying on imageUrl restarts the
                    // extraction when a page's URL changes.
                    val palette = context.extractPalette(
                        imageUrl = imageUrl,
                    )
                    // the swatch order depends on the theme
                    if (isLightTheme) {
                        // Takes the first non-null of the three swatches. A null palette, or all
                        // three missing, falls back to the defaults.
                        val swatch = palette?.vibrantSwatch
                            ?: palette?.darkVibrantSwatch
                            ?: palette?.dominantSwatch
                        // Container and content colors come from the same swatch, so they change
                        // as a pair, and fall back together.
                        fabColor.value = swatch?.let { Color(it.rgb) } ?: defaultFabColor
                        fabContentColor.value = swatch?.let { Color(it.bodyTextColor) } ?: defaultFabContentColor

                        val backgroundSwatch = palette?.lightMutedSwatch
                        // animateTo suspends until done. A newer animateTo on the same Animatable
                        // cancels this one, and cancelling the effect stops the animation where it
                        // is.
                        topBarBackground.value.animateTo(
                            backgroundSwatch?.let { Color(it.rgb) } ?: defaultBackgroundColor,
                        )
                    } else {
                        // The dark theme checks the light theme's first two swatches in reverse
                        // order and has no third fallback.
                        val swatch = palette?.darkVibrantSwatch
                            ?: palette?.vibrantSwatch
                        fabColor.value = swatch?.let { Color(it.rgb) } ?: defaultFabColor
                        fabContentColor.value = swatch?.let { Color(it.bodyTextColor) } ?: defaultFabContentColor

                        val backgroundSwatch = palette?.darkMutedSwatch
                        topBarBackground.value.animateTo(
                            backgroundSwatch?.let { Color(it.rgb) } ?: defaultBackgroundColor,
                        )
                    }
                }

                UrlImageByUrl(
                    url = imageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .drawBehind {
                            // The animated color is read in the draw phase, so each animation
                            // frame only redraws and does not recompose the image.
                            drawRect(color = topBarBackground.value.value)
                        },
                    contentScale = ContentScale.Fit,
                )
            }

            val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
            // This reads the same state as the floating action button and the system bars, so all
            // three toggle together.
            AnimatedVisibility(
                visible = statusBarVisibilityState.value,
                label = "topAppBar",
            ) {
                // The bar uses the animated color at 0.32 alpha, so 68% of the image shows through
                // it.
                TopAppBar(
                    title = {
                        Text(
                            text = "",
                        )
                    },
                    modifier = Modifier.align(Alignment.TopCenter),
                    navigationIcon = {
                        IconButton(onClick = onClose) {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = null,
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        topBarBackground.value.value.copy(alpha = 0.32f),
                    ),
                    scrollBehavior = scrollBehavior,
                )
            }
        }
    }
}
