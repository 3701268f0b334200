/*
 * Does the same work as the private-chat clearing task, but for group chats. clearGroup clears
 * each group chat and stamps it in the loaded cleared-times map, and finish shows a toast and
 * saves the merged map.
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

class FragmentChatSwitchingTabInbox$5 extends AsyncTask<ChatItem, Void, HashMap<ChatId, Long>> {
    FragmentChatSwitchingTabInbox fragment;

    protected HashMap<ChatId, Long> clearGroup(final ChatItem... chatItems) {
        final Context context = this.fragment.getContext();
        // Stored entries for other chats are kept, so saving the returned map changes only the
        // group chats cleared here.
        final HashMap<ChatId, Long> clearedTimes = context != null ? RecentUtils.getClearedTimes(context) : new HashMap<ChatId, Long>();
        final long currentTimeMillis = System.currentTimeMillis();
        final ChatManager chatManager = ChatManager.getInstance();
        for (final ChatItem chatItem : chatItems) {
            // only group chats
            if (chatItem.getChatId().isGroup()) {
                chatManager.clearChat(chatItem.getChatId(), true, true);
                // One timestamp covers the batch. With items A (group), B (group) and C (private),
                // A and B are cleared and set to the same time, and C is left alone.
                clearedTimes.put(chatItem.getChatId(), currentTimeMillis);
            }
        }
        return clearedTimes;
    }

    protected void finish(final HashMap<ChatId, Long> map) {
        super.onPostExecute(map);
        // If the fragment has no context, neither the toast nor the save happens, so the chats are
        // cleared but their times are not persisted.
        if (this.fragment.getContext() != null) {
            Toast.makeText(this.fragment.getContext(), R.string.all_group_cleared, 0).show();
            RecentUtils.saveClearedTimes(this.fragment.getContext(), map);
        }
    }

    @Override
    protected HashMap<ChatId, Long> doInBackground(ChatItem... chatItems) {
        return this.clearGroup(chatItems);
    }

    @Override
    protected void onPostExecute(HashMap<ChatId, Long> map) {
        this.finish(map);
    }
}
