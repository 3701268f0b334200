package com.norverex.android.base.achievements;

import androidx.room.m0_2;
import androidx.room.p0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContactableAchievementDatabase_Impl extends ContactableAchievementDatabase {
  /**
   * The double-checked lazy init below needs volatile. Without it, another thread could see a
   * reference to a partly built DAO.
   */
  private volatile ContactableAchievementDao achievementDao;

  @Override
  public ContactableAchievementDao getAchievementDao() {
    // Once the DAO exists, this fast path returns it without taking the lock.
    if (achievementDao != null) {
      return achievementDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so that two threads racing past the first check still
        // create only one AchievementDaoImpl.
        if(achievementDao == null) {
          achievementDao = new AchievementDaoImpl(this);
        }
        return achievementDao;
      }
    }
  }

  @Override
  protected androidx.room.q_2 g() {
    // Both maps are empty: no shadow tables and no views are declared, only the two tables named
    // below.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.q_2(this, shadowTablesMap, viewTables, "Achievement","AchievementContactableInfo");
  }

  @Override
  protected g1.h_2 h(androidx.room.h_2 configuration) {
    final p0_2 _openCallback = new p0_2(configuration, new p0_2.b_2(6) {
      @Override
      public void a(final g1.g_2 db) {
        // IF NOT EXISTS leaves an existing table untouched instead of failing.
        db.w("CREATE TABLE IF NOT EXISTS `Achievement` (`id` INTEGER NOT NULL, `parentId` INTEGER, `type` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `imageUrl` TEXT, `category` INTEGER NOT NULL, `levelId` TEXT NOT NULL, `levelName` TEXT NOT NULL, `acquisitionPercentage` INTEGER NOT NULL, `hash` TEXT, PRIMARY KEY(`id`))");
        // The key spans achievementId, contactableId and isGroup. One achievement therefore has at
        // most one row per contactable id and group flag.
        db.w("CREATE TABLE IF NOT EXISTS `AchievementContactableInfo` (`achievementId` INTEGER NOT NULL, `contactableId` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, `awardedAt` INTEGER, `steps` INTEGER, `total` INTEGER, `weight` INTEGER, `detailWeight` INTEGER, PRIMARY KEY(`achievementId`, `contactableId`, `isGroup`))");
        db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This string must stay identical to the first string passed to the p0_2 constructor
        // below. INSERT OR REPLACE keeps a single row for the fixed id.
        db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bfe5a35cd6b76cc44c7075d9c530f71e')");
      }

      @Override
      public void b(final g1.g_2 db) {
        // Drops both tables, then notifies each callback in h, if h is non-null.
        db.w("DROP TABLE IF EXISTS `Achievement`");
        db.w("DROP TABLE IF EXISTS `AchievementContactableInfo`");
        final List<? extends m0_2.b_2> _callbacks = ContactableAchievementDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (m0_2.b_2 _callback : _callbacks) {
            _callback.b(db);
          }
        }
      }

      @Override
      public void c(final g1.g_2 db) {
        final List<? extends m0_2.b_2> _callbacks = ContactableAchievementDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (m0_2.b_2 _callback : _callbacks) {
            _callback.a(db);
          }
        }
      }

      @Override
      public void d(final g1.g_2 db) {
        // Field a is assigned before x(db) and the callbacks run.
        ContactableAchievementDatabase_Impl.this.a = db;
        ContactableAchievementDatabase_Impl.this.x(db);
        final List<? extends m0_2.b_2> _callbacks = ContactableAchievementDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (m0_2.b_2 _callback : _callbacks) {
            _callback.c(db);
          }
        }
      }

      @Override
      public void e(final g1.g_2 db) {
      }

      @Override
      public void f(final g1.g_2 db) {
        f1.b_2.b(db);
      }

      @Override
      public p0_2.c_2 g(final g1.g_2 db) {
        // Capacity 11 matches the 11 columns of Achievement. Each true flag mirrors NOT NULL in
        // the CREATE statement above, so both must change together.
        final HashMap<String, f1.f_2.a_2> _columnsAchievement = new HashMap<String, f1.f_2.a_2>(11);
        _columnsAchievement.put("id", new f1.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsAchievement.put("parentId", new f1.f_2.a_2("parentId", "INTEGER", false, 0, null, 1));
        _columnsAchievement.put("type", new f1.f_2.a_2("type", "TEXT", true, 0, null, 1));
        _columnsAchievement.put("name", new f1.f_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsAchievement.put("description", new f1.f_2.a_2("description", "TEXT", true, 0, null, 1));
        _columnsAchievement.put("imageUrl", new f1.f_2.a_2("imageUrl", "TEXT", false, 0, null, 1));
        _columnsAchievement.put("category", new f1.f_2.a_2("category", "INTEGER", true, 0, null, 1));
        _columnsAchievement.put("levelId", new f1.f_2.a_2("levelId", "TEXT", true, 0, null, 1));
        _columnsAchievement.put("levelName", new f1.f_2.a_2("levelName", "TEXT", true, 0, null, 1));
        _columnsAchievement.put("acquisitionPercentage", new f1.f_2.a_2("acquisitionPercentage", "INTEGER", true, 0, null, 1));
        _columnsAchievement.put("hash", new f1.f_2.a_2("hash", "TEXT", false, 0, null, 1));
        final HashSet<f1.f_2.c_2> _foreignKeysAchievement = new HashSet<f1.f_2.c_2>(0);
        final HashSet<f1.f_2.e_2> _indicesAchievement = new HashSet<f1.f_2.e_2>(0);
        final f1.f_2 _infoAchievement = new f1.f_2("Achievement", _columnsAchievement, _foreignKeysAchievement, _indicesAchievement);
        final f1.f_2 _existingAchievement = f1.f_2.a(db, "Achievement");
        // Returns on the first mismatching table, so AchievementContactableInfo is not checked
        // when Achievement already differs. The message carries both the expected and the found
        // description.
        if (! _infoAchievement.equals(_existingAchievement)) {
          return new p0_2.c_2(false, "Achievement(com.norverex.android.base.achievements.Achievement).\n"
                  + " Expected:\n" + _infoAchievement + "\n"
                  + " Found:\n" + _existingAchievement);
        }
        // Capacity 8 matches the 8 columns. The nonzero values 1, 2 and 3 follow the order of
        // PRIMARY KEY(`achievementId`, `contactableId`, `isGroup`). Changing that key order means
        // changing these values too.
        final HashMap<String, f1.f_2.a_2> _columnsAchievementContactableInfo = new HashMap<String, f1.f_2.a_2>(8);
        _columnsAchievementContactableInfo.put("achievementId", new f1.f_2.a_2("achievementId", "INTEGER", true, 1, null, 1));
        _columnsAchievementContactableInfo.put("contactableId", new f1.f_2.a_2("contactableId", "INTEGER", true, 2, null, 1));
        _columnsAchievementContactableInfo.put("isGroup", new f1.f_2.a_2("isGroup", "INTEGER", true, 3, null, 1));
        _columnsAchievementContactableInfo.put("awardedAt", new f1.f_2.a_2("awardedAt", "INTEGER", false, 0, null, 1));
        _columnsAchievementContactableInfo.put("steps", new f1.f_2.a_2("steps", "INTEGER", false, 0, null, 1));
        _columnsAchievementContactableInfo.put("total", new f1.f_2.a_2("total", "INTEGER", false, 0, null, 1));
        _columnsAchievementContactableInfo.put("weight", new f1.f_2.a_2("weight", "INTEGER", false, 0, null, 1));
        _columnsAchievementContactableInfo.put("detailWeight", new f1.f_2.a_2("detailWeight", "INTEGER", false, 0, null, 1));
        final HashSet<f1.f_2.c_2> _foreignKeysAchievementContactableInfo = new HashSet<f1.f_2.c_2>(0);
        final HashSet<f1.f_2.e_2> _indicesAchievementContactableInfo = new HashSet<f1.f_2.e_2>(0);
        final f1.f_2 _infoAchievementContactableInfo = new f1.f_2("AchievementContactableInfo", _columnsAchievementContactableInfo, _foreignKeysAchievementContactableInfo, _indicesAchievementContactableInfo);
        final f1.f_2 _existingAchievementContactableInfo = f1.f_2.a(db, "AchievementContactableInfo");
        if (! _infoAchievementContactableInfo.equals(_existingAchievementContactableInfo)) {
          return new p0_2.c_2(false, "AchievementContactableInfo(com.norverex.android.base.achievements.AchievementContactableInfo).\n"
                  + " Expected:\n" + _infoAchievementContactableInfo + "\n"
                  + " Found:\n" + _existingAchievementContactableInfo);
        }
        // Reached only when both tables match their expected descriptions.
        return new p0_2.c_2(true, null);
      }
    }, "bfe5a35cd6b76cc44c7075d9c530f71e", "7a52d93bdf48bd24d4c0f1814237f742");
    final g1.h_2.b_2 _sqliteConfig = g1.h_2.b_2.a(configuration.a).d(configuration.b).c(_openCallback).b();
    final g1.h_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List j(final Map autoMigrationSpecs) {
    // Returns a new empty list on every call.
    return new ArrayList<>();
  }

  @Override
  public Set p() {
    final Set _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ContactableAchievementDao.class, AchievementDaoImpl.emptyList());
    return _typeConvertersMap;
  }
}
