/*
 * Handles actions fired from notifications shown on a wearable device, either marking a chat read
 * or sending a spoken or typed reply and then marking it read. onReceive first loads the shared
 * preferences and the default notification flags into fields. It then resolves the target contact
 * or group from the intent extras and dispatches on the intent action. The mark-read work runs in
 * an AsyncTask that reads those fields, so they must be set before any task is created.
 */
package com.norverex.android.notification.wear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.RemoteInput;

import com.norverex.android.notification.NotificationHelper;
import com.norverex.core.AppLogger;
import com.norverex.core.controller.chat.ChatManager;
import com.norverex.core.controller.contact.ContactManager;
import com.norverex.core.controller.group.GroupManager;
import com.norverex.core.model.ChangeEvent;
import com.norverex.core.model.notification.NotificationTarget;

public class WearNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = WearNotificationReceiver.class.getSimpleName();
    /**
     * Set on every onReceive and read later by the mark-read task on its background thread; true
     * means notifications of that kind are off by default.
     */
    private boolean privateDisabledDefault;
    private boolean groupDisabledDefault;
    private SharedPreferences preferences;


    @Override
    public void onReceive(Context context, Intent intent) {

        String intentAction = intent.getAction();

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The boolean argument selects private (false) or group (true) notifications, and the
        // result is inverted so the fields hold "disabled" defaults.
        privateDisabledDefault = !NotificationHelper.isNotificationFlagSet(context, false);
        groupDisabledDefault = !NotificationHelper.isNotificationFlagSet(context, true);

        AppLogger.info(TAG, "wearNotificationOnReceive() " + intentAction);

        final ChangeEvent target;

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // The extras must hold Long values for these keys, or the casts throw; a contact id
            // wins when both ids are present.
            Long contactId = (Long) extras.get("CONTACT_ID");
            Long groupId = (Long) extras.get("GROUP_ID");

            if (contactId != null) {
                target = ContactManager.getInstance().getContact(contactId);
            } else if (groupId != null) {
                target = GroupManager.getInstance().getGroup(groupId);
            } else {
                target = null;
            }
        } else {
            target = null;
        }

        // Any action with no resolvable target is only logged, so neither marking read nor
        // replying happens.
        if (target == null) {
            AppLogger.error(TAG, "WearBroadcastReceiver could not retrieve contact or group to perform action against.");
        } else if ("NORVEREX_WEAR_MARK_READ".equals(intentAction)) {
            createMarkReadTask().execute(target);

        } else if ("NORVEREX_WEAR_REPLY".equals(intentAction)) {
            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);

            // Remote input is absent when the intent did not come from a reply action carrying
            // RemoteInput results.
            if (remoteInput == null) {
                AppLogger.error(TAG, "Reply to notification could not retrieve remote input from the intent");
            } else {
                CharSequence responseText = remoteInput.getCharSequence("NORVEREX_VOICE_REPLY");
                String response = responseText == null ? null : responseText.toString();

                // A missing reply text returns early, so the chat is not marked read either.
                if (response == null) {
                    AppLogger.error(TAG, "Reply to notification could not retrieve response from remote input");
                    return;
                }

                // The reply is sent before the mark-read task starts, so the chat is marked read
                // only after a reply was handed to ChatManager.
                ChatManager.getInstance().sendReply(response, target);

                //Mark contact or group as read after reply
                createMarkReadTask().execute(target);

                AppLogger.info(TAG, "Reply from wear sent to contact " + target.getName());
            }
        }
    }

    /**
     * Builds a fresh task on each call, because an AsyncTask instance can be executed only once.
     */
    private AsyncTask<ChangeEvent, Void, Void> createMarkReadTask() {
        return new AsyncTask<ChangeEvent, Void, Void>() {

            @Override
            protected Void doInBackground(ChangeEvent... params) {
                ChangeEvent contactOrGroup = params[0];

                if (contactOrGroup == null) {
                    AppLogger.error(TAG, "Mark notifications read async task could not retrieve contact or group");
                }

                NotificationTarget target = new NotificationTarget(contactOrGroup);

                boolean privateEnabled;
                // An explicit "enabled" key, when stored, takes precedence; otherwise the older
                // "disabled" key is inverted. With neither key stored and privateDisabledDefault
                // false, privateEnabled becomes true.
                if (preferences.contains("privateNotificationEnabledPref")) {
                    privateEnabled = preferences.getBoolean("privateNotificationEnabledPref", !privateDisabledDefault);
                } else {
                    privateEnabled = !preferences.getBoolean("privateNotiticationDisabledPref", privateDisabledDefault);
                }

                boolean groupEnabled;
                if (preferences.contains("groupNotificationEnabledPref")) {
                    groupEnabled = preferences.getBoolean("groupNotificationEnabledPref", !groupDisabledDefault);
                } else {
                    groupEnabled = !preferences.getBoolean("groupNotiticationDisabledPref", groupDisabledDefault);
                }

                ChatManager chatManager = ChatManager.getInstance();

                // Each target is gated only by the setting for its own kind: a group target with
                // group notifications off is left unread even when private ones are on.
                boolean isGroupEnabledAndIsGroupChat = target.isGroup() && groupEnabled;
                boolean isPrivateEnabledAndNotGroupChat = !target.isGroup() && privateEnabled;

                if (isGroupEnabledAndIsGroupChat || isPrivateEnabledAndNotGroupChat) {
                    AppLogger.info(TAG, "Mark notifications read for user: " + target.getName());
                    chatManager.markRead(target);
                }

                return null;
            }
        };
    }
}
