/*
 * Shows the first-group guide under a spotlight overlay that steps through pages driven by the
 * view model's step flow. FirstGroupGuideTutorial maps the current step to page data, builds the
 * spotlight keys from it, and hands both to Tutorial. Tutorial draws the guide inside SpotlightBox
 * and then the overlay on top, sharing one PositionReceiver between them. OverlayBox turns the
 * measured positions of the page's tagged components into bounds that the page data uses to build
 * the overlay's modifier, and OverlayContent renders the title and the button that moves the guide
 * on.
 */
package com.norverex.android.ui.firstgroup

import android.content.res.Configuration
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpRect
import com.norverex.android.firstgroup.presentation.FirstGroupGuideView
import com.norverex.android.firstgroup.presentation.FirstGroupView
import com.norverex.android.ui.component.SpotlightBox
import com.norverex.android.ui.component.SpotlightKeys
import com.norverex.android.ui.component.SpotlightSpecs
import com.norverex.android.ui.util.PositionReceiver
import com.norverex.android.ui.util.rememberPositionReceiver
import com.norverex.android.ui.theme.AppDimens

/**
 * Reads LocalConfiguration, so any composable using it recomposes when the orientation changes.
 */
private val isLandscape: Boolean
    @Composable
    get() = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

@Composable
private fun Tutorial(
    keys: SpotlightKeys,
    viewModel: FirstGroupView,
    content: @Composable BoxScope.(positionReceiver: PositionReceiver) -> Unit,
) {
    // The same receiver is passed to SpotlightBox and to the overlay content, so both read one set
    // of measured positions.
    val positionReceiver = rememberPositionReceiver()

    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        SpotlightBox(
            keys = keys,
            modifier = Modifier.fillMaxSize(),
            backdrop = FirstGroupGuideTutorialDefaults.defaultSpotlightSpec,
            positionReceiver = positionReceiver,
            content = { spotlightBoxScope ->
                FirstGroupGuide(
                    viewModel = viewModel,
                    onFinish = {},
                    positionReceiver = spotlightBoxScope.state
                )
            }
        )

        // Composed after SpotlightBox, so the overlay is drawn above the spotlighted guide.
        content(positionReceiver)
    }
}

@Composable
fun FirstGroupGuideTutorial(
    viewModel: FirstGroupGuideView,
    onFinished: () -> Unit = {}
) {
    val step by viewModel.step.collectAsState()

    val spotlightStyle = FirstGroupGuideTutorialDefaults.spotlightSpec

    // derivedStateOf reads step, which is snapshot State from collectAsState, so target is
    // recomputed on each emitted step without a remember key.
    val target by remember {
        derivedStateOf { PageData.getPageData(step) }
    }

    // Depends on target the same way, so the spotlight keys change whenever the page changes.
    val spotlightKeys by remember {
        derivedStateOf { SpotlightKeys(target.componentTags, spotlightStyle) }
    }

    Tutorial(keys = spotlightKeys, viewModel = viewModel) { positionReceiver ->
        OverlayBox(
            positionReceiver = positionReceiver,
            spotlightKeys = target.componentTags,
            overlayModifier = { with(target) { this@Tutorial.getModifier(it) } }
        ) {
            OverlayContent(
                title = stringResource(id = target.titleRes),
                description = stringResource(id = target.descriptionRes),
                onClick = {
                    // The last step closes the guide, every other one advances it.
                    if (step == FirstGroupGuideView.GuideStep.BUTTONS) {
                        // Only the BUTTONS step reaches onFinished, and advance() is called before
                        // it; every other step calls dismiss().
                        viewModel.advance()
                        onFinished()
                    } else {
                        viewModel.dismiss()
                    }
                }
            )
        }
    }
}

@Composable
private fun OverlayBox(
    positionReceiver: PositionReceiver,
    spotlightKeys: List<String>,
    overlayModifier: @Composable (Map<String, DpRect>) -> Modifier,
    content: @Composable () -> Unit
) {
    val density = LocalDensity.current
    val positions = positionReceiver.position.collectAsState()

    val itemBounds by remember(spotlightKeys, positions) {
        derivedStateOf {
            // Every key gets an entry even before it is measured: with keys a and b and only a
            // measured, the map holds a's rect and a zero rect for b.
            spotlightKeys.associateWith { key ->
                (positions.value[key] ?: PositionReceiver.PositionCoordinates.Zero).toRect(density)
            }
        }
    }

    // Empty only when the page lists no component tags, in which case no overlay is composed.
    if (itemBounds.isNotEmpty()) {
        var isContentShown by remember { mutableStateOf(false) }

        val backdropAlpha by when (val backdrop = FirstGroupGuideTutorialDefaults.defaultSpotlightSpec) {
            is SpotlightSpecs.Backdrop.STANDARD -> {
                // STANDARD keeps the backdrop fully opaque, with no animation.
                remember { mutableStateOf(1f) }
            }

            is SpotlightSpecs.Backdrop.GLASS -> {
                // GLASS starts at 0 and, once isContentShown flips, animates to 1 using the spec's
                // delay and duration, converted to Int.
                animateFloatAsState(
                    targetValue = if (!isContentShown) 0f else 1f,
                    animationSpec = tween(
                        durationMillis = backdrop.durationMillis.toInt(),
                        delayMillis = backdrop.delayMillis.toInt()
                    ),
                    label = "overlayBox"
                )
            }
        }

        // Fades the backdrop in once the overlay has been composed.
        LaunchedEffect(Unit) { isContentShown = true }

        Box(
            modifier = Modifier
                .graphicsLayer(alpha = backdropAlpha)
                .then(overlayModifier(itemBounds))
                .padding(AppDimens.Spacings.large),
            contentAlignment = Alignment.Center
        ) {
            content()
        }
    }
}

@Composable
private fun OverlayContent(
    title: String?,
    description: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The title inherits the tertiary color and headlineSmall style provided here.
    CompositionLocalProvider(
        LocalContentColor provides MaterialTheme.colorScheme.tertiary,
        LocalTextStyle provides MaterialTheme.typography.headlineSmall
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = AppDimens.Spacings.medium)
                .then(modifier),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.large, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (title != null) {
                Text(
                    text = title,
                    modifier = Modifier.widthIn(max = FirstGroupGuideTutorialDefaults.spotlightWidth)
                )
            }

            if (description != null) {
                // The description is the button's label; a null description leaves no button, so
                // onClick cannot be triggered.
                Button(
                    onClick = onClick
                ) {
                    Text(text = description)
                }
            }
        }
    }
}
