/*
 * Keeps chat messages in one SQLite database: an index table, MESSAGE_COLLECTION, holds one row
 * per contact or group, naming a separate chat table for that party. Construction opens the
 * database, makes sure the files directory exists, then loads every index row in the background
 * into two in-memory maps, one for contacts and one for groups, each keyed by party id. Lookups,
 * adds and updates go through those maps to a ChatMessageCollection. Creating or deleting a
 * collection changes the index row and cache right away and queues a create or delete task on the
 * shared Dispatcher, which also holds the registered listeners.
 */
package com.norverex.android.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.util.AudioFiles;
import com.norverex.core.controller.Dispatcher;
import com.norverex.core.controller.SingletonProvider;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.controller.chat.ChatCacheManager;
import com.norverex.core.controller.chat.ControllerRegistry;
import com.norverex.core.model.message.MessageCollectionListener;
import com.norverex.core.model.message.MessageCollectionView;
import com.norverex.core.model.message.MessageData;
import com.norverex.core.model.message.MessageStorage;
import com.norverex.core.model.message.MessageUpdate;
import shared.platform.common.Logger;
import shared.platform.common.data.source.MessageDataSource;
import shared.platform.common.data.cache.MessageCache;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DBMessageCollectionFacade
        implements MessageStorage
{

    /**
     * Column names of a per-party chat table; the enum names double as the SQL column names
     * through toString, as hasOtherMessages does.
     */
    public enum DB_MESSAGE_COLUMNS
    {
        _id,
        msg_uuid,
        msg_timestamp,
        msg_source_type,
        msg_data,
        msg_total_size,
        msg_mime_type,
        msg_source_id,
        // Contact (user) OR group id
        msg_target_id,
        msg_flags,
        msg_status,
        msg_progress,
        msg_in_flight_uuid;
    }

    /**
     * Column order here must match the CREATE TABLE order in the helper, because cursor reads use
     * each constant's ordinal as the column index (0 through 3).
     */
    public enum DB_MESSAGE_COLLECTION_COLUMNS
    {
        /* The id of the table row */
        _id,
        /* The name of the table in the database that contains chat messages */
        msg_col_table_name,
        /* Party identifier - e.g. contact or group id */
        msg_col_chat_party_id,
        /* Status indicating if the row corresponds to a contact or group */
        msg_col_flags,
    }

    private static final String TAG = "DBMessageCollectionFacade";
    /* Index values of flag enumerations */

    private static int GROUP_FLAG = 0x01;

    private final Context context;
    private final SQLiteDatabase database;
    /**
     * Contact collections keyed by party id; each map is its own lock, and every access in this
     * class holds that lock.
     */
    private final HashMap<Long, CollectionRecord> contactCollections = new HashMap<>();
    /**
     * Group collections keyed by group id, kept apart from contacts so a contact and a group with
     * the same numeric id do not collide.
     */
    private final HashMap<Long, CollectionRecord> groupCollections = new HashMap<>();
    /**
     * Receives both the queued create and delete tasks and the listeners passed to addListener.
     */
    private Dispatcher<MessageCollectionListener> taskQueue;
    private final MessageDataSource dataSource;
    private final MessageCache messageCache;

    public DBMessageCollectionFacade(Context context,
        MessageDataSource dataSource, MessageCache messageCache)
    {
        this.context = context;

        // The helper's version checks run here, so a version change has already rebuilt the index
        // table before anything is loaded.
        database = new MessageCollectionDatabaseHelper(context).getWritableDatabase();
        taskQueue = new Dispatcher<>();

        /* Ensure the files directory exists */
        File messagePath = context.getFilesDir();
        // If the directory cannot be made the facade is unusable, so construction fails with an
        // unchecked exception instead of returning.
        if (!messagePath.exists())
        {
            if (!messagePath.mkdirs())
            {
                throw new RuntimeException(
                        "Failed to create storage path:" + messagePath.toString());
            }
        }

        this.dataSource = dataSource;
        this.messageCache = messageCache;
        // Loading runs on the AsyncTask pool, so for a short time after construction the maps may
        // not yet hold the collections stored in the database.
        AsyncTask.execute(new LoadCollectionsTask(this));
    }

    private static String getExternalMessagesPath(Context context)
    {
        // Ends the path with a separator so callers can append a file name, matching the trailing
        // slash of the internal path.
        File msgDir = AudioFiles.getDirectory(context, "messages");
        return msgDir.getAbsolutePath() + File.separator;
    }

    private static String getInternalMessagesPath(Context context)
    {
        return context.getFilesDir().getAbsolutePath() + "/messages/";
    }

    /**
     * Picks the contact or group map from isGroup and looks up by id; returns null when no
     * collection is cached and never creates one.
     */
    private CollectionRecord findCollection(ContactableIdentifier targetId)
    {

        CollectionRecord collection;
        if (!targetId.isGroup())
        {
            // Look for a contact collection
            synchronized (contactCollections)
            {
                collection = contactCollections.get(targetId.getId());
            }
        }
        else
        {
            // Look for a group collection
            synchronized (groupCollections)
            {
                collection = groupCollections.get(targetId.getId());
            }
        }
        return collection;
    }

    /**
     * Rebuilds the caches from every index row. A row whose read throws IllegalArgumentException
     * is deleted together with its chat table and the loop goes on with the next row; SQL or
     * cursor-state errors end the load early and are only logged. The cursor is closed in every
     * case.
     */
    final void loadCollections()
    {
        Cursor collection = null;
        try
        {
            // A null projection returns every column in table order, which the ordinal-based reads
            // rely on.
            collection = database.query("MESSAGE_COLLECTION", null, null, null, null, null, null);
            if (collection != null && collection.moveToFirst())
            {
                do
                {
                    try
                    {
                        readCollectionRecord(collection);
                    }
                    catch (IllegalArgumentException iae)
                    {
                        Logger.error(TAG, "populateChatRecords", iae);
                        // The cursor still points at the failed row, so deleteCollectionRecord
                        // removes exactly that row.
                        deleteCollectionRecord(collection);
                    }
                }
                while (collection.moveToNext());
            }
        }
        catch (SQLException se)
        {
            Logger.error(TAG, "populateChatRecords()", se);
        }
        catch (IllegalStateException e)
        {
            Logger.error(TAG, "populateChatRecords()", e);
        }
        finally
        {
            if (collection != null)
            {
                collection.close();
            }
        }
    }

    /**
     * Same routing as findCollection, but removes the entry, so later lookups cannot return a
     * collection that is being deleted.
     */
    private CollectionRecord removeCollection(ContactableIdentifier targetId)
    {

        CollectionRecord collection;
        if (!targetId.isGroup())
        {
            // Look for a contact collection
            synchronized (contactCollections)
            {
                collection = contactCollections.remove(targetId.getId());
            }
        }
        else
        {
            // Look for a group collection
            synchronized (groupCollections)
            {
                collection = groupCollections.remove(targetId.getId());
            }
        }
        return collection;
    }

    /**
     * The message file path depends on the external storage state, so it is worked out again on
     * each call rather than stored.
     */
    public String getMessagesPath()
    {
        return getStoragePath(context);
    }

    /**
     * The counter is built with this facade and applied to each cached contact collection under
     * the contacts lock.
     */
    public int countContactMessages()
    {
        // Count the total number of contact messages
        ContactMessageCounter counter = new ContactMessageCounter(this);
        synchronized (contactCollections)
        {
            return sumMessageCounts(contactCollections, counter);
        }
    }

    /**
     * Inserts the index row, caches a new record for it and queues its create task, in that order.
     * Any SQLException, such as a UNIQUE clash on the table name when a row for this party already
     * exists, is logged and null is returned, so callers must check for null.
     */
    private CollectionRecord createCollection(ContactableIdentifier targetId)
    {
        CollectionRecord collection = null;

        try
        {
            long targetIdValue = targetId.getId();

            // Only the group bit is ever set here; readCollectionRecord decodes it back into the
            // identifier's group flag.
            int flags = targetId.isGroup() ? GROUP_FLAG : 0;

            ContentValues recordValues = new ContentValues();
            // Create a unique table name
            String collectionTableName = getTableName(targetId);
            recordValues.put(DB_MESSAGE_COLLECTION_COLUMNS.msg_col_table_name.toString(),
                    collectionTableName);
            recordValues.put(DB_MESSAGE_COLLECTION_COLUMNS.msg_col_flags.toString(), flags);
            recordValues.put(DB_MESSAGE_COLLECTION_COLUMNS.msg_col_chat_party_id.toString(),
                    targetIdValue);

            // Create the conversation record
            long rowId = database
                    .insertOrThrow("MESSAGE_COLLECTION", null, recordValues);

            collection = new CollectionRecord(rowId, collectionTableName, targetId);

            // Add the collection to cache and queue the create task
            cacheCollection(collection, targetId);
            queueCreateCollection(targetId);
        }
        catch (SQLException se)
        {
            Logger.error(TAG, "createMessageCollectionRecord()", se);
        }
        catch (IllegalStateException e)
        {
            Logger.error(TAG, "createMessageCollectionRecord()", e);
        }
        return collection;
    }

    protected SQLiteDatabase getDatabase()
    {
        return database;
    }

    /**
     * Uses external storage only while its state is MEDIA_MOUNTED; otherwise it falls back to a
     * "messages" folder under internal files. Both results end with a separator.
     */
    public static String getStoragePath(Context context)
    {
        String path;
        if (android.os.Environment.MEDIA_MOUNTED
                .equals(android.os.Environment.getExternalStorageState()))
        {
            path = getExternalMessagesPath(context);
        }
        else
        {
            path = getInternalMessagesPath(context);
        }
        return path;
    }

    /**
     * Deletes the index row at the cursor's current position and drops the chat table it names. A
     * null cursor does nothing, and SQL or cursor errors are only logged.
     */
    private void deleteCollectionRecord(Cursor collectionCursor)
    {
        if (collectionCursor == null)
        {
            return;
        }

        try
        {

            long rowId = collectionCursor
                    .getLong(DB_MESSAGE_COLLECTION_COLUMNS._id.ordinal());

            String collectionTableName = collectionCursor
                    .getString(DB_MESSAGE_COLLECTION_COLUMNS.msg_col_table_name.ordinal());

            // Remove the collection record for the specified conversation
            String selection = DB_MESSAGE_COLLECTION_COLUMNS._id + "=" + rowId;

            database.delete("MESSAGE_COLLECTION", selection, null);

            // The table is dropped only when the row names one; IF EXISTS keeps an already missing
            // table from raising an error.
            if (collectionTableName != null)
            {
                String sql = String.format("DROP TABLE IF EXISTS %s",
                        collectionTableName);
                database.execSQL(sql);
            }
        }
        catch (SQLException se)
        {
            Logger.error(TAG, "deleteMessageCollectionRecord()", se);
        }
        catch (IllegalStateException e)
        {
            Logger.error(TAG, "deleteMessageCollectionRecord()", e);
        }

    }

    /**
     * Builds the per-party chat table name from the party kind and id, for example contact 42
     * gives "CONTACT_CHAT_42" and group 42 gives "GROUP_CHAT_42".
     */
    static String getTableName(ContactableIdentifier targetId)
    {
        String baseTableName;
        if (!targetId.isGroup())
        {
            baseTableName = "CONTACT_CHAT_";
        }
        else
        {
            baseTableName = "GROUP_CHAT_";
        }
        return baseTableName + targetId.getId();
    }

    /**
     * The chat table work for a new collection is handed to the dispatcher rather than done
     * inline.
     */
    private void queueCreateCollection(ContactableIdentifier targetId)
    {
        CreateCollectionTask task = new CreateCollectionTask(this, targetId);
        taskQueue.add(task);
    }

    /**
     * Deletes files depth-first, then the directory itself; a file that cannot be deleted is
     * logged and skipped, so the final delete of a non-empty directory fails and is logged too. A
     * missing path does nothing.
     */
    protected void deleteDirectory2(File path)
    {
        if (!path.exists())
        {
            return;
        }
        File[] files = path.listFiles();

        // listFiles returns null for a plain file or on an I/O error; the loop is skipped and the
        // path itself is still deleted.
        if (files != null)
        {
            for (File file : files)
            {
                if (file.isDirectory())
                {
                    deleteDirectory2(file);
                }
                else
                {
                    if (!file.delete())
                    {
                        Logger.warn(TAG, "deleteDirectory() Could not delete file:" + file.getAbsolutePath());
                    }
                }
            }
        }

        if (!path.delete())
        {
            Logger.warn(TAG, "deleteDirectory() Could not delete path:" + path.getAbsolutePath());
        }
    }

    /**
     * Like countContactMessages, but uses the group counter and the groups lock.
     */
    public int countGroupMessages()
    {
        // Count the total number of group messages
        GroupMessageCounter counter = new GroupMessageCounter(this);
        synchronized (groupCollections)
        {
            return sumMessageCounts(groupCollections, counter);
        }
    }

    /**
     * Removing the chat table happens later on the dispatcher, after the cache and index row are
     * already gone.
     */
    private void queueDeleteCollection(final ContactableIdentifier targetId)
    {
        DeleteCollectionTask deleteTask = new DeleteCollectionTask(this, targetId);
        taskQueue.add(deleteTask);
    }



    /**
     * Runs in order: take the record out of the cache, close its collection, delete its index row,
     * then queue the delete task. An unknown target does nothing.
     */
    @Override
    public void deleteCollection(ContactableIdentifier targetId)
    {
        CollectionRecord collection = removeCollection(targetId);
        if (collection != null)
        {
            // Close the collection
            collection.getCollection().close();
            deleteCollectionData(collection);
            queueDeleteCollection(targetId);
        }
    }

    /**
     * Adds up counter.measure over every collection in the map while holding the map's lock;
     * callers that already hold the lock can re-enter it because Java monitors are reentrant. An
     * empty map gives 0.
     */
    private int sumMessageCounts(HashMap< ?, CollectionRecord> collectionMap,
                                 MessageSizeCounter counter)
    {
        int count = 0;
        synchronized (collectionMap)
        {
            if (!collectionMap.isEmpty())
            {
                Collection<CollectionRecord> collections = collectionMap.values();
                for (CollectionRecord collection : collections)
                {
                    count = count + counter.measure(collection.getCollection());
                }
            }
        }
        return count;
    }

    /**
     * Lookup and optional creation happen under the same map lock, so two threads asking for the
     * same new party cannot both insert it. The nested locks taken in findCollection and
     * cacheCollection are re-entries of the one already held.
     */
    private CollectionRecord getOrCreateCollection(ContactableIdentifier targetId, boolean createAsNeeded)
    {
        CollectionRecord collection;
        if (targetId.isGroup())
        {
            // Look for a group collection
            synchronized (groupCollections)
            {
                collection = findCollection(targetId);
                if (collection == null && createAsNeeded)
                {
                    // Create the collection
                    collection = createCollection(targetId);
                }
            }
        }
        else
        {
            synchronized (contactCollections)
            {
                collection = findCollection(targetId);
                if (collection == null && createAsNeeded)
                {
                    // Create the collection
                    collection = createCollection(targetId);
                }
            }
        }
        return collection;
    }

    /**
     * Empties both caches, deletes every index row, deletes the message file directory, then
     * resets the chat cache manager and the controller registry.
     */
    @Override
    public void clear()
    {
        // The total is not used; the counter is applied to each collection only before the maps
        // are emptied.
        CollectionSizeCounter counter = new CollectionSizeCounter(this);

        //Clear contact collections
        synchronized (contactCollections)
        {
            // Sum and clear the collection map
            sumMessageCounts(contactCollections, counter);
            contactCollections.clear();
        }

        //Clear group collections
        synchronized (groupCollections)
        {
            // Sum and clear the collection map
            sumMessageCounts(groupCollections, counter);
            groupCollections.clear();
        }

        // Delete all collections at once
        deleteCollectionData(null);
        deleteDirectory2(new File(getStoragePath(context)));
        SingletonProvider.get(ChatCacheManager.class).clear();
        ControllerRegistry.reset();
    }

    @Override
    public int countMessages()
    {
        // Sum of the two per-kind totals; each kind is counted under its own lock, so the two
        // parts are not taken at one instant.
        return countGroupMessages() + countContactMessages();
    }

    /**
     * Sets the flag on a message whose originator id equals the signed-in user's id; only the id
     * is compared, not the group flag. A null message or originator leaves it as is.
     */
    private void flagOwnMessage(MessageData msg)
    {
        if (msg != null)
        {
            final MyAccountController cac = SingletonProvider.get(AccountController.class);
            final ContactableIdentifier identifier = msg.getOriginator();
            if (identifier != null && identifier.getId() == cac.getUserId())
            {
                msg.setFlagged(true);
            }
        }
    }

    /**
     * Updates a message only in an existing collection and never creates one; on any failure it
     * logs a reason and returns null.
     */
    @Override
    public MessageData updateMessage(final MessageData msg, ContactableIdentifier target)
    {
        CollectionRecord collection = null;
        if (target != null && msg != null)
        {
            collection = findCollection(target);
            if (collection != null)
            {
                return collection.getCollection().updateMessage(msg);
            }
        }
        String reason;
        if (target == null)
        {
            reason = "target is null";
        }
        else if (collection == null)
        {
            reason = "no collection record for " + target.getId() + " (group: " + target.isGroup() + ")";
        }
        else
        {
            reason = "message: " + msg;
        }
        Logger.warn(TAG, "Couldn't update message data: " + reason);
        return null;
    }

    /**
     * Deletes one index row by record id, or all rows when given null; errors are logged without
     * detail. The chat tables are not touched here.
     */
    private void deleteCollectionData(CollectionRecord collection)
    {
        try
        {
            String selectionClause = collection != null ? DB_MESSAGE_COLLECTION_COLUMNS._id
                    + "=" + collection.getId() : null;
            database.delete("MESSAGE_COLLECTION", selectionClause,
                    null);
        }
        catch (SQLException | IllegalStateException e)
        {
            Logger.warn(TAG, "deleteMessageCollection()");
        }
    }

    /**
     * Lookup only: a missing collection gives null, logged at debug level because a miss is
     * expected here.
     */
    @Override
    public MessageData getMessageByInFlightUuid(final String uuid, ContactableIdentifier target)
    {
        CollectionRecord collection = null;
        if (target != null && uuid != null)
        {
            collection = findCollection(target);
            if (collection != null)
            {
                return collection.getCollection().getByInFlightUuid(uuid);
            }
        }
        String reason;
        if (target == null)
        {
            reason = "target is null";
        }
        else if (collection == null)
        {
            reason = "no collection record for " + target.getId() + " (group: " + target.isGroup() + ")";
        }
        else
        {
            reason = "message in-flight UUID: " + uuid;
        }
        Logger.debug(TAG, "getMessageByInFlightUUID() Couldn't retrieve message data: " + reason);
        return null;
    }

    /**
     * Returns null for a null target, for an unknown target when createAsNeeded is false, or when
     * creation fails.
     */
    @Override
    public MessageCollectionView getCollection(ContactableIdentifier target, boolean createAsNeeded)
    {
        MessageCollectionView collection = null;
        if (target != null)
        {
            CollectionRecord record = getOrCreateCollection(target, createAsNeeded);
            if (record != null)
            {
                collection = record.getCollection();
            }
        }
        return collection;
    }

    @Override
    public int countMessages(ContactableIdentifier target)
    {
        int messageCount = 0;
        MessageCollectionView collection = getCollection(target, false);
        if (collection != null)
        {
            messageCount = collection.getCount();
        }
        return messageCount;
    }

    /**
     * Creates the collection if needed. If a message with the same in-flight id is already stored,
     * its pending state is updated and the stored message is rewritten instead of a second copy
     * being added; only a genuinely new message is checked by flagOwnMessage.
     */
    @Override
    public DBMessageData addMessage(final MessageData msg, ContactableIdentifier target)
    {
        DBMessageData item = null;
        if (target != null && msg != null)
        {
            CollectionRecord record = getOrCreateCollection(target, true);
            if (record != null)
            {
                ChatMessageCollection collection = record.getCollection();
                MessageData existingItem = collection.getByInFlightUuid(msg.getFlightId());
                if (existingItem != null)
                {
                    // Replace original message
                    existingItem.updatePending(msg.isPending(), false);
                    item = collection.updateMessage(existingItem);
                }
                else
                {
                    // Add new message
                    flagOwnMessage(msg);
                    item = collection.addMessage(msg);
                }
            }
        }
        return item;
    }

    /**
     * Creates the target's collection if needed and flags the update's message as the user's own
     * before the collection applies it; returns null when either argument is null or the
     * collection cannot be made.
     */
    @Override
    public MessageUpdate applyUpdate(final MessageUpdate update, ContactableIdentifier target)
    {
        MessageUpdate messageUpdate = null;
        if (target != null && update != null)
        {
            CollectionRecord record = getOrCreateCollection(target, true);
            if (record != null)
            {
                flagOwnMessage(update.getMessage());
                ChatMessageCollection collection = record.getCollection();
                messageUpdate = collection.applyUpdate(update);
            }
        }
        return messageUpdate;
    }

    /**
     * Same routing as the single-update form, but the message's own flag is not set here; returns
     * false when nothing was applied.
     */
    @Override
    public boolean applyUpdate(final MessageUpdate update, final List<MessageData> messages, ContactableIdentifier target)
    {
        boolean success = false;
        if (target != null && update != null)
        {
            CollectionRecord record = getOrCreateCollection(target, true);
            if (record != null)
            {
                ChatMessageCollection collection = record.getCollection();
                success = collection.applyUpdate(update, messages);
            }
        }
        return success;
    }

    /**
     * Adds the ownership requirement passed straight to the collection; as with the other forms, a
     * missing collection is created first.
     */
    @Override
    public boolean applyUpdate(MessageUpdate update, List<MessageData> messages, boolean requireOwnership, ContactableIdentifier target)
    {
        boolean success = false;
        if (target != null && update != null)
        {
            CollectionRecord record = getOrCreateCollection(target, true);
            if (record != null)
            {
                ChatMessageCollection collection = record.getCollection();
                success = collection.applyUpdate(update, messages, requireOwnership);
            }
        }
        return success;
    }


    /**
     * Asks whether the conversation's chat table holds any message sent by the signed-in user
     * other than this one, judged by a different or null in-flight id. LIMIT 1 stops at the first
     * match, and any exception, such as a missing table, gives false.
     */
    @Override
    public boolean hasOtherMessages(MessageData messageData)
    {
        ContactableIdentifier targetContact = messageData.getConversationContact();
        String tableName = getTableName(targetContact);
        long userId = SingletonProvider.get(AccountController.class).getUserId();
        try (Cursor cur = database.query(tableName,
            new String[]{DB_MESSAGE_COLUMNS.msg_source_id.toString()},
            DB_MESSAGE_COLUMNS.msg_source_id + "=? AND (" + DB_MESSAGE_COLUMNS.msg_in_flight_uuid +
                " IS NULL OR " + DB_MESSAGE_COLUMNS.msg_in_flight_uuid + "<>?)", new String[]{String.valueOf(userId),
                messageData.getFlightId()},
            null, null, null, "1"))
        {
            return cur != null && cur.getCount() > 0;
        }
        catch (Exception e)
        {
            Logger.error(TAG, "query failed", e);
            return false;
        }
    }

    /**
     * Version 10 of "messages.db". Any version change, up or down, drops every chat table and
     * rebuilds an empty index, so all stored messages are lost.
     */
    private static class MessageCollectionDatabaseHelper extends DatabaseHelperBase
    {

        public MessageCollectionDatabaseHelper(Context context)
        {
            super(context, "messages.db", null, 10, "MessageCollectionDatabaseHelper");
        }

        /**
         * Drops each chat table named in the index, then drops and recreates the index itself. A
         * SQLException while dropping chat tables is logged and the index is still rebuilt.
         */
        private void clearTables(SQLiteDatabase db)
        {
            Cursor cur = db.query("MESSAGE_COLLECTION", null, null, null,
                    null, null, null);

            if (cur != null)
            {
                try
                {
                    if (cur.getCount() > 0 && cur.moveToFirst())
                    {
                        do
                        {
                            // Reads by ordinal, which matches the table's column order (name is
                            // column 1).
                            String contactTableName = cur
                                    .getString(DB_MESSAGE_COLLECTION_COLUMNS.msg_col_table_name.ordinal());
                            // Drop each chat table
                            if (!TextUtils.isEmpty(contactTableName))
                            {
                                db.execSQL(String.format(Locale.US,
                                        "DROP TABLE IF EXISTS %s", contactTableName));
                            }
                        }
                        while (cur.moveToNext());
                    }
                }
                catch (SQLException se)
                {
                    Logger.error("MessageCollectionDatabaseHelper", "clearMessages()", se);
                }
                finally
                {
                    cur.close();
                }
            }

            // Drop message collection table
            db.execSQL("DROP TABLE IF EXISTS MESSAGE_COLLECTION");
            Logger.info("MessageCollectionDatabaseHelper", "Dropped table MESSAGE_COLLECTION");

            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS MESSAGE_COLLECTION"
                            + " (_id INTEGER PRIMARY KEY,"
                            + " msg_col_table_name TEXT UNIQUE NOT NULL, msg_col_chat_party_id INTEGER NOT NULL,"
                            + " msg_col_flags INTEGER NOT NULL);");

            Logger.info("MessageCollectionDatabaseHelper", "Created table MESSAGE_COLLECTION");
        }


        /**
         * Only the index table is made here; chat tables are not created by this helper.
         */
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            try
            {

                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS MESSAGE_COLLECTION"
                                + " (_id INTEGER PRIMARY KEY,"
                                + " msg_col_table_name TEXT UNIQUE NOT NULL, msg_col_chat_party_id INTEGER NOT NULL,"
                                + " msg_col_flags INTEGER NOT NULL);");

                Logger.info("MessageCollectionDatabaseHelper", "Created table MESSAGE_COLLECTION");
            }
            catch (SQLException se)
            {
                Logger.error("MessageCollectionDatabaseHelper", "onCreate()", se);
            }

        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            try
            {
                clearTables(db);
            }
            catch (SQLException se)
            {
                Logger.warn("MessageCollectionDatabaseHelper", "onDowngrade() " + se.getMessage());
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            try
            {
                clearTables(db);
                // Databases from before version 9 also hold a LAST_MESSAGES table, which is
                // removed as well.
                if (oldVersion < 9)
                {
                    // Remove the "LAST_MESSAGES" table from databases older than v9
                    db.execSQL("DROP TABLE IF EXISTS LAST_MESSAGES");
                }
            }
            catch (SQLException se)
            {
                Logger.warn("MessageCollectionDatabaseHelper", "onUpgrade() " + se.getMessage());
            }
        }
    }

    /**
     * Inner, non-static class so each ChatMessageCollection is built with this facade; ties the
     * index row id, used for deletes, to the open collection.
     */
    private class CollectionRecord
    {
        final long id;
        ChatMessageCollection collection;

        public CollectionRecord(long recordId, String tableName,
                ContactableIdentifier targetId)
        {
            id = recordId;
            collection = new ChatMessageCollection(DBMessageCollectionFacade.this, tableName,
                    targetId);
        }

        public ChatMessageCollection getCollection()
        {
            return collection;
        }

        public long getId()
        {
            return id;
        }
    }

    /**
     * Per-collection measure used by sumMessageCounts, so one loop serves the contact, group and
     * size counters.
     */
    interface MessageSizeCounter
    {
        int measure(ChatMessageCollection collection);
    }

    /**
     * Puts the record into the map chosen by the party kind; an existing entry for the same id is
     * replaced.
     */
    private void cacheCollection(CollectionRecord collection,
            ContactableIdentifier targetId)
    {

        if (!targetId.isGroup())
        {
            // Add chat records based on conversation ID
            synchronized (contactCollections)
            {
                // Add conversations to cache
                contactCollections.put(targetId.getId(),
                        collection);
            }
        }
        else
        {
            // Add group chat records based on conversation ID
            synchronized (groupCollections)
            {
                // Add groups to cache
                groupCollections.put(targetId.getId(), collection);
            }
        }
    }

    /**
     * Turns the cursor's current row into a cached record, mapping the group bit back to the
     * identifier's kind; exceptions from building the identifier or collection reach
     * loadCollections, which deletes the row on IllegalArgumentException.
     */
    private CollectionRecord readCollectionRecord(Cursor collectionCursor)
    {
        long rowId = collectionCursor
                .getLong(DB_MESSAGE_COLLECTION_COLUMNS._id.ordinal());

        int flags = collectionCursor
                .getInt(DB_MESSAGE_COLLECTION_COLUMNS.msg_col_flags.ordinal());

        String collectionTableName = collectionCursor
                .getString(DB_MESSAGE_COLLECTION_COLUMNS.msg_col_table_name.ordinal());

        long chatPartyId = collectionCursor.getLong(DB_MESSAGE_COLLECTION_COLUMNS.msg_col_chat_party_id
                .ordinal());

        ContactableIdentifier contactableId;
        if ((flags & GROUP_FLAG) != 0)
        {
            contactableId = new ContactableIdentifier(chatPartyId, true);
        }
        else
        {
            contactableId = new ContactableIdentifier(chatPartyId, false);
        }

        CollectionRecord collection = new CollectionRecord(rowId, collectionTableName,
                contactableId);
        cacheCollection(collection, contactableId);
        return collection;
    }

    /**
     * Listeners share the dispatcher with the queued tasks.
     */
    @Override
    public void addListener(final MessageCollectionListener listener)
    {
        this.taskQueue.add(listener);
    }

    /**
     * Lookup by message UUID in an existing collection only; it never creates one and returns null
     * with a debug log when the target, UUID or collection is missing.
     */
    @Override
    public MessageData getMessageByUuid(final String uuid, ContactableIdentifier target)
    {
        CollectionRecord collection = null;
        if (target != null && uuid != null)
        {
            collection = findCollection(target);
            if (collection != null)
            {
                return collection.getCollection().getByUuid(uuid);
            }
        }
        String reason;
        if (target == null)
        {
            reason = "target is null";
        }
        else if (collection == null)
        {
            reason = "no collection record for " + target.getId() + " (group: " + target.isGroup() + ")";
        }
        else
        {
            reason = "message UUID: " + uuid;
        }
        Logger.debug(TAG, "getMessageByUUID() Couldn't retrieve message data: " + reason);
        return null;
    }

}
