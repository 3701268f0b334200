/*
 * Stores chat messages and drafts in SQLite and reads them back as entities, pages or Flows.
 * Whole-entity writes go through the four adapters, with bindEntity filling message rows, and
 * return row ids or counts; SQL updates and deletes run through execute in a transaction. Reads go
 * through queryList, queryOne or queryInt, which bind with bindArgs and rebuild rows with
 * readEntity, the inverse of bindEntity. Lists of mime types or statuses become IN clauses through
 * placeholders and values. Rows are matched on rowId for update and delete.
 */
package com.norverex.android.base.model.message.storage;

import android.database.Cursor;

import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;
import com.norverex.android.base.model.message.Imp;
import com.norverex.android.base.model.message.MessageEditEvent;
import com.norverex.android.base.model.message.MessageEmbeds;
import com.norverex.android.base.model.message.MessageFormatting;
import com.norverex.android.base.model.message.MessageMetadata;
import com.norverex.android.base.model.message2.Message2;
import com.norverex.android.base.model.message2.MessageFactoryKt;
import com.norverex.android.base.model.message2.MessageStatus;
import com.norverex.android.base.model.message2.MimeType;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

import static com.norverex.android.base.model.message2.MessageEntityMappersKt.toEntity;

/**
 * Room implementation of MessageDao over the `Message` and `DraftMessage` tables that
 * MessageDatabase_Impl creates. Each DAO default marked @Transaction runs in one transaction here.
 */
public final class MessageDaoImpl implements MessageDao {
    /**
     * This column order fixes the ? positions 1 to 19 that bindEntity fills. The update statement
     * lists the same columns in the same order and adds rowId at 20.
     */
    private static final String COLUMNS = "`conversationId`,`recipient`,`isGroup`,`originator`,`mimeType`,`content`,`timestampMicro`,`messageStatus`,`uuid`,`flightId`,`rowId`,`metadata_tipped`,`metadata_spam`,`metadata_deleted`,`metadata_formatting`,`metadata_imp`,`embeds_items`,`lastEdit_subscriberId`,`lastEdit_timestamp`";
    /**
     * These are the text, image and voice types. Only they count in observeUnreadMessages, and
     * deleteInvalidMessages drops rows of these types when their content is empty.
     */
    private static final List<MimeType> COUNTED_AS_UNREAD = Arrays.asList(MimeType.PLAIN_TEXT, MimeType.NORVEREX_IMAGE_LINK, MimeType.NORVEREX_VOICE_LINK);

    private final RoomDatabase __db;
    /**
     * Serializes formatting and imp metadata to JSON on write and parses them back in readEntity,
     * so both sides use the same classes.
     */
    private final Gson gson = new Gson();
    private final EntityInsertionAdapter<MessageEntity> __insertionAdapterOfMessageEntity;
    private final EntityDeletionOrUpdateAdapter<MessageEntity> __deletionAdapterOfMessageEntity;
    private final EntityDeletionOrUpdateAdapter<MessageEntity> __updateAdapterOfMessageEntity;
    private final EntityInsertionAdapter<DraftMessageEntity> __insertionAdapterOfDraftMessageEntity;

