/*
 * Turns message events into status-bar notifications. Received non-historic messages, read events
 * and destroyed message collections all go through updateNotification, which first gets sound,
 * vibrate, ticker and autoplay flags from buildNotificationData. It then may auto-play a voice
 * clip, decides whether to skip, clear or compose a title, body and ticker, and hands the result
 * to the NotificationHandler. Unread counts come partly from the caller and partly from the
 * MessageController singleton. The preference getters read the default shared preferences, with
 * defaults taken from resources once in the constructor, while per-contactable mute flags live in
 * a separate preferences file.
 */
package com.norverex.android.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norverex.android.R;
import com.norverex.android.gui.fragment.FragmentChat;
import com.norverex.android.sound.MediaPlayerRecorder;
import com.norverex.core.Log;
import com.norverex.core.controller.message.MessageController;
import com.norverex.core.controller.message.MessageListener;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.message.MessageCollectionFacadeListener;
import com.norverex.core.model.message.MessageData;
import com.norverex.core.util.IDUtil;

public class Notifier implements MessageListener, MessageCollectionFacadeListener {

    /**
     * Besides logging, TAG names the private preferences file holding mute flags, so it follows
     * the class's simple name.
     */
    protected static final String TAG = Notifier.class.getSimpleName();

    private final NotificationHandler mNotificationHandler;

    private final Context mContext;

    private final SharedPreferences mPrefs;

    /**
     * These defaults are fixed at construction; the boolean ones come from comparing the default
     * notification strings with the none, sound, vibrate and sound_and_vibrate resources.
     */
    private final String mDefaultPrivateNotification;
    private final String mDefaultGroupNotification;
    private final boolean mDefaultPrivateNotificationDisabled;
    private final boolean mDefaultGroupNotificationDisabled;
    private final boolean mDefaultPrivateVoiceMsgAutoPlay;
    private final boolean mDefaultGroupVoiceMsgAutoPlay;

    public Notifier(Context context, NotificationHandler notificationHandler) {

        mNotificationHandler = notificationHandler;
        mContext = context;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        mDefaultPrivateNotification = context.getString(R.string.default_private_notification);
        mDefaultGroupNotification = context.getString(R.string.default_group_notification);
        // When the default resource string equals the none string, the notify-disabled preferences
        // default to true until the user sets them.
        mDefaultPrivateNotificationDisabled = mDefaultPrivateNotification.equals(context.getString(R.string.none));
        mDefaultGroupNotificationDisabled = mDefaultGroupNotification.equals(context.getString(R.string.none));
        mDefaultPrivateVoiceMsgAutoPlay = context.getResources().getBoolean(R.bool.default_private_notification_autoplay_voice);
        mDefaultGroupVoiceMsgAutoPlay = context.getResources().getBoolean(R.bool.default_group_notification_autoplay_voice);
    }

    @Override
    public void endOfMessageStored() {
        // Not used yet.
    }

    @Override
    public boolean messageReceived(int totalUnread, int contactsUnread, MessageData data) {
        // If the message is historic we don't play a sound etc.
        Contactable who = data.getSendingSource();
        if (!data.isHistoric()) {
            updateNotification(who, totalUnread, contactsUnread, data);
        }
        // Returns false whether or not a notification was shown or skipped.
        return false;
    }

    @Override
    public void messagesRead(int totalUnread, int contactsUnread, Contactable fromContact) {
        // null message, as this is after a read
        updateNotification(fromContact, totalUnread, contactsUnread, null);
    }

