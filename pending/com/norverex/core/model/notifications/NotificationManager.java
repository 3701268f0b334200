package com.norverex.core.model.notifications;

import com.norverex.core.Log;
import com.norverex.core.integration.CustomResponseListener;
import com.norverex.core.integration.jswitch.JSwitchConnection;
import com.norverex.core.model.store.ProductStore;
import com.norverex.core.util.JSONUtil;
import com.norverex.core.util.SimpleWeakReference;
import com.norverex.core.util.WeakHashtable;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Fetches server notifications over a JSwitch connection and keeps them in a Vector guarded by its
 * own lock. It persists them through the state saver and tells weakly held listeners when they
 * change.
 */
public class NotificationManager {

    private static final String TAG = NotificationManager.class.getSimpleName();

    /** Abstract tasks for fetching new notifications from the server */
    private TimerTask mNotificationFetchTask;

    /** List of new notifications */
    private Vector<ServerNotification> mNotifications = new Vector<ServerNotification>();
    
    /** List of notification listeners (weak ref) */
    private WeakHashtable mListeners = new WeakHashtable();

    /** Timestamp at last login.*/
    protected long mLoginTimestamp = 0;

    /** Language code for the current user. */
    private String mLanguageCode = "";
    
    /** Timer for querying notifications */
    private Timer mNotificationFetchTimer = new Timer();

    /** Reference to the object that saves and restores notification state */
    private NotificationStateSaver mNotificationStateSaver;

    public NotificationManager(NotificationStateSaver stateSaver) {
        mNotificationStateSaver = stateSaver;
    }

    public interface NotificationListener {

        /**
         * This method trigger when notification can be processed
         */
        public void notificationsUpdated();

        /**
         * Triggered if the notifications failed to clear
         */
        public void notificationClearError();
    }
    
    public void addNotificationListener(NotificationListener l) {
        synchronized (mListeners) {
            // The listener is both key and value. The notify loops read keys back as
            // SimpleWeakReference and drop entries whose listener has been collected.
            mListeners.put(l, l);
        }
    }

    /**
     * Add notifications to the local vector and raise notification update
     */
    private void addNotifications(Vector<ServerNotification> aNotifications, long userId) {
        synchronized (mNotifications) {
            for (int i = 0; i < aNotifications.size(); i++) {
                final ServerNotification n = aNotifications.get(i);
                Log.d(TAG, "New notification: " + n);
                // A force-cache-clear notification clears the product cache as a side effect but
                // is still kept like any other.
                if (n.getCategory() == ServerNotification.TYPE_ID_GIFT_FORCE_CACHE_CLEAR) {
                    Log.d(TAG, "Got notification to force clear cache.");
                    ProductStore.getInstance().clearCache();
                }
                mNotifications.add(n);
            }
        }
        // Saving and notifying happen after the lock is released. saveNotificationState takes the
        // same lock itself.
        saveNotificationState(userId);
        notifyNotificationsUpdated();
    }

    /**
     * Use the connection to check for notifications sent specifically for the
     * newly logged in account.
     */
    public void checkForLoginNotifications(final JSwitchConnection jswitch, final long userId) {
        Log.d(TAG, "checkForLoginNotifications()");

        // Timestamp 0 asks for everything, ignoring what was stored before.
        checkForNewNotifications(jswitch, userId, 0);
    }
    
    /**
     * Use the connection to check for new notifications
     */
    public void checkForNewNotifications(final JSwitchConnection jswitch, final long userId) {
        // A negative stored timestamp means nothing is stored, and it is sent as 0 below.
        long timestamp = mNotificationStateSaver.getLastStoredTimestamp();
        checkForNewNotifications(jswitch, userId, timestamp);
    }

