package com.norverex.android.base.sounds;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.m0_2;
import androidx.room.q0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Every SoundEffects column, identifier included, is read and written as a nullable string.
 */
public final class SoundEffectsStore implements SoundEffectsDao {
  private final m0_2 database;

  private final androidx.room.k_2<SoundEffect> insertionAdapter;

  public SoundEffectsStore(final m0_2 _database) {
    this.database = _database;
    this.insertionAdapter = new androidx.room.k_2<SoundEffect>(_database) {
      @Override
      protected String e() {
        // OR REPLACE makes a row that conflicts with an existing unique or primary key delete the
        // old row and take its place instead of failing.
        return "INSERT OR REPLACE INTO `SoundEffects` (`identifier`,`longName`,`shortName`,`longNameAr`,`shortNameAr`,`category`,`categoryAr`,`url`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void i(final g1.k_2 statement, final SoundEffect entity) {
        // Positions 1 to 8 follow the column order of the INSERT above, and each null field takes
        // its own branch, so no field is skipped.
        if (entity.getIdentifier() == null) {
          statement.A1(1);
        } else {
          statement.O0(1, entity.getIdentifier());
        }
        if (entity.getLongName() == null) {
          statement.A1(2);
        } else {
          statement.O0(2, entity.getLongName());
        }
        if (entity.getShortName() == null) {
          statement.A1(3);
        } else {
          statement.O0(3, entity.getShortName());
        }
        if (entity.getLongNameAr() == null) {
          statement.A1(4);
        } else {
          statement.O0(4, entity.getLongNameAr());
        }
        if (entity.getShortNameAr() == null) {
          statement.A1(5);
        } else {
          statement.O0(5, entity.getShortNameAr());
        }
        if (entity.getCategory() == null) {
          statement.A1(6);
        } else {
          statement.O0(6, entity.getCategory());
        }
        if (entity.getCategoryAr() == null) {
          statement.A1(7);
        } else {
          statement.O0(7, entity.getCategoryAr());
        }
        if (entity.getUrl() == null) {
          statement.A1(8);
        } else {
          statement.O0(8, entity.getUrl());
        }
      }
    };
  }

  @Override
  public Object insertSoundEffects(final List soundEffects, final Continuation $completion) {
    return androidx.room.f_2.c(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // E() is reached only after the whole list is inserted, and i() runs in finally even when
        // insertion throws.
        database.e();
        try {
          insertionAdapter.j(soundEffects);
          database.E();
          return Unit.INSTANCE;
        } finally {
          database.i();
        }
      }
    }, $completion);
  }

  @Override
  public Flow observeSoundEffects() {
    final String _sql = "SELECT * FROM SoundEffects";
    // The query has no parameters, so one statement is built here and shared by every run of the
    // callable below.
    final q0_2 _statement = q0_2.g(_sql, 0);
    return androidx.room.f_2.a(database, false, new String[] {"SoundEffects"}, new Callable<List<SoundEffect>>() {
      @Override
      public List call() {
        final Cursor _cursor = f1.b_2.c(database, _statement, false, null);
        try {
          // Positions are looked up by column name, so the column order of SELECT * is not relied
          // on.
          final int _cursorIndexOfIdentifier = f1.a_2.d(_cursor, "identifier");
          final int _cursorIndexOfLongName = f1.a_2.d(_cursor, "longName");
          final int _cursorIndexOfShortName = f1.a_2.d(_cursor, "shortName");
          final int _cursorIndexOfLongNameAr = f1.a_2.d(_cursor, "longNameAr");
          final int _cursorIndexOfShortNameAr = f1.a_2.d(_cursor, "shortNameAr");
          final int _cursorIndexOfCategory = f1.a_2.d(_cursor, "category");
          final int _cursorIndexOfCategoryAr = f1.a_2.d(_cursor, "categoryAr");
          final int _cursorIndexOfUrl = f1.a_2.d(_cursor, "url");
          // An empty table yields an empty list, never null.
          final List<SoundEffect> _result = new ArrayList<SoundEffect>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SoundEffect _item;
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
        _statement.l();
      }
    });
  }

  @Override
  public Object findSoundEffect(final String identifier, final Continuation $completion) {
    // "identifier = NULL" never matches in SQL, so a null identifier always ends in a null result.
    final String _sql = "SELECT * FROM SoundEffects WHERE identifier = ?";
    final q0_2 _statement = q0_2.g(_sql, 1);
    int _argIndex = 1;
    if (identifier == null) {
      _statement.A1(_argIndex);
    } else {
      _statement.O0(_argIndex, identifier);
    }
    // A fresh cancellation signal is made for each call.
    final CancellationSignal _cancellationSignal = f1.b_2.a();
    return androidx.room.f_2.b(database, false, _cancellationSignal, new Callable<SoundEffect>() {
      @Override
      public SoundEffect call() {
        final Cursor _cursor = f1.b_2.c(database, _statement, false, null);
        try {
          final int _cursorIndexOfIdentifier = f1.a_2.d(_cursor, "identifier");
          final int _cursorIndexOfLongName = f1.a_2.d(_cursor, "longName");
          final int _cursorIndexOfShortName = f1.a_2.d(_cursor, "shortName");
          final int _cursorIndexOfLongNameAr = f1.a_2.d(_cursor, "longNameAr");
          final int _cursorIndexOfShortNameAr = f1.a_2.d(_cursor, "shortNameAr");
          final int _cursorIndexOfCategory = f1.a_2.d(_cursor, "category");
          final int _cursorIndexOfCategoryAr = f1.a_2.d(_cursor, "categoryAr");
          final int _cursorIndexOfUrl = f1.a_2.d(_cursor, "url");
          final SoundEffect _result;
          // Only the first row is mapped, and any further rows with the same identifier are
          // ignored.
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
            _result = new SoundEffect(_tmpIdentifier,_tmpLongName,_tmpShortName,_tmpLongNameAr,_tmpShortNameAr,_tmpCategory,_tmpCategoryAr,_tmpUrl);
          } else {
            // With no matching row the result is null, so callers must handle a missing effect.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // This statement serves one call only, so it is released here, unlike the one in
          // observeSoundEffects.
          _statement.l();
        }
      }
    }, $completion);
  }

  @Override
  public int countSoundEffects() {
    // COUNT(identifier) skips NULL identifiers, so five rows with one NULL identifier count as 4.
    final String _sql = "SELECT COUNT(identifier) FROM SoundEffects";
    final q0_2 _statement = q0_2.g(_sql, 0);
    // Unlike the other methods, this one runs on the caller's thread and returns the count
    // directly.
    database.d();
    final Cursor _cursor = f1.b_2.c(database, _statement, false, null);
    try {
      final int _result;
      // An aggregate query always returns one row, so the else branch only guards; an empty table
      // reads back as 0 from getInt.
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

  public static List emptyList() {
    return Collections.emptyList();
  }
}
