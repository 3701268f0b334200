/*
 * Stores server notification records in a SQLite table through Room, flattening each record, its
 * feed and its optional popup into one row of twenty columns. The suspending write methods
 * (insert, delete by ids, clear by feed type) each pass a Callable to CoroutinesRoom.execute, and
 * that Callable wraps its statement in its own transaction. The observe methods return Flows that
 * re-run a bound SELECT whenever the ServerNotification table changes and rebuild the entities
 * from the cursor. Feed type and presentation type are stored as text through paired to-string and
 * parse helpers, so the write and read paths must agree on the exact spellings. Timestamps pass
 * through InstantConverters in both directions.
 */
package com.norverex.android.base.model.newsfeed.storage;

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

import app.newsfeed.FeedType;
import app.newsfeed.PresentationType;

import com.norverex.android.base.util.InstantConverters;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements FeedDao against one RoomDatabase. Every query and delete except the insert and the
 * delete-all statement filters on the userId column, so rows of different users share the table
 * without mixing.
 */
public final class ServerNotificationDaoImpl implements FeedDao {
    /**
     * The database shared by every method. Transactions, statement compilation and the table
     * invalidation that drives the Flows all go through it.
     */
    private final RoomDatabase database;

    /**
     * Built once in the constructor and reused for every insert. Because the SQL is INSERT OR
     * REPLACE, a row that conflicts on a unique or primary key replaces the stored row instead of
     * failing the insert.
     */
    private final EntityInsertionAdapter<ServerNotificationEntity> insertionAdapter;

    /**
     * Pooled statement used by clearFeedsByType. Each call acquires it, binds two parameters and
     * releases it again, so its parameters must be fully rebound on every use.
     */
    private final SharedSQLiteStatement deleteByScopeAndUserStatement;

