package com.norverex.android.base.groupcategory.storage

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * The Room code for [GroupCategoryDatabase] (version 1): one table of [GroupCategoryEntity].
 */
internal class GroupCategoryDatabase_Impl : GroupCategoryDatabase() {
    @Volatile
    private var groupCategoryDao: GroupCategoryDao? = null

    override fun getGroupCategoryDao(): GroupCategoryDao =
        groupCategoryDao ?: synchronized(this) { groupCategoryDao ?: GroupCategoryDao_Impl(this).also { groupCategoryDao = it } }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val delegate = object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL(CREATE)
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY')")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `$TABLE`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            override fun onOpen(db: SupportSQLiteDatabase) {
                internalInitInvalidationTracker(db)
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                val found = TableInfo.read(db, TABLE)
                val valid = found.columns.keys == COLUMNS
                return RoomOpenHelper.ValidationResult(valid, if (valid) null else "$TABLE: found $found")
            }
        }
        val helperConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
            .callback(RoomOpenHelper(config, delegate, IDENTITY, IDENTITY)).build()
        return config.sqliteOpenHelperFactory!!.create(helperConfig)
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, HashMap(), HashMap(), TABLE)

    override fun clearAllTables() = performClear(false, TABLE)

    companion object {
        const val TABLE = "GroupCategoryEntity"
        private const val IDENTITY = "3b8e41c07d2f5a96e1c4b7d09a3f6e28"
        private const val CREATE = "CREATE TABLE IF NOT EXISTS `$TABLE` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, " +
            "`pageName` TEXT NOT NULL, `recipeId` INTEGER NOT NULL, `imageUrl` TEXT NOT NULL, `description` TEXT NOT NULL, " +
            "`languageId` INTEGER NOT NULL, `rank` INTEGER NOT NULL, `validUntil` INTEGER, PRIMARY KEY(`id`))"
        private val COLUMNS = setOf("id", "name", "pageName", "recipeId", "imageUrl", "description", "languageId", "rank", "validUntil")
    }
}
