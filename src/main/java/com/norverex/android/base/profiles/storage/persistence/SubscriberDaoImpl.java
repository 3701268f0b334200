/*
 * Stores and loads Subscriber rows in the Room table `subscribers`, mapping each Subscriber, its
 * selected charms and its icon sizes to 15 columns. The insertion adapter built in the constructor
 * binds one Subscriber to positional parameters, insert runs it inside a transaction, and findById
 * rebuilds one Subscriber by reading columns by name. The category id list and the selected charm
 * list go to and from single text columns through static conversion methods on Subscriber. Absent
 * nested parts are stored as NULL and come back as null.
 */
package com.norverex.android.base.profiles.storage.persistence;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.norverex.android.base.model.charm.SelectedCharm;
import com.norverex.android.base.model.contact.ContactCharms;
import com.norverex.android.base.profiles.ContactableAvatar;
import com.norverex.android.base.profiles.ContactableAvatarSizes;
import com.norverex.android.base.profiles.Subscriber;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SubscriberDaoImpl implements SubscriberDao {
  private final RoomDatabase __db;

  /**
   * Holds the compiled INSERT OR REPLACE and rebinds it for each Subscriber given to insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSubscriber;

  /**
   * Compiled statement whose DELETE has no WHERE clause, so running it empties subscribers.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SubscriberDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscriber = new EntityInsertionAdapter<Subscriber>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE overwrites a stored row that clashes on a primary or unique key instead of
        // failing. The 15 names and placeholders must stay in the order of the bind indexes below,
        // e.g. selectedList is 11th and is bound at 11.
        return "INSERT OR REPLACE INTO `subscribers` (`id`,`hash`,`privileges`,`name`,`description`,`categoryIds`,`reputation`,`onlineState`,`deviceType`,`iconHash`,`selectedList`,`avatar_size_small`,`avatar_size_medium`,`avatar_size_large`,`avatar_size_xlarge`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Subscriber value) {
        stmt.bindLong(1, value.getId());
        if (value.getHash() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHash());
        }
        // Privileges, onlineState and deviceType are plain numbers bound as long and read back
        // with getInt.
        stmt.bindLong(3, value.getPrivileges());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        final String _tmp;
        // The text form comes from Subscriber.fromListOfInt and is stored as returned; a null
        // result becomes NULL, which findById hands back to toListOfInt as null.
        _tmp = Subscriber.fromListOfInt(value.getCategoryIds());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        stmt.bindDouble(7, value.getReputation());
        stmt.bindLong(8, value.getOnlineState());
        stmt.bindLong(9, value.getDeviceType());
        if (value.getIconHash() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getIconHash());
        }
        // Only the selected list of ContactCharms is stored. A null ContactCharms and a null
        // converted list both write NULL to column 11, and findById turns NULL there into a null
        // ContactCharms.
        final ContactCharms _tmpCharms = value.getCharms();
        if (_tmpCharms != null) {
          final String _tmp_1;
          _tmp_1 = Subscriber.fromListOfSelectedCharm(_tmpCharms.getSelectedList());
          if (_tmp_1 == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmp_1);
          }
        } else {
          stmt.bindNull(11);
        }
        // A null avatar, null sizes and four null size strings all store four NULLs in columns 12
        // to 15, which findById reads back as a null avatar.
        final ContactableAvatar _tmpIconInfo = value.getIconInfo();
        if (_tmpIconInfo != null) {
          final ContactableAvatarSizes _tmpAvailableSizes = _tmpIconInfo.getAvailableSizes();
          if (_tmpAvailableSizes != null) {
            if (_tmpAvailableSizes.getSmall() == null) {
              stmt.bindNull(12);
            } else {
              stmt.bindString(12, _tmpAvailableSizes.getSmall());
            }
            if (_tmpAvailableSizes.getMedium() == null) {
              stmt.bindNull(13);
            } else {
              stmt.bindString(13, _tmpAvailableSizes.getMedium());
            }
            if (_tmpAvailableSizes.getLarge() == null) {
              stmt.bindNull(14);
            } else {
              stmt.bindString(14, _tmpAvailableSizes.getLarge());
            }
            if (_tmpAvailableSizes.getXlarge() == null) {
              stmt.bindNull(15);
            } else {
              stmt.bindString(15, _tmpAvailableSizes.getXlarge());
            }
          } else {
            stmt.bindNull(12);
            stmt.bindNull(13);
            stmt.bindNull(14);
            stmt.bindNull(15);
          }
        } else {
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM subscribers";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Subscriber subscriber) {
    // Throws if this blocking call is made inside a suspending transaction from a thread that does
    // not hold it.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful runs only after the adapter's insert returns, so a failed insert is
    // rolled back by endTransaction in finally.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubscriber.insert(subscriber);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Subscriber findById(final long subscriberId) {
    final String _sql = "SELECT * FROM subscribers WHERE id=?";
    // One-argument pooled query; released in the finally block together with closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, subscriberId);
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied into memory and has no cancellation signal; it reads the database
    // directly until it is closed below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Lookup by name makes SELECT * order irrelevant; a missing column throws
      // IllegalArgumentException here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfPrivileges = CursorUtil.getColumnIndexOrThrow(_cursor, "privileges");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCategoryIds = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryIds");
      final int _cursorIndexOfReputation = CursorUtil.getColumnIndexOrThrow(_cursor, "reputation");
      final int _cursorIndexOfOnlineState = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineState");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfIconHash = CursorUtil.getColumnIndexOrThrow(_cursor, "iconHash");
      final int _cursorIndexOfSelectedList = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedList");
      final int _cursorIndexOfSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_size_small");
      final int _cursorIndexOfMedium = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_size_medium");
      final int _cursorIndexOfLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_size_large");
      final int _cursorIndexOfXlarge = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_size_xlarge");
      final Subscriber _result;
      // Only the first matching row is used; no row yields null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpHash;
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _tmpHash = null;
        } else {
          _tmpHash = _cursor.getString(_cursorIndexOfHash);
        }
        final int _tmpPrivileges;
        _tmpPrivileges = _cursor.getInt(_cursorIndexOfPrivileges);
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
        final List<Integer> _tmpCategoryIds;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCategoryIds)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCategoryIds);
        }
        // toListOfInt receives null for a NULL column, and what comes back in that case is decided
        // by Subscriber.
        _tmpCategoryIds = Subscriber.toListOfInt(_tmp);
        final float _tmpReputation;
        _tmpReputation = _cursor.getFloat(_cursorIndexOfReputation);
        final int _tmpOnlineState;
        _tmpOnlineState = _cursor.getInt(_cursorIndexOfOnlineState);
        final int _tmpDeviceType;
        _tmpDeviceType = _cursor.getInt(_cursorIndexOfDeviceType);
        final String _tmpIconHash;
        if (_cursor.isNull(_cursorIndexOfIconHash)) {
          _tmpIconHash = null;
        } else {
          _tmpIconHash = _cursor.getString(_cursorIndexOfIconHash);
        }
        final ContactCharms _tmpCharms;
        // Charms exist only when selectedList is non-NULL. The inner null check cannot be true
        // inside this branch, so toListOfSelectedCharm always receives the stored text here.
        if (! (_cursor.isNull(_cursorIndexOfSelectedList))) {
          final List<SelectedCharm> _tmpSelectedList;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfSelectedList)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfSelectedList);
          }
          _tmpSelectedList = Subscriber.toListOfSelectedCharm(_tmp_1);
          _tmpCharms = new ContactCharms(_tmpSelectedList);
        }  else  {
          _tmpCharms = null;
        }
        final ContactableAvatar _tmpIconInfo;
        // Four NULL size columns give a null avatar. Any non-NULL size yields an avatar whose
        // sizes object is always non-null, because the inner test repeats the outer one on the
        // same row.
        if (((_cursor.isNull(_cursorIndexOfSmall)) && (_cursor.isNull(_cursorIndexOfMedium)) && (_cursor.isNull(_cursorIndexOfLarge)) && (_cursor.isNull(_cursorIndexOfXlarge)))) {
          _tmpIconInfo = null;
        } else {
          final ContactableAvatarSizes _tmpAvailableSizes;
          if ((_cursor.isNull(_cursorIndexOfSmall)) && (_cursor.isNull(_cursorIndexOfMedium)) && (_cursor.isNull(_cursorIndexOfLarge)) && (_cursor.isNull(_cursorIndexOfXlarge))) {
            _tmpAvailableSizes = null;
          } else {
            final String _tmpSmall;
            if (_cursor.isNull(_cursorIndexOfSmall)) {
              _tmpSmall = null;
            } else {
              _tmpSmall = _cursor.getString(_cursorIndexOfSmall);
            }
            final String _tmpMedium;
            if (_cursor.isNull(_cursorIndexOfMedium)) {
              _tmpMedium = null;
            } else {
              _tmpMedium = _cursor.getString(_cursorIndexOfMedium);
            }
            final String _tmpLarge;
            if (_cursor.isNull(_cursorIndexOfLarge)) {
              _tmpLarge = null;
            } else {
              _tmpLarge = _cursor.getString(_cursorIndexOfLarge);
            }
            final String _tmpXlarge;
            if (_cursor.isNull(_cursorIndexOfXlarge)) {
              _tmpXlarge = null;
            } else {
              _tmpXlarge = _cursor.getString(_cursorIndexOfXlarge);
            }
            _tmpAvailableSizes = new ContactableAvatarSizes(_tmpSmall,_tmpMedium,_tmpLarge,_tmpXlarge);
          }
          _tmpIconInfo = new ContactableAvatar(_tmpAvailableSizes);
        }
        // Argument order follows Subscriber's constructor, where charms comes before iconHash,
        // unlike the column order.
        _result = new Subscriber(_tmpId,_tmpHash,_tmpPrivileges,_tmpName,_tmpDescription,_tmpCategoryIds,_tmpReputation,_tmpOnlineState,_tmpDeviceType,_tmpCharms,_tmpIconHash,_tmpIconInfo);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even if conversion or construction throws, closing the cursor and returning the query
      // to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No Room TypeConverter classes are needed, because the list conversions are done by
   * Subscriber's own static methods called directly above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
