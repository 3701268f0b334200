/*
 * Keeps a catalogue of sound effects in the SoundEffects table; each row has an identifier, a long
 * name, a short name and a category, each of the last three with an Ar counterpart, plus a url.
 * insertSoundEffects writes a list in one transaction through an insert-or-replace adapter.
 * observeSoundEffects yields a Flow of the whole table that runs again on each change, and
 * findSoundEffect looks up one row by identifier. countSoundEffects synchronously returns the
 * number of rows whose identifier is not NULL. All eight columns are handled as nullable text on
 * both the write and the read path.
 */
package com.norverex.android.base.sounds;

import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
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

public final class SoundEffectsStore implements SoundEffectsDao {
  private final RoomDatabase database;

  /**
   * Writes all eight columns; OR REPLACE lets an effect sent again overwrite the row it conflicts
   * with instead of aborting the batch.
   */
  private final EntityInsertionAdapter<SoundEffect> insertionAdapter;

  public SoundEffectsStore(final RoomDatabase _database) {
    this.database = _database;
    this.insertionAdapter = new EntityInsertionAdapter<SoundEffect>(_database) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `SoundEffects` (`identifier`,`longName`,`shortName`,`longNameAr`,`shortNameAr`,`category`,`categoryAr`,`url`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SoundEffect entity) {
        // Each field is optional: null is bound as SQL NULL because bindString rejects null, and
        // the placeholder numbers follow the INSERT's column list, identifier first and url last.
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
        if (entity.getShortName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getShortName());
        }
        // Positions 4 and 5 hold the Ar counterparts of the long and short names; swapping any two
        // bind indices would store values under the wrong column without raising any error.
        if (entity.getLongNameAr() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLongNameAr());
        }
        if (entity.getShortNameAr() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getShortNameAr());
        }
        if (entity.getCategory() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCategory());
        }
        if (entity.getCategoryAr() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getCategoryAr());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getUrl());
        }
      }
    };
  }

  @Override
  public Object insertSoundEffects(final List soundEffects, final Continuation $completion) {
    // Runs the batch as a transactional write off the caller's thread and reports completion
    // through $completion.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // setTransactionSuccessful is reached only after the whole list is inserted, and endTransaction runs in finally even when
        // insertion throws.
        database.beginTransaction();
        try {
          // An empty list leaves the table unchanged; a failure partway through rolls back the
          // effects this call has already inserted.
          insertionAdapter.insert(soundEffects);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow observeSoundEffects() {
    // There are no parameters, so the statement needs no binding and every emission reuses it
    // unchanged.
    final String _sql = "SELECT * FROM SoundEffects";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs the full-table query again whenever SoundEffects changes and emits the fresh list; the
    // SELECT has no ORDER BY, so rows come in whatever order SQLite returns them.
    return CoroutinesRoom.createFlow(database, false, new String[] {"SoundEffects"}, new Callable<List<SoundEffect>>() {
      @Override
      public List call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are found by name, so the mapping does not depend on the column order of
          // SELECT *; a missing column throws.
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          final int _cursorIndexOfLongName = CursorUtil.getColumnIndexOrThrow(_cursor, "longName");
          final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
          final int _cursorIndexOfLongNameAr = CursorUtil.getColumnIndexOrThrow(_cursor, "longNameAr");
          final int _cursorIndexOfShortNameAr = CursorUtil.getColumnIndexOrThrow(_cursor, "shortNameAr");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfCategoryAr = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryAr");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          // An empty table produces an empty list, not null.
          final List<SoundEffect> _result = new ArrayList<SoundEffect>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SoundEffect _item;
            final String _tmpIdentifier;
            // Each of the eight columns is checked with isNull and mapped to null, otherwise read
            // as a string.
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
            final String _tmpShortName;
            if (_cursor.isNull(_cursorIndexOfShortName)) {
              _tmpShortName = null;
            } else {
              _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
            }
            final String _tmpLongNameAr;
            if (_cursor.isNull(_cursorIndexOfLongNameAr)) {
              _tmpLongNameAr = null;
            } else {
              _tmpLongNameAr = _cursor.getString(_cursorIndexOfLongNameAr);
            }
            final String _tmpShortNameAr;
            if (_cursor.isNull(_cursorIndexOfShortNameAr)) {
              _tmpShortNameAr = null;
            } else {
              _tmpShortNameAr = _cursor.getString(_cursorIndexOfShortNameAr);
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
            // The constructor arguments follow the same order as the INSERT columns.
            _item = new SoundEffect(_tmpIdentifier,_tmpLongName,_tmpShortName,_tmpLongNameAr,_tmpShortNameAr,_tmpCategory,_tmpCategoryAr,_tmpUrl);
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
        _statement.release();
      }
    });
  }

  @Override
  public Object findSoundEffect(final String identifier, final Continuation $completion) {
    final String _sql = "SELECT * FROM SoundEffects WHERE identifier = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null identifier binds NULL, and identifier = NULL matches no row in SQL, so the lookup
    // then yields null.
    if (identifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identifier);
    }
    // The signal lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false makes this a plain read, not wrapped in a transaction.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<SoundEffect>() {
      @Override
      public SoundEffect call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          final int _cursorIndexOfLongName = CursorUtil.getColumnIndexOrThrow(_cursor, "longName");
          final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
          final int _cursorIndexOfLongNameAr = CursorUtil.getColumnIndexOrThrow(_cursor, "longNameAr");
          final int _cursorIndexOfShortNameAr = CursorUtil.getColumnIndexOrThrow(_cursor, "shortNameAr");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfCategoryAr = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryAr");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final SoundEffect _result;
          // Only the first row is mapped; when nothing matches, the result is null, which the
          // caller receives through $completion.
          if (_cursor.moveToFirst()) {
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
            final String _tmpShortName;
            if (_cursor.isNull(_cursorIndexOfShortName)) {
              _tmpShortName = null;
            } else {
              _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
            }
            final String _tmpLongNameAr;
            if (_cursor.isNull(_cursorIndexOfLongNameAr)) {
              _tmpLongNameAr = null;
            } else {
              _tmpLongNameAr = _cursor.getString(_cursorIndexOfLongNameAr);
            }
            final String _tmpShortNameAr;
            if (_cursor.isNull(_cursorIndexOfShortNameAr)) {
              _tmpShortNameAr = null;
            } else {
              _tmpShortNameAr = _cursor.getString(_cursorIndexOfShortNameAr);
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
            // Built with the same argument order as in observeSoundEffects.
            _result = new SoundEffect(_tmpIdentifier,_tmpLongName,_tmpShortName,_tmpLongNameAr,_tmpShortNameAr,_tmpCategory,_tmpCategoryAr,_tmpUrl);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // A one-shot query, so the statement returns to the pool right after the cursor closes,
          // even when reading throws.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public int countSoundEffects() {
    // COUNT(identifier) skips rows whose identifier is NULL, so those rows are not counted.
    final String _sql = "SELECT COUNT(identifier) FROM SoundEffects";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike the other methods this one runs synchronously on the caller's thread, which must not
    // be the main thread.
    database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // An aggregate query returns one row, so the zero branch serves only as a fallback.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in finally so the pooled statement goes back even when reading fails.
      _statement.release();
    }
  }

  /**
   * Returns the shared immutable empty list from Collections.
   */
  public static List emptyList() {
    return Collections.emptyList();
  }
}
