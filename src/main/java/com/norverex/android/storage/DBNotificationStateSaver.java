package com.norverex.android.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.norverex.core.Log;
import com.norverex.core.model.notifications.NotificationStateSaver;
import com.norverex.core.model.notifications.ServerNotification;

import java.util.Vector;

/**
 * Handles the storing and restoring of notifications from a SQLite database.
 */
public class DBNotificationStateSaver extends SQLiteOpenHelper implements NotificationStateSaver {
    private static final String TAG = DBNotificationStateSaver.class.getSimpleName();

    /** Shared preferences for this table */
    private final SharedPreferences DB_PREFERENCES;

    public static final String TABLE_NOTIFICATIONS          = "notifications";
    public static final String COLUMN_ID                    = BaseColumns._ID;
    public static final String COLUMN_NOTIFICATION_ID       = "notification_id";
    public static final String COLUMN_TYPE                  = "type";
    public static final String COLUMN_CATEGORY              = "category";
    public static final String COLUMN_TITLE                 = "title";
    public static final String COLUMN_MESSAGE               = "message";
    public static final String COLUMN_TIMESTAMP             = "timestamp";
    public static final String COLUMN_LINK                  = "link";

    /**
     * Preference keys shared by the save, clear and restore paths. Both are removed whenever the
     * table is dropped.
     */
    private static final String TIMESTAMP_KEY = "NOTIFICATION_TIMESTAMP";
    private static final String USER_KEY = "NOTIFICATION_USER_ID";

    private static final String DATABASE_NAME = "notifications.db";
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_CREATE = "create table "
            + TABLE_NOTIFICATIONS + "( "
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_NOTIFICATION_ID + " INTEGER NOT NULL, "
            + COLUMN_TYPE + " INTEGER NOT NULL, "
            + COLUMN_CATEGORY + " INTEGER NOT NULL, "
            + COLUMN_TITLE + " TEXT NOT NULL, "
            + COLUMN_MESSAGE + " TEXT NOT NULL, "
            + COLUMN_TIMESTAMP + " INTEGER NOT NULL,"
            + COLUMN_LINK + " TEXT"
            + ");";

    private String[] allColumns = { COLUMN_ID, COLUMN_NOTIFICATION_ID,
            COLUMN_TYPE, COLUMN_CATEGORY, COLUMN_TITLE, COLUMN_MESSAGE, COLUMN_TIMESTAMP, COLUMN_LINK };

