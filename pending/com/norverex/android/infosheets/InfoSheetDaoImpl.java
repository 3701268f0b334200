package com.norverex.android.infosheets;

import android.database.Cursor;

import androidx.room.k_2;
import androidx.room.m0_2;
import androidx.room.q0_2;
import androidx.room.t0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every read and write of the InfoSheet table goes through this class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class InfoSheetDaoImpl implements InfoSheetDao {
  private final m0_2 __db;

  private final k_2<InfoSheetEntity> __insertionAdapterOfInfoSheetEntity;

  private final t0_2 __preparedStmtOfUpdatePageAndLocale;

  private final t0_2 __preparedStmtOfMarkViewed;

  private final t0_2 __preparedStmtOfDeleteAll;

  public InfoSheetDaoImpl(m0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfInfoSheetEntity = new k_2<InfoSheetEntity>(__db) {
      @Override
      protected String e() {
        // With REPLACE, inserting an existing key overwrites the whole row, including isViewed.
        return "INSERT OR REPLACE INTO `InfoSheet` (`key`,`locale`,`pageName`,`isViewed`,`infoSheetJson`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void i(g1.k_2 statement, InfoSheetEntity entity) {
        // The table declares every column NOT NULL, so a null key, locale, page name or JSON
        // cannot be stored.
        if (entity.getKey() == null) {
          statement.A1(1);
        } else {
          statement.O0(1, entity.getKey());
        }
        if (entity.getLocale() == null) {
          statement.A1(2);
        } else {
          statement.O0(2, entity.getLocale());
        }
        if (entity.getPageName() == null) {
          statement.A1(3);
        } else {
          statement.O0(3, entity.getPageName());
        }
        // Stored as 1 or 0. Reads treat any non-zero value as true.
        statement.e1(4, entity.isViewed() ? 1L : 0L);
        if (entity.getInfoSheetJson() == null) {
          statement.A1(5);
        } else {
          statement.O0(5, entity.getInfoSheetJson());
        }
      }
    };
    this.__preparedStmtOfUpdatePageAndLocale = new t0_2(__db) {
      @Override
      public String e() {
        // Matches on key only. If no row has that key, nothing changes and no row is created.
        final String _query = "UPDATE InfoSheet SET pageName=?, locale=? WHERE `key` = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkViewed = new t0_2(__db) {
      @Override
      public String e() {
        // Only ever sets 1. In this class, only re-inserting the row can bring it back to 0.
        final String _query = "UPDATE InfoSheet SET isViewed= 1 WHERE `key` = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new t0_2(__db) {
      @Override
      public String e() {
        // No condition, so every row is removed.
        final String _query = "DELETE FROM InfoSheet";
        return _query;
      }
    };
  }

  // Every field maps straight to a TEXT or INTEGER column, so no converters are listed.
  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Binds pageName, locale and key to positions 1 to 3, matching the SET and WHERE placeholders.
  @Override
  public void updateInfoSheet(final String pageName, final String locale, final String key) {
    __db.d();
    final g1.k_2 _stmt = __preparedStmtOfUpdatePageAndLocale.b();
    if (pageName == null) {
      _stmt.A1(1);
    } else {
      _stmt.O0(1, pageName);
    }
    if (locale == null) {
      _stmt.A1(2);
    } else {
      _stmt.O0(2, locale);
    }
    if (key == null) {
      _stmt.A1(3);
    } else {
      _stmt.O0(3, key);
    }
    // The nested finally blocks make i() run after z() and E(), and h(_stmt) run last, even if z()
    // throws.
    try {
      __db.e();
      try {
        _stmt.z();
        __db.E();
      } finally {
        __db.i();
      }
    } finally {
      __preparedStmtOfUpdatePageAndLocale.h(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.d();
    final g1.k_2 _stmt = __preparedStmtOfDeleteAll.b();
    try {
      __db.e();
      try {
        _stmt.z();
        __db.E();
      } finally {
        __db.i();
      }
    } finally {
      __preparedStmtOfDeleteAll.h(_stmt);
    }
  }

  // Returns every row in cursor order. An empty table gives an empty list, never null.
  @Override
  public List<InfoSheetEntity> getAll() {
    final String _sql = "SELECT * FROM InfoSheet";
    final q0_2 _statement = q0_2.g(_sql, 0);
    __db.d();
    final Cursor _cursor = f1.b_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = f1.a_2.d(_cursor, "key");
      final int _cursorIndexOfLocale = f1.a_2.d(_cursor, "locale");
      final int _cursorIndexOfPageName = f1.a_2.d(_cursor, "pageName");
      final int _cursorIndexOfIsViewed = f1.a_2.d(_cursor, "isViewed");
      final int _cursorIndexOfInfoSheetJson = f1.a_2.d(_cursor, "infoSheetJson");
      // Sized from the row count so the list does not grow while filling.
      final List<InfoSheetEntity> _result = new ArrayList<InfoSheetEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InfoSheetEntity _item;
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
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsViewed);
        // Any non-zero stored value reads as true.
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
      // Runs in finally, so an exception while reading rows still closes the cursor and runs l().
      _cursor.close();
      _statement.l();
    }
  }

  @Override
  public void insert(final InfoSheetEntity infoSheet) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfInfoSheetEntity.k(infoSheet);
      __db.E();
    } finally {
      __db.i();
    }
  }

  // If syncInfoSheets throws, E() is skipped but i() still runs.
  @Override
  public void updateAll(final List<InfoSheetEntity> infoSheets) {
    __db.e();
    try {
      InfoSheetDao.InfoSheetDaoSync.syncInfoSheets(this, infoSheets);
      __db.E();
    } finally {
      __db.i();
    }
  }

  // Uses the same INSERT OR REPLACE statement as insert, so an existing key is overwritten.
  @Override
  public void insertAll(final List<InfoSheetEntity> items) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfInfoSheetEntity.j(items);
      __db.E();
    } finally {
      __db.i();
    }
  }

  // Each result holds only the first matching row, or null when none match. Further matches are
  // ignored.
  @Override
  public kotlinx.coroutines.flow.g_2 observeInfoSheets(final String pageName, final String locale,
      final boolean isViewed) {
    final String _sql = "SELECT * FROM InfoSheet WHERE pageName = ? AND locale = ? AND isViewed = ?";
    final q0_2 _statement = q0_2.g(_sql, 3);
    if (pageName == null) {
      _statement.A1(1);
    } else {
      _statement.O0(1, pageName);
    }
    if (locale == null) {
      _statement.A1(2);
    } else {
      _statement.O0(2, locale);
    }
    final int _tmp = isViewed ? 1 : 0;
    _statement.e1(3, _tmp);
    return androidx.room.f_2.a(__db, false, new String[] {"InfoSheet"}, new Callable<InfoSheetEntity>() {
      @Override
      public InfoSheetEntity call() {
        final Cursor _cursor = f1.b_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = f1.a_2.d(_cursor, "key");
          final int _cursorIndexOfLocale = f1.a_2.d(_cursor, "locale");
          final int _cursorIndexOfPageName = f1.a_2.d(_cursor, "pageName");
          final int _cursorIndexOfIsViewed = f1.a_2.d(_cursor, "isViewed");
          final int _cursorIndexOfInfoSheetJson = f1.a_2.d(_cursor, "infoSheetJson");
          final InfoSheetEntity _result;
          // Rows after the first are never read.
          if (_cursor.moveToFirst()) {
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
            _result = new InfoSheetEntity(_tmpKey,_tmpLocale,_tmpPageName,_tmpIsViewed,_tmpInfoSheetJson);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // call() reuses _statement on every run, so l() waits for finalize instead of a finally
      // block.
      @Override
      protected void finalize() {
        _statement.l();
      }
    });
  }

  @Override
  public void markViewed(final String key) {
    __db.d();
    final g1.k_2 _stmt = __preparedStmtOfMarkViewed.b();
    if (key == null) {
      _stmt.A1(1);
    } else {
      _stmt.O0(1, key);
    }
    try {
      __db.e();
      try {
        _stmt.z();
        __db.E();
      } finally {
        __db.i();
      }
    } finally {
      __preparedStmtOfMarkViewed.h(_stmt);
    }
  }

  // Binds keys at positions 1 to n in list order. n is keys.size(), the same count passed when
  // building the IN list.
  @Override
  public void deleteByKeys(final List<String> keys) {
    __db.d();
    StringBuilder _stringBuilder = f1.e_2.b();
    _stringBuilder.append("DELETE FROM InfoSheet WHERE `key` IN (");
    // A null list throws NullPointerException here.
    final int _inputSize = keys.size();
    f1.e_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final g1.k_2 _stmt = __db.f(_sql);
    int _argIndex = 1;
    for (String _item : keys) {
      if (_item == null) {
        _stmt.A1(_argIndex);
      } else {
        _stmt.O0(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.e();
    try {
      _stmt.z();
      __db.E();
    } finally {
      __db.i();
    }
  }
}
