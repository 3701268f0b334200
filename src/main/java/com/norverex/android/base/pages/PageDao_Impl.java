/*
 * Stores and reads Page rows in a Room database: savePage upserts one page, observePages streams
 * the single row matching a name, language and campaign, and refresh deletes every row. Both write
 * methods run as suspending calls through CoroutinesRoom.execute inside an explicit transaction,
 * while the read flow re-runs its query whenever the page table changes. Values are converted the
 * same way in both directions: Instant goes through InstantConverters as epoch millis, the section
 * list through PageSectionJson as JSON text, and the boolean as 1 or 0. The bind code and the
 * cursor mapping must therefore keep the same columns and formats.
 */
package com.norverex.android.base.pages;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norverex.android.base.util.InstantConverters;

import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PageDao_Impl implements PagesRepository {
  // Database whose transactions, query execution and invalidation tracking every method here
  // relies on.
  private final RoomDatabase database;

  // Built once per DAO and reused by each savePage call; it supplies the INSERT OR REPLACE text
  // and binds one Page into it.
  private final EntityInsertionAdapter<Page> insertionAdapter;

  // Shared DELETE statement; refresh acquires it and must release it after each use so a later
  // call can reuse it.
  private final SharedSQLiteStatement clearStatement;

  public PageDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Page>(database) {
      @Override
      protected String createQuery() {
        // OR REPLACE makes this an upsert: a row with the same name, languageId and campaign,
        // which form the primary key, is removed and replaced, so saving a page twice leaves one
        // row holding the newer values.
        return "INSERT OR REPLACE INTO `Page` (`name`,`languageId`,`campaign`,`id`,`title`,`showBalance`,`etag`,`validUntil`,`sectionList`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Page entity) {
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getName());
        }
        statement.bindLong(2, entity.getLanguageId());
        if (entity.getCampaign() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCampaign());
        }
        statement.bindLong(4, entity.getId());
        if (entity.getTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTitle());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the cursor reads any
        // nonzero value back as true.
        _tmp = entity.getShowBalance() ? 1 : 0;
        statement.bindLong(6, _tmp);
        if (entity.getEtag() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getEtag());
        }
        // validUntil is stored as epoch millis, and a null from the converter is bound as SQL
        // NULL, which this column allows.
        final Long _tmp_1 = com.norverex.android.base.util.InstantConverters.INSTANCE.toEpochMillis(entity.getValidUntil());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_1);
        }
        // The whole section list lives in one JSON text column, so every save rewrites the entire
        // list.
        final String _tmp_2 = com.norverex.android.base.pages.PageSectionJson.INSTANCE.toJson(entity.getSectionList());
        if (_tmp_2 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_2);
        }
      }
    };
    this.clearStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM page";
        return _query;
      }
    };
  }

  @Override
  public Object savePage(final Page page, Continuation<? super Unit> completion) {
    // Passing true runs the callable as transactional work, and the suspending caller resumes only
    // after the row is written.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // endTransaction in finally rolls the insert back if it throws, because
        // setTransactionSuccessful is then never reached.
        database.beginTransaction();
        try {
          insertionAdapter.insert(page);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, completion);
  }

  @Override
  public Flow<Page> observePages(String name, int languageId, String campaign) {
    // IS treats two NULLs as equal where = would not, and LOWER on both sides makes name and
    // campaign match without regard to ASCII case, so "Home" matches a stored "home". Rows
    // differing only in case can coexist under the primary key, and LIMIT 1 then returns just one
    // of them.
    final String _sql = "SELECT * FROM page WHERE  LOWER(name) IS LOWER(?) AND languageId IS ? AND LOWER(campaign) IS LOWER(?) LIMIT 1";
    // The pooled query is acquired with 3 argument slots and kept for the flow's whole life,
    // because every re-run reuses the same bound arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, languageId);
    _argIndex = 3;
    if (campaign == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, campaign);
    }
    // Listing the page table makes the flow re-run the query and emit a fresh result each time
    // that table is invalidated by a write.
    return CoroutinesRoom.createFlow(database, false, new String[]{"page"}, new Callable<Page>() {
      @Override
      public Page call() throws Exception {
        // The query runs again on each emission, and the cursor is closed in finally whether
        // mapping succeeds or throws.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are looked up by name, so the order of SELECT * does not matter, and a missing
          // column throws instead of being misread.
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
          final int _cursorIndexOfCampaign = CursorUtil.getColumnIndexOrThrow(_cursor, "campaign");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfShowBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "showBalance");
          final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
          final int _cursorIndexOfValidUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "validUntil");
          final int _cursorIndexOfSectionList = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionList");
          final Page _result;
          // No matching row gives null, so the flow emits null when the page is absent or has been
          // deleted.
          if (_cursor.moveToFirst()) {
            final java.lang.String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpLanguageId;
            _tmpLanguageId = _cursor.getInt(_cursorIndexOfLanguageId);
            final java.lang.String _tmpCampaign;
            if (_cursor.isNull(_cursorIndexOfCampaign)) {
              _tmpCampaign = null;
            } else {
              _tmpCampaign = _cursor.getString(_cursorIndexOfCampaign);
            }
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final java.lang.String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final boolean _tmpShowBalance;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShowBalance);
            _tmpShowBalance = _tmp != 0;
            final java.lang.String _tmpEtag;
            if (_cursor.isNull(_cursorIndexOfEtag)) {
              _tmpEtag = null;
            } else {
              _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
            }
            final Instant _tmpValidUntil;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfValidUntil)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfValidUntil);
            }
            // The nullable Long, not 0, reaches the converter, so a missing expiry stays distinct
            // from epoch zero.
            _tmpValidUntil = InstantConverters.INSTANCE.fromEpochMillis(_tmp_1);
            final List _tmpSectionList;
            final java.lang.String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSectionList)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfSectionList);
            }
            _tmpSectionList = PageSectionJson.INSTANCE.fromJson(_tmp_2);
            // Arguments follow Page's constructor order, which is also the column order used by
            // bind.
            _result = new Page(_tmpName,_tmpLanguageId,_tmpCampaign,_tmpId,_tmpTitle,_tmpShowBalance,_tmpEtag,_tmpValidUntil,_tmpSectionList);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query returns to the pool only when this callable is garbage collected, since
        // the flow may run the same bound query again after any table change.
        _statement.release();
      }
    });
  }

  @Override
  public Object refresh(Continuation<? super Unit> completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is released in the outer finally, so it goes back to its owner even when
        // the delete or the commit throws.
        final SupportSQLiteStatement _stmt = clearStatement.acquire();
        try {
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          clearStatement.release(_stmt);
        }
      }
    }, completion);
  }

  // Empty list of required converter classes, which PageDatabase_Impl registers for
  // PagesRepository.
  public static List<Class<?>> emptyList() {
    return Collections.emptyList();
  }
}
