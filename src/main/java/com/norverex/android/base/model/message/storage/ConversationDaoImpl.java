/*
 * Maps conversation summaries and per-conversation last-read markers between Room tables and
 * ConversationEntity and ConversationLastReadEntity objects. The constructor compiles two
 * Conversation insert adapters that differ only in conflict handling, one ConversationLastRead
 * adapter and two whole-table deletes, and the public methods reuse them. Each read builds a
 * query, binds its arguments, maps each cursor row into a ConversationEntity with a nested
 * ConversationPreviewEntity and an optional MessageEditEvent, and releases the cursor and query in
 * finally. Multi-step operations run the interface's default bodies inside one transaction, and
 * the two observe methods return Flows that Room re-queries whenever their table changes.
 */
package com.norverex.android.base.model.message.storage;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.message.MessageEditEvent;
import com.norverex.android.base.model.message2.ConversationUpdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({
        "unchecked",
        "deprecation"
})
public final class ConversationDaoImpl implements ConversationDao {
    // Database that every statement and transaction in this class runs against; it is set once in
    // the constructor and never replaced.
    private final RoomDatabase __db;

    // Conversation writer using INSERT OR REPLACE, so a conflicting row is replaced by the new
    // one; upsert uses it.
    private final EntityInsertionAdapter<ConversationEntity> __insertionAdapterOfConversationEntity;

    // Same twelve-column Conversation insert as the adapter above but with INSERT OR IGNORE, so a
    // conflicting row is left as it is; insertConversationIgnore uses it.
    private final EntityInsertionAdapter<ConversationEntity> __insertionAdapterOfConversationEntity_1;

    // ConversationLastRead writer using INSERT OR REPLACE; insertLastRead uses it.
    private final EntityInsertionAdapter<ConversationLastReadEntity> __insertionAdapterOfConversationLastReadEntity;

    // Compiled once and reused; each use must pair acquire with release, as clearConversations
    // does.
    private final SharedSQLiteStatement __preparedStmtOfDeleteConversations;

    // Reusable whole-table delete for ConversationLastRead; clearLastRead pairs its acquire and
    // release.
    private final SharedSQLiteStatement __preparedStmtOfDeleteLastRead;

