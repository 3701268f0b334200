package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.norverex.android.ui.composable.UrlImageByUrl
import com.norverex.android.ui.theme.AppDimens
import android.net.Uri
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

object PagePromo {

    @Composable
    fun Large(
        imageUrl: String,
        sectionHeading: String,
        heading: String,
        description: String,
        modifier: Modifier = Modifier,
        padding: PaddingValues = PaddingValues(),
        style: CardStyle = CardStyle.FILLED,
        role: ColorRole = ColorRole.PRIMARY,
        colors: CardColors = CardColors.Default,
        rtl: Boolean = false,
    ) = BoxMaxWidthPageElement {
        // fillMaxWidth comes before the caller's modifier, so the caller's modifiers are applied
        // within the full-width constraint.
        PageColoredSection(
            style, Modifier.fillMaxWidth().then(modifier), padding, colorRole = role, cardColors = colors,
        ) {
            // The provider sits inside PageColoredSection, so the section itself keeps the outer
            // direction and only its content is mirrored.
            CompositionLocalProvider(
                LocalLayoutDirection provides layoutDirection(rtl),
            ) {
                Column {
                    UrlImageByUrl(
                        imageUrl,
                        null,
                        Modifier.fillMaxWidth().aspectRatio(16f / 9f),
                    )
                    Column(
                        Modifier.padding(AppDimens.Spacings.medium),
                    ) {
                        PageSectionHeader(sectionHeading)
                        PageHeading(heading)
                        PageDescription(description)
                    }
                }
            }
        }
    }

    @Composable
    fun Medium(
        imageUrl: String,
        sectionHeading: String,
        heading: String,
        description: String,
        modifier: Modifier = Modifier,
        padding: PaddingValues = PaddingValues(),
        style: CardStyle = CardStyle.FILLED,
        role: ColorRole = ColorRole.PRIMARY,
        colors: CardColors = CardColors.Default,
        rtl: Boolean = false,
    ) = BoxMaxWidthPageElement {
        PageColoredSection(
            style, Modifier.fillMaxWidth().then(modifier), padding, colorRole = role, cardColors = colors,
        ) {
            CompositionLocalProvider(
                LocalLayoutDirection provides layoutDirection(rtl),
            ) {
                Row(
                    modifier = Modifier.padding(AppDimens.Spacings.medium),
                    horizontalArrangement = Arrangement.spacedBy(AppDimens.Spacings.medium),
                ) {
                    UrlImageByUrl(
                        imageUrl,
                        null,
                        Modifier.size(PagePromoMediumDefaults.imageSize),
                    )
                    Column(
                        Modifier.weight(1f),
                    ) {
                        PageSectionHeader(sectionHeading)
                        PageHeading(heading)
                        PageDescription(description)
                    }
                }
            }
        }
    }

    @Composable
    fun Small(
        imageUrl: String,
        sectionHeading: String,
        heading: String,
        description: String,
        modifier: Modifier = Modifier,
        padding: PaddingValues = PaddingValues(),
        style: CardStyle = CardStyle.FILLED,
        role: ColorRole = ColorRole.PRIMARY,
        colors: CardColors = CardColors.Default,
        rtl: Boolean = false,
    ) = BoxMaxWidthPageElement {
        PageColoredSection(
            style, Modifier.fillMaxWidth().then(modifier), padding, colorRole = role, cardColors = colors,
        ) {
            CompositionLocalProvider(
                LocalLayoutDirection provides layoutDirection(rtl),
            ) {
                // Unlike Medium, this row has no padding, so the image touches the section's edge
                // and vertical centering aligns it with the text.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    UrlImageByUrl(
                        imageUrl,
                        null,
                        Modifier.height(PagePromoSmallDefaults.imageHeight).aspectRatio(16f / 9f),
                        ContentScale.Crop,
                    )
                    Column(
                        Modifier.weight(1f).padding(horizontal = AppDimens.Spacings.medium),
                    ) {
                        PageSectionHeader(sectionHeading)
                        PageHeading(heading)
                        PageDescription(description)
                    }
                }
            }
        }
    }

    // Flips the current layout direction when [rtl] is true.
    @Composable
    fun layoutDirection(rtl: Boolean): LayoutDirection {
        return if (rtl) {
            // Flips rather than forces, so inside an Rtl ancestor rtl = true gives Ltr; nested
            // promos that set rtl alternate direction.
            if (LocalLayoutDirection.current == LayoutDirection.Rtl) LayoutDirection.Ltr else LayoutDirection.Rtl
        } else {
            LocalLayoutDirection.current
        }
    }

}


