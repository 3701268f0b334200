package com.norverex.android.base.favorites;

import android.database.Cursor;

import androidx.room.j_2;
import androidx.room.k_2;
import androidx.room.m0_2;
import androidx.room.q0_2;
import androidx.room.t0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class FavoriteDaoImpl implements FavoriteDao {
  private final m0_2 database;

  private final k_2<FavoriteEntry> insertionAdapter;

  private final j_2<FavoriteEntry> deletionAdapter;

  private final t0_2 deleteByUserIdStatement;

  public FavoriteDaoImpl(final m0_2 _database) {
    this.database = _database;
    this.insertionAdapter = new k_2<FavoriteEntry>(_database) {
      @Override
      protected String e() {
        // OR ABORT makes a duplicate (userId, id, isGroup) fail with a constraint error and insert
        // nothing, unlike the replacing inserts of the sound stores.
        return "INSERT OR ABORT INTO `favorite` (`userId`,`id`,`isGroup`) VALUES (?,?,?)";
      }

      @Override
      protected void i(final g1.k_2 statement, final FavoriteEntry entity) {
        statement.e1(1, entity.getUserId());
        statement.e1(2, entity.getId());
        final int _tmp;
        // true is stored as 1 and false as 0; on reading, any nonzero value counts as a group.
        _tmp = entity.isGroup() ? 1 : 0;
        statement.e1(3, _tmp);
      }
    };
    this.deletionAdapter = new j_2<FavoriteEntry>(_database) {
      @Override
      protected String e() {
        // All three key columns must match, so deleting a group favorite leaves a non-group entry
        // with the same id in place.
        return "DELETE FROM `favorite` WHERE `userId` = ? AND `id` = ? AND `isGroup` = ?";
      }

      @Override
      protected void i(final g1.k_2 statement, final FavoriteEntry entity) {
        statement.e1(1, entity.getUserId());
        statement.e1(2, entity.getId());
        final int _tmp;
        _tmp = entity.isGroup() ? 1 : 0;
        statement.e1(3, _tmp);
      }
    };
    this.deleteByUserIdStatement = new t0_2(_database) {
      @Override
      public String e() {
        final String _query = "DELETE FROM favorite WHERE userId=?";
        return _query;
      }
    };
  }

  @Override
  public Flow observeFavoritesFor(final long userId) {
    final String _sql = "SELECT * FROM favorite WHERE userId=?";
    final q0_2 _statement = q0_2.g(_sql, 1);
    int _argIndex = 1;
    _statement.e1(_argIndex, userId);
    return androidx.room.f_2.a(database, false, new String[] {"favorite"}, new Callable<List<FavoriteEntry>>() {
      @Override
      public List call() {
        final Cursor _cursor = f1.b_2.c(database, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = f1.a_2.d(_cursor, "userId");
          final int _cursorIndexOfId = f1.a_2.d(_cursor, "id");
          final int _cursorIndexOfIsGroup = f1.a_2.d(_cursor, "isGroup");
          final List<FavoriteEntry> _result = new ArrayList<FavoriteEntry>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FavoriteEntry _item;
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final boolean _tmpIsGroup;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
            _tmpIsGroup = _tmp != 0;
            _item = new FavoriteEntry(_tmpUserId,_tmpId,_tmpIsGroup);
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
  public void insert(final FavoriteEntry programme) {
    database.d();
    database.e();
    try {
      insertionAdapter.k(programme);
      database.E();
    } finally {
      database.i();
    }
  }

  @Override
  public void delete(final FavoriteEntry programme) {
    database.d();
    database.e();
    try {
      deletionAdapter.j(programme);
      database.E();
    } finally {
      database.i();
    }
  }

  // Removes the user's group favorites whose ids are not in the given list.
  @Override
  public void insertFavorites(final long userId, final List favorites) {
    database.d();
    final StringBuilder _stringBuilder = f1.e_2.b();
    _stringBuilder.append("DELETE FROM favorite WHERE userId=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND isGroup=1 AND id NOT IN (");
    // For userId 5 and favorites [10, 20] the SQL ends "id NOT IN (?,?)" with 5, 10 and 20 bound
    // at positions 1 to 3. An empty list gives "NOT IN ()", which is true for every row and so
    // removes all of the user's group favorites. The list size plus one must stay within SQLite's
    // bound-parameter limit.
    final int _inputSize = favorites.size();
    f1.e_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final g1.k_2 _stmt = database.f(_sql);
    int _argIndex = 1;
    _stmt.e1(_argIndex, userId);
    _argIndex = 2;
    for (Long _item : (List<Long>) favorites) {
      // One null element makes NOT IN yield NULL for every id not listed, so nothing is deleted at
      // all.
      if (_item == null) {
        _stmt.A1(_argIndex);
      } else {
        _stmt.e1(_argIndex, _item);
      }
      _argIndex++;
    }
    database.e();
    try {
      _stmt.z();
      database.E();
    } finally {
      database.i();
    }
  }

  // Removes the user's non-group favorites whose ids are not in the given list.
  @Override
  public void replaceFavorites(final long userId, final List favorites) {
    database.d();
    final StringBuilder _stringBuilder = f1.e_2.b();
    _stringBuilder.append("DELETE FROM favorite WHERE userId=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND isGroup=0 AND id NOT IN (");
    // Same rules as insertFavorites but with isGroup=0: an empty list removes all of the user's
    // non-group favorites, and a null element deletes nothing.
    final int _inputSize = favorites.size();
    f1.e_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final g1.k_2 _stmt = database.f(_sql);
    int _argIndex = 1;
    _stmt.e1(_argIndex, userId);
    _argIndex = 2;
    for (Long _item : (List<Long>) favorites) {
      if (_item == null) {
        _stmt.A1(_argIndex);
      } else {
        _stmt.e1(_argIndex, _item);
      }
      _argIndex++;
    }
    database.e();
    try {
      _stmt.z();
      database.E();
    } finally {
      database.i();
    }
  }

  public static List emptyList() {
    return Collections.emptyList();
  }
}
