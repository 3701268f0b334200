package com.norverex.android.base.model.metadata.storage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import f1.f_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database for the BlacklistUrl table. The CREATE statement and the validation below describe
 * the same schema and must change together.
 */
public final class UrlBlacklistDatabase_Impl extends UrlBlacklistDatabase {
  private volatile UrlBlacklistStorage blacklistDao;

  @Override
  protected g1.h_2 h(final DatabaseConfiguration config) {
    // Delegate(1) sets schema version 1, the version that the statements and the validation here
    // describe.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void a(final g1.g_2 db) {
        db.w("CREATE TABLE IF NOT EXISTS `BlacklistUrl` (`id` INTEGER NOT NULL, `regex` TEXT NOT NULL, `validUntil` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash literal must equal the first hash passed to RoomOpenHelper below, because Room
        // compares the two when it opens the file.
        db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6e21b770adeef7d39d6a17d3ce12d6b5')");
      }

      @Override
      public void b(final g1.g_2 db) {
        db.w("DROP TABLE IF EXISTS `BlacklistUrl`");
        // The callback list may be null; the loop is then skipped.
        final List<? extends RoomDatabase.Callback> _callbacks = UrlBlacklistDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.b(db);
          }
        }
      }

      @Override
      public void c(final g1.g_2 db) {
        final List<? extends RoomDatabase.Callback> _callbacks = UrlBlacklistDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.a(db);
          }
        }
      }

      @Override
      public void d(final g1.g_2 db) {
        UrlBlacklistDatabase_Impl.this.a = db;
        UrlBlacklistDatabase_Impl.this.x(db);
        final List<? extends RoomDatabase.Callback> _callbacks = UrlBlacklistDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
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
      public RoomOpenHelper.ValidationResult g(final g1.g_2 db) {
        // Expected columns mirror the CREATE TABLE above, and only `id` has a nonzero key
        // position. Any difference from the table on disk fails the open with the Expected/Found
        // text.
        final HashMap<String, f_2.a_2> _columnsBlacklistUrl = new HashMap<String, f_2.a_2>(3);
        _columnsBlacklistUrl.put("id", new f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsBlacklistUrl.put("regex", new f_2.a_2("regex", "TEXT", true, 0, null, 1));
        _columnsBlacklistUrl.put("validUntil", new f_2.a_2("validUntil", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.c_2> _foreignKeysBlacklistUrl = new HashSet<f_2.c_2>(0);
        final HashSet<f_2.e_2> _indicesBlacklistUrl = new HashSet<f_2.e_2>(0);
        final f_2 _infoBlacklistUrl = new f_2("BlacklistUrl", _columnsBlacklistUrl, _foreignKeysBlacklistUrl, _indicesBlacklistUrl);
        final f_2 _existingBlacklistUrl = f_2.a(db, "BlacklistUrl");
        if (!_infoBlacklistUrl.equals(_existingBlacklistUrl)) {
          return new RoomOpenHelper.ValidationResult(false, "BlacklistUrl(com.norverex.android.base.model.metadata.BlacklistUrl).\n"
                  + " Expected:\n" + _infoBlacklistUrl + "\n"
                  + " Found:\n" + _existingBlacklistUrl);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6e21b770adeef7d39d6a17d3ce12d6b5", "bc44be2a92516bfb533a0407808b37c3");
    final g1.h_2.b_2 _sqliteConfig = g1.h_2.b_2.a(config.a).d(config.b).c(_openCallback).b();
    final g1.h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BlacklistUrl");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO interface to an empty list. There is one key per DAO.
    _typeConvertersMap.put(UrlBlacklistStorage.class, BlacklistUrlDaoImpl.getEmptyBlacklist());
    return _typeConvertersMap;
  }

  @Override
  public Set p() {
    final Set _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List j(final Map autoMigrationSpecs) {
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  /**
   * Double-checked lazy creation: the volatile read lets later calls skip the lock, and the
   * recheck inside the lock means only one DAO is ever built.
   */
  @Override
  public UrlBlacklistStorage blacklistUrlDao() {
    if (blacklistDao != null) {
      return blacklistDao;
    } else {
      synchronized(this) {
        if(blacklistDao == null) {
          blacklistDao = new BlacklistUrlDaoImpl(this);
        }
        return blacklistDao;
      }
    }
  }
}
