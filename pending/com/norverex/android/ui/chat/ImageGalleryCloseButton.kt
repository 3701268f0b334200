/*
 * Draws an icon button, inset below the status bar, that calls the supplied onClose callback when
 * tapped; its icon comes from a shared lambda in ImageGalleryScreenSingletons.
 */
package com.norverex.android.ui.chat

import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class ImageGalleryCloseButton(
    private val onClose: () -> Unit
) {

    @Composable
    fun renderCloseButton() {
        IconButton(
            onClick = onClose,
            modifier = Modifier.statusBarsPadding(),
            content = ImageGalleryScreenSingletons.`lambda-1`
        )
    }
}
