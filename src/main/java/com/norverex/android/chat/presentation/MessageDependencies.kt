/*
 * Bundles the audio playback listener and the message preview service that message rendering
 * needs.
 */
package com.norverex.android.chat.presentation

import com.norverex.core.model.message.MessagePreviewService
import app.playback.PlaybackListener

data class MessageDependencies(
    val audioMessageManager: PlaybackListener,
    val messagePreviewService: MessagePreviewService,
)
