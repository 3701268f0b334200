/*
 * Stores per-user sound choices in the SoundConfiguration table, as rows holding a user id, a
 * button index, a sound name and an id. Each method takes a Continuation and runs its work through
 * CoroutinesRoom. Writes go through an insert-or-replace adapter and a shared UPDATE statement,
 * each inside a transaction. Reads return either a one-shot list of the distinct user ids present
 * or a Flow of one user's rows that runs again whenever the table changes.
 */
package com.norverex.android.base.sounds;

import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;
import android.os.CancellationSignal;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class SoundConfigurationStore implements SoundConfigurationDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<SoundConfigurationEntity> insertionAdapter;

  /**
   * One compiled UPDATE, reused across calls through acquire and release instead of being compiled
   * each time.
   */
  private final SharedSQLiteStatement updateStatement;

  public SoundConfigurationStore(final RoomDatabase _database) {
    this.database = _database;
    // OR REPLACE removes any row the new one conflicts with before inserting, so writing the same
    // entity again overwrites it instead of failing.
    this.insertionAdapter = new EntityInsertionAdapter<SoundConfigurationEntity>(_database) {
      @Override
      protected String createQuery() {
        // An id of 0 is stored as NULL so that SQLite assigns a new one.
        return "INSERT OR REPLACE INTO `SoundConfiguration` (`userId`,`buttonIndex`,`soundName`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SoundConfigurationEntity entity) {
        statement.bindLong(1, entity.getUserId());
        // The button index and the sound name may be null and are then bound as SQL NULL, because
        // bindString does not accept null.
        if (entity.getButtonIndex() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getButtonIndex());
        }
        if (entity.getSoundName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSoundName());
        }
        // Any id other than 0 is stored as given.
        statement.bindLong(4, entity.getId());
      }
    };
    this.updateStatement = new SharedSQLiteStatement(_database) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SoundConfiguration SET soundName = ? WHERE userId = ? AND buttonIndex = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertSoundConfigurations(final List soundConfigurations, final Continuation $completion) {
    // The callable runs off the caller's thread and delivers its Unit result through $completion;
    // true marks it as a transactional write.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // setTransactionSuccessful is reached only when every entity in the list was inserted, and
        // endTransaction sits in finally, so it also runs when insertion throws.
        database.beginTransaction();
        try {
          // The whole list goes through one prepared statement; an empty list commits a
          // transaction that changes nothing.
          insertionAdapter.insert(soundConfigurations);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation $completion) {
    // Yields each distinct userId in the table once; no parameters are bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT userId FROM SoundConfiguration GROUP BY userId", 0);
    // The signal lets cancelling the calling coroutine also cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Long _item;
            // A NULL userId comes back as a null element, not as 0.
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
          // The statement serves only this call, so it goes back to the pool as soon as the cursor
          // is closed.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateSoundConfiguration(final long userId, final String buttonIndex,
      final String soundName, final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // acquire hands out the shared compiled statement, or a new one when that one is in use
        // elsewhere; it must be paired with the release below.
        final SupportSQLiteStatement _stmt = updateStatement.acquire();
        // soundName goes to placeholder 1 in SET, userId to 2 and buttonIndex to 3, following the
        // order of the UPDATE text.
        if (soundName == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, soundName);
        }
        _stmt.bindLong(2, userId);
        // A null buttonIndex binds NULL, and buttonIndex = NULL is never true in SQL, so such a
        // call updates no row.
        if (buttonIndex == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindString(3, buttonIndex);
        }
        // All parameters are bound before beginTransaction, so a bad argument never reaches the transaction.
        try {
          database.beginTransaction();
          try {
            // Updates every row of that user with that button index; when none matches, nothing
            // changes and no error is raised.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          // release runs even when executeUpdateDelete throws, so a failed update still passes the statement on.
          updateStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow observeSoundConfigurations(final long userId) {
    final String _sql = "SELECT * FROM SoundConfiguration WHERE userId = ?";
    // Bound once with the user id and kept for every emission of the flow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // The flow runs the query again after each change to SoundConfiguration and emits the user's
    // rows anew.
    return CoroutinesRoom.createFlow(database, false, new String[] {"SoundConfiguration"}, new Callable<List<SoundConfigurationEntity>>() {
      @Override
      public List call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfButtonIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonIndex");
          final int _cursorIndexOfSoundName = CursorUtil.getColumnIndexOrThrow(_cursor, "soundName");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<SoundConfigurationEntity> _result = new ArrayList<SoundConfigurationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SoundConfigurationEntity _item;
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final String _tmpButtonIndex;
            // buttonIndex and soundName keep NULL as null.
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
          // Only the cursor is closed on each run; the statement stays bound for later emissions.
          _cursor.close();
        }
      }

      // The query is reused on every emission, so it is only released once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the shared immutable empty list from Collections; callers cannot add to it.
   */
  public static List emptyList() {
    return Collections.emptyList();
  }
}
