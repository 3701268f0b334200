/*
 * Stores and reads achievements and each contactable's progress on them, using hand-written SQL
 * over Room's connection API. Writes go through the insert adapters or execute, each inside a
 * write transaction. Reads build entities by column name. The joined reads run two queries: first
 * the info rows, then their achievements by id. Room rebuilds each flow whenever one of its listed
 * tables changes. bindAll binds positional arguments, so each argument list must follow the
 * placeholder order of its SQL string.
 */
package com.norverex.android.base.achievements

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import java.time.Instant

/**
 * The Room code for [ContactableAchievementDao] over the `Achievement` and
 * `AchievementContactableInfo` tables that [ContactableAchievementDatabase_Impl] creates: enums by
 * name, times as epoch millis; a contactable's achievements in list order (weight), an
 * achievement's children in detail order (detailWeight).
 */
internal class AchievementDaoImpl(private val db: RoomDatabase) : ContactableAchievementDao {

    /**
     * INSERT OR REPLACE: an incoming row that conflicts with a stored one replaces it whole, so
     * every column, hash included, takes the incoming value.
     */
    private val achievementInsert = object : EntityInsertAdapter<Achievement>() {
        override fun createQuery() = "INSERT OR REPLACE INTO `Achievement` (`id`,`parentId`,`type`,`name`,`description`," +
            "`imageUrl`,`category`,`levelId`,`levelName`,`acquisitionPercentage`,`hash`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

        // Indices follow the column list in createQuery. Enums are bound by name so
        // readAchievements can restore them with valueOf, so renaming an enum constant makes
        // stored rows that carry the old name fail to read.
        override fun bind(statement: SQLiteStatement, entity: Achievement) {
            statement.bindLong(1, entity.id)
            entity.parentId?.let { statement.bindLong(2, it) } ?: statement.bindNull(2)
            statement.bindText(3, entity.type.name)
            statement.bindText(4, entity.name)
            statement.bindText(5, entity.description)
            entity.imageUrl?.let { statement.bindText(6, it) } ?: statement.bindNull(6)
            statement.bindLong(7, entity.category)
            statement.bindText(8, entity.levelId.name)
            statement.bindText(9, entity.levelName)
            // Stored as a long but read back with getInt.
            statement.bindLong(10, entity.acquisitionPercentage.toLong())
            entity.hash?.let { statement.bindText(11, it) } ?: statement.bindNull(11)
        }
    }

