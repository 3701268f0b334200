/*
 * Stores and loads Group rows in the Room table `groups`, flattening each Group and its nested
 * message settings, owner, extended details and icon sizes into 31 columns. The constructor builds
 * an insertion adapter whose bind step writes one Group into positional parameters. insert runs
 * that adapter inside a transaction, and findById reads one row back by column name and rebuilds
 * the nested objects. A nested part that is null on write becomes a run of NULL columns, and on
 * read a run that is entirely NULL becomes a null nested object. The verification tier is stored
 * as its constant name and converted by two private switch mappings.
 */
package com.norverex.android.base.profiles.storage.persistence;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.norverex.android.base.profiles.ContactableAvatar;
import com.norverex.android.base.profiles.ContactableAvatarSizes;
import com.norverex.android.base.profiles.Group;
import com.norverex.android.base.profiles.ProfileIdentifier;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class GroupDaoImpl implements GroupDao {
  /**
   * Database that every statement and transaction here runs against; the caller supplies it, and
   * the adapter and shared statement built in the constructor share it.
   */
  private final RoomDatabase __db;

  /**
   * Compiles the INSERT OR REPLACE once and rebinds it for each Group passed to insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfGroup;

  /**
   * Reusable compiled statement for emptying the groups table; Room's SharedSQLiteStatement hands
   * it out through acquire and expects a release after each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public GroupDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroup = new EntityInsertionAdapter<Group>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE deletes a stored row that clashes on a primary or unique key and writes the
        // new one, so inserting a Group that is already stored overwrites it instead of failing.
        // The 31 placeholders pair with the 31 names in order, so a new column needs a name, a
        // placeholder and a bind at the same position.
        return "INSERT OR REPLACE INTO `groups` (`id`,`hash`,`name`,`description`,`reputation`,`members`,`verificationTier`,`premium`,`official`,`peekable`,`iconHash`,`restrictions_disableImages`,`restrictions_disableImageFilter`,`restrictions_disableVoiceMessages`,`restrictions_disableLinks`,`restrictions_slowModeRateInSeconds`,`owner_id`,`owner_hash`,`language`,`longDescription`,`category`,`entryLevel`,`passworded`,`discoverable`,`advancedAdmin`,`locked`,`questionable`,`avatar_size_small`,`avatar_size_medium`,`avatar_size_large`,`avatar_size_xlarge`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Group value) {
        // Parameter indexes are 1-based and follow the column list, e.g. id is 1, owner_id is 17
        // and avatar_size_xlarge is 31.
        stmt.bindLong(1, value.getId());
        // Android's SQLite binding does not take null in bindString, so each nullable string is
        // written with bindNull when absent.
        if (value.getHash() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHash());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        // The float reputation widens to double for binding; findById reads it back with getFloat.
        stmt.bindDouble(5, value.getReputation());
        stmt.bindLong(6, value.getMembers());
        final String _tmp;
        // The tier is stored as its name, e.g. VERIFIED becomes the text "VERIFIED"; a null tier
        // throws NullPointerException from the switch in the mapping method.
        _tmp = __GroupDaoImpl_Group$VerificationTier_enumToString(value.getVerificationTier());
        stmt.bindString(7, _tmp);
        final int _tmp_1;
        // Booleans are stored as 1 or 0 in integer columns.
        _tmp_1 = value.getPremium() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getOfficial() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getPeekable() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        if (value.getIconHash() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getIconHash());
        }
        // A present MessageConfig fills columns 12 to 16 with numbers, none of them NULL, while an
        // absent one writes NULL to all five; findById relies on this to tell the two apart.
        final Group.MessageConfig _tmpMessageConfig = value.getMessageConfig();
        if (_tmpMessageConfig != null) {
          final int _tmp_4;
          _tmp_4 = _tmpMessageConfig.getDisableImages() ? 1 : 0;
          stmt.bindLong(12, _tmp_4);
          final int _tmp_5;
          _tmp_5 = _tmpMessageConfig.getDisableImageFilter() ? 1 : 0;
          stmt.bindLong(13, _tmp_5);
          final int _tmp_6;
          _tmp_6 = _tmpMessageConfig.getDisableVoiceMessages() ? 1 : 0;
          stmt.bindLong(14, _tmp_6);
          final int _tmp_7;
          _tmp_7 = _tmpMessageConfig.getDisableLinks() ? 1 : 0;
          stmt.bindLong(15, _tmp_7);
          stmt.bindLong(16, _tmpMessageConfig.getSlowModeRateInSeconds());
        } else {
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
        // getOwner must return a ProfileIdentifier, since its id is bound directly into column 17
        // with no null branch.
        final ProfileIdentifier _tmpOwner = value.getOwner();
        stmt.bindLong(17, _tmpOwner.getId());
        if (_tmpOwner.getHash() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmpOwner.getHash());
        }
        // A present Extended always binds non-NULL values to language, category, entryLevel and
        // the five flags (19, 21 to 27), with only longDescription allowed to be NULL; an absent
        // one writes NULL to all nine columns 19 to 27.
        final Group.Extended _tmpExtended = value.getExtended();
        if (_tmpExtended != null) {
          stmt.bindLong(19, _tmpExtended.getLanguage());
          if (_tmpExtended.getLongDescription() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _tmpExtended.getLongDescription());
          }
          stmt.bindLong(21, _tmpExtended.getCategory());
          stmt.bindLong(22, _tmpExtended.getEntryLevel());
          final int _tmp_8;
          _tmp_8 = _tmpExtended.getPassworded() ? 1 : 0;
          stmt.bindLong(23, _tmp_8);
          final int _tmp_9;
          _tmp_9 = _tmpExtended.getDiscoverable() ? 1 : 0;
          stmt.bindLong(24, _tmp_9);
          final int _tmp_10;
          _tmp_10 = _tmpExtended.getAdvancedAdmin() ? 1 : 0;
          stmt.bindLong(25, _tmp_10);
          final int _tmp_11;
          _tmp_11 = _tmpExtended.getLocked() ? 1 : 0;
          stmt.bindLong(26, _tmp_11);
          final int _tmp_12;
          _tmp_12 = _tmpExtended.getQuestionable() ? 1 : 0;
          stmt.bindLong(27, _tmp_12);
        } else {
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
        }
        // A null avatar, an avatar with null sizes and sizes whose four strings are all null each
        // store the same four NULLs in columns 28 to 31, and findById turns four NULLs into a null
        // avatar.
        final ContactableAvatar _tmpIconInfo = value.getIconInfo();
        if (_tmpIconInfo != null) {
          final ContactableAvatarSizes _tmpAvailableSizes = _tmpIconInfo.getAvailableSizes();
          if (_tmpAvailableSizes != null) {
            if (_tmpAvailableSizes.getSmall() == null) {
              stmt.bindNull(28);
            } else {
              stmt.bindString(28, _tmpAvailableSizes.getSmall());
            }
            if (_tmpAvailableSizes.getMedium() == null) {
              stmt.bindNull(29);
            } else {
              stmt.bindString(29, _tmpAvailableSizes.getMedium());
            }
            if (_tmpAvailableSizes.getLarge() == null) {
              stmt.bindNull(30);
            } else {
              stmt.bindString(30, _tmpAvailableSizes.getLarge());
            }
            if (_tmpAvailableSizes.getXlarge() == null) {
              stmt.bindNull(31);
            } else {
              stmt.bindString(31, _tmpAvailableSizes.getXlarge());
            }
          } else {
            stmt.bindNull(28);
            stmt.bindNull(29);
            stmt.bindNull(30);
            stmt.bindNull(31);
          }
        } else {
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
        }
      }
    };
    // The DELETE has no WHERE clause, so running it removes every row in groups.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM groups";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Group group) {
    // Room's guard that throws if this blocking call runs inside a suspending transaction from a
    // thread that does not hold it.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the adapter's insert returns, so an exception
    // leaves the transaction unmarked and endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroup.insert(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Group findById(final long groupId) {
    final String _sql = "SELECT * FROM groups WHERE id=?";
    // Takes a pooled query sized for one bound argument; it must go back to the pool through
    // release, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    __db.assertNotSuspendingTransaction();
    // false skips copying the result into memory and null passes no cancellation signal, so the
    // cursor reads the database directly and has to be closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name rather than taken from SELECT * order; a missing column
      // makes getColumnIndexOrThrow throw IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReputation = CursorUtil.getColumnIndexOrThrow(_cursor, "reputation");
      final int _cursorIndexOfMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "members");
      final int _cursorIndexOfVerificationTier = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationTier");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "premium");
      final int _cursorIndexOfOfficial = CursorUtil.getColumnIndexOrThrow(_cursor, "official");
      final int _cursorIndexOfPeekable = CursorUtil.getColumnIndexOrThrow(_cursor, "peekable");
      final int _cursorIndexOfIconHash = CursorUtil.getColumnIndexOrThrow(_cursor, "iconHash");
      final int _cursorIndexOfDisableImages = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictions_disableImages");
      final int _cursorIndexOfDisableImageFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictions_disableImageFilter");
      final int _cursorIndexOfDisableVoiceMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictions_disableVoiceMessages");
      final int _cursorIndexOfDisableLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictions_disableLinks");
      final int _cursorIndexOfSlowModeRateInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictions_slowModeRateInSeconds");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
      final int _cursorIndexOfOwnerHash = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_hash");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "longDescription");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfEntryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "entryLevel");
      final int _cursorIndexOfPassworded = CursorUtil.getColumnIndexOrThrow(_cursor, "passworded");
      final int _cursorIndexOfDiscoverable = CursorUtil.getColumnIndexOrThrow(_cursor, "discoverable");
      final int _cursorIndexOfAdvancedAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "advancedAdmin");
      final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
      final int _cursorIndexOfQuestionable = CursorUtil.getColumnIndexOrThrow(_cursor, "questionable");
      final int _cursorIndexOfSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_size_small");
      final int _cursorIndexOfMedium = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_size_medium");
      final int _cursorIndexOfLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_size_large");
      final int _cursorIndexOfXlarge = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_size_xlarge");
      final Group _result;
      // Only the first row is read; with no match the method returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpHash;
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _tmpHash = null;
        } else {
          _tmpHash = _cursor.getString(_cursorIndexOfHash);
        }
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
        final float _tmpReputation;
        _tmpReputation = _cursor.getFloat(_cursorIndexOfReputation);
        final int _tmpMembers;
        _tmpMembers = _cursor.getInt(_cursorIndexOfMembers);
        final Group.VerificationTier _tmpVerificationTier;
        final String _tmp;
        // The tier column has no null check: NULL leads to a NullPointerException in the mapping
        // switch, and text other than the three exact names, e.g. "verified", raises
        // IllegalArgumentException.
        _tmp = _cursor.getString(_cursorIndexOfVerificationTier);
        _tmpVerificationTier = __GroupDaoImpl_Group$VerificationTier_stringToEnum(_tmp);
        final boolean _tmpPremium;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfPremium);
        // Any nonzero stored value counts as true, e.g. 2 reads back as true, not only 1.
        _tmpPremium = _tmp_1 != 0;
        final boolean _tmpOfficial;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfOfficial);
        _tmpOfficial = _tmp_2 != 0;
        final boolean _tmpPeekable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfPeekable);
        _tmpPeekable = _tmp_3 != 0;
        final String _tmpIconHash;
        if (_cursor.isNull(_cursorIndexOfIconHash)) {
          _tmpIconHash = null;
        } else {
          _tmpIconHash = _cursor.getString(_cursorIndexOfIconHash);
        }
        final Group.MessageConfig _tmpMessageConfig;
        // MessageConfig is null only when all five restriction columns are NULL; if any one of
        // them holds a value, the object is built from all five columns.
        if (((_cursor.isNull(_cursorIndexOfDisableImages)) && (_cursor.isNull(_cursorIndexOfDisableImageFilter)) && (_cursor.isNull(_cursorIndexOfDisableVoiceMessages)) && (_cursor.isNull(_cursorIndexOfDisableLinks)) && (_cursor.isNull(_cursorIndexOfSlowModeRateInSeconds)))) {
          _tmpMessageConfig = null;
        } else {
          final boolean _tmpDisableImages;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfDisableImages);
          _tmpDisableImages = _tmp_4 != 0;
          final boolean _tmpDisableImageFilter;
          final int _tmp_5;
          _tmp_5 = _cursor.getInt(_cursorIndexOfDisableImageFilter);
          _tmpDisableImageFilter = _tmp_5 != 0;
          final boolean _tmpDisableVoiceMessages;
          final int _tmp_6;
          _tmp_6 = _cursor.getInt(_cursorIndexOfDisableVoiceMessages);
          _tmpDisableVoiceMessages = _tmp_6 != 0;
          final boolean _tmpDisableLinks;
          final int _tmp_7;
          _tmp_7 = _cursor.getInt(_cursorIndexOfDisableLinks);
          _tmpDisableLinks = _tmp_7 != 0;
          final int _tmpSlowModeRateInSeconds;
          _tmpSlowModeRateInSeconds = _cursor.getInt(_cursorIndexOfSlowModeRateInSeconds);
          _tmpMessageConfig = new Group.MessageConfig(_tmpDisableImages,_tmpDisableImageFilter,_tmpDisableVoiceMessages,_tmpDisableLinks,_tmpSlowModeRateInSeconds);
        }
        // A ProfileIdentifier is built for every row, unlike the other nested parts, matching
        // bind, which always writes owner_id.
        final ProfileIdentifier _tmpOwner;
        final long _tmpId_1;
        _tmpId_1 = _cursor.getLong(_cursorIndexOfOwnerId);
        final String _tmpHash_1;
        if (_cursor.isNull(_cursorIndexOfOwnerHash)) {
          _tmpHash_1 = null;
        } else {
          _tmpHash_1 = _cursor.getString(_cursorIndexOfOwnerHash);
        }
        _tmpOwner = new ProfileIdentifier(_tmpId_1,_tmpHash_1);
        final Group.Extended _tmpExtended;
        // Extended is null only when all nine of its columns are NULL; longDescription keeps its
        // own null check because it may be NULL inside a present Extended.
        if (((_cursor.isNull(_cursorIndexOfLanguage)) && (_cursor.isNull(_cursorIndexOfLongDescription)) && (_cursor.isNull(_cursorIndexOfCategory)) && (_cursor.isNull(_cursorIndexOfEntryLevel)) && (_cursor.isNull(_cursorIndexOfPassworded)) && (_cursor.isNull(_cursorIndexOfDiscoverable)) && (_cursor.isNull(_cursorIndexOfAdvancedAdmin)) && (_cursor.isNull(_cursorIndexOfLocked)) && (_cursor.isNull(_cursorIndexOfQuestionable)))) {
          _tmpExtended = null;
        } else {
          final int _tmpLanguage;
          _tmpLanguage = _cursor.getInt(_cursorIndexOfLanguage);
          final String _tmpLongDescription;
          if (_cursor.isNull(_cursorIndexOfLongDescription)) {
            _tmpLongDescription = null;
          } else {
            _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
          }
          final int _tmpCategory;
          _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
          final int _tmpEntryLevel;
          _tmpEntryLevel = _cursor.getInt(_cursorIndexOfEntryLevel);
          final boolean _tmpPassworded;
          final int _tmp_8;
          _tmp_8 = _cursor.getInt(_cursorIndexOfPassworded);
          _tmpPassworded = _tmp_8 != 0;
          final boolean _tmpDiscoverable;
          final int _tmp_9;
          _tmp_9 = _cursor.getInt(_cursorIndexOfDiscoverable);
          _tmpDiscoverable = _tmp_9 != 0;
          final boolean _tmpAdvancedAdmin;
          final int _tmp_10;
          _tmp_10 = _cursor.getInt(_cursorIndexOfAdvancedAdmin);
          _tmpAdvancedAdmin = _tmp_10 != 0;
          final boolean _tmpLocked;
          final int _tmp_11;
          _tmp_11 = _cursor.getInt(_cursorIndexOfLocked);
          _tmpLocked = _tmp_11 != 0;
          final boolean _tmpQuestionable;
          final int _tmp_12;
          _tmp_12 = _cursor.getInt(_cursorIndexOfQuestionable);
          _tmpQuestionable = _tmp_12 != 0;
          _tmpExtended = new Group.Extended(_tmpLanguage,_tmpLongDescription,_tmpCategory,_tmpEntryLevel,_tmpPassworded,_tmpDiscoverable,_tmpAdvancedAdmin,_tmpLocked,_tmpQuestionable);
        }
        final ContactableAvatar _tmpIconInfo;
        // Four NULL size columns give a null avatar. Otherwise the inner test below repeats the
        // same check on the same row, so a non-null avatar read here always carries a non-null
        // sizes object.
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
        // Constructor order differs from column order: messageConfig, owner and extended come
        // before iconHash, so arguments must follow Group's constructor, not the table.
        _result = new Group(_tmpId,_tmpHash,_tmpName,_tmpDescription,_tmpReputation,_tmpMembers,_tmpVerificationTier,_tmpPremium,_tmpOfficial,_tmpPeekable,_tmpMessageConfig,_tmpOwner,_tmpExtended,_tmpIconHash,_tmpIconInfo);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query run even when mapping throws, so no
      // cursor stays open and the query returns to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Maps each of the three listed tiers to its exact name; a constant not listed here reaches
   * default and throws IllegalArgumentException, so a new tier needs a case here and in
   * stringToEnum.
   */
  private String __GroupDaoImpl_Group$VerificationTier_enumToString(
      final Group.VerificationTier _value) {
    switch (_value) {
      case NONE: return "NONE";
      case VERIFIED: return "VERIFIED";
      case PREMIUM: return "PREMIUM";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Inverse of enumToString; matching is exact and case-sensitive, so only "NONE", "VERIFIED" and
   * "PREMIUM" are accepted.
   */
  private Group.VerificationTier __GroupDaoImpl_Group$VerificationTier_stringToEnum(
      final String _value) {
    switch (_value) {
      case "NONE": return Group.VerificationTier.NONE;
      case "VERIFIED": return Group.VerificationTier.VERIFIED;
      case "PREMIUM": return Group.VerificationTier.PREMIUM;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  /**
   * Returns no converter classes, since the tier mapping is done by the two private methods above
   * rather than by a Room TypeConverter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
