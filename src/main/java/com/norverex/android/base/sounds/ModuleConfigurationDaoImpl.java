/*
 * Stores per-user deck rows of the ModuleConfiguration table as DjDeckEntity objects, using the
 * RoomDatabase passed to the constructor. insertDjDecks writes a batch in one transaction with
 * INSERT OR REPLACE, so a row whose djDeckRow and userId pair already exists is overwritten.
 * observeDjDecks returns one user's rows as a Flow that runs its query again after changes to the
 * table. countDjDecks counts that user's rows synchronously.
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
public final class ModuleConfigurationDaoImpl implements DjDeckDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertionAdapter;

  public ModuleConfigurationDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<DjDeckEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `ModuleConfiguration` (`djDeckRow`,`userId`,`visible`,`order`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, DjDeckEntity entity) {
        if (entity.getDjDeckRow() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDjDeckRow());
        }
        // userId and order are primitives, so they are bound directly with no null check.
        statement.bindLong(2, entity.getUserId());
        // SQLite has no boolean type, so visible is stored as 1 for true and 0 for false. The
        // reader below turns any nonzero value back into true; a stored 1 reads as true and 0 as
        // false.
        final int _tmp = entity.getVisible() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, entity.getOrder());
      }
    };
  }

  @Override
  public Flow observeDjDecks(long userId) {
    final String _sql = "SELECT * FROM ModuleConfiguration WHERE userId = ?";
    // The userId is bound once here and the statement is kept for the whole life of the Flow, so
    // every later run reads the same user; the statement is released in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, userId);
    // Invalidation works per table, not per user: a write for any user in ModuleConfiguration runs
    // this query again and emits a list, even when this user's rows did not change.
    return CoroutinesRoom.createFlow(database, false, new String[] {"ModuleConfiguration"}, new Callable<List<DjDeckEntity>>() {
      @Override
      public List<DjDeckEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfDjDeckRow = CursorUtil.getColumnIndexOrThrow(_cursor, "djDeckRow");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final List<DjDeckEntity> _result = new ArrayList<DjDeckEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpDjDeckRow;
            if (_cursor.isNull(_cursorIndexOfDjDeckRow)) {
              _tmpDjDeckRow = null;
            } else {
              _tmpDjDeckRow = _cursor.getString(_cursorIndexOfDjDeckRow);
            }
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final boolean _tmpVisible;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVisible);
            _tmpVisible = _tmp != 0;
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            _result.add(new DjDeckEntity(_tmpDjDeckRow,_tmpUserId,_tmpVisible,_tmpOrder));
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

  @Override
  public Object insertDjDecks(final List<DjDeckEntity> entities,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The entities are committed or rolled back as one unit; if any insert throws,
        // endTransaction undoes the rows already written in this call.
        database.beginTransaction();
        try {
          insertionAdapter.insert(entities);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public int countDjDecks(long userId) {
    // COUNT(userId) counts only this user's rows; with userId 7 and three deck rows stored for it,
    // the cursor's single row holds 3.
    final String _sql = "SELECT COUNT(userId) FROM ModuleConfiguration WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, userId);
    // Throws on the main thread unless the database allows main-thread queries.
    database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List getRequiredConverters() {
    // The entity's columns are strings, a long, a boolean stored as an integer and an int, all
    // handled in this class, so the converter list is empty.
    return Collections.emptyList();
  }
}
