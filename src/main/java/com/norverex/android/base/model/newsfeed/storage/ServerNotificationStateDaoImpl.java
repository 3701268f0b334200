/*
 * Reads and writes per-user notification state rows that carry read and popup flags, an ETag and
 * an expiry. Writes go through the insertion adapter or the private update/write helpers. Reads go
 * through observe, whose Flow re-runs its query whenever either table in TABLES changes. Every
 * suspending write runs via CoroutinesRoom.execute; updateExpiry is the only blocking write and
 * calls update directly. Queries written as "isGlobal OR userId = ?" let a global row match any
 * user id passed in.
 */
package com.norverex.android.base.model.newsfeed.storage;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norverex.android.base.util.InstantConverters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room implementation of NotificationDao over the `ServerNotificationState` table that
 * ServerNotificationDatabase_Impl creates (joined with `ServerNotification` where the queries
 * read the notification's createdAt or delete notification rows).
 */
public final class ServerNotificationStateDaoImpl implements NotificationDao {
    /**
     * The flows watch both tables because the joined queries read ServerNotification.createdAt, so
     * a change to a notification row must also re-run them.
     */
    private static final String[] TABLES = {"ServerNotificationState", "ServerNotification"};

    private final RoomDatabase __db;
    /**
     * Built once per DAO and reused for every insertState call; INSERT OR REPLACE means a row that
     * clashes on a key replaces the stored one instead of failing.
     */
    private final EntityInsertionAdapter<ServerNotificationStateEntity> __insertionAdapterOfState;

    public ServerNotificationStateDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfState = new EntityInsertionAdapter<ServerNotificationStateEntity>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `ServerNotificationState` (`userId`,`eTag`,`notificationId`,`isGlobal`,`read`,`popupShown`,`hasPopup`,`expiresAt`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, ServerNotificationStateEntity value) {
                stmt.bindLong(1, value.getUserId());
                // A missing ETag is stored as SQL NULL, and observe maps a NULL back to null.
                if (value.getETag() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getETag());
                }
                stmt.bindLong(3, value.getNotificationId());
                // Booleans are stored as 1 or 0, and observe turns any non-zero value back into
                // true.
                stmt.bindLong(4, value.isGlobal() ? 1 : 0);
                stmt.bindLong(5, value.getRead() ? 1 : 0);
                stmt.bindLong(6, value.getPopupShown() ? 1 : 0);
                stmt.bindLong(7, value.getHasPopup() ? 1 : 0);
                // The expiry is stored as epoch milliseconds and read back through
                // InstantConverters.fromEpochMillis.
                stmt.bindLong(8, InstantConverters.toEpochMillis(value.getExpiresAt()));
            }
        };
    }

    /**
     * This is empty because InstantConverters is called directly here rather than registered as a
     * Room type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void updateExpiry(long userId, long expiresAt) {
        // The update runs synchronously on the caller's thread, so Room's check rejects it when it
        // is called inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // The arguments follow placeholder order, expiresAt first and then userId; both box to
        // Long, which is what update binds with bindLong.
        update("UPDATE ServerNotificationState SET expiresAt = ? WHERE userId = ?", expiresAt, userId);
    }

    @Override
    public Flow<List<ServerNotificationStateEntity>> observeStatesForUser(long userId) {
        // The inner join drops states whose notification row no longer exists; the newest
        // notification comes first.
        return observe("SELECT s.* FROM ServerNotificationState AS s JOIN ServerNotification AS n ON n.id = s.notificationId WHERE s.userId = ? ORDER BY n.createdAt DESC", userId);
    }

    @Override
    public Flow<List<ServerNotificationStateEntity>> observeStates(long userId) {
        // This returns the global states together with the user's own states, with no ORDER BY, so
        // the row order is whatever SQLite yields.
        return observe("SELECT s.* FROM ServerNotificationState AS s JOIN ServerNotification AS n ON n.id = s.notificationId WHERE s.isGlobal OR s.userId = ?", userId);
    }

    @Override
    public Flow<List<ServerNotificationStateEntity>> observeAllStates() {
        // There is no join here, so states whose notification row is gone still appear.
        return observe("SELECT * FROM ServerNotificationState");
    }

    @Override
    public Object deleteNotifications(long userId, long[] notificationId, Continuation<? super Unit> $completion) {
        final StringBuilder sql = StringUtil.newStringBuilder();
        // The SQL deletes notification rows, not state rows, and only those whose state is global
        // or belongs to the user. For example, ids [5, 9] build "IN (?,?)" with args [5, 9,
        // userId].
        sql.append("DELETE FROM ServerNotification WHERE id IN (SELECT notificationId FROM ServerNotificationState WHERE notificationId IN (");
        StringUtil.appendPlaceholders(sql, notificationId.length);
        sql.append(") AND (isGlobal OR userId = ?))");
        final Object[] args = new Object[notificationId.length + 1];
        for (int i = 0; i < notificationId.length; i++) {
            args[i] = notificationId[i];
        }
        // userId goes last to fill the trailing "userId = ?" placeholder.
        args[notificationId.length] = userId;
        return write(sql.toString(), args, $completion);
    }

    @Override
    public Object deleteForUser(long userId, Continuation<? super Unit> $completion) {
        // The filter is on ServerNotification's own userId column, not on the state table.
        return write("DELETE FROM ServerNotification WHERE userId = ?", new Object[] {userId}, $completion);
    }

    @Override
    public Object deleteByScope(long userId, boolean isGlobal, Continuation<? super Unit> $completion) {
        // The flag is passed as 1L/0L because update binds only null, String or Long, and a
        // Boolean would fail its Long cast.
        return write("DELETE FROM ServerNotificationState WHERE userId = ? AND isGlobal = ?", new Object[] {userId, isGlobal ? 1L : 0L}, $completion);
    }

    @Override
    public Object insertState(ServerNotificationStateEntity state, Continuation<? super Unit> $completion) {
        // The adapter insert is committed only if setTransactionSuccessful is reached; if it
        // throws, endTransaction rolls the insert back.
        return CoroutinesRoom.execute(__db, true, (Callable<Unit>) () -> {
            __db.beginTransaction();
            try {
                __insertionAdapterOfState.insert(state);
                __db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                __db.endTransaction();
            }
        }, $completion);
    }

    @Override
    public Object updateETag(long userId, long notificationId, String eTag, Continuation<? super Unit> $completion) {
        // A null eTag reaches update as null and is bound as NULL, which clears the stored ETag.
        return write("UPDATE ServerNotificationState SET eTag = ? WHERE userId = ? AND notificationId = ?", new Object[] {eTag, userId, notificationId}, $completion);
    }

    @Override
    public Object markRead(long userId, long notificationId, Continuation<? super Unit> $completion) {
        // A global state is marked read whatever userId is passed; userId only restricts
        // non-global rows. markPopupShown below uses the same rule.
        return write("UPDATE ServerNotificationState SET read = 1 WHERE (isGlobal OR userId = ?) AND notificationId = ?", new Object[] {userId, notificationId}, $completion);
    }

    @Override
    public Object markAllRead(long userId, boolean isGlobal, Continuation<? super Unit> $completion) {
        // Unlike markRead, both the scope and the userId must match here, so a global row is
        // touched only if it is stored under this userId.
        return write("UPDATE ServerNotificationState SET read = 1 WHERE isGlobal = ? AND userId = ?", new Object[] {isGlobal ? 1L : 0L, userId}, $completion);
    }

    @Override
    public Object markPopupShown(long userId, long notificationId, Continuation<? super Unit> $completion) {
        return write("UPDATE ServerNotificationState SET popupShown = 1 WHERE (isGlobal OR userId = ?) AND notificationId = ?", new Object[] {userId, notificationId}, $completion);
    }

    @Override
    public Flow<List<ServerNotificationStateEntity>> observeByScope(long userId, boolean isGlobal) {
        // The filter fixes userId and isGlobal to single values, so in effect the rows are ordered
        // newest notification first.
        return observe("SELECT s.* FROM ServerNotificationState AS s JOIN ServerNotification AS n ON n.id = s.notificationId WHERE s.isGlobal = ? AND s.userId = ? ORDER BY s.userId ASC, s.isGlobal ASC, n.createdAt DESC", isGlobal ? 1L : 0L, userId);
    }

    @Override
    public Flow<List<ServerNotificationStateEntity>> observeUnreadByScope(long userId, boolean isGlobal) {
        // Because the flow re-emits on each write, a row drops out of this list once markRead or
        // markAllRead sets read = 1.
        return observe("SELECT s.* FROM ServerNotificationState AS s JOIN ServerNotification AS n ON n.id = s.notificationId WHERE s.isGlobal = ? AND s.userId = ? AND s.read = 0 ORDER BY s.userId ASC, s.isGlobal ASC, n.createdAt DESC", isGlobal ? 1L : 0L, userId);
    }

    /**
     * Binds args to 1-based positions: null becomes bindNull, a String becomes bindString, and
     * anything else is cast to Long. It returns the number of rows changed. The statement is
     * closed in finally even when execution fails, and any IOException from close is ignored.
     */
    private int update(String sql, Object... args) {
        final SupportSQLiteStatement stmt = __db.compileStatement(sql);
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                stmt.bindNull(i + 1);
            } else if (args[i] instanceof String) {
                stmt.bindString(i + 1, (String) args[i]);
            } else {
                stmt.bindLong(i + 1, (Long) args[i]);
            }
        }
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the change back.
        __db.beginTransaction();
        try {
            final int count = stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return count;
        } finally {
            __db.endTransaction();
            try {
                stmt.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Runs update on Room's executor inside a transaction and resumes the caller with Unit once it
     * is done; the row count is discarded.
     */
    private Object write(String sql, Object[] args, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, (Callable<Unit>) () -> {
            update(sql, args);
            return Unit.INSTANCE;
        }, $completion);
    }

    private Flow<List<ServerNotificationStateEntity>> observe(String sql, Object... args) {
        // Every argument is cast to Long, so only long arguments (booleans passed as 1L/0L) can be
        // used in observed queries.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            statement.bindLong(i + 1, (Long) args[i]);
        }
        // The callable runs once when the flow is collected and again on every invalidation of
        // TABLES, reusing the same bound statement.
        return CoroutinesRoom.createFlow(__db, false, TABLES, new Callable<List<ServerNotificationStateEntity>>() {
            @Override
            public List<ServerNotificationStateEntity> call() {
                final Cursor cursor = DBUtil.query(__db, statement, false, null);
                try {
                    // Column indices are looked up by name on each run; a query that lacks any of
                    // these columns throws, which the "s.*" and "*" selects avoid.
                    final int userId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
                    final int eTag = CursorUtil.getColumnIndexOrThrow(cursor, "eTag");
                    final int notificationId = CursorUtil.getColumnIndexOrThrow(cursor, "notificationId");
                    final int isGlobal = CursorUtil.getColumnIndexOrThrow(cursor, "isGlobal");
                    final int read = CursorUtil.getColumnIndexOrThrow(cursor, "read");
                    final int popupShown = CursorUtil.getColumnIndexOrThrow(cursor, "popupShown");
                    final int hasPopup = CursorUtil.getColumnIndexOrThrow(cursor, "hasPopup");
                    final int expiresAt = CursorUtil.getColumnIndexOrThrow(cursor, "expiresAt");
                    // The list is sized to the cursor's row count, so it does not grow while
                    // filling.
                    final List<ServerNotificationStateEntity> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        result.add(new ServerNotificationStateEntity(cursor.getLong(userId),
                                cursor.isNull(eTag) ? null : cursor.getString(eTag),
                                cursor.getLong(notificationId), cursor.getInt(isGlobal) != 0,
                                cursor.getInt(read) != 0, cursor.getInt(popupShown) != 0,
                                cursor.getInt(hasPopup) != 0,
                                InstantConverters.fromEpochMillis(cursor.getLong(expiresAt))));
                    }
                    return result;
                } finally {
                    // The cursor is closed even if building an entity throws.
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query is returned only when the callable is collected, because the
                // flow may re-run it at any time until then.
                statement.release();
            }
        });
    }
}
