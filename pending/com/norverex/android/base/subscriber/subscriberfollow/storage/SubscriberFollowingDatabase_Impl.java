/*
 * Defines the SubscriberFollowing storage: one table keyed by subscriberId, with an INTEGER NOT
 * NULL notificationEnabled column and an ascending index on subscriberId. The callback built in
 * o() holds the SQL that creates and drops the table and records its hash in room_master_table. It
 * also checks the layout found in the database, index included, against the expected one.
 * subscriberFollowingDao() lazily builds a single DAO that every caller shares.
 */
package com.norverex.android.base.subscriber.subscriberfollow.storage;

import androidx.room.k0_2;
import androidx.room.r_2;
import androidx.room.util.p_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubscriberFollowingDatabase_Impl extends SubscriberFollowingDatabase {
  // Null until first use; assigned only inside the synchronized block, and volatile so readers
  // that don't lock see a fully built object.
  private volatile SubscriberFollowingDao _subscriberFollowingDao;

  @Override
  protected k0_2 o() {
    final k0_2 _openCallback = new k0_2(1, "849adc0a4badc210df3ed39128624a17", "0debb3359373df870dcad094446877eb") {
      @Override
      public void a(o2.b_2 _db) {
        o2.a_2.a(_db, "CREATE TABLE IF NOT EXISTS `SubscriberFollowing` (`subscriberId` INTEGER NOT NULL, `notificationEnabled` INTEGER NOT NULL, PRIMARY KEY(`subscriberId`))");
        // IF NOT EXISTS, as in the CREATE TABLE above, means that running these statements against
        // a database that already has the table and index does not fail.
        o2.a_2.a(_db, "CREATE INDEX IF NOT EXISTS `index_SubscriberFollowing_subscriberId` ON `SubscriberFollowing` (`subscriberId` ASC)");
        o2.a_2.a(_db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with OR REPLACE keeps one row, and the hash written equals the first
        // string passed to the k0_2 constructor.
        o2.a_2.a(_db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '849adc0a4badc210df3ed39128624a17')");
      }

      @Override
      public void b(o2.b_2 _db) {
        o2.a_2.a(_db, "DROP TABLE IF EXISTS `SubscriberFollowing`");
      }

      @Override
      public void f(o2.b_2 _db) {
      }

      @Override
      public void g(o2.b_2 _db) {
        SubscriberFollowingDatabase_Impl.this.L(_db);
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
        final HashMap<String, p_2.a_2> _columns = new HashMap<String, p_2.a_2>(2);
        _columns.put("subscriberId", new p_2.a_2("subscriberId", "INTEGER", true, 1, null, 1));
        // The fourth argument is 1 for subscriberId, the PRIMARY KEY column in the CREATE
        // statement, and 0 for notificationEnabled.
        _columns.put("notificationEnabled", new p_2.a_2("notificationEnabled", "INTEGER", true, 0, null, 1));
        final HashSet<p_2.c_2> _foreignKeys = new HashSet<p_2.c_2>(0);
        final HashSet<p_2.d_2> _indices = new HashSet<p_2.d_2>(1);
        // The expected description includes this ascending index, so a table that has the right
        // columns but lacks the index still fails the equals check below.
        _indices.add(new p_2.d_2("index_SubscriberFollowing_subscriberId", false, Arrays.asList("subscriberId"), Arrays.asList("ASC")));
        final p_2 _info = new p_2("SubscriberFollowing", _columns, _foreignKeys, _indices);
        final p_2 _existingInfo = p_2.a(_db, "SubscriberFollowing");
        // On a mismatch the result carries false and a message naming the entity class with both
        // descriptions. On a match it carries true and no message.
        if (!_info.equals(_existingInfo)) {
          return new k0_2.a_2(false, "SubscriberFollowing(com.norverex.android.base.subscriber.subscriberfollow.storage.SubscriberFollowingEntity).\n"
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
    // SubscriberFollowing is the only table name passed, with no shadow tables or views.
    return new r_2(this, _shadowTablesMap, _viewTables, "SubscriberFollowing");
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
    _typeConvertersMap.put(SubscriberFollowingDao.class, SubscriberFollowingDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public SubscriberFollowingDao subscriberFollowingDao() {
    if (_subscriberFollowingDao != null) {
      return _subscriberFollowingDao;
    } else {
      synchronized(this) {
        // Rechecked under the lock so that two threads racing past the first null check still
        // create only one SubscriberFollowingDaoImpl.
        if(_subscriberFollowingDao == null) {
          _subscriberFollowingDao = new SubscriberFollowingDaoImpl(this);
        }
        return _subscriberFollowingDao;
      }
    }
  }
}
