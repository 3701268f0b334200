/*
 * Stores and reads rows of the DjDeckEffects table as DjDeckTrack objects, using the RoomDatabase
 * passed to the constructor. Every write goes through one insertion adapter whose INSERT OR
 * REPLACE statement makes a track with an existing identifier overwrite the stored row.
 * insertTracks writes a batch in one transaction on Room's coroutine path. count answers
 * synchronously and must run off the main thread. observeTracks returns a Flow that runs its query
 * again whenever the DjDeckEffects table is invalidated.
 */
package com.norverex.android.base.sounds;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityInsertionAdapter;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class DjDeckEffectDaoImpl implements TracksDao {
  private final RoomDatabase database;

  /**
   * Built once in the constructor and shared by every insertTracks call, so the INSERT statement
   * is compiled from createQuery rather than rebuilt for each batch.
   */
  private final EntityInsertionAdapter insertionAdapter;

  public DjDeckEffectDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<DjDeckTrack>(__db) {
      @Override
      protected String createQuery() {
        // The column order here fixes bind indexes 1 to 6 in bind below, so adding or moving a
        // column means changing both places. OR REPLACE makes a track whose identifier already
        // exists replace that row instead of failing.
        return "INSERT OR REPLACE INTO `DjDeckEffects` (`identifier`,`longName`,`longNameAr`,`category`,`categoryAr`,`url`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, DjDeckTrack entity) {
        // Each getter is checked on its own, so a null value is bound as SQL NULL and never passed
        // to bindString; the indexes follow the column list in createQuery.
        if (entity.getIdentifier() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getIdentifier());
        }
        if (entity.getLongName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getLongName());
        }
        if (entity.getLongNameAr() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLongNameAr());
        }
        if (entity.getCategory() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCategory());
        }
        if (entity.getCategoryAr() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCategoryAr());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getUrl());
        }
      }
    };
  }

  @Override
  public Object insertTracks(final List<DjDeckTrack> tracks,
      Continuation<? super Unit> $completion) {
    // The true flag asks Room to run the work as a transaction on its own executor and suspend the
    // caller until it ends; the returned Object is what the suspend function gives back to Kotlin.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole list is one transaction: if any row throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the rows already written. An empty list commits a
        // transaction that changes nothing.
        database.beginTransaction();
        try {
          insertionAdapter.insert(tracks);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(identifier) FROM DjDeckEffects";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws on the main thread unless the database was built to allow main-thread queries, so
    // callers must be on a background thread.
    database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // COUNT returns exactly one row, so the 0 branch covers only a cursor with no rows;
      // COUNT(identifier) skips rows whose identifier is NULL.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query object is released, so later acquire calls
      // can reuse that object.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow observeTracks() {
    final String _sql = "SELECT * FROM DjDeckEffects";
    // One statement is acquired per Flow and used by every later run of the query, which is why it
    // is released in finalize and not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watching DjDeckEffects makes every write to that table, insertTracks included, emit a fresh
    // full list. The false flag runs the read outside a transaction.
    return CoroutinesRoom.createFlow(database, false, new String[] {"DjDeckEffects"}, new Callable<List<DjDeckTrack>>() {
      @Override
      public List<DjDeckTrack> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Indexes are found by column name on each run, so SELECT * works whatever the table's
          // column order; a missing column throws.
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          final int _cursorIndexOfLongName = CursorUtil.getColumnIndexOrThrow(_cursor, "longName");
          final int _cursorIndexOfLongNameAr = CursorUtil.getColumnIndexOrThrow(_cursor, "longNameAr");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfCategoryAr = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryAr");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          // Sized to the row count. An empty table yields an empty list, not null.
          final List<DjDeckTrack> _result = new ArrayList<DjDeckTrack>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpIdentifier;
            if (_cursor.isNull(_cursorIndexOfIdentifier)) {
              _tmpIdentifier = null;
            } else {
              _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
            }
            final String _tmpLongName;
            if (_cursor.isNull(_cursorIndexOfLongName)) {
              _tmpLongName = null;
            } else {
              _tmpLongName = _cursor.getString(_cursorIndexOfLongName);
            }
            final String _tmpLongNameAr;
            if (_cursor.isNull(_cursorIndexOfLongNameAr)) {
              _tmpLongNameAr = null;
            } else {
              _tmpLongNameAr = _cursor.getString(_cursorIndexOfLongNameAr);
            }
            final String _tmpCategory;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            }
            final String _tmpCategoryAr;
            if (_cursor.isNull(_cursorIndexOfCategoryAr)) {
              _tmpCategoryAr = null;
            } else {
              _tmpCategoryAr = _cursor.getString(_cursorIndexOfCategoryAr);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            // The values are passed by position in the order identifier, longName, longNameAr,
            // category, categoryAr, url, so this call must follow the order of the DjDeckTrack
            // constructor's parameters.
            _result.add(new DjDeckTrack(_tmpIdentifier,_tmpLongName,_tmpLongNameAr,_tmpCategory,_tmpCategoryAr,_tmpUrl));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Runs only when the Callable is garbage-collected, so the statement goes back to the pool
        // only after the Flow can no longer run the query.
        _statement.release();
      }
    });
  }

  public static List getRequiredConverters() {
    // Every column here is read and bound as a plain string, so no type converters are listed.
    return Collections.emptyList();
  }
}