    private void updateNotification(Contactable who, int unreadTotalMessages, int unreadContactMessages, MessageData data) {

        NotificationHandler.NotificationData notiInfo = new NotificationHandler.NotificationData();
        notiInfo.icon = R.drawable.ic_stat_notify_message;
        notiInfo.autoCancel = true;
        // The contactable is passed only when there is a message, so updates without a message are
        // silent.
        notiInfo = buildNotificationData(notiInfo, (null != data) ? who : null);
        String messageString = null;
        String tempString = null;
        // These global counts can differ from the arguments and drive the clearing, single-mode
        // and summary decisions below.
        int numGroupMessages = MessageController.getInstance().getTotalGroupUnreadMessages();
        int numPrivateMessages = MessageController.getInstance().getTotalPrivateUnreadMessages();

        if (null != data && null != who) {

            // Autoplay runs before the disabled and active-chat checks below, so a voice clip can
            // play even when no notification follows; the notification's own sound is turned off
            // while the clip plays.
            if (data.getMimeType().equals("audio/x-speex") && notiInfo.autoplayVoice) {

                notiInfo.sound = false;

                try {
                    MediaPlayerRecorder.getInstance().startPlaying(data, data.getMessageBytes(), false);
                } catch (ExceptionInInitializerError e) {
                    Log.e(TAG, "updateNotification() - ExceptionInInitializerError");
                }
            }

            // A skipped message returns without clearing, so any existing notification stays as it
            // was.
            if((who.isGroup() && isGroupNotifyDisabled())||(!who.isGroup() && isPrivateNotifyDisabled())){
                Log.d(TAG, "Skip notification - message received from disabled contactable type.");
                return;
            }else if(who.equals(FragmentChat.getVisibleChatContactable())){
                Log.d(TAG, "Skip notification - message received to the active chat.");
                return;
            }

        } else if (unreadTotalMessages < 1
                || (isPrivateNotifyDisabled() && numGroupMessages < 1)
                || (isGroupNotifyDisabled() && numPrivateMessages < 1)){
            mNotificationHandler.clearNotification();
            Log.d(TAG, "skip notification - unread total message is 0");
            return;
        }

        notiInfo.title = mContext.getText(R.string.app_name).toString();

        if (null != data) {
            if (data.getMimeType().startsWith("text/")) {

                if (data.getMimeType().equals("text/image_link")) {
                    tempString = mContext.getText(R.string.image_message).toString();
                } else {
                    // The message bytes are decoded with the platform default charset.
                    tempString = new String(data.getMessageBytes());
                }
            } else if (data.getMimeType().startsWith("image/")) {
                tempString = mContext.getText(R.string.image_message).toString();

            } else if (data.getMimeType().startsWith("audio/")) {
                tempString = mContext.getText(R.string.audio_message).toString();
            } else {
                tempString = mContext.getText(R.string.message).toString();
            }
        }

        // singleMode means every countable unread message belongs to this contactable. For
        // example, if who is private, group notify is disabled and all 3 private unread are from
        // who, it holds despite group unread; otherwise a total of 5 against 3 from the contact
        // gives summary mode.
        boolean singleMode;
        if(null != who && !who.isGroup() && isGroupNotifyDisabled()){
            singleMode = (numPrivateMessages == unreadContactMessages);
        }
        else if(null != who && who.isGroup() && isPrivateNotifyDisabled()){
            singleMode = (numGroupMessages == unreadContactMessages);
        }else {
            singleMode = (unreadContactMessages == unreadTotalMessages);
        }

        // In single mode the body is "Name: text", with the group label in parentheses after a
        // group's name.
        if (null != tempString && singleMode) {
            if (who.isGroup()) {
                notiInfo.body = who.getDisplayName() + " (" + mContext.getString(R.string.group) + ")";
            } else {
                notiInfo.body = who.getDisplayName();
            }
            
            notiInfo.body = notiInfo.body + ": " + tempString;

        } else if (!singleMode) {

            // Summary body; for example, 1 private and 4 group unread gives the private_message
            // string, a comma, then x_group_messages filled with 4. Disabled kinds are left out,
            // and the comma appears only when both parts are present.
            messageString = "";

            if (numPrivateMessages > 0 && !isPrivateNotifyDisabled()) {
                if (numPrivateMessages == 1) {
                    messageString += mContext.getString(R.string.private_message);
                } else {
                    messageString += String.format(mContext.getString(R.string.x_private_messages), numPrivateMessages);
                }
            }

            if (numGroupMessages > 0 && !isGroupNotifyDisabled()) {
                if (numPrivateMessages > 0 && !isPrivateNotifyDisabled()) {
                    messageString += ", ";
                }

                if (numGroupMessages == 1) {
                    messageString += mContext.getString(R.string.group_message);
                } else {
                    messageString += String.format(mContext.getString(R.string.x_group_messages), numGroupMessages);
                }
            }

            notiInfo.body = messageString;
        }

        // displayTicker is true only for an unmuted contactable whose type has notifications
        // enabled.
        if (null != tempString && notiInfo.displayTicker) {

            final int trimValue = 40;
            if (tempString.length() > trimValue) {
                // Texts longer than 40 characters keep their first 39 plus " ..."; for example, a
                // 50-character text becomes 39 characters and the suffix.
                tempString = tempString.substring(0, trimValue - 1) + " ...";
            }

            notiInfo.ticker = who.getDisplayName() + ": " + tempString;
        } else {
            notiInfo.ticker = null;
        }

        mNotificationHandler.addNotification(notiInfo);
    }

