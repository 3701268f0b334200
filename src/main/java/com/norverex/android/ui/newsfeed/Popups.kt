/*
 * Shows a newsfeed popup as a modal dialog and sends its two actions to a view model.
 * PopupNotificationAlert gets PopupViewModel from the given provider and builds the link and
 * dismiss callbacks. The content composables then choose a landscape row or a portrait column from
 * the current orientation, and both layouts draw the same optional image, title, body and buttons.
 * The link action opens the popup through the view model only when the context is an Activity,
 * while the dismiss action marks the popup seen; both then call the caller's onDismiss.
 */
package com.norverex.android.ui.newsfeed

import android.app.Activity
import android.content.res.Configuration

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.ViewModelProvider

import com.norverex.android.StringResources
import com.norverex.android.ui.composable.UrlImageByUrl

import app.newsfeed.Popup

@Composable
internal fun PopupNotificationAlert(
    viewModelProvider: ViewModelProvider,
    onDismiss: () -> Unit,
    content: Popup,
) {
    // The view model comes from the passed provider, so its lifetime and sharing follow whatever
    // owner that provider was built for.
    val viewModel: PopupViewModel = viewModelProvider[PopupViewModel::class.java]
    val context = LocalContext.current

    // When the context is not an Activity, openPopup is skipped but the dialog is still dismissed.
    // This path does not call markPopupSeen.
    val onLinkClick: () -> Unit = {
        (context as? Activity)?.let { activity ->
            viewModel.openPopup(content, activity)
        }
        onDismiss()
    }
    
    // This one callback serves the dialog's dismiss request, the text dismiss button and the
    // fallback main button, so every non-link close marks the popup seen.
    val onDismissClick: () -> Unit = {
        viewModel.markPopupSeen(content.id)
        onDismiss()
    }

    PopupNotificationAlertContent(
        onLinkClick = onLinkClick,
        onDismiss = onDismissClick,
        popup = content
    )
}

@Composable
private fun PopupNotificationAlertContent(
    onLinkClick: () -> Unit,
    onDismiss: () -> Unit,
    popup: Popup,
) {
    // Back press and outside taps are disabled, so in practice the dialog closes only through its
    // buttons. In landscape the platform default width is turned off so that the 500.dp cap in
    // LandscapePopup sets the width instead.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = !isLandscape
        )
    ) {
        Surface(
            shape = MaterialTheme.shapes.large,
            color = MaterialTheme.colorScheme.surface
        ) {
            // isLandscape is read during composition, so a rotation that recomposes this dialog
            // swaps between the two layouts.
            if (isLandscape) {
                LandscapePopup(onLinkClick, onDismiss, popup)
            } else {
                PortraitPopup(onLinkClick, onDismiss, popup)
            }
        }
    }
}

@Composable
private fun LandscapePopup(
    onLinkClick: () -> Unit,
    onDismiss: () -> Unit,
    popup: Popup,
) {
    // The Min intrinsic height lets the inner column's fillMaxHeight match the image height, so
    // SpaceBetween pushes the buttons to the bottom edge beside the image.
    Row(
        horizontalArrangement = Arrangement.spacedBy(PopupDefaults.largeSpacing),
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .padding(PopupDefaults.verticalSpacing)
            .widthIn(max = 500.dp)
            .height(IntrinsicSize.Min)
    ) {
        Image(popup)

        Column(
            verticalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier.wrapContentWidth().fillMaxHeight()
        ) {
            Text(popup, textAlign = TextAlign.Start)

            LandscapeButtons(
                onLinkClick = onLinkClick,
                onDismiss = onDismiss,
                popup = popup
            )
        }
    }
}

@Composable
private fun LandscapeButtons(
    onLinkClick: () -> Unit,
    onDismiss: () -> Unit,
    popup: Popup,
) {
    // Buttons are packed to the end, with the text dismiss button placed to the left of the main
    // button.
    Row(
        horizontalArrangement = Arrangement.spacedBy(PopupDefaults.largeSpacing, Alignment.End),
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth()
    ) {
        DismissButton(
            onDismiss = onDismiss,
            popup = popup,
            modifier = Modifier
        )
        CTAButton(
            onLinkClick = onLinkClick,
            onDismiss = onDismiss,
            popup = popup,
            modifier = Modifier
        )
    }
}

