package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.norverex.android.base.model.avatar.AvatarUrl
import java.time.Instant

object Chat {
    /**
     * Wraps content in a Column padded by paddingValues and hands it the room and color; the
     * defaults give zero padding and Color.Unspecified.
     */
    @Composable
    private fun CardContentHack(
        room: Room,
        color: Color = Color.Unspecified,
        paddingValues: PaddingValues = PaddingValues(),
        content: @Composable ColumnScope.(Room, Color) -> Unit
    ) {
        Column(modifier = Modifier
            .padding(paddingValues)) {
            content(room, color)
        }
    }

    data class Room(
        val id: Long,
        val isGroup: Boolean,
        val avatarUrl: AvatarUrl?,
        val name: String,
    )

    /**
     * Marker type for Data.preview; GroupPreview and ImagePreview are the shown implementations.
     */
    interface Preview

    data class GroupPreview(
        val id: Long,
        val avatarUrl: AvatarUrl?,
        val name: String,
        val tagline: String,
    ) : Preview

    data class ImagePreview(val url: String) : Preview

    /**
     * A null preview means the message carries none; privileges, decoration and outbound default
     * to 0, NORMAL and false.
     */
    data class Data(
        val id: Long,
        val name: String,
        val avatarUrl: AvatarUrl?,
        val charmUrl: String?,
        val reputation: Int,
        val mimeType: MessageKind,
        val content: String,
        val timestamp: Instant,
        val privileges: Int = 0,
        val uuid: String,
        val preview: Preview? = null,
        val decoration: MessageDecoration = MessageDecoration.NORMAL,
        val outbound: Boolean = false,
    )

    data class Subscriber(
        val id: Long,
        val avatarUrl: AvatarUrl?,
        val name: String,
    )
}