    /**
     * Each adapter compiles its statement from createQuery and binds it per entity through bind.
     */
    public MessageDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMessageEntity = new EntityInsertionAdapter<MessageEntity>(__db) {
            @Override
            protected String createQuery() {
                // rowId 0 binds NULL, so SQLite picks the next rowid.
                return "INSERT OR REPLACE INTO `Message` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, MessageEntity value) {
                bindEntity(stmt, value);
            }
        };
        // Deletes match on rowId only; no other field of the entity is compared.
        this.__deletionAdapterOfMessageEntity = new EntityDeletionOrUpdateAdapter<MessageEntity>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `Message` WHERE `rowId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, MessageEntity value) {
                stmt.bindLong(1, value.getRowId());
            }
        };
        // UPDATE OR ABORT makes a constraint conflict fail the statement instead of replacing
        // another row. rowId is set to the same value it is matched on.
        this.__updateAdapterOfMessageEntity = new EntityDeletionOrUpdateAdapter<MessageEntity>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `Message` SET `conversationId` = ?,`recipient` = ?,`isGroup` = ?,`originator` = ?,`mimeType` = ?,`content` = ?,`timestampMicro` = ?,`messageStatus` = ?,`uuid` = ?,`flightId` = ?,`rowId` = ?,`metadata_tipped` = ?,`metadata_spam` = ?,`metadata_deleted` = ?,`metadata_formatting` = ?,`metadata_imp` = ?,`embeds_items` = ?,`lastEdit_subscriberId` = ?,`lastEdit_timestamp` = ? WHERE `rowId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, MessageEntity value) {
                bindEntity(stmt, value);
                stmt.bindLong(20, value.getRowId());
            }
        };
        this.__insertionAdapterOfDraftMessageEntity = new EntityInsertionAdapter<DraftMessageEntity>(__db) {
            @Override
            protected String createQuery() {
                // INSERT OR REPLACE means a draft that conflicts with a stored one replaces it.
                return "INSERT OR REPLACE INTO `DraftMessage` (`userId`,`id`,`isGroup`,`mimeType`,`content`,`timestampMicro`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DraftMessageEntity value) {
                stmt.bindLong(1, value.getUserId());
                stmt.bindLong(2, value.getId());
                // The boolean is stored as 1 or 0. deleteDraft and findDraft match it because
                // bindArgs binds a Boolean the same way.
                stmt.bindLong(3, value.isGroup() ? 1 : 0);
                stmt.bindString(4, value.getMimeType().getValue());
                stmt.bindString(5, value.getContent());
                stmt.bindLong(6, value.getTimestampMicro());
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Fills ? 1 to 19 in COLUMNS order. A null metadata leaves all five metadata columns NULL,
     * which readEntity reads back as null metadata.
     */
    private void bindEntity(SupportSQLiteStatement stmt, MessageEntity value) {
        stmt.bindString(1, value.getConversationId());
        stmt.bindLong(2, value.getRecipient());
        stmt.bindLong(3, value.isGroup() ? 1 : 0);
        stmt.bindLong(4, value.getOriginator());
        stmt.bindString(5, value.getMimeType().getValue());
        stmt.bindString(6, value.getData());
        stmt.bindLong(7, value.getTimestampMicro());
        stmt.bindString(8, value.getStatus().getDbValue());
        bindNullable(stmt, 9, value.getUuid());
        bindNullable(stmt, 10, value.getFlightId());
        stmt.bindLong(11, value.getRowId());
        final MessageMetadata metadata = value.getMetadata();
        bindFlag(stmt, 12, metadata == null ? null : metadata.isTipped());
        bindFlag(stmt, 13, metadata == null ? null : metadata.isSpam());
        bindFlag(stmt, 14, metadata == null ? null : metadata.isDeleted());
        bindNullable(stmt, 15, metadata == null || metadata.getFormatting() == null ? null : gson.toJson(metadata.getFormatting()));
        bindNullable(stmt, 16, metadata == null || metadata.getImp() == null ? null : gson.toJson(metadata.getImp()));
        // Embeds use their own JSON form, toJsonString(true), which readEmbeds parses with
        // fromJSONArray(..., true).
        bindNullable(stmt, 17, value.getEmbeds() == null ? null : value.getEmbeds().toJsonString(true));
        final MessageEditEvent edit = value.getLastEdit();
        // The edit's two parts are stored separately, each NULL when absent. An edit with only a
        // timestamp therefore keeps a NULL editor.
        if (edit == null || edit.getSubscriberId() == null) stmt.bindNull(18); else stmt.bindLong(18, edit.getSubscriberId());
        if (edit == null || edit.getTimestamp() == null) stmt.bindNull(19); else stmt.bindLong(19, edit.getTimestamp());
    }

    private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) stmt.bindNull(index); else stmt.bindString(index, value);
    }

    /**
     * A flag has three states: null binds NULL, true binds 1 and false binds 0, and readFlag maps
     * them back.
     */
    private static void bindFlag(SupportSQLiteStatement stmt, int index, Boolean value) {
        if (value == null) stmt.bindNull(index); else stmt.bindLong(index, value ? 1 : 0);
    }

    private static Boolean readFlag(Cursor c, int index) {
        return c.isNull(index) ? null : c.getInt(index) != 0;
    }

    /**
     * Column indexes are looked up by name on each call, so the cursor can come from any SELECT *
     * here or from the paging source. A missing column throws.
     */
    private MessageEntity readEntity(Cursor c) {
        final int iFormatting = CursorUtil.getColumnIndexOrThrow(c, "metadata_formatting");
        final int iImp = CursorUtil.getColumnIndexOrThrow(c, "metadata_imp");
        final int iEmbeds = CursorUtil.getColumnIndexOrThrow(c, "embeds_items");
        final int iEditor = CursorUtil.getColumnIndexOrThrow(c, "lastEdit_subscriberId");
        final int iEdited = CursorUtil.getColumnIndexOrThrow(c, "lastEdit_timestamp");
        final Boolean tipped = readFlag(c, CursorUtil.getColumnIndexOrThrow(c, "metadata_tipped"));
        final Boolean spam = readFlag(c, CursorUtil.getColumnIndexOrThrow(c, "metadata_spam"));
        final Boolean deleted = readFlag(c, CursorUtil.getColumnIndexOrThrow(c, "metadata_deleted"));
        final MessageFormatting formatting = c.isNull(iFormatting) ? null : gson.fromJson(c.getString(iFormatting), MessageFormatting.class);
        final Imp imp = c.isNull(iImp) ? null : gson.fromJson(c.getString(iImp), Imp.class);
        // A row without any metadata column reads back as no metadata.
        final MessageMetadata metadata = tipped == null && spam == null && deleted == null && formatting == null && imp == null
                ? null : new MessageMetadata(tipped, spam, deleted, formatting, imp);
        final MessageEmbeds embeds = c.isNull(iEmbeds) ? null : readEmbeds(c.getString(iEmbeds));
        // The edit is null only when both columns are NULL. Otherwise it is a MessageEditEvent
        // holding whichever part is present.
        final MessageEditEvent edit = c.isNull(iEditor) && c.isNull(iEdited) ? null
                : new MessageEditEvent(c.isNull(iEditor) ? null : c.getLong(iEditor), c.isNull(iEdited) ? null : c.getLong(iEdited));
        final int iUuid = CursorUtil.getColumnIndexOrThrow(c, "uuid");
        final int iFlightId = CursorUtil.getColumnIndexOrThrow(c, "flightId");
        return new MessageEntity(
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "conversationId")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "recipient")),
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "isGroup")) != 0,
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "originator")),
                MessageFactoryKt.fromMimetype(c.getString(CursorUtil.getColumnIndexOrThrow(c, "mimeType"))),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "content")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "timestampMicro")),
                MessageStatus.fromDbValue(c.getString(CursorUtil.getColumnIndexOrThrow(c, "messageStatus"))),
                c.isNull(iUuid) ? null : c.getString(iUuid),
                c.isNull(iFlightId) ? null : c.getString(iFlightId),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "rowId")),
                metadata, embeds, edit);
    }

    /**
     * Malformed embed JSON yields null embeds instead of failing the read of the whole row.
     */
    private static MessageEmbeds readEmbeds(String json) {
        try {
            return MessageEmbeds.fromJSONArray(new JSONArray(json), true);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    private List<MessageEntity> readAll(Cursor c) {
        // moveToNext starts before the first row, so an empty cursor gives an empty list.
        final List<MessageEntity> result = new ArrayList<>(c.getCount());
        while (c.moveToNext()) result.add(readEntity(c));
        return result;
    }

    /** Runs a query with String and Long arguments and reads every row. */
    private List<MessageEntity> queryList(String sql, Object... args) {
        // The finally block closes the cursor and returns the statement to Room's pool even when
        // reading a row throws.
        final RoomSQLiteQuery statement = acquire(sql, args);
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            return readAll(cursor);
        } finally {
            cursor.close();
            statement.release();
        }
    }

    private MessageEntity queryOne(String sql, Object... args) {
        // Every matching row is read, and only the first is returned; null when none match.
        final List<MessageEntity> rows = queryList(sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private int queryInt(String sql, Object... args) {
        final RoomSQLiteQuery statement = acquire(sql, args);
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            // Reads column 0 of the first row and returns 0 when there is no row. The COUNT and
            // EXISTS queries here rely on this.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Runs one UPDATE or DELETE in its own transaction and returns the number of rows changed.
     * Inside an outer transaction, begin and end nest, and the change commits only with the outer
     * one. A failure to close the statement is ignored once the transaction has ended.
     */
    private int execute(String sql, Object... args) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = __db.compileStatement(sql);
        bindArgs(stmt, args);
        __db.beginTransaction();
        try {
            final int count = stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return count;
        } finally {
            __db.endTransaction();
            try {
                stmt.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    private static RoomSQLiteQuery acquire(String sql, Object... args) {
        // The pooled query is sized to the argument count, and callers must release it when done.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.length);
        bindArgs(statement, args);
        return statement;
    }

    /**
     * Positions start at 1. Integer and Long bind as integers, Boolean as 1 or 0, and anything
     * else as its String.valueOf text.
     */
    private static void bindArgs(androidx.sqlite.db.SupportSQLiteProgram program, Object... args) {
        for (int i = 0; i < args.length; i++) {
            final Object arg = args[i];
            if (arg instanceof Long || arg instanceof Integer) program.bindLong(i + 1, ((Number) arg).longValue());
            else if (arg instanceof Boolean) program.bindLong(i + 1, (Boolean) arg ? 1 : 0);
            else program.bindString(i + 1, String.valueOf(arg));
        }
    }

    /**
     * A count of 3 gives "?,?,?" and 0 gives "". The resulting IN () matches no row in SQLite,
     * while NOT IN () matches every row.
     */
    private static String placeholders(int count) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) builder.append(i == 0 ? "?" : ",?");
        return builder.toString();
    }

    /**
     * Converts each item to its stored string: a MimeType through getValue, anything else cast to
     * MessageStatus and read through getDbValue. Items must therefore be one of these two types.
     */
    private static List<Object> values(List<?> items) {
        final List<Object> result = new ArrayList<>();
        for (Object item : items) {
            result.add(item instanceof MimeType ? ((MimeType) item).getValue() : ((MessageStatus) item).getDbValue());
        }
        return result;
    }

    private PagingSource<Integer, MessageEntity> paged(String sql, Object... args) {
        // The paging source watches the Message table and invalidates itself on each change. It
        // runs the query in LIMIT/OFFSET windows, and readAll turns each window into entities.
        return new LimitOffsetPagingSource<MessageEntity>(acquire(sql, args), __db, "Message") {
            @Override
            protected List<MessageEntity> convertRows(Cursor cursor) {
                return readAll(cursor);
            }
        };
    }

    @Override
    public long upsertMessage(MessageEntity message) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id of the inserted row. When rowId is 0, this is the new rowid that
            // SQLite picked.
            final long rowId = __insertionAdapterOfMessageEntity.insertAndReturnId(message);
            __db.setTransactionSuccessful();
            return rowId;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<MessageEntity> getAllMessages() {
        return queryList("SELECT * FROM Message");
    }

    @Override
    public MessageEntity findByFlightId(String conversationId, String flightId) {
        return queryOne("SELECT * FROM Message WHERE conversationId = ? AND flightId = ?", conversationId, flightId);
    }

    @Override
    public void updateMessages(List<MessageEntity> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each entity is updated by rowId. Inside the transaction, all of the updates are
            // applied or none are.
            __updateAdapterOfMessageEntity.handleMultiple(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteMessages(MessageEntity... messages) {
        // Varargs form of removeMessages.
        return removeMessages(Arrays.asList(messages));
    }

    @Override
    public int removeMessages(List<MessageEntity> messages) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The count sums rows deleted over all entities. An entity whose rowId is not in the
            // table adds 0.
            final int count = __deletionAdapterOfMessageEntity.handleMultiple(messages);
            __db.setTransactionSuccessful();
            return count;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteBefore(long timestampMicro) {
        // The bound is inclusive, so a message exactly at timestampMicro is deleted too.
        // countMessagesBefore uses the same <= bound, so it counts what this deletes.
        return execute("DELETE FROM Message WHERE timestampMicro <= ?", timestampMicro);
    }

    @Override
    public int deleteFrom(String conversationId, long timestampMicro) {
        // Also inclusive: deletes from timestampMicro onward, within one conversation only.
        return execute("DELETE FROM Message WHERE conversationId = ? AND timestampMicro >= ?", conversationId, timestampMicro);
    }

    @Override
    public int trimMessages(String conversationId, int messagesToKeep) {
        // Keeps the messagesToKeep newest rows by timestampMicro and deletes the rest of that
        // conversation; with 10 rows and 3 to keep, 7 go. conversationId is bound twice, for the
        // outer and the inner query. A LIMIT of 0 empties the conversation, and a negative LIMIT,
        // which SQLite takes as no limit, deletes nothing.
        return execute("DELETE FROM Message WHERE conversationId = ? AND rowId NOT IN (SELECT rowId FROM Message WHERE conversationId = ? ORDER BY timestampMicro DESC LIMIT ?)",
                conversationId, conversationId, messagesToKeep);
    }

    @Override
    public PagingSource<Integer, MessageEntity> pagedMessagesWithoutStatus(String conversationId, MessageStatus... excludesStatuses) {
        // Arguments follow the ? order: the conversation id first, then one status string per
        // placeholder.
        final List<Object> args = new ArrayList<>();
        args.add(conversationId);
        args.addAll(values(Arrays.asList(excludesStatuses)));
        // Results are oldest first. With no excluded statuses, NOT IN () lets every status
        // through.
        return paged("SELECT * FROM Message WHERE conversationId = ? AND messageStatus NOT IN (" + placeholders(excludesStatuses.length)
                + ") ORDER BY timestampMicro ASC", args.toArray());
    }

    @Override
    public PagingSource<Integer, MessageEntity> pagedMessagesMatching(String conversationId, List<? extends MimeType> mimeType, List<? extends MessageStatus> includesStatuses) {
        final List<Object> args = new ArrayList<>();
        args.add(conversationId);
        args.addAll(values(mimeType));
        args.addAll(values(includesStatuses));
        // Both lists must be non-empty to match anything, since an empty IN () matches no row.
        return paged("SELECT * FROM Message WHERE conversationId = ? AND mimeType IN (" + placeholders(mimeType.size())
                + ") AND messageStatus IN (" + placeholders(includesStatuses.size()) + ") ORDER BY timestampMicro ASC", args.toArray());
    }

    @Override
    public boolean hasSentMessageBefore(String conversationId, long myId, MessageStatus status) {
        // EXISTS yields 1 or 0, and queryInt's 0 for a missing row also reads as false.
        return queryInt("SELECT EXISTS(SELECT * FROM Message WHERE conversationId = ? AND messageStatus = ? AND originator = ?)",
                conversationId, status.getDbValue(), myId) != 0;
    }

    @Override
    public int countMessagesBefore(long timestampMicro) {
        return queryInt("SELECT COUNT(1) FROM Message WHERE timestampMicro <= ?", timestampMicro);
    }

    @Override
    public int countMatching(String conversationId, long messageTimestamp, List<? extends MimeType> mimeType, List<? extends MessageStatus> includesStatuses) {
        final List<Object> args = new ArrayList<>();
        args.add(conversationId);
        args.add(messageTimestamp);
        args.addAll(values(mimeType));
        args.addAll(values(includesStatuses));
        // The bound is strictly before messageTimestamp, unlike the inclusive bound of
        // countMessagesBefore. Arguments mirror the ? order: conversation, timestamp, mime types,
        // then statuses.
        return queryInt("SELECT COUNT(1) FROM Message WHERE conversationId = ? AND timestampMicro < ? AND mimeType IN (" + placeholders(mimeType.size())
                + ") AND messageStatus IN (" + placeholders(includesStatuses.size()) + ")", args.toArray());
    }

    @Override
    public List<MessageEntity> getMessagesBetween(String conversationId, long startTimestampInclusive, long endTimestampInclusive) {
        // BETWEEN includes both end timestamps.
        return queryList("SELECT * FROM Message WHERE conversationId = ? AND timestampMicro BETWEEN ? AND ? ORDER BY timestampMicro ASC",
                conversationId, startTimestampInclusive, endTimestampInclusive);
    }

    /** Each conversation's newest message that the user can see, newest conversation first. */
    @Override
    public Flow<List<ConversationPreviewEntity>> observeConversations(long myId) {
        // The inner query finds each conversation's latest timestampMicro over private messages
        // sent or received by myId and over all group messages. Joining back on conversation and
        // that timestamp picks the message itself, so two messages sharing the latest timestamp
        // both appear. IFNULL turns absent deleted and spam flags into 0.
        final String sql = "SELECT m.timestampMicro AS timestamp, m.content AS message, m.originator AS originatorId, m.mimeType AS mimetype,"
                + " IFNULL(m.metadata_deleted, 0) AS isDeleted, m.lastEdit_subscriberId, m.lastEdit_timestamp, IFNULL(m.metadata_spam, 0) AS isSpam"
                + " FROM Message m INNER JOIN (SELECT conversationId, MAX(timestampMicro) AS latest FROM Message"
                + " WHERE (isGroup = 0 AND (originator = ? OR recipient = ?)) OR isGroup = 1 GROUP BY conversationId) x"
                + " ON m.conversationId = x.conversationId AND m.timestampMicro = x.latest ORDER BY m.timestampMicro DESC";
        // myId is bound twice, once for originator and once for recipient.
        final RoomSQLiteQuery statement = acquire(sql, myId, myId);
        // The Flow reruns the query each time the Message table changes.
        return CoroutinesRoom.createFlow(__db, false, new String[]{"Message"}, new Callable<List<ConversationPreviewEntity>>() {
            @Override
            public List<ConversationPreviewEntity> call() {
                final Cursor c = DBUtil.query(__db, statement, false, null);
                try {
                    final List<ConversationPreviewEntity> result = new ArrayList<>(c.getCount());
                    while (c.moveToNext()) {
                        // Indexes 5 and 6 are the lastEdit columns in SELECT order. As in
                        // readEntity, the edit is null only when both are NULL.
                        final MessageEditEvent edit = c.isNull(5) && c.isNull(6) ? null
                                : new MessageEditEvent(c.isNull(5) ? null : c.getLong(5), c.isNull(6) ? null : c.getLong(6));
                        result.add(new ConversationPreviewEntity(c.getLong(0), c.getString(1), c.getLong(2), c.getString(3),
                                c.getInt(4) != 0, edit, c.getInt(7) != 0));
                    }
                    return result;
                } finally {
                    c.close();
                }
            }

            @Override
            protected void finalize() {
                // Every emission reuses the one acquired statement, which goes back to the pool
                // only when the Callable is finalized.
                statement.release();
            }
        });
    }

    @Override
    public int deleteGap(Message2.Gap gap) {
        // The gap is turned into an entity only to get its conversation id and timestamp in stored
        // form. The mime type filter leaves an ordinary message at the same timestamp in place.
        final MessageEntity entity = toEntity(gap);
        return execute("DELETE FROM Message WHERE conversationId = ? AND timestampMicro = ? AND mimeType = ?",
                entity.getConversationId(), entity.getTimestampMicro(), MimeType.NORVEREX_GAP.getValue());
    }

    @Override
    public MessageEntity findGapAt(String conversationId, long gapTimestamp) {
        return queryOne("SELECT * FROM Message WHERE conversationId = ? AND timestampMicro = ? AND mimeType = ?",
                conversationId, gapTimestamp, MimeType.NORVEREX_GAP.getValue());
    }

    @Override
    public MessageEntity findPreviousMessage(String conversationId, long gapTimestamp) {
        // Returns the newest message of any type strictly before gapTimestamp, or null.
        return queryOne("SELECT * FROM Message WHERE conversationId = ? AND timestampMicro < ? ORDER BY timestampMicro DESC LIMIT 1",
                conversationId, gapTimestamp);
    }

    @Override
    public MessageEntity findLatestMessage(String conversationId) {
        return queryOne("SELECT * FROM Message WHERE conversationId = ? ORDER BY timestampMicro DESC LIMIT 1", conversationId);
    }

    /** Removes rows outside validStatuses that are empty text, image or voice messages, or gaps with no range. */
    @Override
    public int deleteInvalidMessages(MessageStatus... validStatuses) {
        // These are the status strings for the NOT IN clause; with no valid statuses, every row is
        // checked.
        final List<Object> args = values(Arrays.asList(validStatuses));
        final List<MessageEntity> invalid = new ArrayList<>();
        for (MessageEntity row : queryList("SELECT * FROM Message WHERE messageStatus NOT IN (" + placeholders(validStatuses.length) + ")", args.toArray())) {
            final boolean empty = COUNTED_AS_UNREAD.contains(row.getMimeType()) && row.getData().isEmpty();
            // A gap row counts as empty when its content, parsed as a gap, reports no gap.
            final boolean emptyGap = row.isGap() && !Message2.Gap.Companion.parse(row.getData()).getHasGap();
            if (empty || emptyGap) invalid.add(row);
        }
        // Rows are deleted by rowId in removeMessages' own transaction, separate from the read
        // above.
        return removeMessages(invalid);
    }

    @Override
    public void replaceGap(Message2.Gap gap, List<MessageEntity> messages, boolean fillForward, boolean isComplete) {
        // The interface default runs between begin and end, so calls it makes to this DAO join one
        // transaction. If it throws, setTransactionSuccessful is skipped and endTransaction rolls
        // everything back.
        __db.beginTransaction();
        try {
            MessageDao.super.replaceGap(gap, messages, fillForward, isComplete);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteIfNotFinished(MessageEntity message) {
        // Same transaction wrapper as replaceGap.
        __db.beginTransaction();
        try {
            MessageDao.super.deleteIfNotFinished(message);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public boolean markFinishedIfUnfinished(MessageEntity message) {
        __db.beginTransaction();
        try {
            // The default's result is returned only after the transaction is marked successful;
            // endTransaction then commits.
            final boolean result = MessageDao.super.markFinishedIfUnfinished(message);
            __db.setTransactionSuccessful();
            return result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public MessageEntity findMessageAt(String conversationId, long timestampMicro) {
        // With several messages at that timestamp, LIMIT 1 returns one of them without a defined
        // choice.
        return queryOne("SELECT * FROM Message WHERE conversationId = ? AND timestampMicro = ? LIMIT 1", conversationId, timestampMicro);
    }

    @Override
    public void insertDraft(DraftMessageEntity draft) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDraftMessageEntity.insert(draft);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteDraft(long myId, long id, boolean isGroup) {
        // isGroup binds as 1 or 0, the form the draft insertion stores.
        return execute("DELETE FROM DraftMessage WHERE userId = ? AND id = ? AND isGroup = ?", myId, id, isGroup);
    }

    @Override
    public DraftMessageEntity findDraft(long myId, long id, boolean isGroup) {
        final RoomSQLiteQuery statement = acquire("SELECT * FROM DraftMessage WHERE userId = ? AND id = ? AND isGroup = ?", myId, id, isGroup);
        __db.assertNotSuspendingTransaction();
        final Cursor c = DBUtil.query(__db, statement, false, null);
        try {
            // Only the first matching draft is read; null when none match.
            return c.moveToFirst() ? draftAt(c) : null;
        } finally {
            c.close();
            statement.release();
        }
    }

    private static DraftMessageEntity draftAt(Cursor c) {
        // Columns are found by name, so any SELECT * over DraftMessage can be read.
        return new DraftMessageEntity(
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "userId")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "id")),
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "isGroup")) != 0,
                MessageFactoryKt.fromMimetype(c.getString(CursorUtil.getColumnIndexOrThrow(c, "mimeType"))),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "content")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "timestampMicro")));
    }

    /** The user's drafts; the Flow emits again on each change of `DraftMessage`. */
    @Override
    public Flow<List<DraftMessageEntity>> observeDrafts(long myId) {
        // One statement is acquired here and reused by every emission until finalize releases it.
        final RoomSQLiteQuery statement = acquire("SELECT * FROM DraftMessage WHERE userId = ?", myId);
        return CoroutinesRoom.createFlow(__db, false, new String[]{"DraftMessage"}, new Callable<List<DraftMessageEntity>>() {
            @Override
            public List<DraftMessageEntity> call() {
                final Cursor c = DBUtil.query(__db, statement, false, null);
                try {
                    final List<DraftMessageEntity> drafts = new ArrayList<>(c.getCount());
                    while (c.moveToNext()) drafts.add(draftAt(c));
                    return drafts;
                } finally {
                    c.close();
                }
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public int deleteConversationMessages(String conversationId) {
        return execute("DELETE FROM Message WHERE conversationId = ?", conversationId);
    }

    @Override
    public void clearMessages() {
        // Only Message is emptied; drafts are kept.
        execute("DELETE FROM Message");
    }

    /** Text, image and voice messages after the read mark; the Flow emits again on each change of `Message`. */
    @Override
    public Flow<Integer> observeUnreadMessages(String conversationId, long lastReadTimestamp) {
        final List<Object> args = new ArrayList<>();
        args.add(conversationId);
        args.addAll(values(COUNTED_AS_UNREAD));
        // lastReadTimestamp is bound last because its ? follows the mime type list.
        args.add(lastReadTimestamp);
        // The count is strictly after the read mark, so a message at exactly lastReadTimestamp
        // counts as read.
        final RoomSQLiteQuery statement = acquire("SELECT COUNT(1) FROM Message WHERE conversationId = ? AND mimeType IN ("
                + placeholders(COUNTED_AS_UNREAD.size()) + ") AND timestampMicro > ?", args.toArray());
        return CoroutinesRoom.createFlow(__db, false, new String[]{"Message"}, new Callable<Integer>() {
            @Override
            public Integer call() {
                final Cursor c = DBUtil.query(__db, statement, false, null);
                try {
                    return c.moveToFirst() ? c.getInt(0) : 0;
                } finally {
                    c.close();
                }
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }
}
