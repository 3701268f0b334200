/*
 * Implements the product store's Room database: it creates and checks a four-table SQLite schema
 * at version 4, hands out a single ProductDao, and points the invalidation tracker at the same
 * tables. Room calls createOpenHelper to get the SQLite helper, and the delegate inside it creates
 * the tables on a new file, compares the live schema with the expected one, and on every open
 * enables foreign keys before it sets up the tracker and runs registered callbacks. The four table
 * names recur in the tracker, the DDL, the drop routine and clearAllTables, so adding or renaming
 * a table means changing every one of those places.
 */
package com.norverex.android.base.model.store.storage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ProductDatabase_Impl extends ProductDatabase {

    /**
     * Cached DAO. It is volatile so a thread that reads it as non-null also sees the fully built
     * ProductDaoImpl.
     */
    private volatile ProductDao _productDao;

    /**
     * Double-checked locking: the unlocked read serves the common case, and the second check under
     * the lock stops two racing first callers from each building a DAO, so at most one
     * ProductDaoImpl exists per database instance.
     */
    @Override
    public ProductDao getProductDao() {
        if (_productDao != null) {
            return _productDao;
        } else {
            synchronized (this) {
                if (_productDao == null) {
                    _productDao = new ProductDaoImpl(this);
                }
                return _productDao;
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because no table here is an FTS shadow table and no views are
        // declared. The four names passed below are the tables whose writes notify observers; a
        // table left out would change without notifying them.
        HashMap<String,String> _shadowTablesMap = new HashMap<String,String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Product", "ProductProfile", "ProductProfileImage", "ProductProfileDuration");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 4. RoomOpenHelper compares it with the version stored in the file to
        // decide whether to create, migrate or just open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Product rows are keyed on (id, language), so one product id can hold one row per
                // language. The nullable columns here must line up with the notNull=false entries
                // in onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Product` (`id` INTEGER NOT NULL, `targetType` TEXT NOT NULL, `name` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `credits` INTEGER NOT NULL, `reputationLevel` INTEGER NOT NULL, `isLimited` INTEGER NOT NULL, `promoText` TEXT, `charmId` INTEGER, `botId` INTEGER, `eTag` TEXT NOT NULL, `validUntil` INTEGER, `language` INTEGER NOT NULL, PRIMARY KEY(`id`, `language`))");
                // A non-unique index on id, language and eTag, in the same column order that the
                // Index entry in onValidateSchema expects.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Product_id_language_eTag` ON `Product` (`id`, `language`, `eTag`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ProductProfile` (`id` INTEGER NOT NULL, `typeId` INTEGER NOT NULL, `heroImage` TEXT, `description` TEXT, `webContent` TEXT, `recipeId` INTEGER, `userLevel` INTEGER NOT NULL, `isStocked` INTEGER NOT NULL, `isPremium` INTEGER NOT NULL, `isRemoved` INTEGER NOT NULL, `eTag` TEXT NOT NULL, `validUntil` INTEGER, `language` INTEGER NOT NULL, `availability_start` INTEGER, `availability_end` INTEGER, PRIMARY KEY(`id`, `language`))");
                // Image and duration rows are keyed on (productId, language, id) and reference
                // ProductProfile(id, language). ON DELETE CASCADE removes them when the parent
                // profile row for that language is deleted, and this only takes effect because
                // onOpen enables foreign keys.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ProductProfileImage` (`productId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `url` TEXT NOT NULL, `language` INTEGER NOT NULL, PRIMARY KEY(`productId`, `language`, `id`), FOREIGN KEY(`productId`, `language`) REFERENCES `ProductProfile`(`id`, `language`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ProductProfileDuration` (`productId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `days` INTEGER NOT NULL, `credits` INTEGER NOT NULL, `language` INTEGER NOT NULL, PRIMARY KEY(`productId`, `language`, `id`), FOREIGN KEY(`productId`, `language`) REFERENCES `ProductProfile`(`id`, `language`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash. It must equal the first hash string passed to
                // RoomOpenHelper below, or Room fails the open.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f180561f19e4913e6e102823bf1b61a3')");
            }

            // Drops the four tables, then tells each registered callback that a destructive
            // migration happened. mCallbacks is null-checked because no callbacks may have been
            // registered.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `Product`");
                _db.execSQL("DROP TABLE IF EXISTS `ProductProfile`");
                _db.execSQL("DROP TABLE IF EXISTS `ProductProfileImage`");
                _db.execSQL("DROP TABLE IF EXISTS `ProductProfileDuration`");
                List<? extends RoomDatabase.Callback> _callbacks = ProductDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(_db);
                    }
                }
            }

            // Runs after the tables exist, so registered callbacks see a new database that already
            // has the full schema.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                List<? extends RoomDatabase.Callback> _callbacks = ProductDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is assigned first so the steps and callbacks that follow can reach the
                // open connection.
                ProductDatabase_Impl.this.mDatabase = _db;
                // SQLite leaves foreign key enforcement off for each new connection. Without this
                // line, deleting a profile row would not cascade to its image and duration rows.
                _db.execSQL("PRAGMA foreign_keys = ON");
                // The tracker is initialised before the user callbacks, so it is ready before any
                // callback touches the database.
                ProductDatabase_Impl.this.internalInitInvalidationTracker(_db);
                List<? extends RoomDatabase.Callback> _callbacks = ProductDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Removes Room's FTS content-sync triggers before a migration runs.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares each expected table with what TableInfo.read finds in the file and returns
            // a failure at the first mismatch. The failure names the entity and gives both the
            // expected and the found descriptions. Success is reported only when all four tables
            // match.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsProduct = new HashMap<String, TableInfo.Column>(13);
                // Column arguments are name, type, notNull, position in the primary key (0 when
                // the column is not part of it), default value and a final flag. Here id is key
                // column 1 and language is key column 2, mirroring PRIMARY KEY(`id`, `language`).
                _columnsProduct.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsProduct.put("targetType", new TableInfo.Column("targetType", "TEXT", true, 0, null, 1));
                _columnsProduct.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsProduct.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, 1));
                _columnsProduct.put("credits", new TableInfo.Column("credits", "INTEGER", true, 0, null, 1));
                _columnsProduct.put("reputationLevel", new TableInfo.Column("reputationLevel", "INTEGER", true, 0, null, 1));
                _columnsProduct.put("isLimited", new TableInfo.Column("isLimited", "INTEGER", true, 0, null, 1));
                // notNull=false matches the nullable promoText TEXT column. If a migration created
                // this column as NOT NULL, the TableInfo equality check fails and the open stops
                // with this table's message.
                _columnsProduct.put("promoText", new TableInfo.Column("promoText", "TEXT", false, 0, null, 1));
                _columnsProduct.put("charmId", new TableInfo.Column("charmId", "INTEGER", false, 0, null, 1));
                _columnsProduct.put("botId", new TableInfo.Column("botId", "INTEGER", false, 0, null, 1));
                _columnsProduct.put("eTag", new TableInfo.Column("eTag", "TEXT", true, 0, null, 1));
                _columnsProduct.put("validUntil", new TableInfo.Column("validUntil", "INTEGER", false, 0, null, 1));
                _columnsProduct.put("language", new TableInfo.Column("language", "INTEGER", true, 2, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysProduct = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesProduct = new HashSet<TableInfo.Index>(1);
                // Index arguments are name, unique=false, the columns and their ASC orders,
                // matching the CREATE INDEX statement.
                _indicesProduct.add(new TableInfo.Index("index_Product_id_language_eTag", false, Arrays.asList("id", "language", "eTag"), Arrays.asList("ASC", "ASC", "ASC")));
                final TableInfo _infoProduct = new TableInfo("Product", _columnsProduct, _foreignKeysProduct, _indicesProduct);
                final TableInfo _existingProduct = TableInfo.read(_db, "Product");
                if (!_infoProduct.equals(_existingProduct)) {
                    return new RoomOpenHelper.ValidationResult(false, "Product(com.norverex.android.base.model.store.storage.ProductEntity).\n"
                            + " Expected:\n" + _infoProduct + "\n"
                            + " Found:\n" + _existingProduct);
                }
                // ProductProfile declares no foreign keys or indices of its own; it is the parent
                // table the two child tables reference.
                final HashMap<String, TableInfo.Column> _columnsProductProfile = new HashMap<String, TableInfo.Column>(15);
                _columnsProductProfile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsProductProfile.put("typeId", new TableInfo.Column("typeId", "INTEGER", true, 0, null, 1));
                _columnsProductProfile.put("heroImage", new TableInfo.Column("heroImage", "TEXT", false, 0, null, 1));
                _columnsProductProfile.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsProductProfile.put("webContent", new TableInfo.Column("webContent", "TEXT", false, 0, null, 1));
                _columnsProductProfile.put("recipeId", new TableInfo.Column("recipeId", "INTEGER", false, 0, null, 1));
                _columnsProductProfile.put("userLevel", new TableInfo.Column("userLevel", "INTEGER", true, 0, null, 1));
                _columnsProductProfile.put("isStocked", new TableInfo.Column("isStocked", "INTEGER", true, 0, null, 1));
                _columnsProductProfile.put("isPremium", new TableInfo.Column("isPremium", "INTEGER", true, 0, null, 1));
                _columnsProductProfile.put("isRemoved", new TableInfo.Column("isRemoved", "INTEGER", true, 0, null, 1));
                _columnsProductProfile.put("eTag", new TableInfo.Column("eTag", "TEXT", true, 0, null, 1));
                _columnsProductProfile.put("validUntil", new TableInfo.Column("validUntil", "INTEGER", false, 0, null, 1));
                _columnsProductProfile.put("language", new TableInfo.Column("language", "INTEGER", true, 2, null, 1));
                _columnsProductProfile.put("availability_start", new TableInfo.Column("availability_start", "INTEGER", false, 0, null, 1));
                _columnsProductProfile.put("availability_end", new TableInfo.Column("availability_end", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysProductProfile = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesProductProfile = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoProductProfile = new TableInfo("ProductProfile", _columnsProductProfile, _foreignKeysProductProfile, _indicesProductProfile);
                final TableInfo _existingProductProfile = TableInfo.read(_db, "ProductProfile");
                if (!_infoProductProfile.equals(_existingProductProfile)) {
                    return new RoomOpenHelper.ValidationResult(false, "ProductProfile(com.norverex.android.base.model.store.storage.ProductProfileEntity.InfoEntity).\n"
                            + " Expected:\n" + _infoProductProfile + "\n"
                            + " Found:\n" + _existingProductProfile);
                }
                final HashMap<String, TableInfo.Column> _columnsProductProfileImage = new HashMap<String, TableInfo.Column>(4);
                _columnsProductProfileImage.put("productId", new TableInfo.Column("productId", "INTEGER", true, 1, null, 1));
                // Primary key positions 1, 3 and 2 for productId, id and language follow PRIMARY
                // KEY(`productId`, `language`, `id`), not the column order in the CREATE
                // statement.
                _columnsProductProfileImage.put("id", new TableInfo.Column("id", "INTEGER", true, 3, null, 1));
                _columnsProductProfileImage.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsProductProfileImage.put("language", new TableInfo.Column("language", "INTEGER", true, 2, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysProductProfileImage = new HashSet<TableInfo.ForeignKey>(1);
                // Arguments are the referenced table, ON DELETE CASCADE, ON UPDATE NO ACTION, the
                // local columns, then the referenced columns in matching order.
                _foreignKeysProductProfileImage.add(new TableInfo.ForeignKey("ProductProfile", "CASCADE", "NO ACTION", Arrays.asList("productId", "language"), Arrays.asList("id", "language")));
                final HashSet<TableInfo.Index> _indicesProductProfileImage = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoProductProfileImage = new TableInfo("ProductProfileImage", _columnsProductProfileImage, _foreignKeysProductProfileImage, _indicesProductProfileImage);
                final TableInfo _existingProductProfileImage = TableInfo.read(_db, "ProductProfileImage");
                if (!_infoProductProfileImage.equals(_existingProductProfileImage)) {
                    return new RoomOpenHelper.ValidationResult(false, "ProductProfileImage(com.norverex.android.base.model.store.storage.ProductProfileEntity.ImageEntity).\n"
                            + " Expected:\n" + _infoProductProfileImage + "\n"
                            + " Found:\n" + _existingProductProfileImage);
                }
                final HashMap<String, TableInfo.Column> _columnsProductProfileDuration = new HashMap<String, TableInfo.Column>(5);
                _columnsProductProfileDuration.put("productId", new TableInfo.Column("productId", "INTEGER", true, 1, null, 1));
                _columnsProductProfileDuration.put("id", new TableInfo.Column("id", "INTEGER", true, 3, null, 1));
                _columnsProductProfileDuration.put("days", new TableInfo.Column("days", "INTEGER", true, 0, null, 1));
                _columnsProductProfileDuration.put("credits", new TableInfo.Column("credits", "INTEGER", true, 0, null, 1));
                _columnsProductProfileDuration.put("language", new TableInfo.Column("language", "INTEGER", true, 2, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysProductProfileDuration = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysProductProfileDuration.add(new TableInfo.ForeignKey("ProductProfile", "CASCADE", "NO ACTION", Arrays.asList("productId", "language"), Arrays.asList("id", "language")));
                final HashSet<TableInfo.Index> _indicesProductProfileDuration = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoProductProfileDuration = new TableInfo("ProductProfileDuration", _columnsProductProfileDuration, _foreignKeysProductProfileDuration, _indicesProductProfileDuration);
                final TableInfo _existingProductProfileDuration = TableInfo.read(_db, "ProductProfileDuration");
                if (!_infoProductProfileDuration.equals(_existingProductProfileDuration)) {
                    return new RoomOpenHelper.ValidationResult(false, "ProductProfileDuration(com.norverex.android.base.model.store.storage.ProductProfileEntity.DurationEntity).\n"
                            + " Expected:\n" + _infoProductProfileDuration + "\n"
                            + " Found:\n" + _existingProductProfileDuration);
                }
                // Reached only after all four tables have matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "f180561f19e4913e6e102823bf1b61a3", "944c380cfa5e3f7492bd0f15c3887075");
        // Builds the open-helper configuration from Room's context and database name, with the
        // delegate above as the callback that receives create, migrate and open events.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The helper factory comes from the configuration, so the SQLite implementation behind it
        // is chosen where the database is built.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // The true flag tells Room these tables carry foreign keys, so constraint checks are
        // deferred or switched off during the clear and the rows that reference ProductProfile do
        // not block the deletes.
        performClear(true, "Product", "ProductProfile", "ProductProfileImage", "ProductProfileDuration");
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecs) {
        List migrations = new ArrayList<>();
        // Always returns a new list holding one Migration3To4, whatever the map contains.
        migrations.add(new Migration3To4());
        return migrations;
    }

    /**
     * The set is empty, so no auto-migration spec class has to be supplied when the database is
     * built.
     */
    @Override
    public Set getRequiredAutoMigrationSpecs() {
        final HashSet _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    /**
     * Maps the ProductDao class to the list returned by ProductDaoImpl.getEmptyList, which Room
     * reads as the type converters required for that DAO.
     */
    @Override
    protected Map getRequiredTypeConverters() {
        final HashMap _result = new HashMap<>();
        _result.put(ProductDao.class, ProductDaoImpl.getEmptyList());
        return _result;
    }
}