/**
 * A custom component that renders a section block inside a card.
 *
 * @param cardStyle the card style to render the section with
 * @param sectionModifier a [Modifier] applied to the section block after its padding
 * @param sectionPadding the padding to apply to the section block, defaults to no padding
 * @param contentPadding the padding to apply to the content in the section block, defaults to no padding
 * @param colorRole the color role used for [CardStyle.CUSTOM], defaults to PRIMARY
 * @param cardColors the colors used for [CardStyle.CUSTOM] when [colorRole] is RELINQUISHED
 * @param content the section content as a lambda with a receiver on [ColumnScope]
 */
@Composable
fun PageColoredSection(
    cardStyle: CardStyle,
    sectionModifier: Modifier = Modifier,
    sectionPadding: PaddingValues = PaddingValues(),
    contentPadding: PaddingValues = PaddingValues(),
    colorRole: ColorRole = ColorRole.PRIMARY,
    cardColors: CardColors = CardColors.Default,
    content: @Composable ColumnScope.() -> Unit
) {
    // This modifier is shared by the three standard card styles. clipToBounds keeps content that
    // overflows from drawing outside the card.
    val cardModifier: Modifier =
        Modifier
            .fillMaxWidth()
            .clipToBounds()

    // Padding is applied before sectionModifier, so anything sectionModifier draws, such as a
    // background, stays inside the padding. The same order is used by the other elements in this
    // file.
    Box(
        modifier = Modifier
            .padding(sectionPadding)
            .then(sectionModifier)
    ) {
        when (cardStyle) {
            CardStyle.FILLED ->
                Card(
                    modifier = cardModifier
                ) {
                    CardContentHack(contentPadding, content)
                }
            CardStyle.OUTLINE ->
                OutlinedCard(
                    modifier = cardModifier
                ) {
                    CardContentHack(contentPadding, content)
                }
            CardStyle.ELEVATED ->
                ElevatedCard(
                    modifier = cardModifier
                ) {
                    CardContentHack(contentPadding, content)
                }
            CardStyle.CUSTOM -> {
                // Only RELINQUISHED uses the caller's cardColors. Every other role builds its
                // colors from the theme and ignores cardColors.
                val roleColors: CardColors = when (colorRole) {
                    ColorRole.PRIMARY -> CardColors.ofBackground(MaterialTheme.colorScheme.primaryContainer)
                    ColorRole.SECONDARY -> CardColors.ofBackground(MaterialTheme.colorScheme.secondaryContainer)
                    ColorRole.TERTIARY -> CardColors.ofBackground(MaterialTheme.colorScheme.tertiaryContainer)
                    ColorRole.ERROR -> CardColors.ofBackground(MaterialTheme.colorScheme.errorContainer)
                    ColorRole.RELINQUISHED -> cardColors
                }

                // the custom card does not use cardModifier
                Card(
                    modifier = Modifier,
                    colors = CardDefaults.cardColors(roleColors.backgroundColor, roleColors.contentColor)
                ) {
                    CardContentHack(contentPadding, content)
                }
            }
        }
    }
}

/**
 * A wrapper to apply common padding and spacing to the contents of a [PageColoredSection].
 *
 * @param contentPadding the padding to apply to the content in the section block
 * @param content the section content as a lambda with a receiver on [ColumnScope]
 */
@Composable
private fun CardContentHack(
    contentPadding: PaddingValues,
    content: @Composable ColumnScope.() -> Unit
) {
    // The padding sits inside the card. spacedBy puts gaps only between items, so one item gets no
    // extra space and an empty content lambda gives an empty padded column.
    Column(
        modifier = Modifier.padding(contentPadding),
        verticalArrangement = Arrangement.spacedBy(AppDimens.Spacings.small)
    ) {
        content()
    }
}

