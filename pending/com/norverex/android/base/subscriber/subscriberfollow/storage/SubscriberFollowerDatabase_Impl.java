/*
 * Defines the SubscriberFollower storage: one table with a single INTEGER NOT NULL primary-key
 * column, followerId. The callback from o() holds the SQL that creates and drops that table and
 * room_master_table. It also compares the table found in the database with the expected layout.
 * The other overrides return no migrations, specs, shadow tables or views, and
 * subscriberFollowerDao() lazily builds one DAO that all callers share.
 */
package com.norverex.android.base.subscriber.subscriberfollow.storage;

import androidx.room.k0_2;
import androidx.room.r_2;
import androidx.room.util.p_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubscriberFollowerDatabase_Impl extends SubscriberFollowerDatabase {
  // Assigned only inside the lock in subscriberFollowerDao(); volatile lets threads that read it
  // without locking see the finished object.
  private volatile SubscriberFollowerDao _subscriberFollowerDao;

  @Override
  protected k0_2 o() {
    final k0_2 _openCallback = new k0_2(1, "8701bb351c81aa575890b8667e8a6cd7", "dcf15696481d152c9d64eb98196ea8ed") {
      @Override
      public void a(o2.b_2 _db) {
        o2.a_2.a(_db, "CREATE TABLE IF NOT EXISTS `SubscriberFollower` (`followerId` INTEGER NOT NULL, PRIMARY KEY(`followerId`))");
        o2.a_2.a(_db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 leaves one row however often this runs, and the
        // hash written is the same as the first string passed to the k0_2 constructor above.
        o2.a_2.a(_db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8701bb351c81aa575890b8667e8a6cd7')");
      }

      @Override
      public void b(o2.b_2 _db) {
        // Only SubscriberFollower is dropped; room_master_table stays in place.
        o2.a_2.a(_db, "DROP TABLE IF EXISTS `SubscriberFollower`");
      }

      @Override
      public void f(o2.b_2 _db) {
      }

      @Override
      public void g(o2.b_2 _db) {
        SubscriberFollowerDatabase_Impl.this.L(_db);
      }

      @Override
      public void h(o2.b_2 _db) {
      }

      @Override
      public void i(o2.b_2 _db) {
        androidx.room.util.b_2.a(_db);
      }

      @Override
      public k0_2.a_2 j(o2.b_2 _db) {
        final HashMap<String, p_2.a_2> _columns = new HashMap<String, p_2.a_2>(1);
        _columns.put("followerId", new p_2.a_2("followerId", "INTEGER", true, 1, null, 1));
        final HashSet<p_2.c_2> _foreignKeys = new HashSet<p_2.c_2>(0);
        final HashSet<p_2.d_2> _indices = new HashSet<p_2.d_2>(0);
        final p_2 _info = new p_2("SubscriberFollower", _columns, _foreignKeys, _indices);
        final p_2 _existingInfo = p_2.a(_db, "SubscriberFollower");
        // Any difference between the built description and the one read from _db gives a false
        // result whose message prints both, so the mismatch can be read from the text.
        if (!_info.equals(_existingInfo)) {
          return new k0_2.a_2(false, "SubscriberFollower(com.norverex.android.base.subscriber.subscriberfollow.storage.SubscriberFollowerEntity).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existingInfo);
        }
        return new k0_2.a_2(true, null);
      }
    };
    return _openCallback;
  }

  @Override
  protected r_2 n() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new r_2(this, _shadowTablesMap, _viewTables, "SubscriberFollower");
  }

  @Override
  public List r(Map autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public Set y() {
    return new HashSet<>();
  }

  @Override
  protected Map B() {
    final Map _typeConvertersMap = new HashMap<>();
    // Keyed by DAO class, so the converters that SubscriberFollowerDaoImpl lists are tied to
    // SubscriberFollowerDao.
    _typeConvertersMap.put(SubscriberFollowerDao.class, SubscriberFollowerDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public SubscriberFollowerDao subscriberFollowerDao() {
    if (_subscriberFollowerDao != null) {
      return _subscriberFollowerDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // unlocked check and entering synchronized.
        if(_subscriberFollowerDao == null) {
          _subscriberFollowerDao = new SubscriberFollowerDaoImpl(this);
        }
        return _subscriberFollowerDao;
      }
    }
  }
}
