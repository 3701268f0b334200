/*
 * Holds one message in network form, with recipient and originator as IdHash pairs and optional
 * metadata, embeds and edit event.
 */
package com.norverex.android.base.model.message.network

import androidx.annotation.Keep
import com.norverex.android.base.model.message.MessageEditEvent
import com.norverex.android.base.model.message.MessageEmbeds
import com.norverex.android.base.model.message.MessageMetadata

@Keep
data class MessageSdo(
    val id: String?,
    val recipient: IdHash,
    val originator: IdHash,
    val isGroup: Boolean,
    val timestamp: Long,
    val mimeType: String,
    @Transient val data: String = "",
    val flightId: String?,
    val metadata: MessageMetadata?,
    val embeds: MessageEmbeds?,
    val edited: MessageEditEvent?
)
