/*
 * Room DAO implementation over the Charm table. An insertion adapter upserts charm lists
 * synchronously in one transaction, a shared prepared statement deletes all rows from a coroutine,
 * and observeCharm returns a Flow that requeries one row whenever the table changes. validUntil is
 * stored as epoch milliseconds through InstantConverters on both the write and the read path.
 */
package com.norverex.android.base.model.charm.storage;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.norverex.android.base.model.charm.Charm;
import com.norverex.android.base.util.InstantConverters;

import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class CharmDao_Impl implements CharmDao {
  private final RoomDatabase __db;

  /**
   * Built once per DAO and reused for every insertCharms call; its bind method maps a Charm onto
   * the nine placeholders.
   */
  private final EntityInsertionAdapter<Charm> __insertionAdapterOfCharm;

  /**
   * Shared statement that is compiled once and handed out by acquire. Each use must release it
   * afterwards so later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearCharms;

  public CharmDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCharm = new EntityInsertionAdapter<Charm>(__db) {
      @NonNull
      @Override
      protected String createQuery() {
        // OR REPLACE makes this an upsert: a row with the same (id, languageId) primary key is
        // deleted and rewritten instead of raising a conflict.
        return "INSERT OR REPLACE INTO `Charm` (`id`,`languageId`,`name`,`productId`,`imageUrl`,`cost`,`description`,`hash`,`validUntil`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull SupportSQLiteStatement stmt, @NonNull Charm value) {
        // Placeholder indexes 1 to 9 must follow the column order in the INSERT above. Nullable
        // getters bind SQL NULL explicitly, because the bind calls take only non-null values.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getLanguageId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getProductId());
        if (value.getImageUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageUrl());
        }
        if (value.getCost() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCost());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        if (value.getHash() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getHash());
        }
        // The Instant becomes nullable epoch milliseconds; a null validUntil gives null, which is
        // stored as SQL NULL.
        final Long _tmp = InstantConverters.INSTANCE.toEpochMillis(value.getValidUntil());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
      }
    };
    this.__preparedStmtOfClearCharms = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM charm";
        return _query;
      }
    };
  }

  @Override
  public Flow<Charm> observeCharm(final int id, final int languageId) {
    // SQLite table names are case-insensitive, so charm here addresses the Charm table created by
    // the database class.
    final String _sql = "SELECT * FROM charm WHERE id=? AND languageId=?";
    // The query comes from Room's pool sized for two arguments. It is released only in finalize
    // below, because the Flow may run it many times.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, languageId);
    // The flow re-runs this callable each time the invalidation tracker reports a write to charm,
    // emitting a fresh result; false means each run happens outside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"charm"}, new Callable<Charm>() {
      @Override
      public Charm call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfValidUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "validUntil");
          final Charm _result;
          // The primary key is (id, languageId), so at most one row matches and only the first is
          // read. No match emits null rather than ending the flow.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpLanguageId;
            _tmpLanguageId = _cursor.getInt(_cursorIndexOfLanguageId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpProductId;
            _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final Long _tmpCost;
            if (_cursor.isNull(_cursorIndexOfCost)) {
              _tmpCost = null;
            } else {
              _tmpCost = _cursor.getLong(_cursorIndexOfCost);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpHash;
            if (_cursor.isNull(_cursorIndexOfHash)) {
              _tmpHash = null;
            } else {
              _tmpHash = _cursor.getString(_cursorIndexOfHash);
            }
            final Long _tmp;
            // The column can be NULL, so it is read as a boxed Long and InstantConverters turns
            // null back into a null Instant.
            if (_cursor.isNull(_cursorIndexOfValidUntil)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfValidUntil);
            }
            final Instant _tmpValidUntil;
            _tmpValidUntil = InstantConverters.INSTANCE.fromEpochMillis(_tmp);
            _result = new Charm(_tmpId,_tmpLanguageId,_tmpName,_tmpProductId,_tmpImageUrl,_tmpCost,_tmpDescription,_tmpHash,_tmpValidUntil);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query only once the callable is garbage-collected, since any later
      // emission still needs the bound arguments.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void insertCharms(final List<Charm> charms) {
    // Throws when called inside a suspending transaction, because this blocking method would
    // otherwise run on a different thread from it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All charms go in one transaction. If any insert throws, setTransactionSuccessful is
      // skipped and endTransaction rolls the whole list back.
      __insertionAdapterOfCharm.insert(charms);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object clearCharms(final Continuation<? super Unit> $completion) {
    // Suspending variant: true runs the callable on Room's transaction executor and resumes
    // $completion with Unit when it finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The outer finally releases the statement even when the delete or the transaction throws,
        // keeping it reusable for the next call.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearCharms.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearCharms.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Empty because this DAO declares no Room type converter classes; validUntil goes through
   * InstantConverters.INSTANCE directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
