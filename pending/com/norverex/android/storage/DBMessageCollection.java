package com.norverex.android.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.norverex.core.Log;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.group.GroupData;
import com.norverex.core.model.message.MessageCollection;
import com.norverex.core.model.message.MessageData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * This class implements the default storage collection for the MessageData.
 */
public class DBMessageCollection implements MessageCollection {
    /**
     * The class name for logging.
     */
    static final String TAG = DBMessageCollection.class.getName();
    /**
     * The flag indicating that the message has been read.
     */
    static final int MSG_FLAG_READ = 1;
    /**
     * Marks that msg_target_id refers to a group, not a contact.
     */
    static final int MSG_FLAG_TARGET_GROUP = 1 << 1;
    /**
     * Set when the message came from a stored-message request.
     */
    static final int MSG_FLAG_STORED = 1 << 2;
    /**
     * Set when sending the message failed.
     */
    static final int MSG_FLAG_FAILED = 1 << 3;
    /**
     * The flag indicating that the message is a historical or store/forward message.
     */
    static final int MSG_FLAG_HISTORIC = 1 << 4;
    /**
     * The name of the table for this collection.
     */
    private final String mTableName;
    private final Contactable mContactable;
    final DBMessageCollectionFacade mParentFacade;
    /**
     * Guards mMessageCount and mUnreadMessageCount. Database and file work is done outside this
     * lock.
     */
    private Object mSyncLock = new Object();
    /**
     * The total number of messages.
     */
    private int mMessageCount;
    /**
     * The number of unread messages.
     */
    private int mUnreadMessageCount;

