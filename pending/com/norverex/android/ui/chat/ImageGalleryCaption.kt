/*
 * Renders a two-line caption for the image gallery: a title line taken from the view model's
 * preview flow and a body line taken from a caller-held mutable string. Each line is clipped to
 * one line with an ellipsis, and both lines recompose whenever their state changes.
 */
package com.norverex.android.ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.style.TextOverflow
import com.norverex.android.chat.ChatViewModel

class ImageGalleryCaption(
    private val viewModel: ChatViewModel,
    private val text: MutableState<String>
) {

    @Composable
    fun renderCaption() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Shows an empty string until the preview flow first emits.
            val previewMessages = viewModel.previewState.collectAsState("")
            Text(
                text = previewMessages.readText(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleSmall
            )
            Text(
                text = text.readText(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }

    /**
     * Reading value inside composition makes the composable recompose when the state changes; the
     * cast expects the state to hold a String.
     */
    private fun State<*>.readText() = value as String
}
