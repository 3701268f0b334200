/*
 * Clears a batch of chats in the background. If the chat open in the active chat window was among
 * them, it schedules an ActiveChatCallback on the main looper. clearActive records the clear time,
 * clears each chat and reports whether the active chat was hit, and finish acts on that flag.
 */
package com.norverex.android.gui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.norverex.android.base.ChatWindow;
import com.norverex.android.util.RecentUtils;
import com.norverex.core.controller.chat.ChatItem;
import com.norverex.core.controller.chat.ChatManager;
import com.norverex.core.model.chat.ChatId;

import java.util.Arrays;

class FragmentChatSwitchingTabInbox$InboxAdapter$1$2 extends AsyncTask<ChatItem, Void, Boolean> {
    final InboxAdapterListener listener;
    
    FragmentChatSwitchingTabInbox$InboxAdapter$1$2(final InboxAdapterListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(final ChatItem... chatItems) {
        return this.clearActive(chatItems);
    }

    @Override
    protected void onPostExecute(final Boolean activeChatCleared) {
        this.finish(activeChatCleared);
    }
    
    // Returns whether the currently open chat was among the cleared ones
    protected Boolean clearActive(final ChatItem... chatItems) {
        // The fragment reference may be unset or may yield null. The clear time is saved only when
        // it gives a context, and clearing goes on either way.
        if (this.listener.adapter.fragmentRef != null) {
            final Fragment fragment = (Fragment)this.listener.adapter.fragmentRef.get();
            final Context context = fragment != null ? fragment.getContext() : null;
            if (context != null) {
                RecentUtils.saveClearedTime(context, Arrays.asList(chatItems), System.currentTimeMillis());
            }
        }
        // -1 stands for no active chat, so the match below fails unless a chat id is itself -1.
        long activeChatId = -1L;
        final ChatWindow chatWindow = this.listener.adapter.getActiveChatWindow();
        if (chatWindow != null) {
            final ChatId windowChatId = chatWindow.getChatId();
            if (windowChatId != null) {
                activeChatId = windowChatId.getId();
            }
        }
        boolean activeChatCleared = false;
        final ChatManager chatManager = ChatManager.getInstance();
        for (int length = chatItems.length, i = 0; i < length; ++i) {
            final ChatId chatId = chatItems[i].getChatId();
            chatManager.clearChat(chatId, true, true);
            // Chats are compared by numeric id. With the active window on id 42 and items 7 and
            // 42, both are cleared and true is returned.
            if (activeChatId == chatId.getId()) {
                activeChatCleared = true;
            }
        }
        return activeChatCleared;
    }
    
    protected void finish(final Boolean activeChatCleared) {
        super.onPostExecute(activeChatCleared);
        if (activeChatCleared) {
            // onPostExecute already runs on the main thread, so posting puts the callback on a
            // later pass of the message loop.
            new Handler(Looper.getMainLooper()).post(new ActiveChatCallback(this));
        }
    }
}
