/*
 * Models one chat entry for the demo UI as an immutable data class. Conversation fields are
 * required, while the sender details are optional and fall back to placeholder values.
 */
package com.norverex.android.ui.demo

import com.norverex.android.base.model.avatar.AvatarUrl
import java.time.Instant

/**
 * The sender fields default to -1 for the id, an empty name, no avatar, zero privileges and no
 * presence state, so a message can be built from conversation data alone.
 */
data class ChatMessage(
    val id: Long,
    val isGroup: Boolean,
    val name: String,
    val avatarUrl: AvatarUrl?,
    val charmUrl: String?,
    val reputation: Int,
    val contentText: String,
    val timestamp: Instant,

    val senderId: Long = -1L,
    val senderName: String = "",
    val senderAvatarUrl: AvatarUrl? = null,
    val privileges: Int = 0,
    val stageState: PresenceState? = null,
) {
    /**
     * Lists the same thirteen properties in declaration order as the generated text would, but
     * labels them Data instead of ChatMessage.
     */
    override fun toString(): String =
        "Data(id=$id, isGroup=$isGroup, name=$name, avatarUrl=$avatarUrl, charmUrl=$charmUrl" +
            ", reputation=$reputation, contentText=$contentText, timestamp=$timestamp, senderId=$senderId" +
            ", senderName=$senderName, senderAvatarUrl=$senderAvatarUrl, privileges=$privileges" +
            ", stageState=$stageState)"
}
