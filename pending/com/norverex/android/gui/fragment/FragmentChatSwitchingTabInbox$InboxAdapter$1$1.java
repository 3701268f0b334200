/*
 * Marks the given chats read on a worker thread, with one ChatManager call per item. It overrides
 * no post-execute step, so nothing is shown or refreshed when it finishes; the listener passed in
 * is only stored.
 */
package com.norverex.android.gui.fragment;

import android.os.AsyncTask;

import com.norverex.core.controller.chat.ChatItem;
import com.norverex.core.controller.chat.ChatManager;

class FragmentChatSwitchingTabInbox$InboxAdapter$1$1 extends AsyncTask<ChatItem, Void, Void> {
    final InboxAdapterListener listener;
    
    FragmentChatSwitchingTabInbox$InboxAdapter$1$1(final InboxAdapterListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(final ChatItem... chatItems) {
        return this.markRead(chatItems);
    }
    
    protected Void markRead(final ChatItem... chatItems) {
        final ChatManager chatManager = ChatManager.getInstance();
        for (int length = chatItems.length, i = 0; i < length; ++i) {
            chatManager.markRead(chatItems[i].getChatId());
        }
        return null;
    }
}