    /**
     * Initialize the constructor.
     * @param aParentFacade The parent facade.
     * @param aTableName The table name.
     * @param aContactable The contact/group or a dummy contactable.
     * @exception IllegalArgumentException The method may throw an IllegalArgumentException
     * if one of the argument is null.
     */
    public DBMessageCollection(DBMessageCollectionFacade aParentFacade,
            String aTableName,
            Contactable aContactable) {
        if (aParentFacade == null || aTableName == null || aContactable == null) {
            throw new IllegalArgumentException("The arguments cannot be null.");
        }
        // Create a new table with the given table name.
        final String command = String.format(
            "CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY, msg_time_stamp INTEGER NOT NULL, " +
            "msg_norverex_id INTEGER, msg_source_type INTEGER, msg_data TEXT, " +
            "msg_total_size INTEGER, msg_mime_type TEXT, msg_advert_url TEXT, " +
            "msg_source_id INTEGER, msg_target_id INTEGER, msg_flags INTEGER, " +
            "msg_status INTEGER NOT NULL, msg_advert_impression_id TEXT, msg_progress INTEGER);", aTableName);
        // The table must exist before the counts are queried. The fields are assigned first
        // because the count methods read mParentFacade and mTableName.
        SQLiteDatabase db = aParentFacade.getDb();
        db.execSQL(command);
        mParentFacade = aParentFacade;
        mTableName = aTableName;
        mContactable = aContactable;
        // Both counts are cached in memory and kept in step by put(), update(), clear() and
        // markAllRead(). A failed query leaves a count at 0.
        mMessageCount = getMessagesCount();
        mUnreadMessageCount = getUnreadMessageCount();
    }
   /**
     * Count the number of messages in the DB table.
     * @return The number of messages.
     */
    private int getMessagesCount() {
        Cursor cur = null;
        int count = 0;
        try {
            SQLiteDatabase db = mParentFacade.getDb();
            cur = db.query(mTableName,
                    new String[] {"count(1)"},
                    null,
                    null,
                    null,
                    null,
                    null);
            if (cur != null && cur.moveToFirst()) {
                count = cur.getInt(0);
            }
        } catch (SQLException e) {
            Log.e(TAG, "getMessagesCount()", e);
        } catch (IllegalStateException e) {
            Log.e(TAG, "getMessagesCount()", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return count;
    }
    /**
     * Count the number of unread messages in the DB table.
     * @return The number of unread messages.
     */
    private int getUnreadMessageCount() {
        Cursor cur = null;
        int count = 0;
        try {
            SQLiteDatabase db = mParentFacade.getDb();
            // Only the read bit is tested, so historic rows with the read bit clear are counted
            // here as well.
            StringBuilder where = new StringBuilder();
            where.append(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_flags.toString())
                    .append(" & ")
                    .append(MSG_FLAG_READ)
                    .append(" = 0");
            cur = db.query(mTableName,
                    new String[] {"count(1)"},
                    where.toString(),
                    null,
                    null,
                    null,
                    null);
            if (cur != null && cur.moveToFirst()) {
                count = cur.getInt(0);
            }
        } catch (SQLException e) {
            Log.e(TAG, "getUnreadMessageCount()", e);
        } catch (IllegalStateException e) {
            Log.e(TAG, "getUnreadMessageCount()", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return count;
    }
    /**
     * Store a message into the local DB.
     * @param aMessage - The message to be stored.
     * @return The DBMessageData object.
     */
    protected DBMessageData put(MessageData aMessage) {
        // Store a message into the SQLite DB.
        DBMessageData result = null;
        try {
            if (aMessage != null) {
                SQLiteDatabase db = mParentFacade.getDb();
                // Store the message content depending on its mime type.
                ContentValues values = createContentValues(aMessage);
                // A null result means the sender could not be read. The message is then not stored
                // and the method returns null.
                if (values != null) {
                    updateContentValues(aMessage, values);
                    String messageData = getDBMessageData(aMessage);
                    // The file is written before the row insert. If the write throws, no row is
                    // added and the counters are not changed.
                    if (isMimeTypeStoredExternally(aMessage.getMimeType())) {
                        writeFile(messageData, aMessage.getMessageBytes());
                    }
                    if (messageData != null) {
                        values.put(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_data.toString(), messageData);
                    }
                    // Add a new row into the table.
                    long tableId = db.insertOrThrow(mTableName, null, values);
                    // Create a new message object with the correct table Id.
                    result = new DBMessageData(tableId, aMessage);
                    setMessageStoragePath(result, messageData);
                    // Adjust the message counters.
                    synchronized (mSyncLock ) {
                        // Historic and already-read messages are counted in the total but not in
                        // the unread count.
                        if (!result.isHistoric() && !result.isRead()) {
                            mUnreadMessageCount++;
                        }
                        mMessageCount++;
                    };
                }
            }
        } catch (SQLException e) {
            Log.e(TAG, "put()", e);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "put()", e);
        } catch (IOException e) {
            Log.e(TAG, "put()", e);
        } catch (IllegalStateException e) {
            Log.e(TAG, "put()", e);
        }
        return result;
    }
    /**
     * Set the message storage path.
     * @param aMessage The message to update with the path.
     * @param aPath The storage path to set.
     */
    private void setMessageStoragePath(DBMessageData aMessage,
            String aPath) {
        boolean storeExternally = isMimeTypeStoredExternally(aMessage.getMimeType());
        // Store only complete messages.
        if (aMessage.isLast() && storeExternally && aPath != null) {
            aMessage.setStoragePath(aPath);
            // Reset the in-memory data.
            aMessage.setMessageBytes(null);
            // The reset must come after setMessageBytes(null), because that call sets the modified
            // flag whenever the stored array reference changes.
            aMessage.resetDataModifed();
        }
    }
    /**
     * Create the content values for a message.The content does not contain the message data.
     * @param aMessage The message.
     * @return The content values.
     */
    private ContentValues createContentValues(MessageData aMessage) {
        ContentValues result = null;
        // The sender must be a ContactData, or the cast throws ClassCastException. The target must
        // be non-null, because its id is read below.
        ContactData sender = (ContactData) aMessage.getSendingContact();
        if (sender == null) {
            Log.e(TAG, "createContentValues() - Failed to get sender information.");
        } else {
            long msgId = aMessage.getID();
            long timeStamp = aMessage.getServerTimeStamp();
            result = new ContentValues();
            result.put(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_norverex_id.toString(), msgId);
            result.put(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_time_stamp.toString(), timeStamp);
            result.put(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_source_type.toString(), aMessage.getSourceType());
            result.put(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_total_size.toString(), aMessage.getTotalLength());
            result.put(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_advert_url.toString(), aMessage.getAdvertUrl());
            result.put(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_advert_impression_id.toString(),
                aMessage.getAdvertImpressionId());
            result.put(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_progress.toString(), aMessage.getProgress());
            result.put(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_source_id.toString(), sender.getId());
            // Only the target-group bit is set here; updateContentValues() adds the remaining
            // flags, the mime type, and the status.
            int flags = 0;
            Contactable target = aMessage.getTargetContact();
            long targetId = target.getId();
            if (target instanceof GroupData) {
                flags |= MSG_FLAG_TARGET_GROUP;
            }
            result.put(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_target_id.toString(), targetId);
            result.put(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_flags.toString(), flags);
        }
        return result;
    }
     /**
     * Get the message storage name.
     */
    private static String getFileName(MessageData message) {
        long id = message.getID();
        // Negative ids are clamped to 0, so all such messages share the id part of the name.
        if (id < 0) {
            id = 0;
        }
        StringBuilder result = new StringBuilder();
        // The name is the table name for the sending source, a separator, then the id and
        // timestamp digits joined with nothing between them. For example, id 42 and timestamp 1000
        // give "<table>/421000".
        result.append(DBMessageCollectionFacade.getDbTableName(message.getSendingSource()))
        .append(File.separator)
        .append(String.valueOf(id))
        .append(String.valueOf(message.getServerTimeStamp()));
        return result.toString();
    }
    /*
     * Get the full storage path of the message file.
     */
    public static String getFilePath(Context ctx,MessageData message)
    {
        long id = message.getID();
        if (id < 0) {
            id = 0;
        }        
        // This builds the path as the context storage path followed by getFileName().
        return DBMessageCollectionFacade.getStoragePath(ctx)+getFileName(message);              
    }
    private String getDBMessageData(MessageData aMessage) {
        String result;
        if (!isMimeTypeStoredExternally(aMessage.getMimeType())) {
            // Save the message into the SQLite DB.
            byte[] data = aMessage.getMessageBytes();
            try {
                // The bytes are decoded as UTF-8. createMessage() encodes them back with the
                // platform default charset, which is UTF-8 on Android.
                result = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "storeMessageData()", e);
                result = new String(data);
            }
        } else {
            // For externally stored types the msg_data column holds this file path, never the
            // bytes. The storage path is joined directly to the file name, so it must end with a
            // separator.
            StringBuilder path = new StringBuilder(String.valueOf(mParentFacade.getStoragePath()));
            path.append(getFileName(aMessage));
            result = path.toString();
        }
        return result;
    }
    /**
     * Update the content values for a MessageData.
     * @param aMessage The message.
     * @param aValues The values to update. The content values must not be null.
     */
    private void updateContentValues(MessageData aMessage,
            ContentValues aValues) {
        // Flags are OR-ed onto any value already in aValues, so a bit set earlier, such as
        // MSG_FLAG_TARGET_GROUP, is kept. For example, a group target that is historic and read
        // gives 2 | 16 | 1 = 19.
        int flags = 0;
        Integer oldFlags = aValues.getAsInteger(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_flags.toString());
        if (oldFlags != null) {
            flags = oldFlags.intValue();
        }
        if (aMessage.isHistoric()) {
            flags |= MSG_FLAG_HISTORIC;
        }
        if (aMessage.fromMesStoredRequest()) {
            flags |= MSG_FLAG_STORED;
        }
        if (aMessage.hasFailedToSend()) {
            flags |= MSG_FLAG_FAILED;
        }
        if (aMessage.isRead()) {
            flags |= MSG_FLAG_READ;
        }
        aValues.put(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_mime_type.toString(), aMessage.getMimeType());
        aValues.put(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_status.toString(), aMessage.getStatus());
        aValues.put(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_progress.toString(), aMessage.getProgress());
        aValues.put(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_flags.toString(), flags);
    }
    /**
     * Create a message using the current cursor position.
     * @param aCursor The data cursor.
     * @return The message object. The method may return null if it does not find the contact/group.
     */
    public DBMessageData createMessage(Cursor aCursor) {
        // The column ordinals of DB_MESSAGE_COLUMNS must match the column order of the CREATE
        // TABLE statement in the constructor, because the queries that feed this method select all
        // columns (null projection) and read them by position.
        long tableId = aCursor.getLong(DBOpenHelper.DB_MESSAGE_COLUMNS._id.ordinal());
        long norverexId = aCursor.getLong(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_norverex_id.ordinal());
        long sourceId = aCursor.getLong(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_source_id.ordinal());
        long targetId = aCursor.getLong(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_target_id.ordinal());
        int flags = aCursor.getInt(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_flags.ordinal());
        long totalLength = aCursor.getLong(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_total_size.ordinal());
        String mimeType = aCursor.getString(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_mime_type.ordinal());
        String advertUrl = aCursor.getString(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_advert_url.ordinal());
        String impressionId = aCursor.getString(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_advert_impression_id.ordinal());
        int progress = aCursor.getInt(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_progress.ordinal());
        long timeStamp = aCursor.getLong(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_time_stamp.ordinal());
        // The message data can be the message itself or a storage path for external messages.
        String hiddenText = aCursor.getString(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_data.ordinal());
        short sourceType = aCursor.getShort(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_source_type.ordinal());
        int status = aCursor.getInt(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_status.ordinal());
        // Determine the sender of the message.
        ContactData sender = mParentFacade.getContact(sourceId);
        // A missing sender does not drop the message; a placeholder contact named "User <id>"
        // stands in for it.
        if (sender == null) {
            Log.w(TAG, "createMessage() Contact with table ID:" + sourceId + " does not exist. Creating dummy.");
            sender = new ContactData(sourceId);
            sender.setNickName("User " + sourceId);
        }
        // Determine the target of the message.
        Contactable target = null;
        // MSG_FLAG_TARGET_GROUP decides whether the target id is resolved as a group or as a
        // contact.
        if ((flags & MSG_FLAG_TARGET_GROUP) != 0) {
            target = mParentFacade.getGroup(targetId);
        } else {
            target = mParentFacade.getContact(targetId);
        }
        DBMessageData result = null;
        // If the target cannot be resolved, null is returned, and getMessages() skips the row.
        if (target == null) {
            Log.w(TAG, "createMessage() Target with table ID:" + targetId + " does not exist. Creating dummy.");
        } else {
            // Reloaded messages are always marked as the last frame, and their bytes start as null
            // and are set below.
            result = new DBMessageData(tableId, norverexId, sender, target,
                    null, sourceType, true, ((flags & MSG_FLAG_HISTORIC) != 0),
                    timeStamp, mimeType, totalLength);
            if (isMimeTypeStoredExternally(result.getMimeType())) {
                result.setStoragePath(hiddenText);
            } else {
                result.setMessageBytes(hiddenText.getBytes());
            }
            result.setStatus(status);
            result.setProgress(progress);
            result.setRead((flags & MSG_FLAG_READ) != 0);
            result.setAdvertUrl(advertUrl);
            result.setAdvertImpressionId(impressionId);
            if ((flags & MSG_FLAG_FAILED) != 0) {
                result.setFailedToSend();
            }
            result.setIsFromMesStoredRequest((flags & MSG_FLAG_STORED) != 0);
        }
        return result;
    }
    @Override
    public DBMessageData add(MessageData aMessage) {
        return put(aMessage);
    }
    @Override
    public void clear() {
        try {
            SQLiteDatabase db = mParentFacade.getDb();
            db.delete(mTableName, null, null);
            synchronized (mSyncLock) {
                // Reset the counters.
                mUnreadMessageCount = 0;
                mMessageCount = 0;
            }
        } catch (SQLException e) {
            Log.e(TAG, "clear()", e);
        }
        // Delete any media FS files.
        deleteFSFiles();
    }
    /**
     * Counters are left unchanged, so the collection is not usable after the table is dropped.
     */
    protected void destroy() {
        // Drop the table.
        try {
            SQLiteDatabase db = mParentFacade.getDb();
            final String command = String.format("DROP TABLE IF EXISTS %s", mTableName);
            db.execSQL(command);
        } catch (SQLException e) {
            Log.e(TAG, "destroy()", e);
        }
        // Delete any media FS files.
        deleteFSFiles();
    }
    /**
     * Delete any media FS files.
     */
    private void deleteFSFiles() {
        // Delete any media FS files.
        StringBuilder path = new StringBuilder();
        // This is the directory that getFileName() uses for messages whose sending source maps to
        // this table name.
        path.append(mParentFacade.getStoragePath()).append(mTableName);
        File storageLocation = new File(path.toString());
        mParentFacade.deleteDirectory(storageLocation);
    }
    @Override
    public Contactable getContactable() {
        Contactable result = null;
        // The stored contactable is resolved again through the facade by type, so the current
        // instance is returned rather than the one given to the constructor.
        if (mContactable == null) {
        } else if (mContactable instanceof ContactData) {
            result = mParentFacade.getContact(mContactable);
        } else {
            result = mParentFacade.getGroup(mContactable);
        }
        return result;
    }
    @Override
    public String getName() {
        return (mContactable != null)?mContactable.getStatusString():"";
    }
    @Override
    public int getNumberOfUnreadMessages() {
        synchronized (mSyncLock) {
            return mUnreadMessageCount;
        }
    }
    /**
     * Retrieve a list of messages specified by the where clause.
     * @param aWhere The where clause.
     * @return The array of messages - never null but the array may be empty.
     */
    private DBMessageData[] getMessages(String aWhere) {
        ArrayList<DBMessageData> dataList = new ArrayList<DBMessageData>(16);
        Cursor cur = null;
        try {
            SQLiteDatabase db = mParentFacade.getDb();
            cur = db.query(mTableName,
                    null, // Get all columns.
                    aWhere,
                    null, // Values for the '?'.
                    null, // Group by row groups.
                    null, // Having.
                    new StringBuilder(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_time_stamp.toString()).append(" ASC").toString());
            if (cur != null && cur.moveToFirst()) {
                do {
                    DBMessageData message = createMessage(cur);
                    // Rows whose target cannot be resolved are left out, so the array can be
                    // shorter than the number of matching rows.
                    if (message != null) {
                        dataList.add(message);
                    }
                } while (cur.moveToNext());
            }
        } catch (SQLException e) {
            Log.e(TAG, "getMessages()", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return (dataList.isEmpty())?new DBMessageData[0]:dataList.toArray(new DBMessageData[dataList.size()]);
    }
    /**
     * Get the message at the specified offest.
     * @param aOffset The offset.
     * @return The message or null.
     */
    private DBMessageData getMessage(int aOffset) {
        DBMessageData result = null;
        int messageCount;
        synchronized (mSyncLock) {
            messageCount = mMessageCount;
        }
        // The offset is checked against the cached count, not the table, so it relies on the
        // counters matching the table.
        if (aOffset >= 0 && aOffset < messageCount) {
            Cursor cur = null;
            try {
                StringBuffer limit = new StringBuffer(40);
                if (aOffset > 0) {
                    // SQLite's "offset,count" LIMIT form is used. For example, offset 5 gives
                    // "5,1", which skips five rows and returns one.
                    limit.append(aOffset).append(",").append("1");
                } else {
                    limit.append("1");
                }
                SQLiteDatabase db = mParentFacade.getDb();
                // Index 0 is the oldest message by server timestamp. Rows with equal timestamps
                // have no defined order among themselves.
                cur = db.query(mTableName,
                        null, // Get all columns.
                        null, // No where clause.,
                        null, // Values for the '?'.
                        null, // Group by row groups.
                        null, // Having.
                        new StringBuilder(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_time_stamp.toString()).append(" ASC").toString(),
                        limit.toString());
                if (cur != null && cur.moveToFirst()) {
                    result = createMessage(cur);
                } else {
                    Log.e(TAG, "Could not get a message at offset " + aOffset);
                }
            } catch (SQLException e) {
                Log.e(TAG, "getMessages()", e);
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        } else {
            Log.e(TAG, "Invalid message offset " + aOffset +". There are only " + messageCount + " messages.");
        }
        return result;
    }
    @Override
    public MessageData[] getUnreadMessages() {
        // Retrieve all unread messages.
        StringBuilder where = new StringBuilder();
        where.append(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_flags.toString())
                .append(" & ")
                .append(MSG_FLAG_READ)
                .append(" = 0");
        return getMessages(where.toString());
    }
    @Override
    public DBMessageData[] toArray() {
        return getMessages(null);
    }
    @Override
    public boolean isEmpty() {
        synchronized (mSyncLock) {
            return (mMessageCount == 0);
        }
    }
    /*
     * Determine if the mime type is stored in the FS.
     */
    private boolean isMimeTypeStoredExternally(String aMimeType) {
        // Everything except "text/" and "norverex/" types is kept in files. A null mime type
        // throws NullPointerException.
        return !aMimeType.startsWith("text/") && !aMimeType.startsWith("norverex/");
    }
    @Override
    public boolean remove(MessageData aMessage) {
        Log.e(TAG, "remove() - Not implemented");
        return false;
    }
    @Override
    public boolean removeAll(MessageCollection aCollection) {
        Log.e(TAG, "removeAll() - Not implemented");
        return false;
    }
    @Override
    public int size() {
        synchronized (mSyncLock) {
            return mMessageCount;
        }
    }
    @Override
    public boolean markAllRead() {
        // Mark all messages as read.
        SQLiteStatement statement = null;
        boolean result = false;
        try {
            synchronized (mSyncLock) {
                // When the cached unread count is already zero, no SQL is run and false is
                // returned.
                if (mUnreadMessageCount == 0) {
                    return result;
                }
            }
            SQLiteDatabase db = mParentFacade.getDb();
            // This sets the read bit on every row, including historic rows.
            statement = db.compileStatement(
                  "UPDATE " + mTableName + " set " + DBOpenHelper.DB_MESSAGE_COLUMNS
                  .msg_flags.toString() + "=" + DBOpenHelper.DB_MESSAGE_COLUMNS.msg_flags
                  .toString() + "|" + MSG_FLAG_READ);
            statement.execute();
            result = true;
            synchronized (mSyncLock) {
                // The counter is reset only after the statement ran without an exception.
                mUnreadMessageCount = 0;
            }
        } catch (SQLException e) {
            Log.e(TAG, "markAllRead()", e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        return result;
    }

    @Override
    public DBMessageData update(MessageData aMessage) {
        // Update the message.
        DBMessageData newMessage = null;
        // Only messages returned by this collection carry a table id, so any other MessageData is
        // rejected and null is returned.
        if (aMessage == null || !(aMessage instanceof DBMessageData)) {
            Log.d(TAG, "update() - Invalid parameter.");
        } else {
            // Make sure that we got an existing message.
            DBMessageData message = (DBMessageData) aMessage;
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(DBOpenHelper.DB_MESSAGE_COLUMNS._id.toString()).append("=").append(message.getTableId());
            // The current row is re-read so its old read and historic state can be compared with
            // the new state for the unread counter.
            DBMessageData[] messages = getMessages(whereClause.toString());
            if (messages.length != 1) {
                Log.e(TAG, "update() - There is no stored message in the DB to be updated."
                        + "WHERE clause = " + whereClause.toString());
            } else {
                DBMessageData oldMessage = messages[0];
                newMessage = message;
                try {
                    SQLiteDatabase db = mParentFacade.getDb();
                    ContentValues values = new ContentValues();
                    Contactable target = message.getTargetContact();
                    // Set the target atributes.
                    if (target instanceof GroupData) {
                        values.put(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_flags.toString(), MSG_FLAG_TARGET_GROUP);
                    }
                    updateContentValues(message, values);
                    String messageData = getDBMessageData(message);
                    if (messageData == null) {
                        newMessage = null;
                    } else {
                        // The file is rewritten only when the bytes changed since the last write.
                        // It is written before the row update, so a write failure leaves the row
                        // unchanged.
                        if (isMimeTypeStoredExternally(message.getMimeType()) && message.isDataModifed()) {
                            writeFile(messageData, message.getMessageBytes());
                            message.resetDataModifed();
                        }
                        if (messageData != null) {
                            values.put(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_data.toString(), messageData);
                        }
                        int count = db.update(mTableName, values, whereClause.toString(), null);
                        if (count != 1) {
                            Log.e(TAG, "update() - The number of updated rows is not equal 1 (" + count + ")");
                        }
                        // Update the unread messages counter.
                        synchronized (mSyncLock) {
                            // The unread counter only drops on an unread-to-read change of a
                            // non-historic message, and never below zero. A read-to-unread change
                            // does not increase it.
                            if (!oldMessage.isHistoric()
                                    && !oldMessage.isRead()
                                    && aMessage.isRead()
                                    && mUnreadMessageCount > 0) {
                                mUnreadMessageCount--;
                            }
                        }
                        setMessageStoragePath(message, messageData);
                    }
                } catch (SQLException e) {
                    // A database failure returns null. A file failure still returns the message.
                    Log.e(TAG, "update()", e);
                    newMessage = null;
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "update()", e);
                } catch (IOException e) {
                    Log.e(TAG, "update()", e);
                }
            }
        }
        return newMessage;
    }
    /**
     * Read a complete or partial file.
     * @param aPath - the file path.
     * @return The file data or null.
     */
    private byte[] readFile(String aPath) {
        FileInputStream fis = null;
        byte[] result = null;
        try {
            File file = new File(aPath);
            long readLength = file.length();
            // A missing or empty file gives null. The whole file is read into one array, so its
            // length must fit in an int.
            if (readLength > 0) {
                result = new byte[(int) readLength];
                fis = new FileInputStream(file);
                fis.read(result);
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "readFile()", e);
            result = null;
        } catch (IOException e) {
            Log.e(TAG, "readFile()", e);
            result = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.e(TAG, "readFile()", e);
                }
            }
        }
        return result;
    }
    /**
     * Write a complete or partial file. The method may not write data to a file.
     * @param aPath - the file path.
     * @param aData - the file data.
     * @throws FileNotFoundException - in case of an error.
     * @throws IOException - in case of an error.
     */
    private void writeFile(String aPath,
            byte[] aData) throws FileNotFoundException, IOException {
        // A null path or null data writes nothing.
        if (aPath != null && aData != null) {
            FileOutputStream fos = null;
            try {
                File file = new File(aPath);
                File storageLocation = file.getParentFile();
                if (storageLocation != null) {
                    if (!storageLocation.exists()) {
                        // Missing parent directories are created. If that fails, the error is
                        // reported as FileNotFoundException.
                        if (!storageLocation.mkdirs()) {
                            throw new FileNotFoundException("Could not create message storage path:"
                            + aPath);
                        }
                    }
                } else {
                    Log.w(TAG, "Could not get parent path for the file:" + aPath);
                }
                // An existing file at this path is overwritten.
                fos = new FileOutputStream(file);
                fos.write(aData);
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
        }
    }
    @Override
    public MessageData at(int aIndex) {
        return getMessage(aIndex);
    }
    public Cursor getCursor()
    {
        SQLiteDatabase db = mParentFacade.getDb();
        // The caller owns the returned cursor and must close it. Rows are in table column order,
        // so createMessage() can read them.
        return db.query(mTableName,
                null, // Get all columns.
                null, // No where clause.,
                null, // Values for the '?'.
                null, // Group by row groups.
                null, // Having.
                new StringBuilder(DBOpenHelper.DB_MESSAGE_COLUMNS.msg_time_stamp.toString()).append(" ASC").toString(),
                null); 
    }
    /**
     * A stored norverex message.
     * 'Write on Change' approach is implemented for the msg_data attribute.
     *
     */
    public class DBMessageData extends MessageData {
        private final long mTableId;
        private String mStoragePath = null;
        private boolean mDataModifed = false;

        /**
         * Initialize the constructor.
         *
         * @param aTableId - The DB table id.
         * @param aId - The norverex message ID.
         * @param aSender - The sender of the message.
         * @param aTarget - The target of the message.
         * @param bytes - The message bytes.
         * @param sourceType = The source type.
         * @param isLast -  True if this is the last data package.
         * @param isHistoric - True if the message is historical.
         * @param messageTimeStamp - The server timestamp for the message.
         * @param mimeType - The mime type.
         * @param aTotalMsgLength - The total message length.
         */
        protected DBMessageData(long aTableId,
                long aId,
                Contactable aSender,
                Contactable aTarget,
                byte[] bytes,
                short sourceType,
                boolean isLast,
                boolean isHistoric,
                long messageTimeStamp,
                String mimeType,
                long aTotalMsgLength) {
            super(aId, aSender, aTarget, bytes, sourceType, isLast, isHistoric, messageTimeStamp, mimeType, aTotalMsgLength);
            mTableId = aTableId;
        }
        /**
         * Initialize the constructor.
         * @param aTableId - The DB table id.
         * @param aSource - Source object.
         */
        public DBMessageData(long aTableId,
                        MessageData aSource) {
            super(aSource);
            mTableId = aTableId;
        }
        /**
         * Get the DB table id.
         * @return The DB table id.
         */
        public long getTableId() {
            return mTableId;
        }
        /**
         * Set the storage path to be used for the message body.
         * It is intended that this object knows how to read and write the data.
         * @param aPath - The path to set.
         */
        public void setStoragePath(String aPath) {
            mStoragePath = aPath;
        }
        @Override
        public void appendMessageBytes(byte[] aNewBytes) throws OutOfMemoryError {
            byte[] current = super.getMessageBytes();
            super.appendMessageBytes(aNewBytes);
            byte[] newData = super.getMessageBytes();
            // Modification is detected by array reference only: if the superclass returns a
            // different array after the call, the data counts as changed. The flag stays set until
            // resetDataModifed() is called, even if later calls leave the reference unchanged.
            mDataModifed = (current != newData) || mDataModifed;
        }
        @Override
        public void setMessageBytes(byte[] aNewData) {
            byte[] current = super.getMessageBytes();
            super.setMessageBytes(aNewData);
            byte[] newData = super.getMessageBytes();
            mDataModifed = (current != newData) || mDataModifed;
        }
        /**
         * Determine whether the message data has been modified.
         * @return - True if the data is modified, false otherwise.
         */
        protected boolean isDataModifed() {
            return mDataModifed;
        }
        /**
         * Reset the data modified flag.
         */
        protected void resetDataModifed() {
            mDataModifed = false;
        }
        /**
         * Get the message bytes for the multi-frame message.
         * @return The complete message bytes up to now or null.
         */
        @Override
        public byte[] getMessageBytes() {
            byte[] result = super.getMessageBytes();
            // When there are no in-memory bytes, the file is read again on every call. Nothing is
            // cached.
            if (result == null && mStoragePath != null) {
                result = readFile(mStoragePath);
            }
            return result;
        }
    }
}
