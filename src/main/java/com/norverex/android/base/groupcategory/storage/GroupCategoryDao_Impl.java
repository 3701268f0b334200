/*
 * Implements the group category table's storage with Room's SupportSQLite API. Inserts replace
 * rows that have a conflicting key, updates rewrite whole rows by id, clear deletes all rows, and
 * observeAll streams the table in rank order. The insert and update adapters share bindAll, so
 * both bind columns 1 to 9 in the same order, and the update adds the id as a tenth argument. Each
 * write blocks in its own transaction.
 */
package com.norverex.android.base.groupcategory.storage;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norverex.android.base.util.InstantConverters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Room's code for GroupCategoryDao (the tree lacks it): rows keyed by id, a row for an id already
 * held replaces it; observed in their rank order.
 */
public final class GroupCategoryDao_Impl implements GroupCategoryDao {
  /**
   * Column order here is the binding order in bindAll (id is 1, validUntil is 9); reordering one
   * without the other shifts values into the wrong columns.
   */
  private static final String COLUMNS = "`id`,`name`,`pageName`,`recipeId`,`imageUrl`,`description`,`languageId`,`rank`,`validUntil`";
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<GroupCategoryEntity> __insert;
  private final EntityDeletionOrUpdateAdapter<GroupCategoryEntity> __update;
  /**
   * A shared statement, acquired and released on each clear() so Room can reuse the compiled
   * DELETE.
   */
  private final SharedSQLiteStatement __clear;

  public GroupCategoryDao_Impl(final RoomDatabase db) {
    __db = db;
    __insert = new EntityInsertionAdapter<GroupCategoryEntity>(db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `GroupCategoryEntity` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final GroupCategoryEntity entity) {
        bindAll(statement, entity);
      }
    };
    __update = new EntityDeletionOrUpdateAdapter<GroupCategoryEntity>(db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `GroupCategoryEntity` SET `id` = ?,`name` = ?,`pageName` = ?,`recipeId` = ?,`imageUrl` = ?,`description` = ?,`languageId` = ?,`rank` = ?,`validUntil` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final GroupCategoryEntity entity) {
        bindAll(statement, entity);
        // The tenth argument fills WHERE `id` = ?; SET rewrites id with that same value, so each
        // row is matched and rewritten by its own id.
        statement.bindLong(10, entity.getId());
      }
    };
    __clear = new SharedSQLiteStatement(db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `GroupCategoryEntity`";
      }
    };
  }

  private static void bindAll(final SupportSQLiteStatement statement, final GroupCategoryEntity entity) {
    statement.bindLong(1, entity.getId());
    statement.bindString(2, entity.getName());
    statement.bindString(3, entity.getPageName());
    statement.bindLong(4, entity.getRecipeId());
    statement.bindString(5, entity.getImageUrl());
    statement.bindString(6, entity.getDescription());
    statement.bindLong(7, entity.getLanguageId());
    statement.bindLong(8, entity.getRank());
    // validUntil is the one column bound with a null branch: when the converter yields null,
    // column 9 gets NULL, and observeAll turns it back through fromEpochMillis.
    final Long validUntil = InstantConverters.toEpochMillis(entity.getValidUntil());
    if (validUntil == null) {
      statement.bindNull(9);
    } else {
      statement.bindLong(9, validUntil);
    }
  }

  @Override
  public void insertAll(final List<GroupCategoryEntity> groupCategories) {
    // Room rejects this blocking call when it is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insert.insert(groupCategories);
      // Marking success before endTransaction commits the batch; an exception skips that step, so
      // endTransaction rolls back every row of the list.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<GroupCategoryEntity> groupCategories) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per entity. An entity whose id is not stored matches
      // no row and changes nothing, and OR ABORT stops the statement on a constraint conflict.
      __update.handleMultiple(groupCategories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __clear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, even on failure, so the shared statement goes back to
      // Room for the next clear().
      __clear.release(_stmt);
    }
  }

  @Override
  public Flow<List<GroupCategoryEntity>> observeAll() {
    // Acquired once with no arguments and reused on every re-run of the flow, which Room triggers
    // on each change to GroupCategoryEntity. Rows of equal rank come in no set order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `GroupCategoryEntity` ORDER BY `rank`", 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"GroupCategoryEntity"}, new Callable<List<GroupCategoryEntity>>() {
      @Override
      public List<GroupCategoryEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int pageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
          final int recipeId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipeId");
          final int imageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int description = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int languageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
          final int rank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
          final int validUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "validUntil");
          // Sized from the cursor's row count; an empty table yields an empty list, not null.
          final List<GroupCategoryEntity> _result = new ArrayList<>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // The arguments follow the entity constructor's order. validUntil is checked for NULL
            // first, so a missing time reaches the converter as null.
            _result.add(new GroupCategoryEntity(_cursor.getInt(id), _cursor.getString(name), _cursor.getString(pageName),
                _cursor.getLong(recipeId), _cursor.getString(imageUrl), _cursor.getString(description), _cursor.getInt(languageId),
                _cursor.getInt(rank), InstantConverters.fromEpochMillis(_cursor.isNull(validUntil) ? null : _cursor.getLong(validUntil))));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the query only when the callable is garbage collected, because the flow may
        // re-run it at any time until then.
        _statement.release();
      }
    });
  }
}
