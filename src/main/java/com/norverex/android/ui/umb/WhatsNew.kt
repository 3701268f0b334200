/*
 * Builds the "What's New" screen by handing three composable lambdas to Umb, one each for the
 * title, content and buttons slots. The public entry point takes no state of its own; it only
 * routes each callback to the private block that uses it. The link callback goes to the content
 * block's link text, and the button callback goes to the button block. Every string and image
 * comes from StringResources and ResourceIds2, so the layout holds no literal text.
 */
package com.norverex.android.ui.umb

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.android.ui.umb.component.setLink
import com.norverex.android.ui.umb.component.UmbLinkText

/**
 * "What's New" UMB screen: a title block with a header image, three feature lines with a link,
 * and a single button.
 *
 * @param onLinkClick invoked when the link text is tapped.
 * @param onButtonClick invoked when the button is tapped.
 */
@Composable
fun UmbWhatsNew(
    onLinkClick: (String) -> Unit,
    onButtonClick: () -> Unit,
) {
    // Each callback is passed only to the block that needs it, so TitleBlock takes no parameters.
    Umb(
        title = { TitleBlock() },
        content = { ContentBlock(onLinkClick) },
        buttons = { ButtonBlock(onButtonClick) },
    )
}

@Composable
private fun TitleBlock() {
    // A Box draws its children in order, so the title text is painted on top of the header image.
    // CenterStart pins the image to the start edge, while the full-width text centres itself
    // across the box.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        contentAlignment = Alignment.CenterStart
    ) {
        // A null contentDescription makes the image decorative for accessibility services, leaving
        // the title text to carry the meaning.
        Image(
            painter = painterResource(id = ResourceIds2.whatsNewHeaderImage),
            contentDescription = null,
        )
        Text(
            text = stringResource(StringResources.whatsNewTitle),
            modifier = Modifier.fillMaxWidth(),
            fontSize = UmbDimensions.titleFontSize,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge,
        )
    }
}


@Composable
private fun ContentBlock(onLinkClick: (String) -> Unit) {
    // spacedBy puts buttonSpacing only between children, so there is no extra gap above the first
    // line or below the link.
    Column(
        modifier = Modifier.padding(UmbDimensions.smallPadding),
        verticalArrangement = Arrangement.spacedBy(UmbDimensions.buttonSpacing),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The three feature lines are fixed in order, and each pairs an icon id with a string id.
        // Adding a feature means adding another line with its own resource pair.
        UmbContentBlockLine(ResourceIds2.whatsNewFirstFeatureIcon, StringResources.whatsNewFirstFeature)
        UmbContentBlockLine(ResourceIds2.whatsNewSecondFeatureIcon, StringResources.whatsNewSecondFeature)
        UmbContentBlockLine(ResourceIds2.whatsNewThirdFeatureIcon, StringResources.whatsNewThirdFeature)
        // Link text built from three string parts, centred under the feature lines.
        UmbLinkText(
            text = stringResource(StringResources.whatsNewLinkThirdPart).setLink(
                stringResource(StringResources.whatsNewLinkFirstPart),
                stringResource(StringResources.whatsNewLinkSecondPart),
            ),
            style = MaterialTheme.typography.bodyMedium.copy(textAlign = TextAlign.Center),
            modifier = Modifier.fillMaxWidth(),
            onLinkClick = onLinkClick,
        )
    }
}

@Composable
private fun ButtonBlock(onButtonClick: () -> Unit) {
    // The Box fills the width and centres its content, so the button stays in the middle whatever
    // its own width.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        Button(onClick = onButtonClick) {
            Text(text = stringResource(StringResources.whatsNewButton))
        }
    }
}
