/*
 * Opens the image gallery on the given URLs at startIndex, and renders nothing at all when the
 * list is null.
 */
package com.norverex.android.ui.store

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norverex.android.ui.composable.ImageGallery

@Composable
fun ProductGallery(
    images: List<String>?,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    startIndex: Int = 0
) {
    images?.let {
        ImageGallery (
            imageUrlList = it,
            onClose = onClose,
            modifier = modifier,
            initialPage = startIndex,
        )
    }
}
