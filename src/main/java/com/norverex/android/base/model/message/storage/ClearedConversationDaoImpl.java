/*
 * Stores, per user id, a set of contactable identifiers in the ClearedConversation table, using
 * Room's runtime helpers. Every identifier passes through one shared
 * ContactableIdentifierConverter, which turns it into a string column value and back. The
 * suspending insert, insertAll and deleteForUser methods hand their work to CoroutinesRoom.execute
 * and return its result for the caller's Continuation. getForUser and replaceForUser are blocking
 * calls made on the calling thread. observeForUser returns a Flow that runs the same query again
 * when Room reports a change to the table.
 */
package com.norverex.android.base.model.message.storage;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norverex.android.base.model.ContactableIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class ClearedConversationDaoImpl implements ClearedConversationDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<ClearedConversationEntity> insertionAdapter;

    /**
     * Single converter instance shared by the insert binding, both readers and replaceForUser, so
     * every stored and matched value is encoded the same way.
     */
    private final ClearedConversationEntity.ContactableIdentifierConverter converter = new ClearedConversationEntity.ContactableIdentifierConverter();

    /**
     * Reusable compiled DELETE; callers must acquire it, bind it and then release it so that later
     * calls can reuse it.
     */
    private final SharedSQLiteStatement deleteStatement;

    public ClearedConversationDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ClearedConversationEntity>(database) {
            @Override
            protected String createQuery() {
                // OR REPLACE makes a row that conflicts with an existing one overwrite it instead
                // of making the insert fail.
                return "INSERT OR REPLACE INTO `ClearedConversation` (`userId`,`contactableIdentifier`) VALUES (?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final ClearedConversationEntity entity) {
                statement.bindLong(1, entity.getUserId());
                final String _tmp = converter.toDbEntry(entity.getContactableIdentifier());
                // When the converter yields null, the column gets SQL NULL rather than a string.
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ClearedConversation WHERE userId = ?";
                return _query;
            }
        };
    }

    /**
     * Returns no extra converter classes, because this DAO builds its converter itself in the
     * field initializer.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insert(final ClearedConversationEntity clearedConversationEntity,
            final Continuation<? super Unit> p1) {
        // The true flag asks Room to run the callable in a transaction context, and the explicit
        // begin/end pair wraps the single insert.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    insertionAdapter.insert(clearedConversationEntity);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, p1);
    }

    @Override
    public Object insertAll(final List<ClearedConversationEntity> clearedConversationEntities,
            final Continuation<? super Unit> p1) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // All entities go in under one transaction, so a failure partway through rolls
                    // back the whole list.
                    insertionAdapter.insert(clearedConversationEntities);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, p1);
    }

    @Override
    public Object deleteForUser(final long userId, final Continuation<? super Unit> p1) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired and bound before the transaction starts, and the outer
                // finally returns it to the shared pool even if the delete throws.
                final SupportSQLiteStatement _stmt = deleteStatement.acquire();
                _stmt.bindLong(1, userId);
                try {
                    database.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteStatement.release(_stmt);
                }
            }
        }, p1);
    }

    @Override
    public Flow<List<ContactableIdentifier>> observeForUser(final long userId) {
        final String _sql = "\n        SELECT contactableIdentifier\n        FROM ClearedConversation\n        WHERE userId = ?\n        ";
        // Holds one bind argument. The bound statement outlives this method because the Flow
        // reuses it on every re-query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        // The false flag means the query runs outside a transaction, and the table-name array
        // decides which invalidations make the flow query again.
        return CoroutinesRoom.<List<ContactableIdentifier>>createFlow(database, false, new String[] {"ClearedConversation"}, new Callable<List<ContactableIdentifier>>() {
            @Override
            public List<ContactableIdentifier> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // getCount only sets the list's starting capacity; the loop adds one converted
                    // element per row, and a NULL column goes to the converter as null.
                    final List<ContactableIdentifier> _result = new ArrayList<ContactableIdentifier>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final String _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(0);
                        }
                        final ContactableIdentifier _item = converter.fromDbEntry(_tmp);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement is released only when the callable is garbage-collected, since the
                // flow may run it many times before that.
                _statement.release();
            }
        });
    }

    @Override
    public List<ContactableIdentifier> getForUser(final long userId) {
        final String _sql = "\n        SELECT contactableIdentifier\n        FROM ClearedConversation\n        WHERE userId = ?\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        // Blocking query, so it must not be called from inside a suspending Room transaction.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<ContactableIdentifier> _result = new ArrayList<ContactableIdentifier>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(0);
                }
                final ContactableIdentifier _item = converter.fromDbEntry(_tmp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Cursor and statement are both released in finally, so a converter exception doesn't
            // leak them.
            _statement.release();
        }
    }

    @Override
    public void replaceForUser(final long userId,
            final List<? extends ContactableIdentifier> identifiers) {
        // Blocking write, so the same rule applies as for getForUser: no call from inside a
        // suspending transaction.
        database.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("        DELETE FROM ClearedConversation");
        _stringBuilder.append("\n");
        _stringBuilder.append("        WHERE userId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND contactableIdentifier IN (");
        final int _inputSize = identifiers.size();
        // Appends one placeholder per identifier; for example, three identifiers give "IN
        // (?,?,?)", and an empty list appends none.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n    ");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        // Placeholder 1 holds userId, so the identifiers bind from index 2 upward in list order,
        // which must match the placeholder count built above.
        _argIndex = 2;
        for (ContactableIdentifier _item : identifiers) {
            final String _tmp = converter.toDbEntry(_item);
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _tmp);
            }
            _argIndex++;
        }
        database.beginTransaction();
        try {
            // Removes only the rows for this user whose identifier appears in the list; other rows
            // for the user stay.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