@Composable
private fun PortraitPopup(
    onLinkClick: () -> Unit,
    onDismiss: () -> Unit,
    popup: Popup,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(PopupDefaults.largeSpacing),
        modifier = Modifier.padding(PopupDefaults.contentPadding)
    ) {
        Image(popup)
        Text(popup, textAlign = TextAlign.Center)

        PortraitButtons(
            onLinkClick = onLinkClick,
            onDismiss = onDismiss,
            popup = popup,
        )
    }
}

@Composable
private fun PortraitButtons(
    onLinkClick: () -> Unit,
    onDismiss: () -> Unit,
    popup: Popup,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.fillMaxWidth()
    ) {
        // Portrait stacks the main button above the dismiss button, both at full width.
        CTAButton(
            onLinkClick = onLinkClick,
            onDismiss = onDismiss,
            popup = popup,
            modifier = Modifier.fillMaxWidth()
        )

        DismissButton(
            onDismiss = onDismiss,
            popup = popup,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

@Composable
private fun CTAButton(
    onLinkClick: () -> Unit,
    onDismiss: () -> Unit,
    popup: Popup,
    modifier: Modifier
) {
    // The link button appears only when both linkUrl and linkLabel are non-null. For example, with
    // linkUrl set but linkLabel null, the else branch draws a single button that dismisses and
    // shows dismissLabel or the default string.
    when {
        popup.linkUrl != null && popup.linkLabel != null -> Button(
            onClick = onLinkClick,
            modifier = modifier,
        ) {
            Text(
                text = popup.linkLabel!!
            )
        }

        else -> Button(
            onClick = onDismiss,
            modifier = modifier,
        ) {
            Text(
                text = popup.dismissLabel ?: stringResource(StringResources.dismiss)
            )
        }
    }
}

@Composable
private fun DismissButton(
    onDismiss: () -> Unit,
    popup: Popup,
    modifier: Modifier
) {
    // This uses the same condition as CTAButton's link branch, so a separate dismiss button is
    // shown only when the main button is a link, and the dismiss action never appears twice.
    if (popup.linkUrl != null && popup.linkLabel != null) {
        TextButton(
            onClick = onDismiss,
            modifier = modifier,
        ) {
            Text(
                text = popup.dismissLabel ?: stringResource(StringResources.dismiss)
            )
        }
    }
}

@Composable
private fun Image(popup: Popup) {
    // Nothing is drawn when imageUrl is null; otherwise the image is a square of width
    // PopupDefaults.minWidth, cropped to fill, with no content description.
    popup.imageUrl?.let { imageUrl ->
        UrlImageByUrl(
            imageUrl,
            null,
            modifier = Modifier
                .width(PopupDefaults.minWidth)
                .aspectRatio(1f),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * This private Text takes a Popup, so the inner calls that pass a String through text= resolve to
 * the Material3 Text instead of recursing.
 */
@Composable
private fun Text(
    popup: Popup,
    textAlign: TextAlign,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(PopupDefaults.smallSpacing),
        modifier = Modifier.fillMaxWidth()
    ) {

        // Title and body are each skipped when null, so the small spacing only separates the items
        // that are actually shown.
        popup.title?.let { title ->
            Text(
                text = title,
                textAlign = textAlign,
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.fillMaxWidth(),
                maxLines = PopupDefaults.titleMaxLines
            )
        }

        popup.body?.let { body ->
            Text(
                text = body,
                textAlign = textAlign,
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier.fillMaxWidth(),
                maxLines = PopupDefaults.maxLines
            )
        }
    }
}

/**
 * The getter is composable because it reads LocalConfiguration, so this property can only be read
 * from composable code.
 */
private val isLandscape: Boolean
    @Composable
    get() {
        return LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    }
