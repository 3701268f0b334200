/*
 * Holds two Compose content lambdas, each showing one localized string resource as Text; their
 * RowScope receiver matches the content parameter type of Material3 buttons.
 */
package com.norverex.android.gui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.norverex.android.StringResources

internal object FragmentChatExtensionComposables {

    val TextButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringResources.textButtonLabel))
    }

    val ButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringResources.buttonLabel))
    }
}
