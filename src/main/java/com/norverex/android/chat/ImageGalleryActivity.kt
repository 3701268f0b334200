package com.norverex.android.chat

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.core.util.toEpochMicros
import java.time.Instant

/**
 * Temporary placeholder of pending/.../chat/ImageGalleryActivity.kt (the chat's image gallery:
 * ImageGalleryScreen and its view model wait with ui/chat): the opener the chat screen calls, under
 * the real file's name and extras; not in the manifest. Deleted when the real file comes in.
 */
class ImageGalleryActivity : ComponentActivity() {
    companion object {
        private const val TIMESTAMP = "timestamp"
        private const val CHAT_ID = "chatId"
        private const val IS_GROUP_CHAT = "isGroup"

        @JvmStatic
        fun launchGallery(context: Context, chatId: ContactableIdentifier, timestamp: Instant) {
            val intent = Intent(context, ImageGalleryActivity::class.java)
            intent.putExtra(CHAT_ID, chatId.id)
            intent.putExtra(IS_GROUP_CHAT, chatId.isGroup)
            intent.putExtra(TIMESTAMP, timestamp.toEpochMicros())
            context.startActivity(intent)
        }
    }
}