/**
 * A component that renders description text suitable for use in body copy flows.
 *
 * @param text the description text to render
 * @param descriptionModifier a [Modifier] applied to the text after its padding
 * @param descriptionPadding the padding to apply to the description text, defaults to no padding
 */
@Composable
fun PageDescription(
    text: String,
    descriptionModifier: Modifier = Modifier,
    descriptionPadding: PaddingValues = PaddingValues()
) {
    val descriptionStyle = MaterialTheme.typography.bodyMedium

    Text(
        text = text,
        modifier = Modifier
            .padding(descriptionPadding)
            .then(descriptionModifier),
        style = descriptionStyle
    )
}

/**
 * A component that renders a heading with an optional clickable text beside it.
 *
 * @param text the heading text to render
 * @param titleModifier a [Modifier] applied to the heading row after its padding
 * @param titlePadding the padding to apply to the heading row, defaults to no padding
 * @param action1 the message shown in a toast when [action2] is clicked
 * @param action2 the clickable text shown beside the heading, not shown when null
 */
@Composable
fun PageHeading(
    text: String,
    titleModifier: Modifier = Modifier,
    titlePadding: PaddingValues = PaddingValues(),
    action1: String? = null,
    action2: String? = null
) {
    Row(
        modifier = Modifier
            .padding(titlePadding)
            .then(titleModifier),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.primary) {
            // weight(1f) gives the heading all width the link does not take, so a long heading
            // wraps instead of pushing the link off. Both texts align by their first baseline, so
            // their first lines line up even though their text styles differ.
            Text(
                text = text,
                modifier = Modifier
                    .weight(1f)
                    .alignBy(FirstBaseline),
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                style = MaterialTheme.typography.titleMedium
            )
        }

        // The link is drawn only when action2 is set. When action1 is null, clicking the link does
        // nothing.
        if (action2 != null) {
            // The context is read here, during composition, because onClick runs outside
            // composition and cannot read composition locals. The lambda captures this value
            // instead.
            val localContext = LocalContext.current
            val actionText = AnnotatedString(
                action2,
                SpanStyle(color = MaterialTheme.colorScheme.primary)
            )

            ClickableText(
                text = actionText,
                modifier = Modifier
                    .sizeIn(HeadingLinkDefaults.minWidth, HeadingLinkDefaults.minHeight, HeadingLinkDefaults.maxWidth)
                    .wrapContentWidth()
                    .padding(AppDimens.Spacings.tiny)
                    .alignBy(FirstBaseline),
                style = MaterialTheme.typography.bodySmall,
                maxLines = 2,
                onClick = {
                    if (action1 != null) {
                        Toast.makeText(
                            localContext,
                            action1,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            )
        }
    }
}

/**
 * A component that lays out its content in a column with the common section spacing.
 *
 * @param modifier the padding to apply to the section, defaults to no padding
 * @param content the section content as a lambda with a receiver on [ColumnScope]
 */
@Composable
fun PageSection(
    modifier: PaddingValues = PaddingValues(),
    content: @Composable ColumnScope.() -> Unit
) {
    val sectionVerticalArrangement = Arrangement.spacedBy(
        AppDimens.Spacings.small
    )
    val sectionModifier = Modifier
        .padding(modifier)
        .wrapContentSize()

    Column(
        modifier = sectionModifier,
        verticalArrangement = sectionVerticalArrangement
    ) {
        content()
    }
}

/**
 * A component that renders an upper-cased section header.
 *
 * @param text the header text to render
 * @param titleModifier a [Modifier] applied to the text after its padding
 * @param titlePadding the padding to apply to the header text, defaults to no padding
 */
@Composable
fun PageSectionHeader(
    text: String,
    titleModifier: Modifier = Modifier,
    titlePadding: PaddingValues = PaddingValues()
) {
    CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onSurfaceVariant) {
        // uppercase() uses locale-independent rules, so the header text does not change with the
        // device language's casing rules.
        val titleText = text.uppercase()
        val titleStyle = MaterialTheme.typography.labelSmall

        Text(
            text = titleText,
            modifier = Modifier
                .padding(titlePadding)
                .then(titleModifier),
            maxLines = 2,
            style = titleStyle
        )
    }
}

/**
 * A component that renders a button with the given text; clicking it does nothing.
 *
 * @param text the display text of the button
 * @param buttonStyle the button variant to render
 * @param buttonModifier a [Modifier] applied to the button after its padding
 * @param buttonPadding the padding to apply to the button, defaults to no padding
 */
@Composable
fun PageButton(
    text: String,
    buttonStyle: ButtonVariant,
    buttonModifier: Modifier = Modifier,
    buttonPadding: PaddingValues = PaddingValues()
) {
    // The button inset is applied by the container, outside buttonPadding.
    PageElementContainer(PageElementDefaults.buttonInset) {
        val buttonModifierWithStuff = Modifier
            .fillMaxWidth()
            .padding(buttonPadding)
            .then(buttonModifier)

        // All four variants share one modifier, so changing the style keeps the same padding and
        // caller modifier. Every onClick is empty, so these buttons never act on a click.
        when (buttonStyle) {
            ButtonVariant.FILLED ->
                FilledTonalButton(
                    onClick = {},
                    modifier = buttonModifierWithStuff
                ) {
                    Text(text)
                }
            ButtonVariant.OUTLINE ->
                OutlinedButton(
                    onClick = {},
                    modifier = buttonModifierWithStuff
                ) {
                    Text(text)
                }
            ButtonVariant.TEXT ->
                TextButton(
                    onClick = {},
                    modifier = buttonModifierWithStuff
                ) {
                    Text(text)
                }
            ButtonVariant.ELEVATED ->
                ElevatedButton(
                    onClick = {},
                    modifier = buttonModifierWithStuff
                ) {
                    Text(text)
                }
        }
    }
}

/**
 * A component that plays a muted video inside a card.
 *
 * @param height the aspect ratio of the video view
 * @param videoModifier a [Modifier] applied to the video block after its padding
 * @param videoPadding the padding to apply to the video, defaults to no padding
 */
@Composable
fun PageVideo(
    height: Float,
    videoModifier: Modifier = Modifier,
    videoPadding: PaddingValues = PaddingValues()
) {
    val videoModifierWithPadding = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .padding(videoPadding)
        .then(videoModifier)

    Box(modifier = videoModifierWithPadding, contentAlignment = Alignment.Center) {
        PageElementContainer {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                val localContext = LocalContext.current

                // The player is built once and kept across recompositions; a new player is built
                // only when the context changes, and each player is released when it leaves composition.
                val exoPlayer = remember(localContext) {
                    ExoPlayer.Builder(localContext).build().apply {
                        val dataSourceFactory =
                            DefaultDataSourceFactory(
                                localContext,
                                Util.getUserAgent(
                                    localContext,
                                    localContext.packageName
                                )
                            )
                        // The media source always points at one fixed URI. The user agent is built
                        // from the app's package name, so requests identify this app rather than a
                        // generic client.
                        val source = ProgressiveMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(MediaItem.fromUri(Uri.parse("https://media.example/videos/welcome.m4v")))

                        setMediaSource(source)
                        volume = 0F
                        prepare()
                    }
                }

                DisposableEffect(exoPlayer) {
                    onDispose { exoPlayer.release() }
                }

                // The height parameter is used as a width-to-height ratio, not a size. For
                // example, a value of 16f / 9 (about 1.78) at 320dp wide gives a 180dp tall view.
                // Passing true tries the incoming height constraints first when choosing the size.
                AndroidView(
                    factory = { ctx ->
                        PlayerView(ctx).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            // Every PlayerView this factory creates is bound to the same
                            // remembered player, so recreating the view does not restart or
                            // rebuild playback.
                            player = exoPlayer
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(height, true)
                )
            }
        }
    }
}
