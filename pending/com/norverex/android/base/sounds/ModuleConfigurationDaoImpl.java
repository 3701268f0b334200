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

/**
 * DjDeckDao backed by the ModuleConfiguration table of SoundDatabase_Impl.
 */
@SuppressWarnings("unchecked")
public final class ModuleConfigurationDaoImpl implements DjDeckDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertionAdapter;

  public ModuleConfigurationDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<DjDeckEntity>(__db) {
      @Override
      protected String e() {
        // `order` is backticked because it is a keyword. With OR REPLACE, a second row for the
        // same djDeckRow and userId replaces the first.
        return "INSERT OR REPLACE INTO `ModuleConfiguration` (`djDeckRow`,`userId`,`visible`,`order`) VALUES (?,?,?,?)";
      }

      @Override
      protected void i(SupportSQLiteStatement statement, DjDeckEntity entity) {
        if (entity.a() == null) {
          statement.A1(1);
        } else {
          statement.O0(1, entity.a());
        }
        // userId, visible and order are primitives, so they are never bound as NULL. Only
        // djDeckRow can be null, and its NOT NULL column rejects that.
        statement.e1(2, entity.c());
        // The boolean is stored as 1 or 0, and any nonzero value reads back as true.
        final int _tmp = entity.d() ? 1 : 0;
        statement.e1(3, _tmp);
        statement.e1(4, entity.b());
      }
    };
  }

  @Override
  public Flow observeDjDecks(long userId) {
    final String _sql = "SELECT * FROM ModuleConfiguration WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.g(_sql, 1);
    // userId is bound once, so the returned flow stays tied to that user.
    _statement.e1(1, userId);
    // The query re-runs on any change to ModuleConfiguration, including rows of other users; the
    // WHERE clause filters those out.
    return CoroutinesRoom.a(database, false, new String[] {"ModuleConfiguration"}, new Callable<List<DjDeckEntity>>() {
      @Override
      public List<DjDeckEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.c(database, _statement, false, null);
        try {
          final int _cursorIndexOfDjDeckRow = CursorUtil.d(_cursor, "djDeckRow");
          final int _cursorIndexOfUserId = CursorUtil.d(_cursor, "userId");
          final int _cursorIndexOfVisible = CursorUtil.d(_cursor, "visible");
          final int _cursorIndexOfOrder = CursorUtil.d(_cursor, "order");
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
        // The statement is released only here, because every re-run of the flow reuses it.
        _statement.l();
      }
    });
  }

  @Override
  public Object insertDjDecks(final List<DjDeckEntity> entities,
      Continuation<? super Unit> $completion) {
    // The whole list is inserted inside one callable, and the finally block runs even if an insert
    // throws.
    return CoroutinesRoom.c(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.e();
        try {
          insertionAdapter.j(entities);
          database.E();
          return Unit.a;
        } finally {
          database.i();
        }
      }
    }, $completion);
  }

  @Override
  public int countDjDecks(long userId) {
    // A user with no rows gives 0, since COUNT still returns one row.
    final String _sql = "SELECT COUNT(userId) FROM ModuleConfiguration WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.g(_sql, 1);
    _statement.e1(1, userId);
    database.d();
    final Cursor _cursor = DBUtil.c(database, _statement, false, null);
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
      _statement.l();
    }
  }

  public static List getRequiredConverters() {
    return Collections.emptyList();
  }
}