    /**
     * Statement that empties the whole table for all users at once, with no parameters to bind.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Builds the insert adapter and both delete statements up front. Each one compiles its SQL
     * lazily from createQuery on the given database.
     */
    public ServerNotificationDaoImpl(RoomDatabase _db) {
        this.database = _db;
        this.insertionAdapter = new EntityInsertionAdapter<ServerNotificationEntity>(_db) {
            @Override
            protected String createQuery() {
                // The column list fixes the parameter positions used in bind: parameters 1 to 5
                // hold the record fields, 6 to 12 hold the feed, and 13 to 20 hold the popup.
                // Adding or reordering a column means shifting every index below to match.
                return "INSERT OR REPLACE INTO `ServerNotification` (`id`,`userId`,`createdAt`,`expiresAt`,`analyticsId`,`feed_id`,`feed_title`,`feed_body`,`feed_imageUrl`,`feed_linkUrl`,`feed_presentationType`,`feed_feedType`,`popup_id`,`popup_title`,`popup_body`,`popup_imageUrl`,`popup_linkUrl`,`popup_linkLabel`,`popup_dismissLabel`,`popup_priority`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement,
                    ServerNotificationEntity entity) {
                // The record id and user id are primitive longs and are always bound. The two
                // timestamps are converted to a nullable Long first, so a null Instant is stored
                // as SQL NULL.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getUserId());
                // A null result from the converter takes the bindNull branch. Otherwise the value
                // goes through bindLong, which unboxes it.
                final Long _tmp = InstantConverters.INSTANCE.toEpochMillis(entity.getCreatedAt());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                final Long _tmp_1 = InstantConverters.INSTANCE.toEpochMillis(entity.getExpiresAt());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp_1);
                }
                // analyticsId is stored between the timestamps and the feed columns, matching its
                // place in the column list.
                statement.bindLong(5, entity.getAnalyticsId());
                // The feed is dereferenced without a null check, so each entity passed in must
                // carry a feed. Its four text fields may each be null and are then stored as NULL.
                final FeedEntity _tmpFeed = entity.getFeed();
                statement.bindLong(6, _tmpFeed.getId());
                if (_tmpFeed.getTitle() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmpFeed.getTitle());
                }
                if (_tmpFeed.getBody() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmpFeed.getBody());
                }
                if (_tmpFeed.getImageUrl() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmpFeed.getImageUrl());
                }
                if (_tmpFeed.getLinkUrl() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _tmpFeed.getLinkUrl());
                }
                // Both enums are stored as text through the same helpers that the delete-by-type
                // statement uses. That way the feed_feedType value written here is exactly what
                // clearFeedsByType later compares against. A constant the helpers do not map
                // throws IllegalArgumentException and aborts the insert.
                statement.bindString(11, presentationTypeToString(_tmpFeed.getPresentationType()));
                statement.bindString(12, scopeToString(_tmpFeed.getFeedType()));
                // The popup is optional. When present, its id and priority are always bound and
                // its six text fields may be NULL. When absent, all eight popup parameters are
                // bound NULL, which the read path turns back into a null popup.
                final PopupEntity _tmpPopup = entity.getPopup();
                if (_tmpPopup != null) {
                    statement.bindLong(13, _tmpPopup.getId());
                    if (_tmpPopup.getTitle() == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindString(14, _tmpPopup.getTitle());
                    }
                    if (_tmpPopup.getBody() == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindString(15, _tmpPopup.getBody());
                    }
                    if (_tmpPopup.getImageUrl() == null) {
                        statement.bindNull(16);
                    } else {
                        statement.bindString(16, _tmpPopup.getImageUrl());
                    }
                    if (_tmpPopup.getLinkUrl() == null) {
                        statement.bindNull(17);
                    } else {
                        statement.bindString(17, _tmpPopup.getLinkUrl());
                    }
                    if (_tmpPopup.getLinkLabel() == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindString(18, _tmpPopup.getLinkLabel());
                    }
                    if (_tmpPopup.getDismissLabel() == null) {
                        statement.bindNull(19);
                    } else {
                        statement.bindString(19, _tmpPopup.getDismissLabel());
                    }
                    // The priority is bound with bindLong, which widens it. The read path narrows
                    // it back with getInt.
                    statement.bindLong(20, _tmpPopup.getPriority());
                } else {
                    // Binding every popup parameter explicitly matters because the adapter's
                    // statement is reused. Unbound positions could otherwise keep values from an
                    // earlier insert.
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                    statement.bindNull(18);
                    statement.bindNull(19);
                    statement.bindNull(20);
                }
            }

        };
        // Parameter 1 takes the feed type text produced by scopeToString, and parameter 2 takes
        // the user id.
        this.deleteByScopeAndUserStatement = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ServerNotification WHERE feed_feedType = ? AND userId == ?";
            }
        };
        // No parameters are needed; every row in the table is removed.
        this.deleteAllStatement = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ServerNotification";
            }
        };
    }

    /**
     * Maps a FeedType to the text stored in feed_feedType; for example, Subscriber becomes
     * "Subscriber". parseScope is its inverse, so a new FeedType constant needs a case in both. A
     * null argument makes the switch throw NullPointerException before any case is tried.
     */
    private String scopeToString(final FeedType feedType) {
        switch (feedType) {
            case Global:
                return "Global";
            case Subscriber:
                return "Subscriber";
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + feedType);
        }
    }

    /**
     * Turns stored feed_feedType text back into a FeedType. Matching is exact and case-sensitive,
     * so "global" throws IllegalArgumentException. A null value, as returned for a NULL column,
     * makes the String switch throw NullPointerException.
     */
    private FeedType parseScope(final String value) {
        switch (value) {
            case "Subscriber":
                return FeedType.Subscriber;
            case "Global":
                return FeedType.Global;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
        }
    }

    /**
     * Stores PresentationType as its constant's spelling, so Alert becomes "Alert". This must stay
     * the exact inverse of parsePresentationType.
     */
    private String presentationTypeToString(final PresentationType presentationType) {
        switch (presentationType) {
            case Alert:
                return "Alert";
            case Banner:
                return "Banner";
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + presentationType);
        }
    }

    /**
     * Reads feed_presentationType back into an enum. Any text other than the two mapped spellings
     * throws, and that exception fails the whole query run that is reading the row.
     */
    private PresentationType parsePresentationType(final String value) {
        switch (value) {
            case "Alert":
                return PresentationType.Alert;
            case "Banner":
                return PresentationType.Banner;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
        }
    }

    /**
     * Returns an empty list, meaning the DAO needs no externally supplied type converters. The
     * Instant conversion is called directly through InstantConverters.INSTANCE.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Suspends until the row is written and completes with Unit. The true flag asks CoroutinesRoom
     * to run the Callable as transactional work. The explicit begin, mark-successful and end calls
     * then make a failed insert roll back, because endTransaction without setTransactionSuccessful
     * discards the change.
     */
    @Override
    public Object insertNotification(final ServerNotificationEntity notification,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    insertionAdapter.insert(notification);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Deletes the given ids for one user. Because the number of ids varies per call, the SQL is
     * built and compiled fresh each time instead of using a shared statement. For ids {4, 9} and
     * userId 5, the SQL becomes "DELETE FROM ServerNotification WHERE id IN (?,?) AND userId ==
     * ?". The values bind as 4 at 1, 9 at 2 and 5 at 3.
     */
    @Override
    public Object deleteFeeds(final long userId, final long[] ids,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM ServerNotification WHERE id IN (");
                final int _inputSize = ids.length;
                // Appends one comma-separated placeholder per id, so the placeholder count always
                // equals ids.length.
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(") AND userId == ");
                _stringBuilder.append("?");
                final String _sql = _stringBuilder.toString();
                final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
                // SQLite parameters are 1-based, so the first id goes to index 1. After the loop,
                // the index equals ids.length + 1, which is where the user id belongs.
                int _argIndex = 1;
                for (long _item : ids) {
                    _stmt.bindLong(_argIndex, _item);
                    _argIndex++;
                }
                _stmt.bindLong(_argIndex, userId);
                // The statement is compiled and bound before the transaction opens. Only the
                // execution is inside it, and it is rolled back if executeUpdateDelete throws.
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Removes every row of one feed type for one user. The enum is turned into its stored text
     * before binding, so it matches the spelling written by the insert adapter.
     */
    @Override
    public Object clearFeedsByType(final long userId, final FeedType feedType,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The acquired statement must be handed back through release. The outer finally
                // does that whether the delete succeeds or throws.
                final SupportSQLiteStatement _stmt = deleteByScopeAndUserStatement.acquire();
                _stmt.bindString(1, scopeToString(feedType));
                _stmt.bindLong(2, userId);
                // The try blocks are nested so that the transaction ends before the statement is
                // released. A failure inside rolls back the delete and still returns the statement
                // to its pool.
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
                    deleteByScopeAndUserStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Builds and binds the query once, when the Flow is created, not on each emission. Every
     * re-run therefore reuses the same ids and user id. For ids [7, 3] and userId 5, the SQL is
     * "... WHERE id IN (?,?) AND userId = ? ORDER BY createdAt DESC". _argCount is 3, with 7, 3
     * and 5 bound in that order. Results come newest first by createdAt.
     */
    @Override
    public Flow observeFeedsByIds(final long userId, final List ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM ServerNotification WHERE id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND userId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ORDER BY createdAt DESC");
        final String _sql = _stringBuilder.toString();
        // RoomSQLiteQuery.acquire needs the total parameter count up front: one per id plus one
        // for the user id.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // The raw List is treated as List<Long>. A null element is bound as NULL, which matches no
        // row because a comparison with NULL in an IN list is never true.
        for (Long _item : (List<Long>) ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        _statement.bindLong(_argIndex, userId);
        // Watching the ServerNotification table makes Room re-run the Callable after any write to
        // that table, and the Flow emits each new list. The false flag runs the read outside a
        // transaction.
        return CoroutinesRoom.createFlow(database, false, new String[] {
                "ServerNotification" }, new Callable<List<ServerNotificationEntity>>() {
            @Override
            public List<ServerNotificationEntity> call() {
                // Each run opens a new cursor over the same bound query. A null cancellation
                // signal means the read cannot be cancelled once started.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up by name on every run, so the mapping does not
                    // depend on the column order that SELECT * returns. A missing column throws
                    // instead of reading the wrong data.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
                    final int _cursorIndexOfAnalyticsId = CursorUtil.getColumnIndexOrThrow(_cursor, "analyticsId");
                    final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_id");
                    final int _cursorIndexOfFeedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_title");
                    final int _cursorIndexOfFeedBody = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_body");
                    final int _cursorIndexOfFeedImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_imageUrl");
                    final int _cursorIndexOfFeedLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_linkUrl");
                    final int _cursorIndexOfFeedPresentationType = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_presentationType");
                    final int _cursorIndexOfFeedFeedType = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_feedType");
                    final int _cursorIndexOfPopupId = CursorUtil.getColumnIndexOrThrow(_cursor, "popup_id");
                    final int _cursorIndexOfPopupTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "popup_title");
                    final int _cursorIndexOfPopupBody = CursorUtil.getColumnIndexOrThrow(_cursor, "popup_body");
                    final int _cursorIndexOfPopupImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "popup_imageUrl");
                    final int _cursorIndexOfPopupLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "popup_linkUrl");
                    final int _cursorIndexOfPopupLinkLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "popup_linkLabel");
                    final int _cursorIndexOfPopupDismissLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "popup_dismissLabel");
                    final int _cursorIndexOfPopupPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "popup_priority");
                    // The cursor's row count only presizes the list; rows are still added one per
                    // moveToNext.
                    final List<ServerNotificationEntity> _result = new ArrayList<ServerNotificationEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ServerNotificationEntity _item_1;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpUserId;
                        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                        final Instant _tmpCreatedAt;
                        final Long _tmp;
                        // A NULL timestamp is passed to the converter as a null Long. The
                        // converter decides what Instant, if any, that becomes.
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                        }
                        _tmpCreatedAt = InstantConverters.INSTANCE.fromEpochMillis(_tmp);
                        final Instant _tmpExpiresAt;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfExpiresAt)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfExpiresAt);
                        }
                        _tmpExpiresAt = InstantConverters.INSTANCE.fromEpochMillis(_tmp_1);
                        final long _tmpAnalyticsId;
                        _tmpAnalyticsId = _cursor.getLong(_cursorIndexOfAnalyticsId);
                        // The feed is always rebuilt: its id is read directly, and each of its
                        // four text columns becomes null when the column is NULL.
                        final FeedEntity _tmpFeed;
                        final long _tmpId_1;
                        _tmpId_1 = _cursor.getLong(_cursorIndexOfFeedId);
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfFeedTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfFeedTitle);
                        }
                        final String _tmpBody;
                        if (_cursor.isNull(_cursorIndexOfFeedBody)) {
                            _tmpBody = null;
                        } else {
                            _tmpBody = _cursor.getString(_cursorIndexOfFeedBody);
                        }
                        final String _tmpImageUrl;
                        if (_cursor.isNull(_cursorIndexOfFeedImageUrl)) {
                            _tmpImageUrl = null;
                        } else {
                            _tmpImageUrl = _cursor.getString(_cursorIndexOfFeedImageUrl);
                        }
                        final String _tmpLinkUrl_1;
                        if (_cursor.isNull(_cursorIndexOfFeedLinkUrl)) {
                            _tmpLinkUrl_1 = null;
                        } else {
                            _tmpLinkUrl_1 = _cursor.getString(_cursorIndexOfFeedLinkUrl);
                        }
                        final PresentationType _tmpPresentationType;
                        // Both enum columns are read without a null check and parsed. A NULL or
                        // unrecognised value throws out of call, and the cursor is still closed by
                        // the finally below.
                        _tmpPresentationType = parsePresentationType(_cursor.getString(_cursorIndexOfFeedPresentationType));
                        final FeedType _tmpFeedType;
                        _tmpFeedType = parseScope(_cursor.getString(_cursorIndexOfFeedFeedType));
                        _tmpFeed = new FeedEntity(_tmpId_1, _tmpTitle, _tmpBody, _tmpImageUrl, _tmpLinkUrl_1, _tmpPresentationType, _tmpFeedType);
                        // Any single non-null popup column is enough to build a PopupEntity. In
                        // that case the popup id and priority are read without null checks, even
                        // if those two columns are NULL.
                        final PopupEntity _tmpPopup;
                        // The popup is embedded; all of its columns being null means there is none.
                        if ((_cursor.isNull(_cursorIndexOfPopupId) && _cursor.isNull(_cursorIndexOfPopupTitle) && _cursor.isNull(_cursorIndexOfPopupBody) && _cursor.isNull(_cursorIndexOfPopupImageUrl) && _cursor.isNull(_cursorIndexOfPopupLinkUrl) && _cursor.isNull(_cursorIndexOfPopupLinkLabel) && _cursor.isNull(_cursorIndexOfPopupDismissLabel) && _cursor.isNull(_cursorIndexOfPopupPriority))) {
                            _tmpPopup = null;
                        } else {
                            final long _tmpId_2;
                            // Read with getLong regardless of whether popup_id itself is NULL.
                            // Only the all-columns-null test above guards this.
                            _tmpId_2 = _cursor.getLong(_cursorIndexOfPopupId);
                            final String _tmpTitle_1;
                            if (_cursor.isNull(_cursorIndexOfPopupTitle)) {
                                _tmpTitle_1 = null;
                            } else {
                                _tmpTitle_1 = _cursor.getString(_cursorIndexOfPopupTitle);
                            }
                            final String _tmpBody_1;
                            if (_cursor.isNull(_cursorIndexOfPopupBody)) {
                                _tmpBody_1 = null;
                            } else {
                                _tmpBody_1 = _cursor.getString(_cursorIndexOfPopupBody);
                            }
                            final String _tmpImageUrl_1;
                            if (_cursor.isNull(_cursorIndexOfPopupImageUrl)) {
                                _tmpImageUrl_1 = null;
                            } else {
                                _tmpImageUrl_1 = _cursor.getString(_cursorIndexOfPopupImageUrl);
                            }
                            final String _tmpLinkUrl_2;
                            if (_cursor.isNull(_cursorIndexOfPopupLinkUrl)) {
                                _tmpLinkUrl_2 = null;
                            } else {
                                _tmpLinkUrl_2 = _cursor.getString(_cursorIndexOfPopupLinkUrl);
                            }
                            final String _tmpLinkLabel;
                            if (_cursor.isNull(_cursorIndexOfPopupLinkLabel)) {
                                _tmpLinkLabel = null;
                            } else {
                                _tmpLinkLabel = _cursor.getString(_cursorIndexOfPopupLinkLabel);
                            }
                            final String _tmpDismissLabel;
                            if (_cursor.isNull(_cursorIndexOfPopupDismissLabel)) {
                                _tmpDismissLabel = null;
                            } else {
                                _tmpDismissLabel = _cursor.getString(_cursorIndexOfPopupDismissLabel);
                            }
                            final int _tmpPriority;
                            // Priority is read as an int, narrowing the long that the insert
                            // adapter bound.
                            _tmpPriority = _cursor.getInt(_cursorIndexOfPopupPriority);
                            _tmpPopup = new PopupEntity(_tmpId_2, _tmpTitle_1, _tmpBody_1, _tmpImageUrl_1, _tmpLinkUrl_2, _tmpLinkLabel, _tmpDismissLabel, _tmpPriority);
                        }
                        // The constructor takes the feed and popup before analyticsId, an order
                        // that differs from the column order. Arguments must follow this
                        // signature, not the table.
                        _item_1 = new ServerNotificationEntity(_tmpId, _tmpUserId, _tmpCreatedAt, _tmpExpiresAt, _tmpFeed, _tmpPopup, _tmpAnalyticsId);
                        _result.add(_item_1);
                    }
                    return _result;
                } finally {
                    // The cursor is closed after every run, while the bound query stays alive for
                    // the next run triggered by a table change.
                    _cursor.close();
                }
            }

            // The pooled query is released only when this Callable is garbage-collected. Every
            // re-run of the Flow needs the same bound statement, so it cannot be released after a
            // single run.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Emits every row of one user, with no ORDER BY, so SQLite decides the row order. The row
     * mapping below repeats the one in observeFeedsByIds, and a schema change has to be applied to
     * both.
     */
    @Override
    public Flow<List<ServerNotificationEntity>> observeFeeds(final long userId) {
        final String _sql = "SELECT * FROM ServerNotification WHERE userId = ?";
        // A single parameter slot is reserved, and it is bound once to the user id when the Flow
        // is created.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, userId);
        // As with the id-based query, any write to ServerNotification triggers a fresh run and a
        // new emitted list.
        return CoroutinesRoom.createFlow(database, false, new String[] {
                "ServerNotification" }, new Callable<List<ServerNotificationEntity>>() {
            @Override
            public List<ServerNotificationEntity> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Index lookups by name, repeated on each run, throw if the table no longer
                    // has one of the twenty expected columns.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
                    final int _cursorIndexOfAnalyticsId = CursorUtil.getColumnIndexOrThrow(_cursor, "analyticsId");
                    final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_id");
                    final int _cursorIndexOfFeedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_title");
                    final int _cursorIndexOfFeedBody = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_body");
                    final int _cursorIndexOfFeedImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_imageUrl");
                    final int _cursorIndexOfFeedLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_linkUrl");
                    final int _cursorIndexOfFeedPresentationType = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_presentationType");
                    final int _cursorIndexOfFeedFeedType = CursorUtil.getColumnIndexOrThrow(_cursor, "feed_feedType");
                    final int _cursorIndexOfPopupId = CursorUtil.getColumnIndexOrThrow(_cursor, "popup_id");
                    final int _cursorIndexOfPopupTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "popup_title");
                    final int _cursorIndexOfPopupBody = CursorUtil.getColumnIndexOrThrow(_cursor, "popup_body");
                    final int _cursorIndexOfPopupImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "popup_imageUrl");
                    final int _cursorIndexOfPopupLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "popup_linkUrl");
                    final int _cursorIndexOfPopupLinkLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "popup_linkLabel");
                    final int _cursorIndexOfPopupDismissLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "popup_dismissLabel");
                    final int _cursorIndexOfPopupPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "popup_priority");
                    // Capacity comes from the cursor's count; the list is returned even when
                    // empty, so a user with no rows gets an empty emission.
                    final List<ServerNotificationEntity> _result = new ArrayList<ServerNotificationEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ServerNotificationEntity _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpUserId;
                        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                        final Instant _tmpCreatedAt;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                        }
                        // createdAt and expiresAt are both nullable in storage and go through the
                        // same converter that the insert adapter used for writing.
                        _tmpCreatedAt = InstantConverters.INSTANCE.fromEpochMillis(_tmp);
                        final Instant _tmpExpiresAt;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfExpiresAt)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfExpiresAt);
                        }
                        _tmpExpiresAt = InstantConverters.INSTANCE.fromEpochMillis(_tmp_1);
                        final long _tmpAnalyticsId;
                        _tmpAnalyticsId = _cursor.getLong(_cursorIndexOfAnalyticsId);
                        final FeedEntity _tmpFeed;
                        final long _tmpId_1;
                        _tmpId_1 = _cursor.getLong(_cursorIndexOfFeedId);
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfFeedTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfFeedTitle);
                        }
                        final String _tmpBody;
                        if (_cursor.isNull(_cursorIndexOfFeedBody)) {
                            _tmpBody = null;
                        } else {
                            _tmpBody = _cursor.getString(_cursorIndexOfFeedBody);
                        }
                        final String _tmpImageUrl;
                        if (_cursor.isNull(_cursorIndexOfFeedImageUrl)) {
                            _tmpImageUrl = null;
                        } else {
                            _tmpImageUrl = _cursor.getString(_cursorIndexOfFeedImageUrl);
                        }
                        final String _tmpLinkUrl_1;
                        if (_cursor.isNull(_cursorIndexOfFeedLinkUrl)) {
                            _tmpLinkUrl_1 = null;
                        } else {
                            _tmpLinkUrl_1 = _cursor.getString(_cursorIndexOfFeedLinkUrl);
                        }
                        final PresentationType _tmpPresentationType;
                        // Unknown or NULL enum text throws here and fails this run of the query.
                        // The cursor is still closed by the finally below.
                        _tmpPresentationType = parsePresentationType(_cursor.getString(_cursorIndexOfFeedPresentationType));
                        final FeedType _tmpFeedType;
                        _tmpFeedType = parseScope(_cursor.getString(_cursorIndexOfFeedFeedType));
                        _tmpFeed = new FeedEntity(_tmpId_1, _tmpTitle, _tmpBody, _tmpImageUrl, _tmpLinkUrl_1, _tmpPresentationType, _tmpFeedType);
                        final PopupEntity _tmpPopup;
                        // The popup is embedded; all of its columns being null means there is none.
                        if ((_cursor.isNull(_cursorIndexOfPopupId) && _cursor.isNull(_cursorIndexOfPopupTitle) && _cursor.isNull(_cursorIndexOfPopupBody) && _cursor.isNull(_cursorIndexOfPopupImageUrl) && _cursor.isNull(_cursorIndexOfPopupLinkUrl) && _cursor.isNull(_cursorIndexOfPopupLinkLabel) && _cursor.isNull(_cursorIndexOfPopupDismissLabel) && _cursor.isNull(_cursorIndexOfPopupPriority))) {
                            _tmpPopup = null;
                        } else {
                            final long _tmpId_2;
                            // As in the other query, the popup id and priority are read without
                            // their own null checks once any popup column is non-null.
                            _tmpId_2 = _cursor.getLong(_cursorIndexOfPopupId);
                            final String _tmpTitle_1;
                            if (_cursor.isNull(_cursorIndexOfPopupTitle)) {
                                _tmpTitle_1 = null;
                            } else {
                                _tmpTitle_1 = _cursor.getString(_cursorIndexOfPopupTitle);
                            }
                            final String _tmpBody_1;
                            if (_cursor.isNull(_cursorIndexOfPopupBody)) {
                                _tmpBody_1 = null;
                            } else {
                                _tmpBody_1 = _cursor.getString(_cursorIndexOfPopupBody);
                            }
                            final String _tmpImageUrl_1;
                            if (_cursor.isNull(_cursorIndexOfPopupImageUrl)) {
                                _tmpImageUrl_1 = null;
                            } else {
                                _tmpImageUrl_1 = _cursor.getString(_cursorIndexOfPopupImageUrl);
                            }
                            final String _tmpLinkUrl_2;
                            if (_cursor.isNull(_cursorIndexOfPopupLinkUrl)) {
                                _tmpLinkUrl_2 = null;
                            } else {
                                _tmpLinkUrl_2 = _cursor.getString(_cursorIndexOfPopupLinkUrl);
                            }
                            final String _tmpLinkLabel;
                            if (_cursor.isNull(_cursorIndexOfPopupLinkLabel)) {
                                _tmpLinkLabel = null;
                            } else {
                                _tmpLinkLabel = _cursor.getString(_cursorIndexOfPopupLinkLabel);
                            }
                            final String _tmpDismissLabel;
                            if (_cursor.isNull(_cursorIndexOfPopupDismissLabel)) {
                                _tmpDismissLabel = null;
                            } else {
                                _tmpDismissLabel = _cursor.getString(_cursorIndexOfPopupDismissLabel);
                            }
                            final int _tmpPriority;
                            _tmpPriority = _cursor.getInt(_cursorIndexOfPopupPriority);
                            _tmpPopup = new PopupEntity(_tmpId_2, _tmpTitle_1, _tmpBody_1, _tmpImageUrl_1, _tmpLinkUrl_2, _tmpLinkLabel, _tmpDismissLabel, _tmpPriority);
                        }
                        // Arguments follow the constructor's order, with feed and popup passed
                        // before analyticsId.
                        _item = new ServerNotificationEntity(_tmpId, _tmpUserId, _tmpCreatedAt, _tmpExpiresAt, _tmpFeed, _tmpPopup, _tmpAnalyticsId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing here frees the cursor while keeping the bound query for later runs.
                    // That query is released in finalize.
                    _cursor.close();
                }
            }

            // Returns the single-parameter query to Room's pool once the Callable is
            // garbage-collected, because every re-run of the Flow reuses the same bound statement.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
