package com.norverex.android.base.groupcategory.storage

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.norverex.android.base.groupcategory.storage.GroupCategoryDatabase_Impl.Companion.TABLE
import com.norverex.android.base.util.InstantConverters
import kotlinx.coroutines.flow.Flow

/** The Room code for [GroupCategoryDao]'s queries; categories are read in their stored rank. */
internal class GroupCategoryDao_Impl(private val db: RoomDatabase) : GroupCategoryDao {

    private val insert = object : EntityInsertAdapter<GroupCategoryEntity>() {
        override fun createQuery() = "INSERT OR REPLACE INTO `$TABLE` (`id`,`name`,`pageName`,`recipeId`,`imageUrl`," +
            "`description`,`languageId`,`rank`,`validUntil`) VALUES (?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: GroupCategoryEntity) = bindRow(statement, entity)
    }

    private val update = object : EntityDeleteOrUpdateAdapter<GroupCategoryEntity>() {
        override fun createQuery() = "UPDATE OR ABORT `$TABLE` SET `id` = ?,`name` = ?,`pageName` = ?,`recipeId` = ?," +
            "`imageUrl` = ?,`description` = ?,`languageId` = ?,`rank` = ?,`validUntil` = ? WHERE `id` = ?"

        override fun bind(statement: SQLiteStatement, entity: GroupCategoryEntity) {
            bindRow(statement, entity)
            statement.bindLong(10, entity.id.toLong())
        }
    }

    private fun bindRow(statement: SQLiteStatement, entity: GroupCategoryEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.pageName)
        statement.bindLong(4, entity.recipeId)
        statement.bindText(5, entity.imageUrl)
        statement.bindText(6, entity.description)
        statement.bindLong(7, entity.languageId.toLong())
        statement.bindLong(8, entity.rank.toLong())
        InstantConverters.toEpochMillis(entity.validUntil)?.let { statement.bindLong(9, it) } ?: statement.bindNull(9)
    }

    override fun insertAll(groupCategories: List<GroupCategoryEntity>) =
        performBlocking(db, false, true) { insert.insert(it, groupCategories) }

    override fun updateAll(groupCategories: List<GroupCategoryEntity>) {
        performBlocking(db, false, true) { update.handleMultiple(it, groupCategories) }
    }

    override fun observeAll(): Flow<List<GroupCategoryEntity>> = createFlow(db, false, arrayOf(TABLE)) { connection ->
        connection.prepare("SELECT `id`,`name`,`pageName`,`recipeId`,`imageUrl`,`description`,`languageId`,`rank`," +
            "`validUntil` FROM `$TABLE` ORDER BY `rank`").use { s ->
            buildList {
                while (s.step()) {
                    add(GroupCategoryEntity(s.getLong(0).toInt(), s.getText(1), s.getText(2), s.getLong(3), s.getText(4),
                        s.getText(5), s.getLong(6).toInt(), s.getLong(7).toInt(),
                        InstantConverters.fromEpochMillis(if (s.isNull(8)) null else s.getLong(8))))
                }
            }
        }
    }

    override fun clear() = performBlocking(db, false, true) { connection ->
        connection.prepare("DELETE FROM `$TABLE`").use { it.step() }
        Unit
    }
}
