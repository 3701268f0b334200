package com.norverex.android.base.model.store.storage;

import androidx.room.m0_2;
import androidx.room.p0_2;
import androidx.room.q_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ProductDatabase_Impl extends ProductDatabase {

    /**
     * This field is volatile so that a thread reading it outside the lock sees a fully constructed
     * DAO.
     */
    private volatile ProductDao _productDao;

    @Override
    public ProductDao getProductDao() {
        if (_productDao != null) {
            return _productDao;
        } else {
            // The second null check inside the lock stops two racing threads from each creating a
            // DAO. At most one ProductDaoImpl is built per database instance.
            synchronized (this) {
                if (_productDao == null) {
                    _productDao = new ProductDaoImpl(this);
                }
                return _productDao;
            }
        }
    }

    @Override
    protected q_2 g() {
        HashMap<String,String> _shadowTablesMap = new HashMap<String,String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These four names must match the tables created in the open callback below. The maps stay
        // empty because the schema declares no views.
        return new q_2(this, _shadowTablesMap, _viewTables, "Product", "ProductProfile", "ProductProfileImage", "ProductProfileDuration");
    }

    @Override
    protected g1.h_2 h(androidx.room.h_2 configuration) {
        final p0_2 _openCallback = new p0_2(configuration, new p0_2.b_2(4) {
            @Override
            public void a(g1.g_2 _db) {
                // Product is keyed by (id, language), so the same id can appear once per language.
                _db.w("CREATE TABLE IF NOT EXISTS `Product` (`id` INTEGER NOT NULL, `targetType` TEXT NOT NULL, `name` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `credits` INTEGER NOT NULL, `reputationLevel` INTEGER NOT NULL, `isLimited` INTEGER NOT NULL, `promoText` TEXT, `charmId` INTEGER, `botId` INTEGER, `eTag` TEXT NOT NULL, `validUntil` INTEGER, `language` INTEGER NOT NULL, PRIMARY KEY(`id`, `language`))");
                _db.w("CREATE INDEX IF NOT EXISTS `index_Product_id_language_eTag` ON `Product` (`id`, `language`, `eTag`)");
                _db.w("CREATE TABLE IF NOT EXISTS `ProductProfile` (`id` INTEGER NOT NULL, `typeId` INTEGER NOT NULL, `heroImage` TEXT, `description` TEXT, `webContent` TEXT, `recipeId` INTEGER, `userLevel` INTEGER NOT NULL, `isStocked` INTEGER NOT NULL, `isPremium` INTEGER NOT NULL, `isRemoved` INTEGER NOT NULL, `eTag` TEXT NOT NULL, `validUntil` INTEGER, `language` INTEGER NOT NULL, `availability_start` INTEGER, `availability_end` INTEGER, PRIMARY KEY(`id`, `language`))");
                _db.w("CREATE TABLE IF NOT EXISTS `ProductProfileImage` (`productId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `url` TEXT NOT NULL, `language` INTEGER NOT NULL, PRIMARY KEY(`productId`, `language`, `id`), FOREIGN KEY(`productId`, `language`) REFERENCES `ProductProfile`(`id`, `language`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.w("CREATE TABLE IF NOT EXISTS `ProductProfileDuration` (`productId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `days` INTEGER NOT NULL, `credits` INTEGER NOT NULL, `language` INTEGER NOT NULL, PRIMARY KEY(`productId`, `language`, `id`), FOREIGN KEY(`productId`, `language`) REFERENCES `ProductProfile`(`id`, `language`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must stay identical to the first hash string passed with the callback
                // below.
                _db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f180561f19e4913e6e102823bf1b61a3')");
            }

            @Override
            public void b(g1.g_2 _db) {
                // All four tables are dropped before the registered callbacks run, so callbacks
                // see the schema already removed.
                _db.w("DROP TABLE IF EXISTS `Product`");
                _db.w("DROP TABLE IF EXISTS `ProductProfile`");
                _db.w("DROP TABLE IF EXISTS `ProductProfileImage`");
                _db.w("DROP TABLE IF EXISTS `ProductProfileDuration`");
                // A null list means no callbacks are registered, and the loop is skipped.
                List<? extends m0_2.b_2> _callbacks = ProductDatabase_Impl.this.h;
                if (_callbacks != null) {
                    for (m0_2.b_2 _callback : _callbacks) {
                        _callback.b(_db);
                    }
                }
            }

            @Override
            public void c(g1.g_2 _db) {
                List<? extends m0_2.b_2> _callbacks = ProductDatabase_Impl.this.h;
                if (_callbacks != null) {
                    for (m0_2.b_2 _callback : _callbacks) {
                        _callback.a(_db);
                    }
                }
            }

            @Override
            public void d(g1.g_2 _db) {
                // The handle is assigned before x(_db) and the callbacks run, so they see it
                // already set.
                ProductDatabase_Impl.this.a = _db;
                _db.w("PRAGMA foreign_keys = ON");
                ProductDatabase_Impl.this.x(_db);
                List<? extends m0_2.b_2> _callbacks = ProductDatabase_Impl.this.h;
                if (_callbacks != null) {
                    for (m0_2.b_2 _callback : _callbacks) {
                        _callback.c(_db);
                    }
                }
            }

            @Override
            public void e(g1.g_2 _db) {
            }

            @Override
            public void f(g1.g_2 _db) {
                f1.b_2.b(_db);
            }

            @Override
            public p0_2.c_2 g(g1.g_2 _db) {
                // This is the expected shape of Product. The fourth argument is the column's
                // position in the primary key, or 0 for a non-key column, so `id` is 1 and
                // `language` is 2.
                final HashMap<String, f1.f_2.a_2> _columnsProduct = new HashMap<String, f1.f_2.a_2>(13);
                _columnsProduct.put("id", new f1.f_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsProduct.put("targetType", new f1.f_2.a_2("targetType", "TEXT", true, 0, null, 1));
                _columnsProduct.put("name", new f1.f_2.a_2("name", "TEXT", true, 0, null, 1));
                _columnsProduct.put("imageUrl", new f1.f_2.a_2("imageUrl", "TEXT", true, 0, null, 1));
                _columnsProduct.put("credits", new f1.f_2.a_2("credits", "INTEGER", true, 0, null, 1));
                _columnsProduct.put("reputationLevel", new f1.f_2.a_2("reputationLevel", "INTEGER", true, 0, null, 1));
                _columnsProduct.put("isLimited", new f1.f_2.a_2("isLimited", "INTEGER", true, 0, null, 1));
                _columnsProduct.put("promoText", new f1.f_2.a_2("promoText", "TEXT", false, 0, null, 1));
                _columnsProduct.put("charmId", new f1.f_2.a_2("charmId", "INTEGER", false, 0, null, 1));
                _columnsProduct.put("botId", new f1.f_2.a_2("botId", "INTEGER", false, 0, null, 1));
                _columnsProduct.put("eTag", new f1.f_2.a_2("eTag", "TEXT", true, 0, null, 1));
                _columnsProduct.put("validUntil", new f1.f_2.a_2("validUntil", "INTEGER", false, 0, null, 1));
                _columnsProduct.put("language", new f1.f_2.a_2("language", "INTEGER", true, 2, null, 1));
                // Any difference from the live table in columns, foreign keys or indices fails
                // validation. These sets must track the CREATE statements exactly.
                final HashSet<f1.f_2.c_2> _foreignKeysProduct = new HashSet<f1.f_2.c_2>(0);
                final HashSet<f1.f_2.e_2> _indicesProduct = new HashSet<f1.f_2.e_2>(1);
                _indicesProduct.add(new f1.f_2.e_2("index_Product_id_language_eTag", false, Arrays.asList("id", "language", "eTag"), Arrays.asList("ASC", "ASC", "ASC")));
                final f1.f_2 _infoProduct = new f1.f_2("Product", _columnsProduct, _foreignKeysProduct, _indicesProduct);
                final f1.f_2 _existingProduct = f1.f_2.a(_db, "Product");
                // Validation returns on the first mismatching table and skips the tables after it.
                // The message carries both the expected and the found description.
                if (!_infoProduct.equals(_existingProduct)) {
                    return new p0_2.c_2(false, "Product(com.norverex.android.base.model.store.storage.ProductEntity).\n"
                            + " Expected:\n" + _infoProduct + "\n"
                            + " Found:\n" + _existingProduct);
                }
                final HashMap<String, f1.f_2.a_2> _columnsProductProfile = new HashMap<String, f1.f_2.a_2>(15);
                _columnsProductProfile.put("id", new f1.f_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsProductProfile.put("typeId", new f1.f_2.a_2("typeId", "INTEGER", true, 0, null, 1));
                _columnsProductProfile.put("heroImage", new f1.f_2.a_2("heroImage", "TEXT", false, 0, null, 1));
                _columnsProductProfile.put("description", new f1.f_2.a_2("description", "TEXT", false, 0, null, 1));
                _columnsProductProfile.put("webContent", new f1.f_2.a_2("webContent", "TEXT", false, 0, null, 1));
                _columnsProductProfile.put("recipeId", new f1.f_2.a_2("recipeId", "INTEGER", false, 0, null, 1));
                _columnsProductProfile.put("userLevel", new f1.f_2.a_2("userLevel", "INTEGER", true, 0, null, 1));
                _columnsProductProfile.put("isStocked", new f1.f_2.a_2("isStocked", "INTEGER", true, 0, null, 1));
                _columnsProductProfile.put("isPremium", new f1.f_2.a_2("isPremium", "INTEGER", true, 0, null, 1));
                _columnsProductProfile.put("isRemoved", new f1.f_2.a_2("isRemoved", "INTEGER", true, 0, null, 1));
                _columnsProductProfile.put("eTag", new f1.f_2.a_2("eTag", "TEXT", true, 0, null, 1));
                _columnsProductProfile.put("validUntil", new f1.f_2.a_2("validUntil", "INTEGER", false, 0, null, 1));
                _columnsProductProfile.put("language", new f1.f_2.a_2("language", "INTEGER", true, 2, null, 1));
                _columnsProductProfile.put("availability_start", new f1.f_2.a_2("availability_start", "INTEGER", false, 0, null, 1));
                _columnsProductProfile.put("availability_end", new f1.f_2.a_2("availability_end", "INTEGER", false, 0, null, 1));
                final HashSet<f1.f_2.c_2> _foreignKeysProductProfile = new HashSet<f1.f_2.c_2>(0);
                // Unlike Product, ProductProfile declares no index, so this set must stay empty to
                // match the table.
                final HashSet<f1.f_2.e_2> _indicesProductProfile = new HashSet<f1.f_2.e_2>(0);
                final f1.f_2 _infoProductProfile = new f1.f_2("ProductProfile", _columnsProductProfile, _foreignKeysProductProfile, _indicesProductProfile);
                final f1.f_2 _existingProductProfile = f1.f_2.a(_db, "ProductProfile");
                if (!_infoProductProfile.equals(_existingProductProfile)) {
                    return new p0_2.c_2(false, "ProductProfile(com.norverex.android.base.model.store.storage.ProductProfileEntity.InfoEntity).\n"
                            + " Expected:\n" + _infoProductProfile + "\n"
                            + " Found:\n" + _existingProductProfile);
                }
                final HashMap<String, f1.f_2.a_2> _columnsProductProfileImage = new HashMap<String, f1.f_2.a_2>(4);
                _columnsProductProfileImage.put("productId", new f1.f_2.a_2("productId", "INTEGER", true, 1, null, 1));
                // `id` is declared second but is third in PRIMARY KEY(`productId`, `language`,
                // `id`), hence 3.
                _columnsProductProfileImage.put("id", new f1.f_2.a_2("id", "INTEGER", true, 3, null, 1));
                _columnsProductProfileImage.put("url", new f1.f_2.a_2("url", "TEXT", true, 0, null, 1));
                _columnsProductProfileImage.put("language", new f1.f_2.a_2("language", "INTEGER", true, 2, null, 1));
                final HashSet<f1.f_2.c_2> _foreignKeysProductProfileImage = new HashSet<f1.f_2.c_2>(1);
                // The arguments follow the SQL: parent table, ON DELETE CASCADE, ON UPDATE NO
                // ACTION, then the local columns mapped in order to the parent's (`id`,
                // `language`).
                _foreignKeysProductProfileImage.add(new f1.f_2.c_2("ProductProfile", "CASCADE", "NO ACTION", Arrays.asList("productId", "language"), Arrays.asList("id", "language")));
                final HashSet<f1.f_2.e_2> _indicesProductProfileImage = new HashSet<f1.f_2.e_2>(0);
                final f1.f_2 _infoProductProfileImage = new f1.f_2("ProductProfileImage", _columnsProductProfileImage, _foreignKeysProductProfileImage, _indicesProductProfileImage);
                final f1.f_2 _existingProductProfileImage = f1.f_2.a(_db, "ProductProfileImage");
                if (!_infoProductProfileImage.equals(_existingProductProfileImage)) {
                    return new p0_2.c_2(false, "ProductProfileImage(com.norverex.android.base.model.store.storage.ProductProfileEntity.ImageEntity).\n"
                            + " Expected:\n" + _infoProductProfileImage + "\n"
                            + " Found:\n" + _existingProductProfileImage);
                }
                final HashMap<String, f1.f_2.a_2> _columnsProductProfileDuration = new HashMap<String, f1.f_2.a_2>(5);
                _columnsProductProfileDuration.put("productId", new f1.f_2.a_2("productId", "INTEGER", true, 1, null, 1));
                _columnsProductProfileDuration.put("id", new f1.f_2.a_2("id", "INTEGER", true, 3, null, 1));
                _columnsProductProfileDuration.put("days", new f1.f_2.a_2("days", "INTEGER", true, 0, null, 1));
                _columnsProductProfileDuration.put("credits", new f1.f_2.a_2("credits", "INTEGER", true, 0, null, 1));
                _columnsProductProfileDuration.put("language", new f1.f_2.a_2("language", "INTEGER", true, 2, null, 1));
                final HashSet<f1.f_2.c_2> _foreignKeysProductProfileDuration = new HashSet<f1.f_2.c_2>(1);
                // This is the same foreign key as on the image table. Changing either action in
                // the CREATE statement means changing it here too.
                _foreignKeysProductProfileDuration.add(new f1.f_2.c_2("ProductProfile", "CASCADE", "NO ACTION", Arrays.asList("productId", "language"), Arrays.asList("id", "language")));
                final HashSet<f1.f_2.e_2> _indicesProductProfileDuration = new HashSet<f1.f_2.e_2>(0);
                final f1.f_2 _infoProductProfileDuration = new f1.f_2("ProductProfileDuration", _columnsProductProfileDuration, _foreignKeysProductProfileDuration, _indicesProductProfileDuration);
                final f1.f_2 _existingProductProfileDuration = f1.f_2.a(_db, "ProductProfileDuration");
                if (!_infoProductProfileDuration.equals(_existingProductProfileDuration)) {
                    return new p0_2.c_2(false, "ProductProfileDuration(com.norverex.android.base.model.store.storage.ProductProfileEntity.DurationEntity).\n"
                            + " Expected:\n" + _infoProductProfileDuration + "\n"
                            + " Found:\n" + _existingProductProfileDuration);
                }
                // Reached only when all four tables match.
                return new p0_2.c_2(true, null);
            }
        }, "f180561f19e4913e6e102823bf1b61a3", "944c380cfa5e3f7492bd0f15c3887075");
        final g1.h_2.b_2 _sqliteConfig = g1.h_2.b_2.a(configuration.a)
                .d(configuration.b)
                .c(_openCallback)
                .b();
        final g1.h_2 _helper = configuration.c.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public List j(Map autoMigrationSpecs) {
        List migrations = new ArrayList<>();
        // Always returns a new list holding one ProductAutoMigration, whatever the map contains.
        migrations.add(new ProductAutoMigration());
        return migrations;
    }

    @Override
    public Set p() {
        // No auto-migration spec classes are declared, so this set is always empty.
        final HashSet _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map q() {
        final HashMap _result = new HashMap<>();
        _result.put(ProductDao.class, ProductDaoImpl.getEmptyList());
        return _result;
    }
}
