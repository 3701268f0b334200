/*
 * Clears only the private (non-group) chats from a batch and stamps each with one shared clear
 * time. clearPrivate loads the stored map of cleared times, updates it on a worker thread and
 * returns the whole map. finish then shows a toast and writes the map back on the UI thread.
 */
package com.norverex.android.gui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.norverex.android.R;
import com.norverex.android.util.RecentUtils;
import com.norverex.core.controller.chat.ChatItem;
import com.norverex.core.controller.chat.ChatManager;
import com.norverex.core.model.chat.ChatId;

import java.util.HashMap;

class FragmentChatSwitchingTabInbox$4 extends AsyncTask<ChatItem, Void, HashMap<ChatId, Long>> {
    FragmentChatSwitchingTabInbox fragment;
    
    protected HashMap<ChatId, Long> clearPrivate(final ChatItem... chatItems) {
        final Context context = this.fragment.getContext();
        // Without a context it starts from an empty map, and finish will not save it in that case
        // anyway.
        final HashMap<ChatId, Long> clearedTimes = context != null ? RecentUtils.getClearedTimes(context) : new HashMap<ChatId, Long>();
        final long currentTimeMillis = System.currentTimeMillis();
        final ChatManager chatManager = ChatManager.getInstance();
        for (final ChatItem chatItem : chatItems) {
            // only private chats
            if (!chatItem.getChatId().isGroup()) {
                chatManager.clearChat(chatItem.getChatId(), true, true);
                // Every cleared chat gets the same timestamp. For example, two private items and
                // one group item give two entries set to that time, while the group chat's stored
                // entry stays as loaded.
                clearedTimes.put(chatItem.getChatId(), currentTimeMillis);
            }
        }
        return clearedTimes;
    }

    protected void finish(final HashMap<ChatId, Long> map) {
        super.onPostExecute(map);
        final Context context = this.fragment.getContext();
        if (context != null) {
            Toast.makeText(context, R.string.all_private_cleared, 0).show();
            RecentUtils.saveClearedTimes(context, map);
        }
    }

    @Override
    protected HashMap<ChatId, Long> doInBackground(ChatItem... chatItems) {
        return this.clearPrivate(chatItems);
    }

    @Override
    protected void onPostExecute(HashMap<ChatId, Long> map) {
        this.finish(map);
    }
}
