package com.norverex.android.base.profiles.storage.persistence;

import androidx.room.m0_2;
import androidx.room.p0_2;
import androidx.room.q_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Database with two tables, `groups` and `subscribers`, whose DAO instances are created lazily, at
 * most one of each per database instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProfileDatabase_Impl extends ProfileDatabase {
  private volatile GroupDao _groupDao;

  private volatile SubscriberDao _subscriberDao;

  @Override
  protected g1.h_2 h(androidx.room.h_2 config) {
    final p0_2 _openCallback = new p0_2(config, new p0_2.b_2(19) {
      @Override
      public void a(g1.g_2 db) {
        // IF NOT EXISTS lets this run against a file that already has the tables without failing.
        // The column list and its NOT NULL flags must match the expected map built in g, or
        // validation rejects the table.
        db.w("CREATE TABLE IF NOT EXISTS `groups` (`id` INTEGER NOT NULL, `hash` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `reputation` REAL NOT NULL, `members` INTEGER NOT NULL, `verificationTier` TEXT NOT NULL, `premium` INTEGER NOT NULL, `official` INTEGER NOT NULL, `peekable` INTEGER NOT NULL, `iconHash` TEXT, `restrictions_disableImages` INTEGER, `restrictions_disableImageFilter` INTEGER, `restrictions_disableVoiceMessages` INTEGER, `restrictions_disableLinks` INTEGER, `restrictions_slowModeRateInSeconds` INTEGER, `owner_id` INTEGER NOT NULL, `owner_hash` TEXT NOT NULL, `language` INTEGER, `longDescription` TEXT, `category` INTEGER, `entryLevel` INTEGER, `passworded` INTEGER, `discoverable` INTEGER, `advancedAdmin` INTEGER, `locked` INTEGER, `questionable` INTEGER, `avatar_size_small` TEXT, `avatar_size_medium` TEXT, `avatar_size_large` TEXT, `avatar_size_xlarge` TEXT, PRIMARY KEY(`id`))");
        db.w("CREATE TABLE IF NOT EXISTS `subscribers` (`id` INTEGER NOT NULL, `hash` TEXT NOT NULL, `privileges` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `categoryIds` TEXT NOT NULL, `reputation` REAL NOT NULL, `onlineState` INTEGER NOT NULL, `deviceType` INTEGER NOT NULL, `iconHash` TEXT, `selectedList` TEXT, `avatar_size_small` TEXT, `avatar_size_medium` TEXT, `avatar_size_large` TEXT, `avatar_size_xlarge` TEXT, PRIMARY KEY(`id`))");
        db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id with INSERT OR REPLACE keeps exactly one row, overwritten on rerun. The
        // hash stored here repeats the first hash argument passed to the open callback below, and
        // the two are kept identical.
        db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5122fe0b75f95b9b85c5589e35512801')");
      }

      @Override
      public void b(g1.g_2 db) {
        // Both tables are dropped before the registered callbacks run, so callbacks see a database
        // without them.
        db.w("DROP TABLE IF EXISTS `groups`");
        db.w("DROP TABLE IF EXISTS `subscribers`");
        // The callback list may be null, and then nothing is notified. The size is read once
        // before the loop.
        final List<m0_2.b_2> callbacks = ProfileDatabase_Impl.this.h;
        if (callbacks != null) {
          for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
            callbacks.get(_i).b(db);
          }
        }
      }

      @Override
      public void c(g1.g_2 db) {
        final List<m0_2.b_2> callbacks = ProfileDatabase_Impl.this.h;
        if (callbacks != null) {
          for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
            callbacks.get(_i).a(db);
          }
        }
      }

      @Override
      public void d(g1.g_2 db) {
        // The field is assigned before x and the callbacks run, so both get the same opened
        // database the instance holds.
        ProfileDatabase_Impl.this.a = db;
        ProfileDatabase_Impl.this.x(db);
        final List<m0_2.b_2> callbacks = ProfileDatabase_Impl.this.h;
        if (callbacks != null) {
          for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
            callbacks.get(_i).c(db);
          }
        }
      }

      @Override
      public void e(g1.g_2 db) {
      }

      @Override
      public void f(g1.g_2 db) {
        f1.b_2.b(db);
      }

      @Override
      public p0_2.c_2 g(g1.g_2 db) {
        // The capacity matches the 31 columns declared for `groups`. Each boolean mirrors NOT NULL
        // in the CREATE statement, and the fourth argument is 1 only for `id`, the primary key.
        // For example, `id` is (true, 1), `description` is (false, 0) and `owner_id` is (true, 0).
        final HashMap<String, f1.f_2.a_2> _columnsGroup = new HashMap<String, f1.f_2.a_2>(31);
        _columnsGroup.put("id", new f1.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsGroup.put("hash", new f1.f_2.a_2("hash", "TEXT", true, 0, null, 1));
        _columnsGroup.put("name", new f1.f_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsGroup.put("description", new f1.f_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsGroup.put("reputation", new f1.f_2.a_2("reputation", "REAL", true, 0, null, 1));
        _columnsGroup.put("members", new f1.f_2.a_2("members", "INTEGER", true, 0, null, 1));
        _columnsGroup.put("verificationTier", new f1.f_2.a_2("verificationTier", "TEXT", true, 0, null, 1));
        _columnsGroup.put("premium", new f1.f_2.a_2("premium", "INTEGER", true, 0, null, 1));
        _columnsGroup.put("official", new f1.f_2.a_2("official", "INTEGER", true, 0, null, 1));
        _columnsGroup.put("peekable", new f1.f_2.a_2("peekable", "INTEGER", true, 0, null, 1));
        _columnsGroup.put("iconHash", new f1.f_2.a_2("iconHash", "TEXT", false, 0, null, 1));
        _columnsGroup.put("restrictions_disableImages", new f1.f_2.a_2("restrictions_disableImages", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("restrictions_disableImageFilter", new f1.f_2.a_2("restrictions_disableImageFilter", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("restrictions_disableVoiceMessages", new f1.f_2.a_2("restrictions_disableVoiceMessages", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("restrictions_disableLinks", new f1.f_2.a_2("restrictions_disableLinks", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("restrictions_slowModeRateInSeconds", new f1.f_2.a_2("restrictions_slowModeRateInSeconds", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("owner_id", new f1.f_2.a_2("owner_id", "INTEGER", true, 0, null, 1));
        _columnsGroup.put("owner_hash", new f1.f_2.a_2("owner_hash", "TEXT", true, 0, null, 1));
        _columnsGroup.put("language", new f1.f_2.a_2("language", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("longDescription", new f1.f_2.a_2("longDescription", "TEXT", false, 0, null, 1));
        _columnsGroup.put("category", new f1.f_2.a_2("category", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("entryLevel", new f1.f_2.a_2("entryLevel", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("passworded", new f1.f_2.a_2("passworded", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("discoverable", new f1.f_2.a_2("discoverable", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("advancedAdmin", new f1.f_2.a_2("advancedAdmin", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("locked", new f1.f_2.a_2("locked", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("questionable", new f1.f_2.a_2("questionable", "INTEGER", false, 0, null, 1));
        _columnsGroup.put("avatar_size_small", new f1.f_2.a_2("avatar_size_small", "TEXT", false, 0, null, 1));
        _columnsGroup.put("avatar_size_medium", new f1.f_2.a_2("avatar_size_medium", "TEXT", false, 0, null, 1));
        _columnsGroup.put("avatar_size_large", new f1.f_2.a_2("avatar_size_large", "TEXT", false, 0, null, 1));
        _columnsGroup.put("avatar_size_xlarge", new f1.f_2.a_2("avatar_size_xlarge", "TEXT", false, 0, null, 1));
        final HashSet<f1.f_2.c_2> _foreignKeysGroup = new HashSet<f1.f_2.c_2>(0);
        final HashSet<f1.f_2.e_2> _indicesGroup = new HashSet<f1.f_2.e_2>(0);
        final f1.f_2 _infoGroup = new f1.f_2("groups", _columnsGroup, _foreignKeysGroup, _indicesGroup);
        final f1.f_2 _existingGroup = f1.f_2.a(db, "groups");
        // The comparison covers columns, foreign keys and indices together, so any difference
        // fails. The failure returns at once with expected and found descriptions, and
        // `subscribers` is then not checked.
        if (! _infoGroup.equals(_existingGroup)) {
          return new p0_2.c_2(false, "groups(com.norverex.android.base.profiles.Group).\n"
                  + " Expected:\n" + _infoGroup + "\n"
                  + " Found:\n" + _existingGroup);
        }
        // The capacity matches the 15 columns declared for `subscribers`. `categoryIds` is the
        // only TEXT column here besides `hash` and `name` that is NOT NULL.
        final HashMap<String, f1.f_2.a_2> _columnsSubscriber = new HashMap<String, f1.f_2.a_2>(15);
        _columnsSubscriber.put("id", new f1.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsSubscriber.put("hash", new f1.f_2.a_2("hash", "TEXT", true, 0, null, 1));
        _columnsSubscriber.put("privileges", new f1.f_2.a_2("privileges", "INTEGER", true, 0, null, 1));
        _columnsSubscriber.put("name", new f1.f_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsSubscriber.put("description", new f1.f_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsSubscriber.put("categoryIds", new f1.f_2.a_2("categoryIds", "TEXT", true, 0, null, 1));
        _columnsSubscriber.put("reputation", new f1.f_2.a_2("reputation", "REAL", true, 0, null, 1));
        _columnsSubscriber.put("onlineState", new f1.f_2.a_2("onlineState", "INTEGER", true, 0, null, 1));
        _columnsSubscriber.put("deviceType", new f1.f_2.a_2("deviceType", "INTEGER", true, 0, null, 1));
        _columnsSubscriber.put("iconHash", new f1.f_2.a_2("iconHash", "TEXT", false, 0, null, 1));
        _columnsSubscriber.put("selectedList", new f1.f_2.a_2("selectedList", "TEXT", false, 0, null, 1));
        _columnsSubscriber.put("avatar_size_small", new f1.f_2.a_2("avatar_size_small", "TEXT", false, 0, null, 1));
        _columnsSubscriber.put("avatar_size_medium", new f1.f_2.a_2("avatar_size_medium", "TEXT", false, 0, null, 1));
        _columnsSubscriber.put("avatar_size_large", new f1.f_2.a_2("avatar_size_large", "TEXT", false, 0, null, 1));
        _columnsSubscriber.put("avatar_size_xlarge", new f1.f_2.a_2("avatar_size_xlarge", "TEXT", false, 0, null, 1));
        final HashSet<f1.f_2.c_2> _foreignKeysSubscriber = new HashSet<f1.f_2.c_2>(0);
        final HashSet<f1.f_2.e_2> _indicesSubscriber = new HashSet<f1.f_2.e_2>(0);
        final f1.f_2 _infoSubscriber = new f1.f_2("subscribers", _columnsSubscriber, _foreignKeysSubscriber, _indicesSubscriber);
        final f1.f_2 _existingSubscriber = f1.f_2.a(db, "subscribers");
        if (! _infoSubscriber.equals(_existingSubscriber)) {
          return new p0_2.c_2(false, "subscribers(com.norverex.android.base.profiles.Subscriber).\n"
                  + " Expected:\n" + _infoSubscriber + "\n"
                  + " Found:\n" + _existingSubscriber);
        }
        // Success is reported only when both tables matched.
        return new p0_2.c_2(true, null);
      }
    }, "5122fe0b75f95b9b85c5589e35512801", "98b906b4894f25b51f6303801be162be");
    // The open callback is attached here so the helper built from config.c runs the hooks above.
    final g1.h_2.b_2 _sqliteConfig = g1.h_2.b_2.a(config.a)
        .d(config.b)
        .c(_openCallback)
        .b();
    final g1.h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected q_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables and no views. The listed names must be exactly the tables created in a.
    return new q_2(this, _shadowTablesMap, _viewTables, "groups","subscribers");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(GroupDao.class, GroupDaoImpl.emptyGroupList());
    _typeConvertersMap.put(SubscriberDao.class, SubscriberDaoImpl.emptySubscriberList());
    return _typeConvertersMap;
  }

  @Override
  public Set p() {
    final HashSet<Object> _autoMigrationSpecsSet = new HashSet<Object>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List j(final Map autoMigrationSpecs) {
    return new ArrayList<Object>();
  }

  @Override
  public GroupDao getGroupDao() {
    // This is double-checked locking. The volatile field makes an instance seen outside the lock
    // fully built. The second null check inside the lock lets only one of several concurrent first
    // callers create it.
    if (_groupDao != null) {
      return _groupDao;
    } else {
      synchronized(this) {
        if(_groupDao == null) {
          _groupDao = new GroupDaoImpl(this);
        }
        return _groupDao;
      }
    }
  }

  @Override
  public SubscriberDao getSubscriberDao() {
    // Same double-checked pattern as getGroupDao, guarded by the same monitor, `this`.
    if (_subscriberDao != null) {
      return _subscriberDao;
    } else {
      synchronized(this) {
        if(_subscriberDao == null) {
          _subscriberDao = new SubscriberDaoImpl(this);
        }
        return _subscriberDao;
      }
    }
  }
}
