/*
 * Room data access object for the blacklisted-URL table, whose rows hold an integer id, a regex
 * string and a validUntil instant stored as epoch milliseconds through InstantConverters. The
 * writes, insertAll and clear, run synchronously, each in its own transaction. The reads, the
 * id-ordered list and the latest validUntil, are coroutine Flows that re-run their query whenever
 * Room reports that the blacklisturl table changed. replaceAll runs the interface's default logic
 * inside one suspending transaction.
 */
package com.norverex.android.base.model.metadata.storage;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabaseKt;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norverex.android.base.model.metadata.BlacklistUrl;
import com.norverex.android.base.util.InstantConverters;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class BlacklistUrlDaoImpl implements UrlBlacklistStorage {
  private final RoomDatabase __db;

  /**
   * Binds one BlacklistUrl per row into the INSERT OR REPLACE statement and is reused for every
   * insert.
   */
  private final EntityInsertionAdapter<BlacklistUrl> __insertAdapterOfBlacklistUrl;

  /**
   * Pooled DELETE statement; each acquire must be paired with a release so later callers can reuse
   * it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public BlacklistUrlDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfBlacklistUrl = new EntityInsertionAdapter<BlacklistUrl>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE makes an insert with an existing id overwrite that row instead of failing, so
        // inserting id 5 twice leaves only the later entity.
        return "INSERT OR REPLACE INTO `BlacklistUrl` (`id`,`regex`,`validUntil`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final BlacklistUrl entity) {
        // Bind indexes are 1-based and follow the column order in the query: 1 is id, 2 is regex,
        // 3 is validUntil.
        statement.bindLong(1, entity.getId());
        if (entity.getRegex() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getRegex());
        }
        // The Instant is written as epoch milliseconds; a null conversion result is bound as SQL
        // NULL.
        final Long _tmp = InstantConverters.toEpochMillis(entity.getValidUntil());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM blacklisturl";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<BlacklistUrl> urls) {
    // Room throws here if the current thread is inside a suspending transaction, because this
    // blocking write cannot take part in it.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list: if any row throws, endTransaction runs without
    // setTransactionSuccessful and every row of the batch is rolled back.
    __db.beginTransaction();
    try {
      __insertAdapterOfBlacklistUrl.insert(urls);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired outside the transaction and released in the outer finally, so it
    // goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Flow<List<BlacklistUrl>> getBlacklistUrls() {
    final String _sql = "SELECT * FROM blacklisturl ORDER BY id";
    // The query has no parameters, so it needs zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the read is not wrapped in a transaction; the table array lists what is watched,
    // so any change to blacklisturl makes the Flow call again and emit a fresh list.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"blacklisturl"}, new Callable<List<BlacklistUrl>>() {
      @Override
      public List<BlacklistUrl> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run; a missing column throws instead of
          // reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRegex = CursorUtil.getColumnIndexOrThrow(_cursor, "regex");
          final int _cursorIndexOfValidUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "validUntil");
          // Pre-sized to the row count; an empty table gives an empty list, not null.
          final List<BlacklistUrl> _result = new ArrayList<BlacklistUrl>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BlacklistUrl _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpRegex;
            if (_cursor.isNull(_cursorIndexOfRegex)) {
              _tmpRegex = null;
            } else {
              _tmpRegex = _cursor.getString(_cursorIndexOfRegex);
            }
            final Instant _tmpValidUntil;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfValidUntil)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfValidUntil);
            }
            // A NULL validUntil reaches the converter as null.
            _tmpValidUntil = InstantConverters.fromEpochMillis(_tmp);
            _item = new BlacklistUrl(_tmpId,_tmpRegex,_tmpValidUntil);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this Callable is garbage-collected, because the
      // Flow may run it many times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs the interface's default implementation inside a database transaction.
  @Override
  public Object replaceAll(final List<BlacklistUrl> urls,
      final Continuation<? super kotlin.Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, continuation -> replaceAllDefault(urls, continuation), $completion);
  }

  /**
   * Calls the interface's default replaceAll rather than this override, so the transaction wrapper
   * does not call itself again.
   */
  private Object replaceAllDefault(final List<BlacklistUrl> urls, final Continuation continuation) {
    return UrlBlacklistStorage.super.replaceAll(urls, continuation);
  }

  @Override
  public Flow<Instant> getValidUntil() {
    // MAX over an empty table still returns one row holding NULL, so with no stored URLs the Flow
    // emits null.
    final String _sql = "SELECT MAX(validUntil) FROM blacklisturl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"blacklisturl"}, new Callable<Instant>() {
      @Override
      public Instant call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Instant _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              // Column 0 is the single MAX value; rows with 1000 and 5000 millis yield an Instant
              // 5000 milliseconds after the epoch.
              _tmp = _cursor.getLong(0);
            }
            _result = InstantConverters.fromEpochMillis(_tmp);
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

  /**
   * Returns an empty list, which the database registers as this storage's required type
   * converters, meaning none.
   */
  public static List<Class<?>> getEmptyBlacklist() {
    return Collections.emptyList();
  }
}
