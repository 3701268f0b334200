/*
 * Builds the deck row and deck display for Compose from the sizes, colors and text styles of a
 * DeckStyle. DeckRow draws a full-width surface of fixed height with a 1dp accent line on top,
 * then a row holding an 80dp column (a volume control over a single-line name) and the caller's
 * content, which takes the rest of the width. It reads volume from the flows of a VolumeController
 * and writes changes back through it. DjDeckDisplay is a shaped, padded column that gives its
 * content the display content color.
 */
package com.norverex.android.ui.deck

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.norverex.android.ui.deck.components.VolumeView

/**
 * The enabled flag is passed only to the volume control; content is placed in a Box and receives
 * its BoxScope.
 */
@Composable
fun DeckRow(
    barVolume: VolumeController,
    name: String,
    style: DeckStyle,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable (BoxScope.() -> Unit)
) {
    // The fixed height comes before the caller's modifier, so a size set by the caller cannot
    // change the row height of style.dimens.rowHeight.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(style.dimens.rowHeight)
            .then(modifier),
        color = style.colors.containerColor
    ) {
        // The row layout is always left-to-right, whatever the app's locale
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Column(modifier = Modifier.fillMaxSize()) {
                // This 1dp accent line has a fixed height, so the weighted Row below gets the rest
                // of the column height.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(style.colors.accentColor)
                )

                // The weight(1f) fills the height left after the accent line, and spacingSize pads
                // all four sides.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(style.dimens.spacingSize)
                        .weight(1f)
                ) {
                    Column(
                        modifier = Modifier.width(80.dp).fillMaxHeight(),
                        verticalArrangement = Arrangement.Center
                    ) {
                        // collectAsState re-composes this column on each new value of the flow.
                        val volumeState = barVolume.volumeFlow.collectAsState()
                        // The state of volumeChanges is what the volume control receives as its
                        // muted parameter.
                        val arcState = barVolume.volumeChanges.collectAsState()

                        // Each new value from the control goes to barVolume.setComponent, and
                        // weight(1f) gives the control the column height not taken by the name
                        // below it.
                        VolumeView(
                            volume = volumeState,
                            muted = arcState,
                            onVolumeChange = { barVolume.setComponent(it) },
                            colors = style.colors,
                            modifier = Modifier.fillMaxWidth().weight(1f),
                            enabled = enabled
                        )

                        // A long name is cut to one line with an ellipsis, centered under the
                        // control.
                        Text(
                            text = name,
                            modifier = Modifier.fillMaxWidth(),
                            color = style.colors.contentColor,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = style.textStyles.rowNameStyle,
                        )
                    }

                    Spacer(modifier = Modifier.width(style.dimens.spacingSize))

                    // The weight(1f) gives the content the width left after the 80dp column and
                    // the spacer.
                    Box(modifier = Modifier.weight(1f)) {
                        content()
                    }
                }
            }
        }
    }
}

/**
 * By default, padding comes from style.dimens.displayPadding, and the Bottom arrangement stacks
 * children at the bottom.
 */
@Composable
fun DjDeckDisplay(
    style: DeckStyle,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = style.dimens.displayPadding,
    verticalArrangement: Arrangement.Vertical = Arrangement.Bottom,
    content: @Composable (ColumnScope.() -> Unit)
) {
    // The shaped background is drawn before the padding, so the padding lies inside the shape. The
    // caller's modifier comes last, so it acts on the padded inner area.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .background(style.colors.displayContainerColor, style.dimens.displayShape)
            .padding(contentPadding)
            .then(modifier),
        verticalArrangement = verticalArrangement
    ) {
        // Children that read LocalContentColor, such as Text with no explicit color, get
        // displayContentColor.
        CompositionLocalProvider(LocalContentColor provides style.colors.displayContentColor) {
            content()
        }
    }
}
