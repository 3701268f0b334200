/*
 * Sets up two tables, GiftingCategory and GiftingHistory, for a database subclass at schema
 * version 5. The k0_2 callback from o() creates both tables and stores the first hash string in
 * the master table, drops both in b(), and in j() validates them one after the other against their
 * expected column layouts. n() passes both table names to r_2, and B() lists the converters for
 * each DAO. Two getters lazily create a GiftingCategoryDao_Impl and a GiftingHistoryDao_Impl. The
 * history DAO types are imported from a sibling gifting.storage package.
 */
package com.norverex.android.base.model.gifting.storage;

import androidx.room.k0_2;
import androidx.room.r_2;
import androidx.room.util.p_2;

import com.norverex.android.base.gifting.storage.GiftingHistoryDao;
import com.norverex.android.base.gifting.storage.GiftingHistoryDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GiftingDatabase_Impl extends GiftingDatabase {
  /**
   * Set only under the lock in getGiftingDao(); volatile for the unlocked fast-path read.
   */
  private volatile GiftingCategoryDao categoryDao;

  /**
   * Set only under the lock in getLegacyGiftingDao(), and independent of categoryDao, so either
   * DAO can exist without the other.
   */
  private volatile GiftingHistoryDao historyDao;

  // Creates, drops and validates the schema for version 5.
  @Override
  protected k0_2 o() {
    return new k0_2(5, "f1f0e24ddcc8a1061377ac0dd047fce9", "4bf2fde93bbf2e7d9051fde896e731c0") {
      @Override
      public void a(final o2.b_2 db) {
        // The key is the pair (id_userId, id_languageId), so each user has at most one row per
        // language. validUntil has no NOT NULL and may hold null.
        o2.a_2.a(db, "CREATE TABLE IF NOT EXISTS `GiftingCategory` (`eTag` TEXT NOT NULL, `validUntil` INTEGER, `categories` TEXT NOT NULL, `id_userId` INTEGER NOT NULL, `id_languageId` INTEGER NOT NULL, PRIMARY KEY(`id_userId`, `id_languageId`))");
        // creditPurchaseId alone is the key. avatarUrl and createdAt are the only nullable columns
        // in this table.
        o2.a_2.a(db, "CREATE TABLE IF NOT EXISTS `GiftingHistory` (`creditPurchaseId` INTEGER NOT NULL, `subscriberId` INTEGER NOT NULL, `avatarUrl` TEXT, `name` TEXT NOT NULL, `credits` INTEGER NOT NULL, `tier` INTEGER NOT NULL, `giftCount` INTEGER NOT NULL, `targetCount` INTEGER NOT NULL, `createdAt` INTEGER, `iReceivedGift` INTEGER NOT NULL, PRIMARY KEY(`creditPurchaseId`))");
        o2.a_2.a(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This literal equals the first k0_2 constructor argument; keep both in step when the
        // schema changes.
        o2.a_2.a(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f1f0e24ddcc8a1061377ac0dd047fce9')");
      }

      @Override
      public void b(final o2.b_2 db) {
        // Each DROP uses IF EXISTS, so this still runs when one or both tables are absent.
        o2.a_2.a(db, "DROP TABLE IF EXISTS `GiftingCategory`");
        o2.a_2.a(db, "DROP TABLE IF EXISTS `GiftingHistory`");
      }

      @Override
      public void f(final o2.b_2 db) {
      }

      @Override
      public void g(final o2.b_2 db) {
        GiftingDatabase_Impl.this.L(db);
      }

      @Override
      public void h(final o2.b_2 db) {
      }

      @Override
      public void i(final o2.b_2 db) {
        androidx.room.util.b_2.a(db);
      }

      @Override
      public k0_2.a_2 j(final o2.b_2 db) {
        final HashMap<String, p_2.a_2> _columnsGiftingCategory = new HashMap<String, p_2.a_2>(5);
        _columnsGiftingCategory.put("eTag", new p_2.a_2("eTag", "TEXT", true, 0, null, 1));
        // The third argument is false exactly where the CREATE statement lacks NOT NULL: here, and
        // for avatarUrl and createdAt below.
        _columnsGiftingCategory.put("validUntil", new p_2.a_2("validUntil", "INTEGER", false, 0, null, 1));
        _columnsGiftingCategory.put("categories", new p_2.a_2("categories", "TEXT", true, 0, null, 1));
        // Key positions follow the PRIMARY KEY clause order: id_userId is 1 and id_languageId is
        // 2. The other GiftingCategory columns are 0.
        _columnsGiftingCategory.put("id_userId", new p_2.a_2("id_userId", "INTEGER", true, 1, null, 1));
        _columnsGiftingCategory.put("id_languageId", new p_2.a_2("id_languageId", "INTEGER", true, 2, null, 1));
        final HashSet<p_2.c_2> _foreignKeysGiftingCategory = new HashSet<p_2.c_2>(0);
        final HashSet<p_2.d_2> _indicesGiftingCategory = new HashSet<p_2.d_2>(0);
        final p_2 _infoGiftingCategory = new p_2("GiftingCategory", _columnsGiftingCategory, _foreignKeysGiftingCategory, _indicesGiftingCategory);
        final p_2 _existingGiftingCategory = p_2.a(db, "GiftingCategory");
        // A mismatch returns at once, so GiftingHistory is not examined and the message describes
        // only GiftingCategory. For example, if both tables differ, only the first is reported.
        if (!_infoGiftingCategory.equals(_existingGiftingCategory)) {
          return new k0_2.a_2(false, "GiftingCategory(com.norverex.android.base.model.gifting.GiftingCategoryCollectionEntity).\n"
                  + " Expected:\n" + _infoGiftingCategory + "\n"
                  + " Found:\n" + _existingGiftingCategory);
        }
        final HashMap<String, p_2.a_2> _columnsGiftingHistory = new HashMap<String, p_2.a_2>(10);
        // creditPurchaseId has position 1 as the only key column; the nine other columns pass 0.
        _columnsGiftingHistory.put("creditPurchaseId", new p_2.a_2("creditPurchaseId", "INTEGER", true, 1, null, 1));
        _columnsGiftingHistory.put("subscriberId", new p_2.a_2("subscriberId", "INTEGER", true, 0, null, 1));
        _columnsGiftingHistory.put("avatarUrl", new p_2.a_2("avatarUrl", "TEXT", false, 0, null, 1));
        _columnsGiftingHistory.put("name", new p_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsGiftingHistory.put("credits", new p_2.a_2("credits", "INTEGER", true, 0, null, 1));
        _columnsGiftingHistory.put("tier", new p_2.a_2("tier", "INTEGER", true, 0, null, 1));
        _columnsGiftingHistory.put("giftCount", new p_2.a_2("giftCount", "INTEGER", true, 0, null, 1));
        _columnsGiftingHistory.put("targetCount", new p_2.a_2("targetCount", "INTEGER", true, 0, null, 1));
        _columnsGiftingHistory.put("createdAt", new p_2.a_2("createdAt", "INTEGER", false, 0, null, 1));
        _columnsGiftingHistory.put("iReceivedGift", new p_2.a_2("iReceivedGift", "INTEGER", true, 0, null, 1));
        final HashSet<p_2.c_2> _foreignKeysGiftingHistory = new HashSet<p_2.c_2>(0);
        final HashSet<p_2.d_2> _indicesGiftingHistory = new HashSet<p_2.d_2>(0);
        final p_2 _infoGiftingHistory = new p_2("GiftingHistory", _columnsGiftingHistory, _foreignKeysGiftingHistory, _indicesGiftingHistory);
        final p_2 _existingGiftingHistory = p_2.a(db, "GiftingHistory");
        // Reached only when GiftingCategory matched. A false result here names the history entity
        // class from the gifting.storage package.
        if (!_infoGiftingHistory.equals(_existingGiftingHistory)) {
          return new k0_2.a_2(false, "GiftingHistory(com.norverex.android.base.gifting.storage.GiftingHistoryEntity).\n"
                  + " Expected:\n" + _infoGiftingHistory + "\n"
                  + " Found:\n" + _existingGiftingHistory);
        }
        // True only when both tables matched their expected layouts.
        return new k0_2.a_2(true, null);
      }
    };
  }

  @Override
  protected r_2 n() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both table names are passed, in the order the tables are created in a(). No shadow tables or
    // views are declared.
    return new r_2(this, _shadowTablesMap, _viewTables, "GiftingCategory", "GiftingHistory");
  }

  @Override
  public List r(final Map autoMigrationSpecs) {
    // A new empty list on each call, so no auto migrations are supplied here.
    final List _autoMigrations = new ArrayList();
    return _autoMigrations;
  }

  @Override
  public Set y() {
    // Likewise a new empty set on each call.
    final Set _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> B() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // There is one entry per DAO. GiftingHistoryDao comes from
    // com.norverex.android.base.gifting.storage but is registered the same way.
    _typeConvertersMap.put(GiftingCategoryDao.class, GiftingCategoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GiftingHistoryDao.class, GiftingHistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public GiftingCategoryDao getGiftingDao() {
    // Double-checked locking: the inner check ensures only one GiftingCategoryDao_Impl is created,
    // even when callers race. Both getters lock the same monitor, this, so a first call to one
    // briefly waits while the other is building its DAO.
    if (categoryDao != null) {
      return categoryDao;
    } else {
      synchronized(this) {
        if(categoryDao == null) {
          categoryDao = new GiftingCategoryDao_Impl(this);
        }
        return categoryDao;
      }
    }
  }

  @Override
  public GiftingHistoryDao getLegacyGiftingDao() {
    // Same pattern as getGiftingDao(), applied to historyDao; it yields at most one
    // GiftingHistoryDao_Impl per database object.
    if (historyDao != null) {
      return historyDao;
    } else {
      synchronized(this) {
        if(historyDao == null) {
          historyDao = new GiftingHistoryDao_Impl(this);
        }
        return historyDao;
      }
    }
  }
}
