package com.norverex.android.util.message

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.DraftMessage

/**
 * Temporary placeholder of pending/.../util/message/MultiMediaMessageController.kt (the photo and
 * voice messages' upload and send, another version of the message store's API): the member the chat
 * screen calls, under the real file's name and arguments; it sends nothing. Deleted when the real
 * file comes in.
 */
class MultiMediaMessageController {
    fun sendDraft(contactable: ContactableIdentifier, originatorId: Long, draft: DraftMessage) {}
}
