/*
 * Mirrors the group task for private chats: on a background thread it clears each inbox item whose
 * identifier is not a group and records one shared timestamp for those identifiers in the chat
 * clear-time map from AndroidUtil. onPostExecute then toasts and saves the map on the main thread.
 * If the fragment has lost its context by then, the conversations stay cleared but the new clear
 * times are not saved.
 */
package com.norverex.android.gui.fragment.expandablelists;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.norverex.android.AppResources;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.message.InboxItem;
import com.norverex.android.util.AndroidUtil;
import com.norverex.core.controller.conversation.ConversationController;
import com.norverex.core.controller.conversation.ConversationHandler;

import java.util.HashMap;

/**
 * AsyncTask used to clear all the private chats in the inbox
 */

class ClearPrivateChatsTask extends AsyncTask<InboxItem, Void, HashMap<ContactableIdentifier, Long>> {
    FragmentChatSwitchingTabInbox fragment;

    @Override
    protected HashMap<ContactableIdentifier, Long> doInBackground(final InboxItem... params) {

        // get the set of last clear times
        final HashMap<ContactableIdentifier, Long> clearTimes = AndroidUtil.getChatClearTimes(fragment.getContext());
        // Taken once before the loop, so every private chat cleared in this run shares one clear
        // time.
        final long cancelTime = System.currentTimeMillis();
        final ConversationHandler controller = ConversationController.getInstance();
        for (InboxItem inboxItem : params) {
            if (!inboxItem.getContactableIdentifier().isGroup()) {
                controller.clearConversation(inboxItem.getContactableIdentifier(), true);
                clearTimes.put(inboxItem.getContactableIdentifier(), cancelTime);
            }
        }
        return clearTimes;
    }

    @Override
    protected void onPostExecute(HashMap<ContactableIdentifier, Long> result) {
        super.onPostExecute(result);
        // Read once so the toast and the save are both given the same context that passed the null
        // check.
        final Context context = fragment.getContext();
        if (context != null) {
            Toast.makeText(context, AppResources.all_private_cleared, Toast.LENGTH_SHORT).show();
            AndroidUtil.saveChatClearTimes(context, result);
        }
    }
}