    private val infoInsert = object : EntityInsertAdapter<AchievementContactableInfo>() {
        override fun createQuery() = "INSERT OR REPLACE INTO `AchievementContactableInfo` (`achievementId`,`contactableId`," +
            "`isGroup`,`awardedAt`,`steps`,`total`,`weight`,`detailWeight`) VALUES (?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: AchievementContactableInfo) {
            statement.bindLong(1, entity.achievementId)
            statement.bindLong(2, entity.contactableId)
            statement.bindBoolean(3, entity.isGroup)
            // Columns 4 to 8 are bound from this list by position: list index 0 (awardedAt, as
            // epoch millis) goes to placeholder 4, and index 4 (detailWeight) goes to 8. The list
            // order must therefore match the column list, and a null entry binds NULL.
            listOf(entity.awardedAt?.toEpochMilli(), entity.steps?.toLong(), entity.total?.toLong(),
                entity.weight?.toLong(), entity.detailWeight?.toLong()).forEachIndexed { i, value ->
                value?.let { statement.bindLong(i + 4, it) } ?: statement.bindNull(i + 4)
            }
        }
    }

    /**
     * Room re-runs the block inside a transaction whenever either table changes, which keeps
     * readContactables' two queries consistent with each other. Rows come in weight order, and
     * SQLite sorts NULL weights first in ascending order.
     */
    override fun observeContactableAchievements(contactableId: Long, isGroup: Boolean): Flow<List<ContactableAchievement>> =
        createFlow(db, true, TABLES) { readContactables(it, "i.contactableId = ? AND i.isGroup = ? ORDER BY i.weight", listOf(contactableId, isGroup)) }

    override fun observeAchievementContactable(achievementId: Long, contactableId: Long, isGroup: Boolean): Flow<ContactableAchievement?> =
        createFlow(db, true, TABLES) {
            // Null when no row matches, or when the matching info's achievement is not stored,
            // because the join drops such rows.
            readContactables(it, "i.achievementId = ? AND i.contactableId = ? AND i.isGroup = ?", listOf(achievementId, contactableId, isGroup)).firstOrNull()
        }

    override suspend fun getAchievementContactables(contactableId: Long, isGroup: Boolean): List<ContactableAchievement> =
        read { readContactables(it, "i.contactableId = ? AND i.isGroup = ? ORDER BY i.weight", listOf(contactableId, isGroup)) }

    override suspend fun getChildAchievementContactables(achievementId: Long, contactableId: Long, isGroup: Boolean): List<ContactableAchievement> =
        read {
            // Matches the achievement itself (a.id) and its direct children (a.parentId), so
            // achievementId is passed twice, once for each placeholder. For id 5 the result holds
            // row 5 and every row whose parentId is 5, in detailWeight order.
            readContactables(it, "(a.parentId = ? OR a.id = ?) AND i.contactableId = ? AND i.isGroup = ? ORDER BY i.detailWeight",
                listOf(achievementId, achievementId, contactableId, isGroup))
        }

    override suspend fun insertAchievementContactables(achievementContactableInfos: List<AchievementContactableInfo>) =
        write { infoInsert.insert(it, achievementContactableInfos) }

    /**
     * marks(ids) makes one placeholder per id: ids [3, 7, 9] give IN (?,?,?), and bindAll binds
     * them in list order.
     */
    override suspend fun getAchievementsByIds(ids: List<Long>): List<Achievement> =
        read { readAchievements(it, "SELECT * FROM Achievement WHERE id IN (${marks(ids)})", ids) }

    /**
     * The hash fills the first placeholder and the ids fill the rest, so listOf(hash) + ids must
     * keep that order; a null hash clears the column through bindAll's null branch.
     */
    override suspend fun updateAchievementHashes(ids: List<Long>, hash: String?) =
        execute("UPDATE Achievement SET hash = ? WHERE id IN (${marks(ids)})", listOf(hash) + ids)

    override suspend fun insertAchievements(achievements: List<Achievement>) = write { achievementInsert.insert(it, achievements) }

    /** In one transaction, as its placeholders are only for ids with no stored row. */
    override suspend fun validateAchievementHashesAndCreatePlaceholdersIfNecessary(achievementResponses: List<AchievementCabinetEntry>) =
        performInTransactionSuspending(db) { super.validateAchievementHashesAndCreatePlaceholdersIfNecessary(achievementResponses) }

    /**
     * Unlike the joined flows, this one watches only Achievement and reads outside a transaction,
     * since it runs a single query.
     */
    override fun observeAchievementsByIds(ids: List<Long>): Flow<List<Achievement>> =
        createFlow(db, false, arrayOf("Achievement")) { readAchievements(it, "SELECT * FROM Achievement WHERE id IN (${marks(ids)})", ids) }

    override suspend fun deleteAchievementContactable(achievementId: Long, contactableId: Long, isGroup: Boolean) =
        execute("DELETE FROM AchievementContactableInfo WHERE achievementId = ? AND contactableId = ? AND isGroup = ?",
            listOf(achievementId, contactableId, isGroup))

    /**
     * Clears only the Achievement rows; deleteAchievementCabinet below clears the info rows, so
     * each table can be emptied without touching the other.
     */
    override suspend fun deleteAchievements() = execute("DELETE FROM Achievement", emptyList())

    override suspend fun deleteAchievementCabinet() = execute("DELETE FROM AchievementContactableInfo", emptyList())

    /**
     * The second and third arguments of performSuspending are read-only and in-transaction: reads
     * take a read-only connection with no transaction, and writes take a writable one inside a
     * transaction.
     */
    private suspend fun <R> read(block: (SQLiteConnection) -> R): R = performSuspending(db, true, false, block)

    private suspend fun write(block: (SQLiteConnection) -> Unit) = performSuspending(db, false, true, block)

    /**
     * Runs one statement: it binds the arguments, steps once to apply the UPDATE or DELETE, and
     * closes the statement through use.
     */
    private suspend fun execute(sql: String, args: List<Any?>) = write { connection ->
        connection.prepare(sql).use { statement ->
            bindAll(statement, args)
            statement.step()
        }
    }

    /** Each contactable row joined with its achievement; rows whose achievement is not stored are left out. */
    private fun readContactables(connection: SQLiteConnection, where: String, args: List<Any?>): List<ContactableAchievement> {
        // Selects only the info columns; the inner join just filters out rows with no stored
        // achievement, and that achievement data is loaded afterwards by id.
        val infos = connection.prepare("SELECT i.* FROM AchievementContactableInfo i JOIN Achievement a ON a.id = i.achievementId WHERE $where")
            .use { statement ->
                bindAll(statement, args)
                val column = { name: String -> getColumnIndexOrThrow(statement, name) }
                // Kotlin lists destructure into at most five components, so the column names are
                // split into groups. Each lookup throws if its column is missing from the result.
                val (achievementId, contactableId, isGroup, awardedAt) = listOf("achievementId", "contactableId", "isGroup", "awardedAt").map(column)
                val (steps, total, weight, detailWeight) = listOf("steps", "total", "weight", "detailWeight").map(column)
                // Maps a NULL column to null, so steps, total, weight and detailWeight stay
                // nullable.
                val int = { index: Int -> if (statement.isNull(index)) null else statement.getInt(index) }
                buildList {
                    while (statement.step()) {
                        add(AchievementContactableInfo(
                            achievementId = statement.getLong(achievementId),
                            contactableId = statement.getLong(contactableId),
                            isGroup = statement.getBoolean(isGroup),
                            awardedAt = if (statement.isNull(awardedAt)) null else Instant.ofEpochMilli(statement.getLong(awardedAt)),
                            steps = int(steps),
                            total = int(total),
                            weight = int(weight),
                            detailWeight = int(detailWeight),
                        ))
                    }
                }
            }
        // Each achievement is loaded once, however many info rows point at it. getValue relies on
        // the join having found a stored achievement for each info, and the result keeps the order
        // of the info rows.
        val ids = infos.map { it.achievementId }.distinct()
        val achievements = readAchievements(connection, "SELECT * FROM Achievement WHERE id IN (${marks(ids)})", ids).associateBy { it.id }
        return infos.map { ContactableAchievement(it, achievements.getValue(it.achievementId)) }
    }

    private fun readAchievements(connection: SQLiteConnection, sql: String, args: List<Any?>): List<Achievement> =
        connection.prepare(sql).use { statement ->
            bindAll(statement, args)
            val column = { name: String -> getColumnIndexOrThrow(statement, name) }
            val (id, parentId, type, name, description) = listOf("id", "parentId", "type", "name", "description").map(column)
            val imageUrl = column("imageUrl")
            val (category, levelId, levelName, acquisitionPercentage, hash) =
                listOf("category", "levelId", "levelName", "acquisitionPercentage", "hash").map(column)
            buildList {
                while (statement.step()) {
                    // valueOf throws when a stored type or levelId name matches no enum constant.
                    add(Achievement(
                        id = statement.getLong(id),
                        parentId = if (statement.isNull(parentId)) null else statement.getLong(parentId),
                        type = AchievementType.valueOf(statement.getText(type)),
                        name = statement.getText(name),
                        description = statement.getText(description),
                        imageUrl = if (statement.isNull(imageUrl)) null else statement.getText(imageUrl),
                        category = statement.getLong(category),
                        levelId = LevelId.valueOf(statement.getText(levelId)),
                        levelName = statement.getText(levelName),
                        acquisitionPercentage = statement.getInt(acquisitionPercentage),
                        hash = if (statement.isNull(hash)) null else statement.getText(hash),
                    ))
                }
            }
        }

    companion object {
        private val TABLES = arrayOf("Achievement", "AchievementContactableInfo")

        /**
         * Returns no converters, because the adapters and readers above convert the enum and time
         * columns inline.
         */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()

        private fun marks(ids: List<*>) = ids.joinToString(",") { "?" }

        /**
         * Binds arguments to 1-based positions in list order: Long and Boolean natively, null as
         * NULL, and anything else as its toString text, so an Int or String argument arrives as
         * text.
         */
        private fun bindAll(statement: SQLiteStatement, args: List<Any?>) = args.forEachIndexed { i, arg ->
            when (arg) {
                null -> statement.bindNull(i + 1)
                is Long -> statement.bindLong(i + 1, arg)
                is Boolean -> statement.bindBoolean(i + 1, arg)
                else -> statement.bindText(i + 1, arg.toString())
            }
        }
    }
}
