/*
 * Adds a version label to the home fragment's Compose view. setupVersionNameView sets themed
 * content that shows the label only when the show_version_name boolean resource is true. The first
 * VersionText overload gathers the version name, build number and debug flag, then passes them to
 * a stateless overload that formats and draws the text. Tapping the label opens an about dialog as
 * a child fragment.
 */
package com.norverex.android.gui.fragment

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.norverex.android.AppBools
import com.norverex.android.AppDrawables
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.gui.dialog.CopyrightDialog
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.util.UiHelper

/**
 * The boolean resource is checked inside the composable content, so when it is false the compose
 * view still gets content but draws nothing.
 */
fun HomeFragment.setupVersionNameView() {
    binding.includedLayout.composeView.setThemedContent {
        // Makes onSurface the default content color, which the Text below takes unless its style
        // sets a color.
        CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onSurface) {
            if (resources.getBoolean(AppBools.show_version_name)) {
                VersionText(onClick = { openAboutDialog() })
            }
        }
    }
}

@Composable
private fun VersionText(onClick: (() -> Unit)? = null) {
    // NorverexApplication.isDebug() is read once and kept across recompositions, so a later change in
    // its value is not shown.
    val isDebugState = remember { mutableStateOf(NorverexApplication.isDebug()) }
    VersionText(
        versionName = stringResource(StringResources.version_name),
        buildNumber = integerResource(AppDrawables.version_code),
        isDebug = isDebugState.value,
        onClick = onClick
    )
}

// A tap runs onClick, a long press copies the version text to the clipboard.
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun VersionText(
    versionName: String,
    buildNumber: Int,
    isDebug: Boolean,
    onClick: (() -> Unit)? = null
) {
    val context = LocalContext.current
    // For versionName "2.1" and buildNumber 45 this gives "2.1 (45)", or "2.1 (45) - debug" when
    // isDebug is true; the same string is both shown and copied on long press.
    val text = "$versionName ($buildNumber)" + if (isDebug) " - debug" else ""
    // The first padding sits outside the touch target, while the padding after combinedClickable
    // widens the clickable area around the text; alpha comes last and dims the drawn label.
    Text(
        modifier = Modifier
            .padding(top = AppDimens.Spacings.medium)
            .combinedClickable(
                onLongClick = { UiHelper.copyTextToClipboard(context, text) },
                onClick = { onClick?.invoke() }
            )
            .padding(
                horizontal = AppDimens.Spacings.medium,
                vertical = AppDimens.Spacings.small
            )
            .alpha(ContentAlpha.medium),
        text = text,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodySmall,
    )
}

/**
 * The dialog is added through the child fragment manager, so it belongs to this fragment, under
 * the tag home.version.about; commit schedules the transaction rather than running it at once.
 */
private fun HomeFragment.openAboutDialog() = childFragmentManager.beginTransaction()
    .add(CopyrightDialog(), "home.version.about")
    .commit()
