/*
 * Sets up the single GroupMember table for a database subclass. The k0_2 callback from o() holds
 * the CREATE and DROP statements, writes the first hash string into the master table, and in j()
 * checks the live table against the expected three-column layout. n() passes the table name to
 * r_2, B() maps the DAO to its required converters, and getGroupMemberDao() lazily creates one
 * GroupMemberDao_Impl per instance.
 */
package com.norverex.android.base.members.storage;

import androidx.room.k0_2;
import androidx.room.r_2;
import androidx.room.util.p_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GroupMemberDatabase_Impl extends GroupMemberDatabase {
  /**
   * Assigned only under the lock in getGroupMemberDao(). It is volatile so the unlocked read never
   * sees a partly constructed DAO.
   */
  private volatile GroupMemberDao dao;

  // Creates, drops and validates the schema for version 1.
  @Override
  protected k0_2 o() {
    return new k0_2(1, "4a3066f8b276307db9aca033fa01d45d", "21253df5daebfcb9c7138ab8d689df4f") {
      @Override
      public void a(final o2.b_2 db) {
        // The key is the pair (groupId, id), so the same id can appear once in each group, and a
        // second row with an existing pair violates the key.
        o2.a_2.a(db, "CREATE TABLE IF NOT EXISTS `GroupMember` (`groupId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `capabilities` INTEGER NOT NULL, PRIMARY KEY(`groupId`, `id`))");
        o2.a_2.a(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This literal equals the first k0_2 constructor argument above and must stay in step with
        // it.
        o2.a_2.a(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4a3066f8b276307db9aca033fa01d45d')");
      }

      @Override
      public void b(final o2.b_2 db) {
        o2.a_2.a(db, "DROP TABLE IF EXISTS `GroupMember`");
      }

      @Override
      public void f(final o2.b_2 db) {
      }

      @Override
      public void g(final o2.b_2 db) {
        GroupMemberDatabase_Impl.this.L(db);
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
        final HashMap<String, p_2.a_2> _columnsGroupMember = new HashMap<String, p_2.a_2>(3);
        // Key positions follow the PRIMARY KEY order: groupId is 1, id is 2, and capabilities,
        // which is not a key column, is 0.
        _columnsGroupMember.put("groupId", new p_2.a_2("groupId", "INTEGER", true, 1, null, 1));
        _columnsGroupMember.put("id", new p_2.a_2("id", "INTEGER", true, 2, null, 1));
        _columnsGroupMember.put("capabilities", new p_2.a_2("capabilities", "INTEGER", true, 0, null, 1));
        final HashSet<p_2.c_2> _foreignKeysGroupMember = new HashSet<p_2.c_2>(0);
        final HashSet<p_2.d_2> _indicesGroupMember = new HashSet<p_2.d_2>(0);
        final p_2 _infoGroupMember = new p_2("GroupMember", _columnsGroupMember, _foreignKeysGroupMember, _indicesGroupMember);
        // The layout read from db for GroupMember is compared with the expected one. A difference
        // returns false with both layouts in the message, and equality returns true.
        final p_2 _existingGroupMember = p_2.a(db, "GroupMember");
        if (!_infoGroupMember.equals(_existingGroupMember)) {
          return new k0_2.a_2(false, "GroupMember(com.norverex.android.base.members.storage.GroupMemberEntity).\n"
                  + " Expected:\n" + _infoGroupMember + "\n"
                  + " Found:\n" + _existingGroupMember);
        }
        return new k0_2.a_2(true, null);
      }
    };
  }

  @Override
  protected r_2 n() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views; GroupMember is the only table passed, as in a().
    return new r_2(this, _shadowTablesMap, _viewTables, "GroupMember");
  }

  @Override
  public List r(final Map autoMigrationSpecs) {
    // A fresh empty list on each call, and y() returns a fresh empty set, so no auto migrations or
    // specs come from this class.
    final List _autoMigrations = new ArrayList();
    return _autoMigrations;
  }

  @Override
  public Set y() {
    final Set _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> B() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // One entry, keyed by the DAO interface, with the converters its implementation reports
    // through getRequiredConverters().
    _typeConvertersMap.put(GroupMemberDao.class, GroupMemberDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public GroupMemberDao getGroupMemberDao() {
    // Double-checked locking on this: the fast path returns the existing DAO without locking, and
    // the inner null check means concurrent first callers share one GroupMemberDao_Impl.
    if (dao != null) {
      return dao;
    } else {
      synchronized(this) {
        if(dao == null) {
          dao = new GroupMemberDao_Impl(this);
        }
        return dao;
      }
    }
  }
}
