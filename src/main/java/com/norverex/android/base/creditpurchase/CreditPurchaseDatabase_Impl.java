/*
 * Opens and checks the single-table SQLite database behind CreditPurchaseDaoImpl using Room's
 * RoomOpenHelper. The delegate built in createOpenHelper creates the CreditPurchase table and the
 * room_master_table identity row, drops the table on destructive migration, and on open hands the
 * live database to the invalidation tracker before user callbacks run. onValidateSchema compares
 * the expected columns with the table read from disk. creditPurchaseDao lazily builds one DAO for
 * this database, and clearAllTables empties the table and then compacts the file.
 */
package com.norverex.android.base.creditpurchase;

import androidx.room.util.DBUtil;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.TableInfo;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CreditPurchaseDatabase_Impl extends CreditPurchaseDatabase {
    /**
     * Volatile so a DAO published under the lock is seen fully built by threads that read it
     * without locking.
     */
    private volatile CreditPurchaseDao dao;

    @Override
    public CreditPurchaseDao creditPurchaseDao() {
        // Fast path: after the first call the cached DAO is returned without taking the lock.
        if (this.dao != null) {
            return this.dao;
        }
        CreditPurchaseDao instance;
        synchronized (this) {
            // Checked again inside the lock because another thread may have created the DAO in the
            // meantime; this keeps a single instance.
            if (this.dao == null) {
                this.dao = new CreditPurchaseDaoImpl(this);
            }
            instance = this.dao;
        }
        return instance;
    }


    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Tracks changes to the CreditPurchase table only; the two empty maps mean no shadow
        // tables and no views are watched.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "CreditPurchase");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These columns must stay in step with the expected-columns map in onValidateSchema. Any
                // difference makes it report failure.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CreditPurchase` (`product_id` TEXT NOT NULL, `price` TEXT NOT NULL, `money` TEXT NOT NULL, `target_id` INTEGER NOT NULL, `purchase_token` TEXT NOT NULL, `purchase_json` TEXT NOT NULL, `purchase_signature` TEXT NOT NULL, `state` TEXT NOT NULL, PRIMARY KEY(`product_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This string is the same one passed first to the RoomOpenHelper constructor below, so a
                // schema change needs both updated together.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '99c44338598d6f1a39e549357b017919')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only CreditPurchase, then tells every registered callback, if any, that a
                // destructive migration happened.
                _db.execSQL("DROP TABLE IF EXISTS `CreditPurchase`");
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The open database is stored and the invalidation tracker is set up on it before
                // user onOpen callbacks, so those callbacks see a ready database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsCreditPurchase = new HashMap(8);
                // Each Column gives name, SQL type, not-null flag, primary key position and
                // default; product_id has position 1 as the sole key column and every other column
                // 0, matching PRIMARY KEY(product_id).
                _columnsCreditPurchase.put("product_id", new TableInfo.Column("product_id", "TEXT", true, 1, null, 1));
                _columnsCreditPurchase.put("price", new TableInfo.Column("price", "TEXT", true, 0, null, 1));
                _columnsCreditPurchase.put("money", new TableInfo.Column("money", "TEXT", true, 0, null, 1));
                _columnsCreditPurchase.put("target_id", new TableInfo.Column("target_id", "INTEGER", true, 0, null, 1));
                _columnsCreditPurchase.put("purchase_token", new TableInfo.Column("purchase_token", "TEXT", true, 0, null, 1));
                _columnsCreditPurchase.put("purchase_json", new TableInfo.Column("purchase_json", "TEXT", true, 0, null, 1));
                _columnsCreditPurchase.put("purchase_signature", new TableInfo.Column("purchase_signature", "TEXT", true, 0, null, 1));
                _columnsCreditPurchase.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, 1));
                // The two empty sets state that the table has no foreign keys and no indices.
                TableInfo _infoCreditPurchase = new TableInfo("CreditPurchase", _columnsCreditPurchase, new HashSet(0), new HashSet(0));
                TableInfo _existingCreditPurchase = TableInfo.read(_db, "CreditPurchase");
                // Any difference in a column's name, type, nullability or key position from what
                // TableInfo.read finds makes the check fail, and the message lists the expected
                // and found layouts side by side.
                if (_infoCreditPurchase.equals(_existingCreditPurchase)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "CreditPurchase(com.norverex.android.base.creditpurchase.CreditPurchase).\n Expected:\n" + _infoCreditPurchase + "\n" + " Found:\n" + _existingCreditPurchase);
            }
        }, "99c44338598d6f1a39e549357b017919", "7c9d86226fbc6b0349454ee3e0020458");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build());
    }

    @Override
    public List getAutoMigrations(Map map) {
        return new ArrayList();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap();
        // The DAO is registered with its empty converter list, so no type converter has to be
        // supplied for it.
        _typeConvertersMap.put(CreditPurchaseDao.class, CreditPurchaseDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CreditPurchase`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction in SQLite, so it is skipped while an outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