    /**
     * Use the connection to check for new notifications
     */
    public synchronized void checkForNewNotifications(final JSwitchConnection jswitch, final long userId, final long timestamp) {
        // Debounce: each call cancels the pending fetch and schedules a new one a second later,
        // using only the latest call's connection, user and timestamp. Example: three calls 200 ms
        // apart give one request about 1 s after the third.
        if (mNotificationFetchTask != null) {
            Log.w(TAG, "Delayed fetch extended.");
            mNotificationFetchTask.cancel();
        }

        // Make the request a little later so that if we recieve multiple push
        // notification requests, we only make a singe http request.
        mNotificationFetchTimer.schedule(mNotificationFetchTask = new TimerTask() {
            @Override
            public void run() {

                String query = "format=json&device_id=8";

                // A negative timestamp is sent as 0, which asks for all notifications.
                if (timestamp >= 0)
                    query += "&timestamp=" + timestamp;
                else
                    query += "&timestamp=0";
                
                // The language parameter is added only when a code was set. setLanguageCode must
                // not be given null, because length() is called here.
                if (mLanguageCode.length() > 0)
                    query += "&language=" + mLanguageCode;

                Log.d(TAG, "Requesting notification update.");

                jswitch.sendUrlQuery("notify", query, null, null, new CustomResponseListener(new Object()) {
                    @Override
                    public void dataReceived(final byte[] data) {
                        super.dataReceived(data);
                        try {
                            JSONArray jsonArray = JSONUtil.JSONArrayFromBytes(data);
                            if (jsonArray != null) {
                                Vector<ServerNotification> notifications = new Vector<ServerNotification>();

                                // Each entry is cast to a JSONObject. Entries that parse to null
                                // (unknown name or missing field) are dropped.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonNotification = (JSONObject) jsonArray.get(i);
                                    ServerNotification notification = parseServerNotification(jsonNotification);
                                    if (notification != null) {
                                        notifications.add(notification);
                                    }
                                }
                                // Runs even when the list is empty, so state is still saved and
                                // listeners still notified.
                                addNotifications(notifications, userId);
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "Failed to parse notification JSON.", e);
                        }
                    }
                });
                // Clearing the reference means the next call does not cancel a task that has
                // already run.
                synchronized (NotificationManager.this) {
                    if (mNotificationFetchTask == this) {
                        mNotificationFetchTask = null;
                    }
                }
            }
        }, 1000); // Wait a second before refreshing notifications
    }

    /**
     * Asks the server to clear the notifications and, on success, clears the local ones.
     * 
     * @param jswitch
     */
    public void clearNotifications(final JSwitchConnection jswitch) {
        // Nothing is sent to the server when there is nothing local to clear.
        if (mNotifications.size() == 0) {
            Log.w(TAG, "There are no notifications to clear");
        } else {
            // Get time stamp to store
            long lastStoredTimestamp = mNotificationStateSaver.getLastStoredTimestamp();

            // With no stored timestamp, the newest local notification sets the clear point.
            // Example: local timestamps 100, 250, 180 send timestamp=250.
            if (lastStoredTimestamp < 0) {
                Log.w(TAG, "last stored timestamp is " + lastStoredTimestamp);

                // No timestamp means we never loaded any notifications, find
                // the most recent one that was retrieved from the web-end
                synchronized (mNotifications) {
                    for (Iterator<ServerNotification> iter = mNotifications.iterator(); iter.hasNext();) {
                        ServerNotification n = iter.next();
                        long timeStamp = n.getTimeStamp();
                        if (lastStoredTimestamp < timeStamp) {
                            lastStoredTimestamp = timeStamp;
                        }
                    }
                }
            }

            final String query = "timestamp=" + (lastStoredTimestamp);

            new Thread() {
                @Override
                public void run() {
                    jswitch.sendUrlQuery("notify_clear", query, null, null, new CustomResponseListener(new Object()) {
                        @Override
                        public void dataReceived(final byte[] data) {
                            super.dataReceived(data);
                            boolean success = false;

                            if (data != null) {
                                try {
                                    JSONArray response = JSONUtil.JSONArrayFromBytes(data);
                                    if (response == null) {
                                        throw new JSONException("Response is not a JSON array");
                                    }
                                    // Only a first element named "success" with value true clears
                                    // anything. The local list and the saved state are cleared
                                    // together under the notifications lock.
                                    JSONObject clearSuccess = response.getJSONObject(0);
                                    if (clearSuccess.getString("name").equals("success")) {
                                        success = clearSuccess.getBoolean("value");
                                        if (success) {
                                            Log.d(TAG, "Notifications cleared on webend - clear local.");
                                            synchronized (mNotifications) {
                                                mNotifications.clear();
                                                mNotificationStateSaver.clearNotifications();
                                            }
                                        }
                                    }
                                    // Any parsed response, including success false, reports an
                                    // update rather than an error. Only missing data or a JSON
                                    // exception reaches the clear-error path.
                                    notifyNotificationsUpdated();
                                    return;
                                } catch (JSONException e) {
                                    Log.w(TAG, "Non-json response:\n" + e);
                                }
                            } else {
                                Log.w(TAG, "No return data.");
                            }

                            Log.w(TAG, "Notifications failed to clear.");
                            notifyNotificationClearError();
                        }
                    });
                }
            }.start();
        }
    }
    
    protected void notifyNotificationClearError() {
        synchronized (mListeners) {
            Enumeration<Object> keys = mListeners.keys();  
            while(keys.hasMoreElements()) {  
                SimpleWeakReference ref = (SimpleWeakReference) keys.nextElement();
                NotificationListener listener = (NotificationListener) ref.get();
                if (listener != null) {
                    listener.notificationClearError();
                } else {
                    mListeners.remove(ref);
                }
            }
        }
    }

    /**
     * Retrieve a clone of the notification vector
     */
    public Vector<ServerNotification> getNotifications() {
        // Vector.clone is shallow. Callers may change the returned list without affecting this
        // one, but the ServerNotification objects are shared.
        return (Vector<ServerNotification>) mNotifications.clone();
    }
    
    public void notifyNotificationsUpdated() {
        synchronized (mListeners) {
            Enumeration<Object> keys = mListeners.keys();  
            while(keys.hasMoreElements()) {  
                SimpleWeakReference ref = (SimpleWeakReference) keys.nextElement();
                NotificationListener listener = (NotificationListener) ref.get();
                if (listener != null) {
                    listener.notificationsUpdated();
                } else {
                    mListeners.remove(ref);
                }
            }
        }
    }

    /**
     * Parse a server notification object using a JSON object.
     */
    private ServerNotification parseServerNotification(final JSONObject jsonServerNotification) throws JSONException {
        // The name field selects which id field is read. Any missing or mistyped field is logged
        // and yields null instead of throwing.
        try {
            int id = 0;
            int notificationId = 0;
            int notificationCategoryId = 0;
            long timeStamp = 0;
            String title = null;
            String message = null;
            String link = null;
            int notificationType = 0;

            if (jsonServerNotification.getString("name").equals("private")) {
                notificationType = ServerNotification.ID_PRIVATE;
            } else if (jsonServerNotification.getString("name").equals("global")) {
                notificationType = ServerNotification.ID_GLOBAL;
            } else {
                Log.w(TAG, "Unknown notification type.");
                return null;
            }
            JSONObject jsonNotification = jsonServerNotification.getJSONObject("value");
            if (notificationType == ServerNotification.ID_PRIVATE) {
                notificationId = jsonNotification.getInt("notification_private_id");
            } else {
                notificationId = jsonNotification.getInt("notification_global_id");
            }
            id = notificationId;
            notificationCategoryId = jsonNotification.getInt("notification_type_id");
            timeStamp = jsonNotification.getLong("created_at_time");
            title = jsonNotification.getString("title");
            message = jsonNotification.getString("message");
            link = jsonNotification.getString("link");
            return new ServerNotification(notificationType, id, notificationCategoryId, timeStamp, title, message, link);

        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse notification JSON.", e);
        }
        
        return null;
    }

    public void removeLocalNotifications() {
        // Without a state saver this does nothing, and listeners are not notified.
        if (mNotificationStateSaver != null) {
            synchronized (mNotifications) {
                mNotifications.clear();
                mNotificationStateSaver.removeLocalNotifications();
            }
            notifyNotificationsUpdated();
        }
    }

    @Deprecated
    public void restoreNotificationState(final long userId) {
        if (mNotificationStateSaver != null) {
            synchronized (mNotifications) {
                Vector<ServerNotification> restored = mNotificationStateSaver.restoreNotificationState(userId);
                mNotifications.clear();
                if (restored != null) {
                    mNotifications.addAll(restored);
                }
            }
            notifyNotificationsUpdated();
        }
    }

    public void saveNotificationState(final long userId) {
        if (mNotificationStateSaver != null) {
            synchronized (mNotifications) {
                mNotificationStateSaver.saveNotificationState(userId, mNotifications);
            }
        }
    }

    public void setLoginTimestamp(long mLoginTimestamp) {
        this.mLoginTimestamp = mLoginTimestamp;
    }
    
    public void setLanguageCode(String code) {
        mLanguageCode = code;
    }
    
    /**
     * Every entry whose listener equals l is removed, not just the first.
     */
    public void removeNotificationListener(NotificationListener l) {
        synchronized (mListeners) {
            Enumeration<Object> keys = mListeners.keys();  
            while(keys.hasMoreElements()) {  
                SimpleWeakReference ref = (SimpleWeakReference) keys.nextElement();
                NotificationListener storedListener = (NotificationListener) ref.get();
                // The referenced listener may already have been collected
                if (storedListener != null && storedListener.equals(l)) {
                    mListeners.remove(ref);
                }
            }
        }
    }
}