    private NotificationHandler.NotificationData buildNotificationData(NotificationHandler.NotificationData notiInfo, Contactable who) {

        // Lights are set on in every case, including muted and null contactables.
        notiInfo.light = true;

        // Null or muted contactables get no ticker, sound, vibration or autoplay.
        if (null != who && !isMuted(mContext, IDUtil.getUniqueId(who))) {

            if (who.isGroup()) {

                if (isGroupNotifyDisabled()) {
                    notiInfo.displayTicker = false;
                    notiInfo.sound = false;
                    notiInfo.vibrate = false;
                } else {
                    notiInfo.displayTicker = true;
                    notiInfo.sound = isGroupSoundEnabled();
                    notiInfo.vibrate = isGroupVibrateEnabled();
                }
                // Autoplay follows its own preference even when group notifications are disabled.
                notiInfo.autoplayVoice = isGroupAutoVoiceEnabled();

            } else {

                if (isPrivateNotifyDisabled()) {

                    notiInfo.displayTicker = false;
                    notiInfo.sound = false;
                    notiInfo.vibrate = false;
                } else {
                    notiInfo.displayTicker = true;
                    notiInfo.sound = isPrivateSoundEnabled();
                    notiInfo.vibrate = isPrivateVibrateEnabled();
                }

                // Autoplay follows its own preference even when private notifications are
                // disabled.
                notiInfo.autoplayVoice = isPrivateAutoVoiceEnabled();
            }

        } else {

            notiInfo.displayTicker = false;
            notiInfo.sound = false;
            notiInfo.vibrate = false;
            notiInfo.autoplayVoice = false;
        }

        return notiInfo;
    }

    /**
     * A contactable counts as muted when its id key is present; the stored value is ignored. A
     * null id becomes the key "null".
     */
    public static boolean isMuted(Context context, Long id) {
        SharedPreferences prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        return prefs.contains(String.valueOf(id));
    }

    /**
     * Flips the key's presence; commit writes synchronously.
     */
    public static void toggleMuted(Context context, Long id) {

        SharedPreferences prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        if (isMuted(context, id)) {
            removeContactableFromMuteProperties(prefs, id);
        } else {
            addContactableToMuteProperties(prefs, id);
        }
    }

    private static void removeContactableFromMuteProperties(SharedPreferences prefs, Long id) {
        prefs.edit().remove(String.valueOf(id)).commit();
    }

    private static void addContactableToMuteProperties(SharedPreferences prefs, Long id) {
        prefs.edit().putBoolean(String.valueOf(id), true).commit();
    }

    public void destroyNotifications() {
        mNotificationHandler.clearNotification();
    }

    @Override
    public void messageCollectionCreated(Contactable contactable) {
    }

    @Override
    public void messageCollectionDestroyed(Contactable contactable) {
        // Passes a null contactable, 0 for the contact and no message, so the clearing check
        // applies. If unread remain, 0 never equals the total, so a summary is shown.
        updateNotification(null, MessageController.getInstance().getTotalUnreadMessages(), 0, null);
    }

    /**
     * Each getter reads a literal key and falls back to the resource-derived default when it is
     * unset.
     */
    public boolean isGroupNotifyDisabled() {

        return mPrefs.getBoolean("groupNotiticationDisabledPref", mDefaultGroupNotificationDisabled);
    }

    public boolean isGroupSoundEnabled() {

        // Defaults to true only when the default group notification is the sound string. A
        // sound_and_vibrate default therefore enables vibration but not sound.
        return mPrefs.getBoolean("groupNotificationSoundPref",
                mDefaultGroupNotification.equals(mContext.getString(R.string.sound)));
    }

    public boolean isGroupVibrateEnabled() {

        return mPrefs.getBoolean("groupNotificationVibratePref",
                mDefaultGroupNotification.equals(mContext.getString(R.string.sound_and_vibrate)));
    }

    public boolean isPrivateNotifyDisabled() {

        return mPrefs.getBoolean("privateNotiticationDisabledPref", mDefaultPrivateNotificationDisabled);
    }

    public boolean isPrivateSoundEnabled() {

        return mPrefs.getBoolean("privateNotificationSoundPref",
                mDefaultPrivateNotification.equals(mContext.getString(R.string.sound)));
    }

    public boolean isPrivateVibrateEnabled() {

        // Unlike the group getter, the private vibrate default compares with the vibrate string
        // rather than sound_and_vibrate.
        return mPrefs.getBoolean("privateNotiticationVibratePref",
                mDefaultPrivateNotification.equals(mContext.getString(R.string.vibrate)));
    }

    public boolean isPrivateAutoVoiceEnabled() {

        return mPrefs.getBoolean("privateNotiticationAutoVoicePref", mDefaultPrivateVoiceMsgAutoPlay);
    }

    public boolean isGroupAutoVoiceEnabled() {

        return mPrefs.getBoolean("groupNotiticationAutoVoicePref", mDefaultGroupVoiceMsgAutoPlay);
    }
}
