package com.norverex.android.base.subscriptions.grouprole;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database with a single GroupRole table at schema version 8. The version, the CREATE
 * statement, the expected layout in g and the two hash strings passed after the callback all
 * describe one schema and have to change together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupRoleDatabase_Impl extends GroupRoleDatabase {
  private volatile GroupRoleDao _groupRoleDao;

  @Override
  protected g1.h_2 h(DatabaseConfiguration configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void a(g1.g_2 db) {
        db.w("CREATE TABLE IF NOT EXISTS `GroupRole` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `iconUrl` TEXT NOT NULL, `tagColor` INTEGER NOT NULL, `languageId` INTEGER NOT NULL, `eTag` TEXT NOT NULL, `validUntil` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This identity hash must equal the first hash string given to RoomOpenHelper below. If
        // they differ, the stored identity no longer matches the expected one.
        db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '191aae68b231bea67262923a35084e9a')");
      }

      @Override
      public void b(g1.g_2 db) {
        // The table is dropped before each entry of h is notified, so those callbacks already see
        // it gone.
        db.w("DROP TABLE IF EXISTS `GroupRole`");
        if (GroupRoleDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = GroupRoleDatabase_Impl.this.h.size(); _i < _size; _i++) {
            GroupRoleDatabase_Impl.this.h.get(_i).b(db);
          }
        }
      }

      @Override
      public void c(g1.g_2 db) {
        if (GroupRoleDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = GroupRoleDatabase_Impl.this.h.size(); _i < _size; _i++) {
            GroupRoleDatabase_Impl.this.h.get(_i).a(db);
          }
        }
      }

      @Override
      public void d(g1.g_2 db) {
        // a is set and x(db) runs before the h callbacks, so the callbacks see the database
        // already stored.
        GroupRoleDatabase_Impl.this.a = db;
        GroupRoleDatabase_Impl.this.x(db);
        if (GroupRoleDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = GroupRoleDatabase_Impl.this.h.size(); _i < _size; _i++) {
            GroupRoleDatabase_Impl.this.h.get(_i).c(db);
          }
        }
      }

      @Override
      public void f(g1.g_2 db) {
        f1.b_2.b(db);
      }

      @Override
      public void e(g1.g_2 db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult g(g1.g_2 db) {
        // Expected layout: eight columns, all NOT NULL, with the same names and types as the
        // CREATE TABLE statement. Only id gets 1 in the fourth argument, which matches its PRIMARY
        // KEY.
        final HashMap<String, f1.f_2.a_2> _columnsGroupRole = new HashMap<String, f1.f_2.a_2>(8);
        _columnsGroupRole.put("id", new f1.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsGroupRole.put("name", new f1.f_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsGroupRole.put("description", new f1.f_2.a_2("description", "TEXT", true, 0, null, 1));
        _columnsGroupRole.put("iconUrl", new f1.f_2.a_2("iconUrl", "TEXT", true, 0, null, 1));
        _columnsGroupRole.put("tagColor", new f1.f_2.a_2("tagColor", "INTEGER", true, 0, null, 1));
        _columnsGroupRole.put("languageId", new f1.f_2.a_2("languageId", "INTEGER", true, 0, null, 1));
        _columnsGroupRole.put("eTag", new f1.f_2.a_2("eTag", "TEXT", true, 0, null, 1));
        _columnsGroupRole.put("validUntil", new f1.f_2.a_2("validUntil", "INTEGER", true, 0, null, 1));
        final HashSet<f1.f_2.c_2> _foreignKeysGroupRole = new HashSet<f1.f_2.c_2>(0);
        final HashSet<f1.f_2.e_2> _indicesGroupRole = new HashSet<f1.f_2.e_2>(0);
        final f1.f_2 _infoGroupRole = new f1.f_2("GroupRole", _columnsGroupRole, _foreignKeysGroupRole, _indicesGroupRole);
        final f1.f_2 _existingGroupRole = f1.f_2.a(db, "GroupRole");
        // Any difference from what is read back for GroupRole yields a failed result that carries
        // both descriptions. This method does not throw.
        if (!_infoGroupRole.equals(_existingGroupRole)) {
          return new RoomOpenHelper.ValidationResult(false, "GroupRole(com.norverex.android.base.model.grouprole.GroupRoleEntity).\n"
                  + " Expected:\n" + _infoGroupRole + "\n"
                  + " Found:\n" + _existingGroupRole);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "191aae68b231bea67262923a35084e9a", "95515a2aad994d3d21af801b21011769");
    final g1.h_2.b_2 _sqliteConfig = g1.h_2.b_2.a(configuration.a).d(configuration.b).c(_openCallback).b();
    final g1.h_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only GroupRole is tracked. There are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "GroupRole");
  }

  @Override
  protected Map q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // GroupRoleDao is registered with an empty converter list.
    _typeConvertersMap.put(GroupRoleDao.class, GroupRoleDao_Impl.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set p() {
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List j(final Map autoMigrationSpecs) {
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  public GroupRoleDao groupRoleDao() {
    // Double-checked locking. The volatile field lets this unlocked read see a fully built DAO,
    // and the second check under the lock keeps racing threads to a single instance.
    if (_groupRoleDao != null) {
      return _groupRoleDao;
    } else {
      synchronized(this) {
        if(_groupRoleDao == null) {
          _groupRoleDao = new GroupRoleDao_Impl(this);
        }
        return _groupRoleDao;
      }
    }
  }
}
