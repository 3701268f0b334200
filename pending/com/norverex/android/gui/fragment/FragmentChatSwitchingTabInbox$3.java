/*
 * Clears a batch of chats in the background, then reports it with a toast and tells the fragment's
 * chat host. clear runs on a worker thread and finish runs on the UI thread after it, so the host
 * callback comes after every chat has been cleared.
 */
package com.norverex.android.gui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.norverex.android.R;
import com.norverex.android.base.ChatFragmentHost;
import com.norverex.android.util.RecentUtils;
import com.norverex.core.controller.chat.ChatItem;
import com.norverex.core.controller.chat.ChatManager;

class FragmentChatSwitchingTabInbox$3 extends AsyncTask<ChatItem, Void, Void> {
    final FragmentChatSwitchingTabInbox fragment;
    
    FragmentChatSwitchingTabInbox$3(final FragmentChatSwitchingTabInbox fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(final ChatItem... chatItems) {
        return this.clear(chatItems);
    }

    @Override
    protected void onPostExecute(final Void result) {
        this.finish(result);
    }
    
    protected Void clear(final ChatItem... chatItems) {
        final Context context = this.fragment.getContext();
        // The cleared time is stored for every item the inbox adapter holds, not just the passed
        // chats. It is skipped when there is no context, but the chats are still cleared.
        if (context != null) {
            RecentUtils.saveClearedTime(context, this.fragment.inboxAdapter.getChatItems(), System.currentTimeMillis());
        }
        final ChatManager chatManager = ChatManager.getInstance();
        for (int length = chatItems.length, i = 0; i < length; ++i) {
            chatManager.clearChat(chatItems[i].getChatId(), true, true);
        }
        return null;
    }
    
    protected void finish(final Void result) {
        super.onPostExecute(result);
        if (this.fragment.getContext() != null) {
            Toast.makeText(this.fragment.getContext(), R.string.all_chats_cleared, 0).show();
        }
        // The host may be null, and then only the toast is shown.
        final ChatFragmentHost host = this.fragment.getChatHost();
        if (host != null) {
            host.onChatsCleared();
        }
    }
}
