/*
 * Builds the open beta UMB screen by handing three private composables to Umb as its title,
 * content and button slots. The public function only routes callbacks: the link handler goes to
 * the content block, and the close and store handlers go to the button block. No state is held
 * here. Texts come from string resources and sizes from UmbDimensions or AppDimens.
 */
package com.norverex.android.ui.umb

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.norverex.android.R
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.umb.component.AutoSizeText
import com.norverex.android.ui.umb.component.UmbLinkText
import com.norverex.android.ui.umb.component.setLink

/**
 * Shows the open beta UMB, filling the [Umb] layout with the open beta
 * title, content and buttons.
 */
@Composable
fun UmbOpenBeta(
    onLinkClick: (link: String) -> Unit,
    onCloseButtonClick: () -> Unit,
    onStoreButtonClick: () -> Unit
) {
    // The three lambdas capture the caller's callbacks, and each block receives only the handlers
    // it uses.
    Umb(
        title = { TitleBlock() },
        content = { ContentBlock(onLinkClick) },
        buttons = { ButtonBlock(onCloseButtonClick, onStoreButtonClick) }
    )
}

@Composable
private fun TitleBlock() {
    // The gap between the header and the subtitle reuses iconSize, 40 dp, as its spacing.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(UmbDimensions.iconSize)
    ) {
        // Box stacks its children in order, so the title text, placed second, sits over the header
        // image. CenterStart anchors the image to the start edge, while the text fills the box and
        // centers itself.
        Box(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            contentAlignment = Alignment.CenterStart
        ) {
            // A null contentDescription leaves the image out of accessibility services, so only
            // the title text is announced.
            Image(
                painter = painterResource(R.drawable.open_beta_header),
                contentDescription = null
            )
            // The title string takes the short app name as its format argument. Its size is
            // bounded between 16 sp and 36 sp on a single line.
            AutoSizeText(
                text = stringResource(R.string.title, stringResource(R.string.app_name_short)),
                modifier = Modifier.fillMaxSize().padding(AppDimens.Paddings.medium),
                minFontSize = UmbDimensions.bodyFontSize,
                maxFontSize = UmbDimensions.titleFontSize,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }
        Text(
            text = stringResource(R.string.body_line_0),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

@Composable
private fun ContentBlock(
    onLinkClick: (link: String) -> Unit
) {
    // Rows are 24 dp apart, from buttonSpacing, inside 16 dp of padding.
    Column(
        modifier = Modifier.padding(UmbDimensions.smallPadding),
        verticalArrangement = Arrangement.spacedBy(UmbDimensions.buttonSpacing),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        UmbContentBlockLine(
            iconId = R.drawable.ic_checkmark,
            infoMessage = R.string.line_body_feedback
        )
        UmbContentBlockLine(
            iconId = R.drawable.ic_headphones,
            infoMessage = R.string.line_body_beta
        )
        UmbContentBlockLine(
            iconId = R.drawable.ic_credits,
            infoMessage = R.string.line_body_heads_up
        )
        // The link body gets the support and feature link texts through setLink. The click handler
        // from UmbOpenBeta is passed straight to UmbLinkText.
        UmbLinkText(
            text = stringResource(R.string.link_body).setLink(
                stringResource(R.string.link_text_support),
                stringResource(R.string.link_text_feature)
            ),
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.bodyMedium.copy(textAlign = TextAlign.Center),
            onLinkClick = onLinkClick
        )
    }
}

@Composable
private fun ButtonBlock(
    onCloseButtonClick: () -> Unit,
    onStoreButtonClick: () -> Unit
) {
    // Close is the filled Button and the store action is a lower-emphasis TextButton, stacked with
    // no spacing between them.
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Button(
            onClick = onCloseButtonClick
        ) {
            Text(text = stringResource(R.string.close))
        }
        TextButton(
            onClick = onStoreButtonClick
        ) {
            Text(text = stringResource(R.string.open_store))
        }
    }
}
