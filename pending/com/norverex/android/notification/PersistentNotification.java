/*
 * Holds an application-wide singleton that records incoming message notifications and passes them
 * to NotificationDisplay. addNotificationFromData turns an SDK IncomingMessage into a
 * NotificationEntry, appends it to a synchronized list and displays it. showNotification displays
 * a notification whose tap opens the launcher activity through a synthetic back stack. Static
 * factories build Intents for the launcher, or for ActivityMain with a VIEW_MESSAGES or
 * VIEW_CONVERSATION action. At construction a broadcast receiver is registered so that "SPECIAL
 * NOTIFICATION_DELETED" broadcasts reach NotificationDisplay.onNotificationDeleted.
 */
package com.norverex.android.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.app.TaskStackBuilder;

import client.sdk.core.Logger;
import client.sdk.core.data.model.IncomingMessage;

import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.message.ConversationMessage;
import com.norverex.android.common.CommonActivities;
import com.norverex.android.gui.activity.ActivityMain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PersistentNotification extends ContextWrapper {

    private static final String logTag = PersistentNotification.class.getSimpleName();

    /**
     * This is created by the first call to getInstance and then reused, always bound to the
     * application context.
     */
    private static PersistentNotification instance;

    /**
     * The list is wrapped as synchronized so that adds from different threads do not corrupt it.
     * The shown code only ever appends to it.
     */
    private List<NotificationEntry> notifications;

    protected PersistentNotification(Context baseContext) {
        super(baseContext);
        NotificationManager nm = (NotificationManager) baseContext.getSystemService(Context.NOTIFICATION_SERVICE);

        this.notifications = Collections.synchronizedList(new ArrayList<>());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(baseContext);

        // The receiver acts only on the deletion action. Each matching broadcast creates a new
        // NotificationDisplay on the receiving context.
        BroadcastReceiver notificationDeletedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.debug(logTag, "onReceive() " + action);
                if ("SPECIAL NOTIFICATION_DELETED".equals(action)) {
                    new NotificationDisplay(context).onNotificationDeleted();
                }
            }
        };
        // The receiver is registered on the base context, which getInstance makes the application
        // context. It therefore stays registered for the process rather than for one Activity.
        baseContext.registerReceiver(notificationDeletedReceiver, new IntentFilter("SPECIAL NOTIFICATION_DELETED"));
    }

    public static PersistentNotification getInstance(Context context) {
        if (instance == null) {
            // Storing the application context rather than the caller's context keeps the static
            // field from holding an Activity.
            Context appContext = context.getApplicationContext();
            instance = new PersistentNotification(appContext);
        }

        return instance;
    }

    public static Intent createBaseIntent(Context context) {
        Intent intent = new Intent(context, CommonActivities.launcherActivity);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target activity to the front
        // and finishes the activities above it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent createViewMessagesIntent(Context context) {
        // Intent for viewing the messages tab
        Intent intent = new Intent(context, ActivityMain.class);
        intent.setAction("VIEW_MESSAGES");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent createConversationIntentForMessage(Context context, ConversationMessage message) {
        Intent intent = new Intent(context, ActivityMain.class);
        intent.setAction("VIEW_CONVERSATION");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The message must carry a non-null identifier. A group id goes into GROUP_ID and any
        // other id into CONTACT_ID, so exactly one of the two extras is set.
        ContactableIdentifier source = message.getIdentifier();
        long subSourceId = source.getId();
        if (source.isGroup()) {
            intent.putExtra("GROUP_ID", subSourceId);
        } else {
            intent.putExtra("CONTACT_ID", subSourceId);
        }
        return intent;
    }

    public static Intent createConversationIntent(Context context, ContactableIdentifier source) {
        Intent intent = new Intent(context, ActivityMain.class);
        intent.setAction("VIEW_CONVERSATION");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A null source gives an intent that has the action but neither id extra.
        if (source != null) {
            long subSourceId = source.getId();
            if (source.isGroup()) {
                intent.putExtra("GROUP_ID", subSourceId);
            } else {
                intent.putExtra("CONTACT_ID", subSourceId);
            }
        }
        return intent;
    }

    public void addNotification2(NotificationEntry entry, Context context) {
        Logger.debug(logTag, "addNotification() " + entry);

        // The entry is stored before it is displayed, so it stays in the list even if display
        // throws.
        notifications.add(entry);
        new NotificationDisplay(context).display(entry);
    }

    public void showNotification(int notificationId, String author, Context context) {
        Intent intent = createBaseIntent(context);
        // The back stack places the launcher activity's declared parents beneath the intent.
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
        // overwrite its extras.
        PendingIntent pendingIntent = TaskStackBuilder.create(context)
                .addParentStack(CommonActivities.launcherActivity)
                .addNextIntent(intent)
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationDisplay display = new NotificationDisplay(context);
        display.displayWithIntent(notificationId, author, pendingIntent);
    }

    public void addNotificationFromData(IncomingMessage im, Context context) {
        List<IncomingMessage.IncomingMember> members = im.getMembers();
        // senders stays null when the message has no member list, so NotificationEntry then gets
        // null rather than an empty list. An empty member list gives an empty senders list.
        List<NotificationEntry.NotificationSender> senders = null;
        if (members != null) {
            senders = new ArrayList<>();
            for (IncomingMessage.IncomingMember member : members) {
                senders.add(new NotificationEntry.NotificationSender(member));
            }
        }

        NotificationEntry entry = new NotificationEntry(
                im.getMessageId(),
                im.getSourceId(),
                im.getTitle(),
                senders,
                im.getBody(),
                im.getTimestamp(),
                im.getAvatarUrl(),
                im.getUnreadCount(),
                im.getContentType()
        );
        addNotification2(entry, context);
    }
}
