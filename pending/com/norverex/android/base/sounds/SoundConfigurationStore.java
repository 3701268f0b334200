package com.norverex.android.base.sounds;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.m0_2;
import androidx.room.q0_2;
import androidx.room.t0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Reads and writes SoundConfiguration rows; updates address a row by userId plus buttonIndex,
 * reads by userId alone.
 */
public final class SoundConfigurationStore implements SoundConfigurationDao {
  private final m0_2 database;

  private final androidx.room.k_2<SoundConfigurationEntity> insertionAdapter;

  private final t0_2 updateStatement;

  public SoundConfigurationStore(final m0_2 _database) {
    this.database = _database;
    this.insertionAdapter = new androidx.room.k_2<SoundConfigurationEntity>(_database) {
      @Override
      protected String e() {
        // An id of 0 is stored as NULL so that SQLite assigns a new one.
        return "INSERT OR REPLACE INTO `SoundConfiguration` (`userId`,`buttonIndex`,`soundName`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      protected void i(final g1.k_2 statement, final SoundConfigurationEntity entity) {
        // Positions 1 to 4 follow the column list in the INSERT above, so reordering either side
        // breaks the mapping.
        statement.e1(1, entity.getUserId());
        if (entity.getButtonIndex() == null) {
          statement.A1(2);
        } else {
          statement.O0(2, entity.getButtonIndex());
        }
        if (entity.getSoundName() == null) {
          statement.A1(3);
        } else {
          statement.O0(3, entity.getSoundName());
        }
        // The id is bound as given and nullif in the SQL handles zero, so an id of 7 is written as
        // 7 while 0 is not.
        statement.e1(4, entity.getId());
      }
    };
    this.updateStatement = new t0_2(_database) {
      @Override
      public String e() {
        final String _query = "UPDATE SoundConfiguration SET soundName = ? WHERE userId = ? AND buttonIndex = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertSoundConfigurations(final List soundConfigurations, final Continuation $completion) {
    return androidx.room.f_2.c(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // E() is reached only when every entity in the list was inserted, and i() sits in finally,
        // so it also runs when insertion throws.
        database.e();
        try {
          insertionAdapter.j(soundConfigurations);
          database.E();
          return Unit.INSTANCE;
        } finally {
          database.i();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation $completion) {
    // This statement only reads, returning each distinct userId once; rows for users 3, 3 and 8
    // give 3 and 8.
    final q0_2 _statement = q0_2.g("SELECT userId FROM SoundConfiguration GROUP BY userId", 0);
    final CancellationSignal _cancellationSignal = f1.b_2.a();
    return androidx.room.f_2.b(database, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List call() {
        final Cursor _cursor = f1.b_2.c(database, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Long _item;
            // A NULL userId is kept as a null element rather than skipped.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement serves this single call only, so it is released right after the cursor
          // closes.
          _statement.l();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateSoundConfiguration(final long userId, final String buttonIndex,
      final String soundName, final Continuation $completion) {
    return androidx.room.f_2.c(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final g1.k_2 _stmt = updateStatement.b();
        // "buttonIndex = NULL" is never true in SQL, so a null buttonIndex updates no rows; a null
        // soundName is written as NULL.
        if (soundName == null) {
          _stmt.A1(1);
        } else {
          _stmt.O0(1, soundName);
        }
        _stmt.e1(2, userId);
        if (buttonIndex == null) {
          _stmt.A1(3);
        } else {
          _stmt.O0(3, buttonIndex);
        }
        // All parameters are bound before e(), so a bad argument never reaches the e()/i() pair.
        try {
          database.e();
          try {
            _stmt.z();
            database.E();
            return Unit.INSTANCE;
          } finally {
            database.i();
          }
        } finally {
          // h() runs even when z() throws, so a failed update still passes the statement on.
          updateStatement.h(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow observeSoundConfigurations(final long userId) {
    final String _sql = "SELECT * FROM SoundConfiguration WHERE userId = ?";
    final q0_2 _statement = q0_2.g(_sql, 1);
    int _argIndex = 1;
    _statement.e1(_argIndex, userId);
    return androidx.room.f_2.a(database, false, new String[] {"SoundConfiguration"}, new Callable<List<SoundConfigurationEntity>>() {
      @Override
      public List call() {
        final Cursor _cursor = f1.b_2.c(database, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = f1.a_2.d(_cursor, "userId");
          final int _cursorIndexOfButtonIndex = f1.a_2.d(_cursor, "buttonIndex");
          final int _cursorIndexOfSoundName = f1.a_2.d(_cursor, "soundName");
          final int _cursorIndexOfId = f1.a_2.d(_cursor, "id");
          final List<SoundConfigurationEntity> _result = new ArrayList<SoundConfigurationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SoundConfigurationEntity _item;
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final String _tmpButtonIndex;
            if (_cursor.isNull(_cursorIndexOfButtonIndex)) {
              _tmpButtonIndex = null;
            } else {
              _tmpButtonIndex = _cursor.getString(_cursorIndexOfButtonIndex);
            }
            final String _tmpSoundName;
            if (_cursor.isNull(_cursorIndexOfSoundName)) {
              _tmpSoundName = null;
            } else {
              _tmpSoundName = _cursor.getString(_cursorIndexOfSoundName);
            }
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item = new SoundConfigurationEntity(_tmpUserId,_tmpButtonIndex,_tmpSoundName,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is reused on every emission, so it is only released once the callable is collected.
      @Override
      protected void finalize() {
        _statement.l();
      }
    });
  }

  public static List emptyList() {
    return Collections.emptyList();
  }
}
