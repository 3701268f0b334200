/*
 * Marks a batch of chats read off the main thread, then confirms it with a short toast.
 * doInBackground passes the items to markRead on a worker thread, and onPostExecute passes the
 * null result to finish on the UI thread.
 */
package com.norverex.android.gui.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import com.norverex.android.R;
import com.norverex.core.controller.chat.ChatItem;
import com.norverex.core.controller.chat.ChatManager;

class FragmentChatSwitchingTabInbox$2 extends AsyncTask<ChatItem, Void, Void> {
    /**
     * Enclosing fragment, used only after the background work to get a Context for the toast.
     */
    final FragmentChatSwitchingTabInbox fragment;
    
    FragmentChatSwitchingTabInbox$2(final FragmentChatSwitchingTabInbox fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(final ChatItem... chatItems) {
        return this.markRead(chatItems);
    }

    @Override
    protected void onPostExecute(final Void result) {
        this.finish(result);
    }
    
    protected Void markRead(final ChatItem... chatItems) {
        final ChatManager chatManager = ChatManager.getInstance();
        final ChatItem[] items = chatItems;
        for (int length = items.length, i = 0; i < length; ++i) {
            chatManager.markRead(items[i].getChatId());
        }
        return null;
    }
    
    protected void finish(final Void result) {
        super.onPostExecute(result);
        // The toast is skipped when the fragment has no context by the time the work ends; 0 is
        // the short toast duration.
        if (this.fragment.getContext() != null) {
            Toast.makeText(this.fragment.getContext(), R.string.all_chats_marked_read, 0).show();
        }
    }
}
