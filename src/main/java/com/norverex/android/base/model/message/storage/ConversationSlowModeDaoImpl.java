/*
 * Stores per-conversation expiry times in ConversationSlowMode, keyed by id and group flag,
 * through Room. The constructor compiles one replacing insert and two deletes, one for a single
 * conversation and one for the whole table. insert, update and clearAll each run one of these
 * statements in its own transaction. observe returns a Flow that re-reads the expiry whenever the
 * table changes, so a delete through update or clearAll makes it emit null.
 */
package com.norverex.android.base.model.message.storage;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({
        "unchecked",
        "removal"
})
public final class ConversationSlowModeDaoImpl implements ConversationSlowModeDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ConversationSlowModeEntity> __insertionAdapterOfConversationSlowModeEntity;

    private final SharedSQLiteStatement __preparedStmtOfDeleteSlowMode;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllSlowModes;

    public ConversationSlowModeDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // With the table's key on id and isGroup, created in Migration3To4, a second insert for
        // the same pair replaces the earlier expiry instead of failing.
        this.__insertionAdapterOfConversationSlowModeEntity = new EntityInsertionAdapter<ConversationSlowModeEntity>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `ConversationSlowMode` (`id`,`isGroup`,`expiresAt`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement stmt,
                    final ConversationSlowModeEntity value) {
                stmt.bindLong(1, value.getId());
                final int _tmp = value.isGroup() ? 1 : 0;
                stmt.bindLong(2, _tmp);
                stmt.bindLong(3, value.getExpiresAt());
            }
        };
        this.__preparedStmtOfDeleteSlowMode = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "\n        DELETE FROM ConversationSlowMode\n        WHERE id = ? AND isGroup = ?\n        ";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllSlowModes = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ConversationSlowMode";
                return _query;
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(final ConversationSlowModeEntity entity) {
        final RoomDatabase __db = this.__db;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfConversationSlowModeEntity.insert(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Emits the conversation's row with its expiry time. It emits null while no row exists and
    // emits again after every change to the table.
    @Override
    public Flow observe(final long conversationId, final boolean isGroup) {
        final String _sql = "\n        SELECT expiresAt \n        FROM ConversationSlowMode \n        WHERE id = ? AND isGroup = ?\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, conversationId);
        _argIndex = 2;
        final int _tmp = isGroup ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        // The bound query is reused for every re-run of call(), and finalize returns it to Room's
        // pool once the callable is collected.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"ConversationSlowMode"}, new Callable<ConversationSlowModeEntity>() {
            @Override
            public ConversationSlowModeEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final ConversationSlowModeEntity _result;
                    if (_cursor.moveToFirst()) {
                        // Only expiresAt is selected, so the entity is rebuilt from the method's
                        // own arguments plus column 0.
                        if (_cursor.isNull(0)) {
                            _result = null;
                        } else {
                            _result = new ConversationSlowModeEntity(conversationId, isGroup, _cursor.getLong(0));
                        }
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Deletes the slow-mode row for this id and group flag; if no such row exists, nothing changes
    // and no error is raised. Arguments are bound before the try, and the outer finally returns
    // the shared statement even if the transaction fails.
    @Override
    public void update(final long conversationId, final boolean isGroup) {
        final RoomDatabase __db = this.__db;
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSlowMode.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, conversationId);
        _argIndex = 2;
        final int _tmp = isGroup ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteSlowMode.release(_stmt);
        }
    }

    // Removes every slow-mode row in one transaction, so any observe Flow emits null on its next
    // re-query.
    @Override
    public void clearAll() {
        final RoomDatabase __db = this.__db;
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSlowModes.acquire();
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteAllSlowModes.release(_stmt);
        }
    }
}
