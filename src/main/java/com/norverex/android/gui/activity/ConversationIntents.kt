package com.norverex.android.gui.activity

import android.content.Context
import android.content.Intent
import com.norverex.android.base.model.ContactableIdentifier

/** The intent that opens a chat: ActivityMain's "VIEW_CONVERSATION" with the chat's GROUP_ID or CONTACT_ID. */
object ConversationIntents {
    fun createIntent(context: Context, chatId: ContactableIdentifier): Intent =
        Intent(context, ActivityMain::class.java).setAction("VIEW_CONVERSATION")
            .putExtra(if (chatId.isGroup) "GROUP_ID" else "CONTACT_ID", chatId.id)

    /** As [createIntent]; with no chat, the main screen as it stands. */
    fun intentFor(context: Context, chatId: ContactableIdentifier?): Intent =
        chatId?.let { createIntent(context, it) } ?: Intent(context, ActivityMain::class.java)
}
