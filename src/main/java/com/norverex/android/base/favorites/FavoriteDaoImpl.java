/*
 * Reads and writes rows of the favorite table, each keyed by a user id, an item id and a group
 * flag, through the RoomDatabase given to the constructor. Single entries go in and out through
 * two adapters that bind the same three columns in the same order, and each write runs in its own
 * transaction. The two list methods build a DELETE with one placeholder per list element at call
 * time, then prune one user's group or non-group rows whose ids are not in the list. Reads come
 * back as a Flow that runs its query again whenever the favorite table changes.
 */
package com.norverex.android.base.favorites;

import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class FavoriteDaoImpl implements FavoriteDao {
  /**
   * Shared by every statement and query below: all writes use its transactions and all reads use
   * its query helpers.
   */
  private final RoomDatabase database;

  /**
   * Prepared insert for single entries; bind fills its three placeholders in the column order of
   * the INSERT text.
   */
  private final EntityInsertionAdapter<FavoriteEntry> insertionAdapter;

  /**
   * Deletes the row whose three key columns all equal the entity's; the WHERE clause covers the
   * whole primary key, so at most one row matches.
   */
  private final EntityDeletionOrUpdateAdapter<FavoriteEntry> deletionAdapter;

  private final SharedSQLiteStatement deleteByUserIdStatement;

  public FavoriteDaoImpl(final RoomDatabase _database) {
    this.database = _database;
    this.insertionAdapter = new EntityInsertionAdapter<FavoriteEntry>(_database) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a second insert of an existing (userId, id, isGroup) triple fail with a
        // constraint error instead of overwriting or skipping it.
        return "INSERT OR ABORT INTO `favorite` (`userId`,`id`,`isGroup`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final FavoriteEntry entity) {
        statement.bindLong(1, entity.getUserId());
        statement.bindLong(2, entity.getId());
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; the
        // reader treats any non-zero value as true.
        _tmp = entity.isGroup() ? 1 : 0;
        statement.bindLong(3, _tmp);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<FavoriteEntry>(_database) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `favorite` WHERE `userId` = ? AND `id` = ? AND `isGroup` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final FavoriteEntry entity) {
        // The binding order must match the WHERE clause: userId at 1, id at 2, the flag at 3.
        statement.bindLong(1, entity.getUserId());
        statement.bindLong(2, entity.getId());
        final int _tmp;
        _tmp = entity.isGroup() ? 1 : 0;
        statement.bindLong(3, _tmp);
      }
    };
    this.deleteByUserIdStatement = new SharedSQLiteStatement(_database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favorite WHERE userId=?";
        return _query;
      }
    };
  }

  @Override
  public Flow observeFavoritesFor(final long userId) {
    // The statement is bound once here with the user id, and every rerun of the callable reuses
    // it, so each emission is for the same user.
    final String _sql = "SELECT * FROM favorite WHERE userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // createFlow watches the favorite table and calls call() again after each change to it,
    // emitting a fresh list; false means the query is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(database, false, new String[] {"favorite"}, new Callable<List<FavoriteEntry>>() {
      @Override
      public List call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are found by name on each run; a missing column throws instead of reading the
          // wrong field.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
          // Sized to the row count, so a user with no favorites gets an empty list, never null.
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
          // Closing in finally frees the cursor even when a read throws; the statement is kept for
          // the next emission.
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
  public void insert(final FavoriteEntry programme) {
    // Throws on the main thread, before any transaction is opened.
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      insertionAdapter.insert(programme);
      // If insertion throws, for example on a duplicate key, this line is skipped and
      // endTransaction in finally rolls the insert back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(final FavoriteEntry programme) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      // handle deletes the row matching the entity's key; when no row matches, nothing is removed
      // and the transaction still commits.
      deletionAdapter.handle(programme);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // Removes the user's group favorites whose ids are not in the given list.
  @Override
  public void insertFavorites(final long userId, final List favorites) {
    database.assertNotMainThread();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM favorite WHERE userId=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND isGroup=1 AND id NOT IN (");
    // With favorites [5, 9] for user 7 the text becomes DELETE FROM favorite WHERE userId=? AND
    // isGroup=1 AND id NOT IN (?,?), with 7 bound at 1, 5 at 2 and 9 at 3.
    final int _inputSize = favorites.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled on each call because its placeholder count follows the size of the
    // list.
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 2;
    // Ids are bound from index 2 on, since index 1 holds the user id; a null element is bound as
    // SQL NULL, and under SQL's NOT IN rules that keeps the condition from being true for any
    // unlisted id, so no row is deleted.
    for (Long _item : (List<Long>) favorites) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    database.beginTransaction();
    try {
      // Only execution runs inside the transaction; compiling and binding happen before it.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // Removes the user's non-group favorites whose ids are not in the given list.
  @Override
  public void replaceFavorites(final long userId, final List favorites) {
    // Same steps as insertFavorites except for the isGroup=0 filter, so this method never touches
    // a user's group entries.
    database.assertNotMainThread();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM favorite WHERE userId=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND isGroup=0 AND id NOT IN (");
    final int _inputSize = favorites.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 2;
    // Each element is cast to Long as it is read, so a list holding anything else throws
    // ClassCastException before the transaction starts.
    for (Long _item : (List<Long>) favorites) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns an immutable empty list; FavoriteDatabase_Impl uses it as the list of type converters
   * required by FavoriteDao.
   */
  public static List emptyList() {
    return Collections.emptyList();
  }
}
