/*
 * Builds the body of an unsupported-WebView card as a composable lambda: it loads three string
 * resources, marks the second and third as clickable URL spans inside the first, and renders the
 * result as padded body-medium clickable text.
 */
package com.norverex.android.ui.chat.component

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.util.AnnotatedClickableDefaults
import com.norverex.android.ui.util.AnnotatedClickableText
import com.norverex.android.ui.util.addClickable

/**
 * As an object, it holds one shared instance of the lambda, so every caller gets the same
 * reference.
 */
object MessagePackUnsupportedWebViewSingletons {

    /**
     * The ColumnScope receiver means it must be invoked inside a Column-style layout, and each
     * link text is passed to addClickable as the substring to mark within the message.
     */
    val unsupportedWebViewCardLambda: @Composable ColumnScope.() -> Unit = {
        val part1 = stringResource(StringResources.unsupportedWebViewMessage)
        val part2 = stringResource(StringResources.unsupportedWebViewChromeLink)
        val part3 = stringResource(StringResources.unsupportedWebViewSystemWebViewLink)

        // Both link texts are made clickable and point to their Play Store pages
        val fullString = AnnotatedString(part1)
            .addClickable(
                substring = part2,
                annotationData = AnnotatedClickableDefaults.urlAnnotation("https://play.google.com/store/apps/details?id=com.android.chrome"),
            )
            .addClickable(
                substring = part3,
                annotationData = AnnotatedClickableDefaults.urlAnnotation("https://play.google.com/store/apps/details?id=com.google.android.webview"),
            )

        AnnotatedClickableText(
            annotatedString = fullString,
            modifier = Modifier.padding(AppDimens.Spacings.medium),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
