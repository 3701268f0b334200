/*
 * Defines the Room database that holds the Page table and hands out its DAO. Opening goes through
 * createOpenHelper, whose delegate creates or drops the table, checks the schema against the
 * expected column layout, and on open stores the connection and starts invalidation tracking. That
 * tracker is what lets the flows in PageDao_Impl re-query after writes to Page. The CREATE TABLE
 * text, onValidateSchema and the DAO's bind and cursor code describe the same nine columns and
 * must change together.
 */
package com.norverex.android.base.pages;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PageDatabase_Impl extends PageDatabase {
    /**
     * volatile so the unsynchronized fast-path read in getPageDao sees a DAO that another thread
     * has fully built.
     */
    private volatile PagesRepository pageDao;

    @Override
    public PagesRepository getPageDao() {
        // Double-checked locking: after the first call, reads skip the lock, and the second check
        // inside the lock stops two threads that both saw null from building two DAOs.
        if (this.pageDao != null) {
            return this.pageDao;
        }
        PagesRepository pageDao;
        synchronized (this) {
            if (this.pageDao == null) {
                this.pageDao = new PageDao_Impl(this);
            }
            pageDao = this.pageDao;
        }
        return pageDao;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, meaning no shadow tables and no views; only the Page table is
        // tracked.
        final HashMap<String, String> hashMap = new HashMap<>(0);
        final HashMap<String, Set<String>> hashMap2 = new HashMap<>(0);

        return new InvalidationTracker(this, hashMap, hashMap2, "Page");
    }

    @Override
    @SuppressWarnings("deprecation")
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 11 is the schema version, and the two hash strings at the end are the identity and
        // legacy hashes that RoomOpenHelper checks against room_master_table.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // The composite primary key (name, languageId, campaign) is the key INSERT OR
                // REPLACE in PageDao_Impl collides on; only etag and validUntil may be NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Page` (`name` TEXT NOT NULL, `languageId` INTEGER NOT NULL, `campaign` TEXT NOT NULL, `id` INTEGER NOT NULL, `title` TEXT NOT NULL, `showBalance` INTEGER NOT NULL, `etag` TEXT, `validUntil` INTEGER, `sectionList` TEXT NOT NULL, PRIMARY KEY(`name`, `languageId`, `campaign`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the same identity hash given to RoomOpenHelper, so a later open can tell
                // whether the on-disk schema matches this code.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0031772bfb22b56076efeb648f5f5bc7')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // Used on a destructive migration: the table is dropped and each registered
                // callback is told, before createAllTables builds it again.
                db.execSQL("DROP TABLE IF EXISTS `Page`");
                final List<? extends RoomDatabase.Callback> callbacks = PageDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (final RoomDatabase.Callback _callback : callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> callbacks = PageDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (final RoomDatabase.Callback _callback : callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // The connection is stored and the invalidation tracker set up before user
                // callbacks run, so those callbacks already see a usable and tracked database.
                PageDatabase_Impl.this.mDatabase = db;
                PageDatabase_Impl.this.internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> callbacks = PageDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (final RoomDatabase.Callback _callback : callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                // FTS sync triggers are dropped before migrations run, though createAllTables
                // defines no FTS tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                // Expected layout: primary key positions 1 to 3 give name, languageId and campaign
                // in key order, 0 marks a non-key column, and the boolean marks NOT NULL, matching
                // the CREATE TABLE text.
                final HashMap<String, TableInfo.Column> _columnsPage = new HashMap<String, TableInfo.Column>(9);
                _columnsPage.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, 1));
                _columnsPage.put("languageId", new TableInfo.Column("languageId", "INTEGER", true, 2, null, 1));
                _columnsPage.put("campaign", new TableInfo.Column("campaign", "TEXT", true, 3, null, 1));
                _columnsPage.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
                _columnsPage.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsPage.put("showBalance", new TableInfo.Column("showBalance", "INTEGER", true, 0, null, 1));
                _columnsPage.put("etag", new TableInfo.Column("etag", "TEXT", false, 0, null, 1));
                _columnsPage.put("validUntil", new TableInfo.Column("validUntil", "INTEGER", false, 0, null, 1));
                _columnsPage.put("sectionList", new TableInfo.Column("sectionList", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPage = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPage = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPage = new TableInfo("Page", _columnsPage, _foreignKeysPage, _indicesPage);
                final TableInfo _existingPage = TableInfo.read(db, "Page");
                // Any difference, such as a changed type, nullability or key position, returns an
                // invalid result carrying both layouts, and Room then refuses to open the
                // database.
                if (!_infoPage.equals(_existingPage)) {
                    return new RoomOpenHelper.ValidationResult(false, "Page(com.norverex.android.base.pages.Page).\n"
                            + " Expected:\n" + _infoPage + "\n"
                            + " Found:\n" + _existingPage);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0031772bfb22b56076efeb648f5f5bc7", "499596639ef1c80a19a2d2723e159cdd");
        // The platform helper is built from the configured factory with this callback, so
        // creation, migration and opening all pass through the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Deleting is blocking disk work, so it is refused on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Deleting inside a transaction run through this RoomDatabase lets the invalidation
            // tracker see the change, so observing flows query again.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Page`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public List getAutoMigrations(Map map) {
        // No automatic migrations; each call returns a new empty list.
        return new ArrayList();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // PagesRepository is registered with no required type converter classes.
        _typeConvertersMap.put(PagesRepository.class, PageDao_Impl.emptyList());
        return _typeConvertersMap;
    }
}
