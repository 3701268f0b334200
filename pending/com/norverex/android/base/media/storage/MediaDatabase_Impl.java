/*
 * Sets up the single MediaMetadata table for a database subclass. o() returns a k0_2 callback
 * object. Its a() holds the table's CREATE statement and writes a master-table row with the first
 * hash string, b() holds the DROP statement, and j() builds the expected column layout and
 * compares it with the one read from the open database. n() passes the same table name to r_2, and
 * B() records which converters the DAO implementation needs. getMediaDao() lazily builds one
 * MediaMetadataDao_Impl tied to this instance.
 */
package com.norverex.android.base.media.storage;

import androidx.room.k0_2;
import androidx.room.r_2;
import androidx.room.util.p_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MediaDatabase_Impl extends MediaDatabase {
  /**
   * Assigned only inside the lock in getMediaDao(). It is volatile so that a thread taking the
   * unlocked fast path sees a fully constructed DAO, not a reference published before construction
   * finished.
   */
  private volatile MediaMetadataDao dao;

  // Creates, drops and validates the schema for version 1.
  @Override
  protected k0_2 o() {
    return new k0_2(1, "ad493cdeece03c22488e5331bee0c024", "5389b3b2fb6df42c90bf35701d146ed3") {
      @Override
      public void a(final o2.b_2 db) {
        o2.a_2.a(db, "CREATE TABLE IF NOT EXISTS `MediaMetadata` (`id` TEXT NOT NULL, `duration` INTEGER NOT NULL, `title` TEXT NOT NULL DEFAULT '', `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        o2.a_2.a(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The literal in this row is the same string passed as the first k0_2 constructor
        // argument; keep the two identical if either changes.
        o2.a_2.a(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ad493cdeece03c22488e5331bee0c024')");
      }

      @Override
      public void b(final o2.b_2 db) {
        o2.a_2.a(db, "DROP TABLE IF EXISTS `MediaMetadata`");
      }

      @Override
      public void f(final o2.b_2 db) {
      }

      @Override
      public void g(final o2.b_2 db) {
        MediaDatabase_Impl.this.L(db);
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
        final HashMap<String, p_2.a_2> _columnsMediaMetadata = new HashMap<String, p_2.a_2>(4);
        // The fourth argument mirrors the PRIMARY KEY clause: id is its first and only key column,
        // so it gets 1, while every other column gets 0.
        _columnsMediaMetadata.put("id", new p_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsMediaMetadata.put("duration", new p_2.a_2("duration", "INTEGER", true, 0, null, 1));
        // title passes the same literal as its DEFAULT clause as the fifth argument; the columns
        // without a default pass null.
        _columnsMediaMetadata.put("title", new p_2.a_2("title", "TEXT", true, 0, "''", 1));
        _columnsMediaMetadata.put("lastUpdated", new p_2.a_2("lastUpdated", "INTEGER", true, 0, null, 1));
        final HashSet<p_2.c_2> _foreignKeysMediaMetadata = new HashSet<p_2.c_2>(0);
        final HashSet<p_2.d_2> _indicesMediaMetadata = new HashSet<p_2.d_2>(0);
        final p_2 _infoMediaMetadata = new p_2("MediaMetadata", _columnsMediaMetadata, _foreignKeysMediaMetadata, _indicesMediaMetadata);
        // The layout found in db for MediaMetadata is compared with the expected one built above,
        // using p_2's equals.
        final p_2 _existingMediaMetadata = p_2.a(db, "MediaMetadata");
        // On a mismatch the result is false, with a message naming the entity class and printing
        // the expected and found layouts; otherwise it is true with no message.
        if (!_infoMediaMetadata.equals(_existingMediaMetadata)) {
          return new k0_2.a_2(false, "MediaMetadata(com.norverex.android.base.media.storage.MediaMetadataEntity).\n"
                  + " Expected:\n" + _infoMediaMetadata + "\n"
                  + " Found:\n" + _existingMediaMetadata);
        }
        return new k0_2.a_2(true, null);
      }
    };
  }

  @Override
  protected r_2 n() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The shadow-table and view maps are empty, and MediaMetadata is the only table name passed,
    // matching the one table created in a().
    return new r_2(this, _shadowTablesMap, _viewTables, "MediaMetadata");
  }

  @Override
  public List r(final Map autoMigrationSpecs) {
    // A new empty list is built on each call, so no auto migrations are supplied here; y() below
    // does the same for specs.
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
    // Keyed by the DAO interface; the value comes from the static getRequiredConverters() of its
    // implementation.
    _typeConvertersMap.put(MediaMetadataDao.class, MediaMetadataDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public MediaMetadataDao getMediaDao() {
    // Double-checked locking. The unlocked read skips the monitor once the DAO exists, and the
    // second check inside synchronized(this) stops two racing callers from each building one, so
    // at most one MediaMetadataDao_Impl is created per database object.
    if (dao != null) {
      return dao;
    } else {
      synchronized(this) {
        if(dao == null) {
          dao = new MediaMetadataDao_Impl(this);
        }
        return dao;
      }
    }
  }
}