    public ConversationDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The column list and bind() must stay in step: placeholder N receives the value bound at
        // index N below, twelve in all.
        this.__insertionAdapterOfConversationEntity = new EntityInsertionAdapter<ConversationEntity>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `Conversation` (`id`,`isGroup`,`unreadCount`,`maxedAt`,`preview_timestamp`,`preview_message`,`preview_originatorId`,`preview_mimetype`,`preview_isDeleted`,`preview_isSpam`,`preview_edited_subscriberId`,`preview_edited_timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Booleans are stored as 1 or 0 and null strings as SQL NULL, and the nested preview
            // is flattened into the preview_* columns. getConversationPreviewEntity() is
            // dereferenced with no check, so the preview must be non-null.
            @Override
            protected void bind(SupportSQLiteStatement stmt, ConversationEntity value) {
                stmt.bindLong(1, value.getId());
                final int _tmp = value.isGroup() ? 1 : 0;
                stmt.bindLong(2, _tmp);
                stmt.bindLong(3, value.getUnreadCount());
                stmt.bindLong(4, value.getMaxedAt());
                final ConversationPreviewEntity _tmpConversationPreviewEntity = value.getConversationPreviewEntity();
                stmt.bindLong(5, _tmpConversationPreviewEntity.getTimestamp());
                if (_tmpConversationPreviewEntity.getMessage() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmpConversationPreviewEntity.getMessage());
                }
                stmt.bindLong(7, _tmpConversationPreviewEntity.getOriginatorId());
                if (_tmpConversationPreviewEntity.getMimetype() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmpConversationPreviewEntity.getMimetype());
                }
                final int _tmp_1 = _tmpConversationPreviewEntity.isDeleted() ? 1 : 0;
                stmt.bindLong(9, _tmp_1);
                final int _tmp_2 = _tmpConversationPreviewEntity.isSpam() ? 1 : 0;
                stmt.bindLong(10, _tmp_2);
                final MessageEditEvent _tmpMessageEditEvent = _tmpConversationPreviewEntity.getEdited();
                // A null edit event writes NULL to both edit columns, and reads turn two NULLs
                // back into a null event. An event with subscriberId 7 and a null timestamp binds
                // 7 and NULL, and a read rebuilds MessageEditEvent(7, null).
                if (_tmpMessageEditEvent != null) {
                    if (_tmpMessageEditEvent.getSubscriberId() == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindLong(11, _tmpMessageEditEvent.getSubscriberId());
                    }
                    if (_tmpMessageEditEvent.getTimestamp() == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindLong(12, _tmpMessageEditEvent.getTimestamp());
                    }
                } else {
                    stmt.bindNull(11);
                    stmt.bindNull(12);
                }
            }
        };
        // Deletes every Conversation row; the statement has no placeholders, so nothing is bound
        // before it runs.
        this.__preparedStmtOfDeleteConversations = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM Conversation";
                return _query;
            }
        };
        // Deletes every ConversationLastRead row; Conversation rows are not touched.
        this.__preparedStmtOfDeleteLastRead = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ConversationLastRead";
                return _query;
            }
        };
        // Three columns bound in the order of the column list, with isGroup stored as 1 or 0 to
        // match the queries that filter on it.
        this.__insertionAdapterOfConversationLastReadEntity = new EntityInsertionAdapter<ConversationLastReadEntity>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `ConversationLastRead` (`id`,`isGroup`,`lastRead`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, ConversationLastReadEntity value) {
                stmt.bindLong(1, value.getId());
                final int _tmp = value.isGroup() ? 1 : 0;
                stmt.bindLong(2, _tmp);
                stmt.bindLong(3, value.getLastRead());
            }
        };
        // Binding is identical to the first adapter and only the conflict clause differs, so if
        // columns change, both bind() bodies must change together.
        this.__insertionAdapterOfConversationEntity_1 = new EntityInsertionAdapter<ConversationEntity>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `Conversation` (`id`,`isGroup`,`unreadCount`,`maxedAt`,`preview_timestamp`,`preview_message`,`preview_originatorId`,`preview_mimetype`,`preview_isDeleted`,`preview_isSpam`,`preview_edited_subscriberId`,`preview_edited_timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, ConversationEntity value) {
                stmt.bindLong(1, value.getId());
                final int _tmp = value.isGroup() ? 1 : 0;
                stmt.bindLong(2, _tmp);
                stmt.bindLong(3, value.getUnreadCount());
                stmt.bindLong(4, value.getMaxedAt());
                final ConversationPreviewEntity _tmpConversationPreviewEntity = value.getConversationPreviewEntity();
                stmt.bindLong(5, _tmpConversationPreviewEntity.getTimestamp());
                if (_tmpConversationPreviewEntity.getMessage() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmpConversationPreviewEntity.getMessage());
                }
                stmt.bindLong(7, _tmpConversationPreviewEntity.getOriginatorId());
                if (_tmpConversationPreviewEntity.getMimetype() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmpConversationPreviewEntity.getMimetype());
                }
                final int _tmp_1 = _tmpConversationPreviewEntity.isDeleted() ? 1 : 0;
                stmt.bindLong(9, _tmp_1);
                final int _tmp_2 = _tmpConversationPreviewEntity.isSpam() ? 1 : 0;
                stmt.bindLong(10, _tmp_2);
                final MessageEditEvent _tmpMessageEditEvent = _tmpConversationPreviewEntity.getEdited();
                if (_tmpMessageEditEvent != null) {
                    if (_tmpMessageEditEvent.getSubscriberId() == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindLong(11, _tmpMessageEditEvent.getSubscriberId());
                    }
                    if (_tmpMessageEditEvent.getTimestamp() == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindLong(12, _tmpMessageEditEvent.getTimestamp());
                    }
                } else {
                    stmt.bindNull(11);
                    stmt.bindNull(12);
                }
            }
        };
    }

    // Reports that this DAO needs no type converters, because every column maps directly to a
    // long, an int or a String.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Writes the entity in its own transaction. If insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the write back.
    @Override
    public void upsert(final ConversationEntity entity) {
        final RoomDatabase __db = this.__db;
        // Room check that this blocking call is not made from inside a suspending transaction on
        // this database.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfConversationEntity.insert(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Loads every Conversation row in no particular order; an empty table gives an empty list,
    // never null.
    @Override
    public List getAllConversations() {
        final String _sql = "SELECT * FROM Conversation";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // False means the cursor is not copied into memory first, and null means no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name once per query rather than by position, and a missing
            // column throws before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
            final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
            final int _cursorIndexOfMaxedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "maxedAt");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_timestamp");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_message");
            final int _cursorIndexOfOriginatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_originatorId");
            final int _cursorIndexOfMimetype = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_mimetype");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_isDeleted");
            final int _cursorIndexOfIsSpam = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_isSpam");
            final int _cursorIndexOfSubscriberId = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_edited_subscriberId");
            final int _cursorIndexOfTimestamp_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_edited_timestamp");
            // Sized from the row count so the list does not grow while rows are added.
            final List<ConversationEntity> _result = new ArrayList<ConversationEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ConversationEntity _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final boolean _tmpIsGroup;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
                // Any nonzero stored value reads as true, the inverse of the 1 or 0 written by the
                // insert adapters.
                _tmpIsGroup = _tmp != 0;
                final int _tmpUnreadCount;
                _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
                final int _tmpMaxedAt;
                _tmpMaxedAt = _cursor.getInt(_cursorIndexOfMaxedAt);
                final ConversationPreviewEntity _tmpConversationPreviewEntity;
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final String _tmpMessage;
                if (_cursor.isNull(_cursorIndexOfMessage)) {
                    _tmpMessage = null;
                } else {
                    _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                }
                final long _tmpOriginatorId;
                _tmpOriginatorId = _cursor.getLong(_cursorIndexOfOriginatorId);
                final String _tmpMimetype;
                if (_cursor.isNull(_cursorIndexOfMimetype)) {
                    _tmpMimetype = null;
                } else {
                    _tmpMimetype = _cursor.getString(_cursorIndexOfMimetype);
                }
                final boolean _tmpIsDeleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_1 != 0;
                final boolean _tmpIsSpam;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsSpam);
                _tmpIsSpam = _tmp_2 != 0;
                final MessageEditEvent _tmpMessageEditEvent;
                // The edit event is null only when both edit columns are NULL. If either has a
                // value, an event is built and the other field stays null.
                if (_cursor.isNull(_cursorIndexOfSubscriberId) && _cursor.isNull(_cursorIndexOfTimestamp_1)) {
                    _tmpMessageEditEvent = null;
                } else {
                    final Long _tmpSubscriberId;
                    if (_cursor.isNull(_cursorIndexOfSubscriberId)) {
                        _tmpSubscriberId = null;
                    } else {
                        _tmpSubscriberId = _cursor.getLong(_cursorIndexOfSubscriberId);
                    }
                    final Long _tmpTimestamp_1;
                    if (_cursor.isNull(_cursorIndexOfTimestamp_1)) {
                        _tmpTimestamp_1 = null;
                    } else {
                        _tmpTimestamp_1 = _cursor.getLong(_cursorIndexOfTimestamp_1);
                    }
                    _tmpMessageEditEvent = new MessageEditEvent(_tmpSubscriberId,_tmpTimestamp_1);
                }
                // The constructor takes the edit event before the spam flag, which differs from
                // the column order, so these two arguments must not be swapped.
                _tmpConversationPreviewEntity = new ConversationPreviewEntity(_tmpTimestamp,_tmpMessage,_tmpOriginatorId,_tmpMimetype,_tmpIsDeleted,_tmpMessageEditEvent,_tmpIsSpam);
                _item = new ConversationEntity(_tmpId,_tmpIsGroup,_tmpUnreadCount,_tmpMaxedAt,_tmpConversationPreviewEntity);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query in finally keeps both from leaking
            // when a lookup or a mapping step throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Finds one conversation by id and group flag. isGroup is bound as 1 or 0 to match how inserts
    // store it.
    @Override
    public ConversationEntity getConversation(final long id, final boolean isGroup) {
        final String _sql = "\n        SELECT *\n        FROM Conversation\n        WHERE id = ? AND isGroup = ?\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        _argIndex = 2;
        final int _tmp = isGroup ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
            final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
            final int _cursorIndexOfMaxedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "maxedAt");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_timestamp");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_message");
            final int _cursorIndexOfOriginatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_originatorId");
            final int _cursorIndexOfMimetype = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_mimetype");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_isDeleted");
            final int _cursorIndexOfIsSpam = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_isSpam");
            final int _cursorIndexOfSubscriberId = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_edited_subscriberId");
            final int _cursorIndexOfTimestamp_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_edited_timestamp");
            final ConversationEntity _result;
            // Only the first matching row is mapped; with no match the method returns null rather
            // than throwing.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final boolean _tmpIsGroup;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsGroup);
                _tmpIsGroup = _tmp_1 != 0;
                final int _tmpUnreadCount;
                _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
                final int _tmpMaxedAt;
                _tmpMaxedAt = _cursor.getInt(_cursorIndexOfMaxedAt);
                final ConversationPreviewEntity _tmpConversationPreviewEntity;
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final String _tmpMessage;
                if (_cursor.isNull(_cursorIndexOfMessage)) {
                    _tmpMessage = null;
                } else {
                    _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                }
                final long _tmpOriginatorId;
                _tmpOriginatorId = _cursor.getLong(_cursorIndexOfOriginatorId);
                final String _tmpMimetype;
                if (_cursor.isNull(_cursorIndexOfMimetype)) {
                    _tmpMimetype = null;
                } else {
                    _tmpMimetype = _cursor.getString(_cursorIndexOfMimetype);
                }
                final boolean _tmpIsDeleted;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_2 != 0;
                final boolean _tmpIsSpam;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsSpam);
                _tmpIsSpam = _tmp_3 != 0;
                final MessageEditEvent _tmpMessageEditEvent;
                if (_cursor.isNull(_cursorIndexOfSubscriberId) && _cursor.isNull(_cursorIndexOfTimestamp_1)) {
                    _tmpMessageEditEvent = null;
                } else {
                    final Long _tmpSubscriberId;
                    if (_cursor.isNull(_cursorIndexOfSubscriberId)) {
                        _tmpSubscriberId = null;
                    } else {
                        _tmpSubscriberId = _cursor.getLong(_cursorIndexOfSubscriberId);
                    }
                    final Long _tmpTimestamp_1;
                    if (_cursor.isNull(_cursorIndexOfTimestamp_1)) {
                        _tmpTimestamp_1 = null;
                    } else {
                        _tmpTimestamp_1 = _cursor.getLong(_cursorIndexOfTimestamp_1);
                    }
                    _tmpMessageEditEvent = new MessageEditEvent(_tmpSubscriberId,_tmpTimestamp_1);
                }
                _tmpConversationPreviewEntity = new ConversationPreviewEntity(_tmpTimestamp,_tmpMessage,_tmpOriginatorId,_tmpMimetype,_tmpIsDeleted,_tmpMessageEditEvent,_tmpIsSpam);
                _result = new ConversationEntity(_tmpId,_tmpIsGroup,_tmpUnreadCount,_tmpMaxedAt,_tmpConversationPreviewEntity);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Runs the interface's default body in one transaction, so every write it makes commits
    // together or, if it throws, rolls back together.
    @Override
    public void insertConversations(final List conversation) {
        final RoomDatabase __db = this.__db;
        __db.beginTransaction();
        try {
            ConversationDao.DefaultImpls.insertConversations(this, conversation);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Same transaction wrapping as insertConversations: every delete made by the default body is
    // kept only if the whole body returns normally.
    @Override
    public void deleteConversations(List conversations) {
        RoomDatabase __db = this.__db;
        __db.beginTransaction();
        try {
            ConversationDao.DefaultImpls.deleteConversations(this, conversations);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Empties ConversationLastRead. The shared statement is acquired before the transaction and
    // released in the outer finally, so it is returned even when execution or commit fails.
    @Override
    public void clearLastRead() {
        final RoomDatabase __db = this.__db;
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLastRead.acquire();
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteLastRead.release(_stmt);
        }
    }

    // Replaces any conflicting last-read row with this entity, in its own transaction.
    @Override
    public void insertLastRead(final ConversationLastReadEntity entity) {
        final RoomDatabase __db = this.__db;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfConversationLastReadEntity.insert(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Deletes every Conversation row but leaves ConversationLastRead as it is; clearLastRead
    // handles that table.
    @Override
    public void clearConversations() {
        final RoomDatabase __db = this.__db;
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConversations.acquire();
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteConversations.release(_stmt);
        }
    }

    // Wraps the default clearAll body in one transaction, so whatever it clears is cleared
    // together or not at all.
    @Override
    public void clearAll() {
        final RoomDatabase __db = this.__db;
        __db.beginTransaction();
        try {
            ConversationDao.DefaultImpls.clearAll(this);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // The default body's boolean is captured before commit, and endTransaction in finally commits
    // before the value reaches the caller. If the body throws, none of its writes are kept.
    @Override
    public boolean updateConversation(final ConversationEntity conversationEntity,
                                      final boolean isFromEvent, final Integer createdAt) {
        final RoomDatabase __db = this.__db;
        __db.beginTransaction();
        try {
            final boolean _result = ConversationDao.DefaultImpls.updateConversation(this, conversationEntity,
                    isFromEvent, createdAt);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Delegates to the default body with all four arguments unchanged and returns its result once
    // the transaction has committed.
    @Override
    public boolean updateUnreadCount(final ContactableIdentifier id,
                                     final int unreadCount, final boolean isGroup,
                                     final Integer updatingOutOfFocus) {
        final RoomDatabase __db = this.__db;
        __db.beginTransaction();
        try {
            final boolean _result = ConversationDao.DefaultImpls.updateUnreadCount(this, id, unreadCount,
                    isGroup, updatingOutOfFocus);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Applies the ConversationUpdate through the default body in one transaction and returns that
    // body's boolean.
    @Override
    public boolean updatePreview(final ConversationUpdate update) {
        final RoomDatabase __db = this.__db;
        __db.beginTransaction();
        try {
            final boolean _result = ConversationDao.DefaultImpls.updatePreview(this, update);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Inserts only when no conflicting Conversation row exists. On a conflict the stored row,
    // including its unread count and preview, is left unchanged and no error is raised.
    @Override
    public void insertConversationIgnore(final ConversationEntity entity) {
        final RoomDatabase __db = this.__db;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfConversationEntity_1.insert(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Passes the list, the callback and the sender value straight to the default body in one
    // transaction, so all read-state changes from one call commit or roll back as a unit.
    @Override
    public void updateReadState(List readState, Function1 getUpdatingOutOfFocus,
                                Integer createdAtCallbackSender) {
        final RoomDatabase __db = this.__db;
        __db.beginTransaction();
        try {
            ConversationDao.DefaultImpls.updateReadState(this, readState, getUpdatingOutOfFocus,
                    createdAtCallbackSender);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Builds a query whose placeholder count depends on the two list sizes. Private ids are
    // matched with isGroup 0 and group ids with isGroup 1.
    @Override
    public List getConversationsFor(List privateConversationIds, List groupConversationIds) {
        // SQL statement with dynamic parameters
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("\n");
        builder.append("        SELECT *");
        builder.append("\n");
        builder.append("        FROM Conversation");
        builder.append("\n");
        builder.append("        WHERE (id IN (");

        int n1 = privateConversationIds.size();
        // For n1 = 2 and n2 = 1, the text reads WHERE (id IN (?,?) AND isGroup = 0) OR (id IN (?)
        // AND isGroup = 1), and the statement is acquired for three arguments.
        StringUtil.appendPlaceholders(builder, n1);
        builder.append(") AND isGroup = 0) OR");
        builder.append("\n");
        builder.append("              (id IN (");

        int n2 = groupConversationIds.size();
        StringUtil.appendPlaceholders(builder, n2);
        builder.append(") AND isGroup = 1)");
        builder.append("\n");
        builder.append("        ");

        final String sql = builder.toString();
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, n2 + n1);

        // Bind parameters
        int idx = 1;
        // One counter runs through the private ids first and then the group ids, matching the
        // placeholder order in the text. In the example above, the private ids take 1 and 2 and
        // the group id takes 3. The raw lists are cast, so elements must be Long.
        for (Long id : (Iterable<Long>) privateConversationIds) {
            // A null id binds NULL, and id IN (NULL) is never true, so null entries match no row.
            if (id == null) statement.bindNull(idx);
            else statement.bindLong(idx, id.longValue());
            idx++;
        }
        for (Long id : (Iterable<Long>) groupConversationIds) {
            if (id == null) statement.bindNull(idx);
            else statement.bindLong(idx, id.longValue());
            idx++;
        }

        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            // Get column indices
            int idxId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int idxIsGroup = CursorUtil.getColumnIndexOrThrow(cursor, "isGroup");
            int idxUnreadCount = CursorUtil.getColumnIndexOrThrow(cursor, "unreadCount");
            int idxMaxedAt = CursorUtil.getColumnIndexOrThrow(cursor, "maxedAt");
            int idxTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "preview_timestamp");
            int idxMessage = CursorUtil.getColumnIndexOrThrow(cursor, "preview_message");
            int idxOriginatorId = CursorUtil.getColumnIndexOrThrow(cursor, "preview_originatorId");
            int idxMimetype = CursorUtil.getColumnIndexOrThrow(cursor, "preview_mimetype");
            int idxIsDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "preview_isDeleted");
            int idxIsSpam = CursorUtil.getColumnIndexOrThrow(cursor, "preview_isSpam");
            int idxEditedSubscriberId = CursorUtil.getColumnIndexOrThrow(
                cursor, "preview_edited_subscriberId"
            );
            int idxEditedTimestamp = CursorUtil.getColumnIndexOrThrow(
                cursor, "preview_edited_timestamp"
            );

            // Build result list
            java.util.ArrayList resultList = new java.util.ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Same row mapping as getAllConversations, written as one expression; the preview
                // constructor again takes the edit event before the spam flag.
                ConversationEntity entity = new ConversationEntity(
                    cursor.getLong(idxId),
                    cursor.getInt(idxIsGroup) != 0,
                    cursor.getInt(idxUnreadCount),
                    cursor.getInt(idxMaxedAt),
                    new ConversationPreviewEntity(
                        cursor.getLong(idxTimestamp),
                        cursor.isNull(idxMessage) ? null : cursor.getString(idxMessage),
                        cursor.getLong(idxOriginatorId),
                        cursor.isNull(idxMimetype) ? null : cursor.getString(idxMimetype),
                        cursor.getInt(idxIsDeleted) != 0,
                        cursor.isNull(idxEditedSubscriberId) && cursor.isNull(idxEditedTimestamp)
                            ? null
                            : new MessageEditEvent(
                                cursor.isNull(idxEditedSubscriberId) ? null : cursor.getLong(idxEditedSubscriberId),
                                cursor.isNull(idxEditedTimestamp) ? null : cursor.getLong(idxEditedTimestamp)
                            ),
                        cursor.getInt(idxIsSpam) != 0
                    )
                );
                resultList.add(entity);
            }
            return resultList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    // The returned Flow runs the query once when collected and again each time Room reports a
    // change to Conversation, emitting a fresh list each time.
    @Override
    public Flow observeAll() {
        final String query = "SELECT * FROM Conversation";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(query, 0);

        // The pooled query is shared by every re-run of call(), so it is released in finalize when
        // the callable is collected rather than after each run.
        return CoroutinesRoom.createFlow(__db, false, new String[]{"Conversation"}, new Callable<List<ConversationEntity>>() {
            @Override
            public List<ConversationEntity> call() throws Exception {
                Cursor cursor = DBUtil.query(__db, statement, false, null);
                try {
                    // Get column indices
                    int idxId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int idxIsGroup = CursorUtil.getColumnIndexOrThrow(cursor, "isGroup");
                    int idxUnreadCount = CursorUtil.getColumnIndexOrThrow(cursor, "unreadCount");
                    int idxMaxedAt = CursorUtil.getColumnIndexOrThrow(cursor, "maxedAt");
                    int idxTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "preview_timestamp");
                    int idxMessage = CursorUtil.getColumnIndexOrThrow(cursor, "preview_message");
                    int idxOriginatorId = CursorUtil.getColumnIndexOrThrow(cursor, "preview_originatorId");
                    int idxMimetype = CursorUtil.getColumnIndexOrThrow(cursor, "preview_mimetype");
                    int idxIsDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "preview_isDeleted");
                    int idxIsSpam = CursorUtil.getColumnIndexOrThrow(cursor, "preview_isSpam");
                    int idxEditedSubscriberId = CursorUtil.getColumnIndexOrThrow(
                        cursor, "preview_edited_subscriberId"
                    );
                    int idxEditedTimestamp = CursorUtil.getColumnIndexOrThrow(
                        cursor, "preview_edited_timestamp"
                    );

                    // Map rows
                    java.util.ArrayList entities = new java.util.ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        ConversationEntity entity = new ConversationEntity(
                            cursor.getLong(idxId),
                            cursor.getInt(idxIsGroup) != 0,
                            cursor.getInt(idxUnreadCount),
                            cursor.getInt(idxMaxedAt),
                            new ConversationPreviewEntity(
                                cursor.getLong(idxTimestamp),
                                cursor.isNull(idxMessage) ? null : cursor.getString(idxMessage),
                                cursor.getLong(idxOriginatorId),
                                cursor.isNull(idxMimetype) ? null : cursor.getString(idxMimetype),
                                cursor.getInt(idxIsDeleted) != 0,
                                cursor.isNull(idxEditedSubscriberId) && cursor.isNull(idxEditedTimestamp)
                                    ? null
                                    : new MessageEditEvent(
                                        cursor.isNull(idxEditedSubscriberId) ? null : cursor.getLong(idxEditedSubscriberId),
                                        cursor.isNull(idxEditedTimestamp) ? null : cursor.getLong(idxEditedTimestamp)
                                    ),
                                cursor.getInt(idxIsSpam) != 0
                            )
                        );
                        entities.add(entity);
                    }
                    return entities;
                } finally {
                    // Only the cursor is closed per run; the statement must outlive it for the
                    // next re-query.
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    // Watches the ConversationLastRead row for this id and group flag, emitting null while none
    // exists and a new value after every change to that table.
    @Override
    public Flow observeConversation(final long conversationId, final boolean isGroup) {
        final String query = "\n        SELECT *\n        FROM ConversationLastRead\n        WHERE id = ? AND isGroup = ?\n    ";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(query, 2);

        int idx = 1;
        // Arguments are bound once, before the Flow is built, and every re-run reuses these
        // values.
        statement.bindLong(idx++, conversationId);
        statement.bindLong(idx++, isGroup ? 1 : 0);

        return CoroutinesRoom.createFlow(__db, false, new String[]{"ConversationLastRead"}, new Callable<ConversationLastReadEntity>() {
            @Override
            public ConversationLastReadEntity call() throws Exception {
                Cursor cursor = DBUtil.query(__db, statement, false, null);
                try {
                    int idxId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int idxIsGroup = CursorUtil.getColumnIndexOrThrow(cursor, "isGroup");
                    int idxLastRead = CursorUtil.getColumnIndexOrThrow(cursor, "lastRead");

                    ConversationLastReadEntity entity = null;
                    // Only the first matching row is mapped; no match yields null.
                    if (cursor.moveToFirst()) {
                        entity = new ConversationLastReadEntity(
                            cursor.getLong(idxId),
                            cursor.getInt(idxIsGroup) != 0,
                            cursor.getLong(idxLastRead)
                        );
                    }
                    return entity;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }
}