    /**
     * Constructor - required for extending SQLiteOpenHelper
     * @param context Context used to open the database and preferences.
     */
    public DBNotificationStateSaver(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Preferences are named after this class and hold the owning user id and latest timestamp
        // next to the table.
        DB_PREFERENCES = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    /**
     * Clears any previous stored notifications and stores
     * a new set of notifications to the database.
     *
     * If none are yet stored a database will be created to
     * hold them once stored.
     *
     * @param userId Active user's id
     * @param items The notifications to be stored, this is assumed not
     *              to be null and may be zero length
     */
    @Override
    public synchronized void saveNotificationState(final long userId, final Vector items) {
        // Drops and recreates the table and wipes both preference keys before the new set is
        // written.
        clearDatabase(this.getWritableDatabase());

        // Store user for table clearing later
        final SharedPreferences.Editor e = DB_PREFERENCES.edit();
        // The user id is stored before the rows, so clearIfNotForUser() can tell whose rows these
        // are.
        e.putLong(USER_KEY, userId);
        e.commit();

        // Create a transaction for storing all of them
        final SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // Starting at 0 means an empty list stores 0 rather than leaving the key absent, which
        // reads as -1.
        long mostCurrentTimeStamp = 0;
        for (int i = 0; i < items.size(); i++) {
            final ServerNotification n = (ServerNotification)items.get(i);
            insertNotification(n, db);
            if (n.getTimeStamp() > mostCurrentTimeStamp) {
                mostCurrentTimeStamp = n.getTimeStamp();
            }
        }
        // Marking success before endTransaction() commits all inserts together.
        db.setTransactionSuccessful();
        db.endTransaction();

        Log.d(TAG,"Setting most current timestamp to "+mostCurrentTimeStamp);

        // Store most recent timestamp
        final SharedPreferences.Editor editor = DB_PREFERENCES.edit();
        editor.putLong(TIMESTAMP_KEY, mostCurrentTimeStamp);
        editor.commit();
    }

    /**
     * Clears the entire table and creates a fresh instance of it.
     * @param db The database to operate on.
     */
    private synchronized void clearDatabase(final SQLiteDatabase db) {
        Log.d(TAG,"Clearing database, user, timestamp.");

        // Dropping and recreating, rather than deleting rows, also resets the autoincrement ids.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
        onCreate(db);

        // Also clear ID and timestamp
        final SharedPreferences.Editor editor = DB_PREFERENCES.edit();
        editor.remove(TIMESTAMP_KEY);
        editor.remove(USER_KEY);
        editor.commit();
    }

    @Override
    public synchronized void removeLocalNotifications() {
        Log.d(TAG,"Clearing notification database.");
        clearNotifications();
    }

    /**
     * Retrieves all stored notifications. If they are for a different user than the one
     * logging in now then they will not be returned and the contents of the database will
     * be cleared.
     * @param userId The active userId.
     * @return A vector containing all of the stored notifications. If there
     * were no notifications or if they were for a different user the vector
     * will be empty.
     */
    @Override
    public synchronized Vector restoreNotificationState(final long userId) {
        // Must run before reading, so another user's stored rows are never returned.
        clearIfNotForUser(userId);
        return getAllNotifications();
    }

    /**
     * Clears all stored notifications.
     */
    @Override
    public void clearNotifications() {
        clearDatabase(this.getWritableDatabase());
    }

    /**
     * Clears the notification database if the userId passed does not match the
     * one currently stored.
     * @param userId A userId for the currently active user.
     */
    @Override
    public void clearIfNotForUser(final long userId) {
        // Get current user
        final long oldUserId = DB_PREFERENCES.getLong(USER_KEY, -1);
        // Check not same as new user
        if (oldUserId != userId) {
            Log.d(TAG,"New user, clearing notification database.");
            clearDatabase(this.getWritableDatabase());
        } else {
            Log.d(TAG,"Existing user.");
        }
    }

    @Override
    public synchronized void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG,"Upgrading database from version " + oldVersion + " to " + newVersion + ", this will destroy data!");
        // Any version change drops all stored notifications and recreates the table, which also
        // wipes the preference keys.
        clearDatabase(db);
    }

    /**
     * Gets all notifications from the database.
     * @return Vector of notifications
     */
    private Vector<ServerNotification> getAllNotifications() {
        SQLiteDatabase database = getReadableDatabase();

        Vector<ServerNotification> notifications = new Vector<ServerNotification>();

        // No selection or order is given, so rows come back in whatever order SQLite returns.
        Cursor cursor = database.query(TABLE_NOTIFICATIONS, allColumns, null, null, null, null, null);

        // On an empty table moveToFirst() leaves the cursor after the end, so the loop never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ServerNotification notification = cursorToNotification(cursor);
            notifications.add(notification);
            cursor.moveToNext();
        }
        // Close the cursor
        cursor.close();

        return notifications;
    }

    /**
     * Inserts a notification into the database.
     * @param serverNotification Notification to insert
     * @param database The database to operate on (ensures that the
     *                 same instance is used)
     */
    private void insertNotification(final ServerNotification serverNotification, final SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTIFICATION_ID,  serverNotification.getId());
        values.put(COLUMN_TYPE,             serverNotification.getType());
        values.put(COLUMN_CATEGORY,         serverNotification.getCategory());
        values.put(COLUMN_TITLE,            serverNotification.getTitle());
        values.put(COLUMN_MESSAGE,          serverNotification.getMessage());
        values.put(COLUMN_TIMESTAMP,        serverNotification.getTimeStamp());
        values.put(COLUMN_LINK,             serverNotification.getLink());
        database.insert(TABLE_NOTIFICATIONS, null, values);
    }

    /**
     * Indices follow allColumns order. Index 0, the row _ID, is not read, and the constructor
     * takes type before id.
     */
    private ServerNotification cursorToNotification(Cursor cursor) {
        long id         = cursor.getLong(1);
        int type        = cursor.getInt(2);
        int category    = cursor.getInt(3);
        String title    = cursor.getString(4);
        String message  = cursor.getString(5);
        long timestamp  = cursor.getLong(6);
        String link     = cursor.getString(7);

        return new ServerNotification(type, id, category, timestamp, title, message, link);
    }

    /**
     * Gets the last timestamp stored to the database.
     * @return Timestamp
     */
    @Override
    public long getLastStoredTimestamp() {
        // Get stored timestamp, default to -1 if no timestamp exists
        final long storedTimeStamp = DB_PREFERENCES.getLong(TIMESTAMP_KEY, -1);
        Log.d(TAG,"Got last timestamp as: "+storedTimeStamp);

        return storedTimeStamp;
    }
}
