/*
 * Fills the two Compose views of a toolbar-and-scroll layout: the toolbar area gets a logo header,
 * and the scroll area gets a sentence where only one underlined phrase works as a sign-in link.
 * setComposeContent is the only entry point, and it passes the caller's click handler through to
 * that link.
 */
package com.norverex.android.gui.authentication.activity

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.norverex.android.ResourceIds
import com.norverex.android.StringResources
import com.norverex.android.databinding.ToolbarScrollBinding
import com.norverex.android.gui.util.setThemedContent

internal val TAG = ActivityAuthenticate::class.java.simpleName

fun setComposeContent(
    binding: ToolbarScrollBinding,
    onSignInWithNorverexClick: () -> Unit
) {
    // Each view gets its own composition. The header takes no input, so onSignInWithNorverexClick
    // reaches only the second view.
    binding.swipeInclude.toolbarLayout.composeView.setThemedContent { AuthHeader() }
    binding.swipeInclude.composeView.setThemedContent {
        SignInWithNorverex(
            onClick = onSignInWithNorverexClick
        )
    }
}

@Composable
private fun AuthHeader() {
    Surface {
        Image(
            painter = painterResource(id = ResourceIds.authHeaderLogo),
            contentDescription = stringResource(id = StringResources.logoDescription),
            modifier = Modifier
                .padding(vertical = 48.dp)
        )
    }
}

@Composable
private fun SignInWithNorverex(onClick: () -> Unit) {
    val signInWithNorverexText = stringResource(id = StringResources.signInWithNorverex)
    val signInAnchorText = stringResource(id = StringResources.signInWithNorverexLink)

    val annotatedString = buildAnnotatedString {
        append(signInWithNorverexText)

        // The styled span covers the first occurrence of the link phrase in the full sentence. For
        // example, a 10-character phrase found at offset 8 gives the range 8 until 18, with the
        // end excluded.
        val startIndex = signInWithNorverexText.indexOf(signInAnchorText)
        val endIndex = startIndex + signInAnchorText.length

        addStyle(
            style = SpanStyle(
                color = MaterialTheme.colorScheme.primary,
                textDecoration = TextDecoration.Underline
            ),
            start = startIndex,
            end = endIndex
        )
        // Tagging the same range with "LINK" lets the click handler below tell taps on the phrase
        // apart from taps elsewhere in the sentence.
        addStringAnnotation(
            tag = "LINK",
            annotation = signInAnchorText,
            start = startIndex,
            end = endIndex
        )
    }

    ClickableText(
        text = annotatedString,
        style = MaterialTheme.typography.bodyLarge.copy(
            color = MaterialTheme.colorScheme.onSurface
        )
    ) {
        // it is the tapped character offset. Querying the range it..it returns an annotation only
        // when that offset falls inside the tagged span, so taps on the rest of the text do
        // nothing.
        annotatedString.getStringAnnotations("LINK", it, it)
            .firstOrNull()
            ?.let { onClick.invoke() }
    }
}
