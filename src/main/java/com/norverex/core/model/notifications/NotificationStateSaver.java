package com.norverex.core.model.notifications;

import java.util.Vector;

/**
 * Persists notifications per user. NotificationManager treats a negative getLastStoredTimestamp()
 * as nothing stored.
 */
public interface NotificationStateSaver {

    /**
     * Discard all the local notification state.
     */
    public void clearNotifications();

    /**
     * Removes notifications saved using saveNotificationState() and retrieved using restoreNotificationState()
     */
    public void removeLocalNotifications();

    /**
     * Discard notifications not destined for userId
     * @param userId
     */
    public void clearIfNotForUser(final long userId);
    /**
     * Attempt to restore the state of notifications from persistant storage.
     *
     * @param userId
     */
    @Deprecated
    public Vector<ServerNotification> restoreNotificationState(final long userId);

    /**
     * NotificationManager passes its live vector, not a copy, and holds that vector's lock during
     * the call.
     */
    public void saveNotificationState(final long userId, final Vector<ServerNotification> notifications);

    /** Retrieve the last timestamp stored to the save file. */
    public long getLastStoredTimestamp();
}
