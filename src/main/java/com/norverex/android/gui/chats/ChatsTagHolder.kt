package com.norverex.android.gui.chats

import com.norverex.android.gui.chat.edithistory.EditHistoryViewModelImpl

object ChatsTagHolder {
    /**
     * Exposed as a static field so Java callers read ChatsTagHolder.TAG directly.
     */
    @JvmField
    val TAG: String = EditHistoryViewModelImpl::class.java.simpleName
}
