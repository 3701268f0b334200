/*
 * Stores and reads group role rows through Room, converting between GroupRoleEntity objects and
 * the GroupRole table. Inserts go through a reusable insertion adapter, validity updates through a
 * shared prepared statement keyed by eTag, and both run inside their own transaction. observeRoles
 * builds an IN query sized to the given ids and wraps it in a Flow that re-runs the query whenever
 * Room reports the GroupRole table as changed. validUntil crosses the boundary as epoch
 * milliseconds through InstantConverters in both directions.
 */
package com.norverex.android.base.subscriptions.grouprole;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norverex.android.base.util.InstantConverters;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import group.role.data.GroupRoleEntity;
import group.role.data.GroupRoleValidityUpdate;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupRoleDao_Impl implements GroupRoleDao {
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insertRoles call, so its SQL is compiled
  // once per database instance.
  private final EntityInsertionAdapter<GroupRoleEntity> __insertionAdapterOfGroupRoleEntity;

  // One statement shared by all updateRoleValidity calls; it must be acquired before binding and
  // released afterwards so another caller can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateRoleValidity;

  public GroupRoleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupRoleEntity = new EntityInsertionAdapter<GroupRoleEntity>(__db) {
      @Override
      protected String createQuery() {
        // INSERT OR REPLACE means a row whose id already exists is replaced as a whole, so
        // re-inserting a role overwrites every column rather than failing on the primary key.
        return "INSERT OR REPLACE INTO `GroupRole` (`id`,`name`,`description`,`iconUrl`,`tagColor`,`languageId`,`eTag`,`validUntil`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, GroupRoleEntity entity) {
        // Bind indexes follow the column list in the query above, from 1 to 8; adding or moving a
        // column requires changing both together.
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDescription());
        }
        if (entity.getIconUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIconUrl());
        }
        statement.bindLong(5, entity.getTagColor());
        statement.bindLong(6, entity.getLanguageId());
        if (entity.getETag() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getETag());
        }
        final InstantConverters _converters = InstantConverters.INSTANCE;
        // The Instant is stored as epoch milliseconds; when the converter returns null, column 8
        // is bound as NULL.
        final Long _tmp = InstantConverters.toEpochMillis(entity.getValidUntil());
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp);
        }
      }
    };
    this.__preparedStmtOfUpdateRoleValidity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Updates every row carrying the given eTag, so several roles sharing one eTag all receive
        // the same validUntil.
        final String _query = "UPDATE GroupRole SET validUntil = ? WHERE eTag = ?";
        return _query;
      }
    };
  }

  @Override
  public void applyRoleUpdates(final List<GroupRoleValidityUpdate> entities) {
    // The interface's default body runs inside one transaction, so either all updates in the list
    // commit or, if it throws, none do.
    __db.beginTransaction();
    try {
      GroupRoleDao.DefaultImpls.applyRoleUpdates(this, entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertRoles(final List<GroupRoleEntity> entities) {
    // Fails fast if called from inside a suspending Room transaction, where this blocking call
    // could deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction; an exception on any row rolls back the rows
      // already written in this call.
      __insertionAdapterOfGroupRoleEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRoleValidity(final String eTag, final Instant validUntil) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRoleValidity.acquire();
    int _argIndex = 1;
    // validUntil is bound first and eTag second, matching the order of the two placeholders in the
    // UPDATE statement.
    final Long _tmp = InstantConverters.toEpochMillis(validUntil);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (eTag == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, eTag);
    }
    // The outer finally returns the shared statement even when the update or the transaction
    // throws; otherwise later callers could not reuse it.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateRoleValidity.release(_stmt);
    }
  }

  @Override
  public kotlinx.coroutines.flow.Flow<List<GroupRoleEntity>> observeRoles(final List<Integer> ids) {
    // The placeholder count equals the list size; for ids [3, 7] the SQL becomes "SELECT * from
    // GroupRole where id IN (?,?)" with two arguments bound 3 then 7.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from GroupRole where id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null id is bound as SQL NULL, which matches no row in an IN comparison.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The Flow observes only the GroupRole table and runs the callable again after each change
    // Room reports there, emitting a fresh list each time; false means the query is not wrapped in
    // a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"GroupRole"}, new Callable<List<GroupRoleEntity>>() {
      @Override
      public List<GroupRoleEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per query, so the order of columns returned
          // by SELECT * does not matter; a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfTagColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tagColor");
          final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
          final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "eTag");
          final int _cursorIndexOfValidUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "validUntil");
          // The list is sized from the cursor's row count; no matching rows give an empty list,
          // not null.
          final List<GroupRoleEntity> _result = new ArrayList<GroupRoleEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupRoleEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpIconUrl;
            if (_cursor.isNull(_cursorIndexOfIconUrl)) {
              _tmpIconUrl = null;
            } else {
              _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            }
            final int _tmpTagColor;
            _tmpTagColor = _cursor.getInt(_cursorIndexOfTagColor);
            final int _tmpLanguageId;
            _tmpLanguageId = _cursor.getInt(_cursorIndexOfLanguageId);
            final String _tmpETag;
            if (_cursor.isNull(_cursorIndexOfETag)) {
              _tmpETag = null;
            } else {
              _tmpETag = _cursor.getString(_cursorIndexOfETag);
            }
            final Instant _tmpValidUntil;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfValidUntil)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfValidUntil);
            }
            // NULL in the column becomes a null Long here and is handed to the converter, which
            // turns milliseconds back into an Instant.
            _tmpValidUntil = InstantConverters.fromEpochMillis(_tmp);
            _item = new GroupRoleEntity(_tmpId,_tmpName,_tmpDescription,_tmpIconUrl,_tmpTagColor,_tmpLanguageId,_tmpETag,_tmpValidUntil);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including when reading a column throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is reused for every emission of the Flow, so it is released only when
        // the callable itself is finalized.
        _statement.release();
      }
    });
  }

  // Returned to the database class as the list of type converter classes this DAO requires, which
  // here is empty.
  public static List<Class<?>> emptyList() {
    return Collections.emptyList();
  }
}
