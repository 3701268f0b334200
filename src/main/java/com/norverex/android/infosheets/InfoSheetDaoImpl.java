/*
 * Room DAO implementation that stores info sheets in the single infosheets table, keyed by
 * infoSheetKey. Writes go through statements prepared in the constructor: one insert-or-replace
 * adapter and three shared UPDATE or DELETE statements. Each write runs inside its own
 * transaction. Reads map cursor rows column by column into InfoSheetEntity objects. getAll returns
 * a one-off snapshot, while observeInfoSheets returns a Flow that Room re-queries whenever the
 * infosheets table changes. Most blocking methods first assert that they are not running inside a
 * suspending Room transaction.
 */
package com.norverex.android.infosheets;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InfoSheetDaoImpl implements InfoSheetDao {
  // Database that every statement and transaction below runs against; it is also handed to each
  // prepared statement so they compile on its connection.
  private final RoomDatabase __db;

  // Writes whole entities with INSERT OR REPLACE, so inserting a row whose infoSheetKey already
  // exists overwrites that row instead of failing.
  private final EntityInsertionAdapter<InfoSheetEntity> __insertionAdapterOfInfoSheetEntity;

  // Shared statements are compiled once and reused. Every acquire() must be paired with release()
  // in a finally block so the cached statement becomes available again.
  private final SharedSQLiteStatement __preparedStmtOfUpdatePageAndLocale;

  private final SharedSQLiteStatement __preparedStmtOfMarkViewed;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public InfoSheetDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInfoSheetEntity = new EntityInsertionAdapter<InfoSheetEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `infosheets` (`infoSheetKey`,`locale`,`pageName`,`isViewed`,`infoSheetJson`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, InfoSheetEntity entity) {
        // Bind indexes are 1-based and follow the column order in the INSERT text. Null fields are
        // bound as SQL NULL, which makes the insert fail against the table's NOT NULL columns.
        if (entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getKey());
        }
        if (entity.getLocale() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getLocale());
        }
        if (entity.getPageName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPageName());
        }
        // SQLite has no boolean type, so isViewed is stored as 1 or 0; the readers below turn any
        // nonzero value back into true.
        statement.bindLong(4, entity.isViewed() ? 1L : 0L);
        if (entity.getInfoSheetJson() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getInfoSheetJson());
        }
      }
    };
    this.__preparedStmtOfUpdatePageAndLocale = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matching on the primary key means at most one row changes; an unknown key changes none
        // and raises no error.
        final String _query = "UPDATE infosheets SET pageName = ?, locale = ? WHERE infoSheetKey = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkViewed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets only the flag and leaves the JSON, page and locale untouched; repeating it on an
        // already viewed sheet has no further effect.
        final String _query = "UPDATE infosheets SET isViewed = 1 WHERE infoSheetKey = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM infosheets";
        return _query;
      }
    };
  }

  // An empty list, because every column maps directly to a String or a boolean.
  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void updateInfoSheet(final String pageName, final String locale, final String key) {
    // Throws if the calling thread is inside a suspending Room transaction, where blocking DAO
    // calls are not allowed.
    __db.assertNotSuspendingTransaction();
    // The caller's argument order (pageName, locale, key) matches placeholder positions 1, 2 and 3
    // in the UPDATE text.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePageAndLocale.acquire();
    if (pageName == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, pageName);
    }
    if (locale == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, locale);
    }
    if (key == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, key);
    }
    // The outer finally returns the statement even if beginning or executing throws; the inner one
    // ends the transaction, which commits only if setTransactionSuccessful was reached.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdatePageAndLocale.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Removes every row in one statement; running it on an already empty table is harmless.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<InfoSheetEntity> getAll() {
    final String _sql = "SELECT * FROM infosheets";
    // Has no bound arguments. The query object comes from Room's pool and is released in the
    // finally block after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop, so the mapping does not depend
      // on column order; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "infoSheetKey");
      final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
      final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
      final int _cursorIndexOfIsViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "isViewed");
      final int _cursorIndexOfInfoSheetJson = CursorUtil.getColumnIndexOrThrow(_cursor, "infoSheetJson");
      // Sized to the row count; an empty table gives an empty list, never null.
      final List<InfoSheetEntity> _result = new ArrayList<InfoSheetEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InfoSheetEntity _item;
        final String _tmpKey;
        // Each text column is tested for NULL first so a missing value maps to a null field.
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpLocale;
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _tmpLocale = null;
        } else {
          _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
        }
        final String _tmpPageName;
        if (_cursor.isNull(_cursorIndexOfPageName)) {
          _tmpPageName = null;
        } else {
          _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
        }
        final boolean _tmpIsViewed;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsViewed);
        _tmpIsViewed = _tmp != 0;
        final String _tmpInfoSheetJson;
        if (_cursor.isNull(_cursorIndexOfInfoSheetJson)) {
          _tmpInfoSheetJson = null;
        } else {
          _tmpInfoSheetJson = _cursor.getString(_cursorIndexOfInfoSheetJson);
        }
        _item = new InfoSheetEntity(_tmpKey,_tmpLocale,_tmpPageName,_tmpIsViewed,_tmpInfoSheetJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final InfoSheetEntity infoSheet) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Even a single insert is wrapped in a transaction, so the write is atomic and table
      // observers are notified once it ends.
      __insertionAdapterOfInfoSheetEntity.insert(infoSheet);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<InfoSheetEntity> infoSheets) {
    // Like insertAll, all entities are upserted in one transaction: if any row fails, none of the
    // batch is committed.
    __db.beginTransaction();
    try {
      __insertionAdapterOfInfoSheetEntity.insert(infoSheets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<InfoSheetEntity> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Existing keys are replaced. With duplicate keys inside the list, the last occurrence is
      // the one left stored.
      __insertionAdapterOfInfoSheetEntity.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<InfoSheetEntity>> observeInfoSheets(final String pageName, final String locale,
      final boolean isViewed) {
    // Selects sheets on the given page and locale whose isViewed differs from the argument. For
    // example, passing false binds 0 and returns only sheets with isViewed = 1. A null pageName or
    // locale binds NULL, and since = NULL is never true, the result is then always empty.
    final String _sql = "SELECT * FROM infosheets WHERE pageName = ? AND locale = ? AND isViewed != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (pageName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, pageName);
    }
    if (locale == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, locale);
    }
    final int _tmp = isViewed ? 1 : 0;
    _statement.bindLong(3, _tmp);
    // The Flow emits a list when collected and again each time Room sees the infosheets table
    // invalidated; false means the query does not run in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"infosheets"}, new Callable<List<InfoSheetEntity>>() {
      @Override
      public List<InfoSheetEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "infoSheetKey");
          final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
          final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
          final int _cursorIndexOfIsViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "isViewed");
          final int _cursorIndexOfInfoSheetJson = CursorUtil.getColumnIndexOrThrow(_cursor, "infoSheetJson");
          final List<InfoSheetEntity> _result = new ArrayList<InfoSheetEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final String _tmpLocale;
            if (_cursor.isNull(_cursorIndexOfLocale)) {
              _tmpLocale = null;
            } else {
              _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
            }
            final String _tmpPageName;
            if (_cursor.isNull(_cursorIndexOfPageName)) {
              _tmpPageName = null;
            } else {
              _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
            }
            final boolean _tmpIsViewed;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsViewed);
            _tmpIsViewed = _tmp_1 != 0;
            final String _tmpInfoSheetJson;
            if (_cursor.isNull(_cursorIndexOfInfoSheetJson)) {
              _tmpInfoSheetJson = null;
            } else {
              _tmpInfoSheetJson = _cursor.getString(_cursorIndexOfInfoSheetJson);
            }
            _result.add(new InfoSheetEntity(_tmpKey,_tmpLocale,_tmpPageName,_tmpIsViewed,_tmpInfoSheetJson));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // call() reuses _statement on every run, so release() waits for finalize instead of a finally
      // block.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void markViewed(final String key) {
    __db.assertNotSuspendingTransaction();
    // A null key binds NULL, which matches no row, so nothing is marked.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkViewed.acquire();
    if (key == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, key);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfMarkViewed.release(_stmt);
    }
  }

  @Override
  public void deleteByKeys(final List<String> keys) {
    __db.assertNotSuspendingTransaction();
    // One placeholder per key, so the SQL text varies with list size and is compiled on every call
    // rather than shared. For example, three keys give IN (?,?,?) bound at indexes 1 to 3.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM infosheets WHERE infoSheetKey IN (");
    final int _inputSize = keys.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : keys) {
      // Null keys bind NULL, which IN never matches, so they delete nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByKey(final String key) {
    // Goes through the list path with a single placeholder, IN (?).
    deleteByKeys(Collections.singletonList(key));
  }
}
