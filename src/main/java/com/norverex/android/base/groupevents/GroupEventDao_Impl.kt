/*
 * Reads and writes group events and the user's list of events through Room connections. Writes go
 * through write, which runs the block in a writing transaction. Reads go through read, or through
 * createFlow, which reruns its query whenever one of the named tables changes. Every query of
 * GroupEvent rows goes through readEvents, which rebuilds each GroupEvent with the inverse of the
 * conversions that eventInsert applies. Lists of ids become one ? per id through marks and are
 * bound in order by bindAll.
 */
package com.norverex.android.base.groupevents

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import java.time.Instant

/**
 * The Room code for [GroupEventDao] over the `GroupEvent` and `SubscriberGroupEvent` tables that
 * [GroupEventDatabase_Impl] creates: times as epoch millis, the category as its server value.
 */
internal class GroupEventDao_Impl(private val db: RoomDatabase) : GroupEventDao {

    /**
     * INSERT OR REPLACE means an event whose id is already stored replaces the stored row, so
     * inserting doubles as upserting.
     */
    private val eventInsert = object : EntityInsertAdapter<GroupEvent>() {
        override fun createQuery() = "INSERT OR REPLACE INTO `GroupEvent` (`id`,`groupId`,`startsAt`,`endsAt`," +
            "`title`,`createdBy`,`hostedBy`,`attendanceCount`,`shortDescription`,`longDescription`,`imageUrl`," +
            "`isRemoved`,`category`,`hash`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: GroupEvent) {
            // Indexes follow createQuery's column list, starting at 1. Times go in as epoch
            // milliseconds, which readEvents turns back into Instant.
            statement.bindLong(1, entity.id)
            statement.bindLong(2, entity.groupId)
            statement.bindLong(3, entity.startsAt.toEpochMilli())
            statement.bindLong(4, entity.endsAt.toEpochMilli())
            statement.bindText(5, entity.title)
            statement.bindLong(6, entity.createdBy)
            // A null hostedBy binds SQL NULL rather than 0, so readEvents can give back null.
            entity.hostedBy?.let { statement.bindLong(7, it) } ?: statement.bindNull(7)
            statement.bindLong(8, entity.attendanceCount.toLong())
            bindNullable(statement, 9, entity.shortDescription)
            bindNullable(statement, 10, entity.longDescription)
            bindNullable(statement, 11, entity.imageUrl)
            statement.bindBoolean(12, entity.isRemoved)
            // The category is stored as its numeric server value, which readEvents maps back
            // through GroupEventType.fromServerValue.
            statement.bindLong(13, entity.category.serverValue.toLong())
            bindNullable(statement, 14, entity.hash)
        }
    }

    private val subscriberInsert = object : EntityInsertAdapter<SubscriberGroupEvent>() {
        // Replacing on conflict makes adding an event that is already on the list leave a single
        // row.
        override fun createQuery() = "INSERT OR REPLACE INTO `SubscriberGroupEvent` (`eventId`) VALUES (?)"

        override fun bind(statement: SQLiteStatement, entity: SubscriberGroupEvent) {
            statement.bindLong(1, entity.eventId)
        }
    }

    // My events (getAllEvents, the user's events): those on her list (SubscriberGroupEvent), soonest
    // first, as the lineups' sections are built in that order.
    override fun observeAllGroupEvents(): Flow<List<GroupEvent>> = createFlow(db, false, arrayOf("GroupEvent", "SubscriberGroupEvent")) {
        readEvents(it, "SELECT GroupEvent.* FROM GroupEvent JOIN SubscriberGroupEvent ON eventId = id ORDER BY startsAt")
    }

    override fun observeEvent(id: Long): Flow<GroupEvent?> = observeEventById(id)

    /**
     * Sorted by startsAt ascending. getEventsByGroupId runs the same filter once with no ORDER BY,
     * so its order is whatever SQLite returns.
     */
    override fun observeGroupEventsByGroupId(groupId: Long): Flow<List<GroupEvent>> =
        createFlow(db, false, arrayOf("GroupEvent")) { readEvents(it, "SELECT * FROM GroupEvent WHERE groupId = ? ORDER BY startsAt", listOf(groupId)) }

    override suspend fun getEventsByGroupId(groupId: Long): List<GroupEvent> =
        read { readEvents(it, "SELECT * FROM GroupEvent WHERE groupId = ?", listOf(groupId)) }

    /**
     * firstOrNull gives null when no row has that id.
     */
    override suspend fun getEventById(id: Long): GroupEvent? =
        read { readEvents(it, "SELECT * FROM GroupEvent WHERE id = ?", listOf(id)).firstOrNull() }

    override fun observeEventById(id: Long): Flow<GroupEvent?> =
        createFlow(db, false, arrayOf("GroupEvent")) { readEvents(it, "SELECT * FROM GroupEvent WHERE id = ?", listOf(id)).firstOrNull() }

    /**
     * step() returns true when the query yields a row. The Flow therefore emits true while the
     * event is on the list and false otherwise, recomputed on each change of SubscriberGroupEvent.
     */
    override fun observeInMyList(eventId: Long): Flow<Boolean> =
        createFlow(db, false, arrayOf("SubscriberGroupEvent")) { connection ->
            connection.prepare("SELECT eventId FROM SubscriberGroupEvent WHERE eventId = ?").use { statement ->
                bindAll(statement, listOf(eventId))
                statement.step()
            }
        }

    /**
     * For ids [4, 9], marks gives IN (?,?), with 4 bound first and 9 second. An empty list gives
     * IN (), which SQLite accepts and which matches no row, so the result is empty.
     */
    override suspend fun fetchEventsByIds(ids: List<Long>): List<GroupEvent> =
        read { readEvents(it, "SELECT * FROM GroupEvent WHERE id IN (${marks(ids)})", ids) }

    /**
     * Column 0 is read directly because eventId is the only column selected.
     */
    override suspend fun getSubscriberEvents(): List<SubscriberGroupEvent> = read { connection ->
        connection.prepare("SELECT eventId FROM SubscriberGroupEvent").use { statement ->
            buildList { while (statement.step()) add(SubscriberGroupEvent(statement.getLong(0))) }
        }
    }

    override suspend fun insertGroupEvents(groupEvents: List<GroupEvent>) = write { eventInsert.insert(it, groupEvents) }

    override suspend fun insertSubscriberEvents(subscriberGroupEvents: List<SubscriberGroupEvent>) =
        write { subscriberInsert.insert(it, subscriberGroupEvents) }

    override suspend fun insertSubscriberEvent(subscriberGroupEvent: SubscriberGroupEvent) =
        write { subscriberInsert.insert(it, subscriberGroupEvent) }

    override suspend fun upsertGroupEvent(groupEvent: GroupEvent) = write { eventInsert.insert(it, groupEvent) }

    override suspend fun deleteSubscriberEventsByIds(ids: List<Long>) =
        execute("DELETE FROM SubscriberGroupEvent WHERE eventId IN (${marks(ids)})", ids)

    /**
     * Only GroupEvent rows are deleted; entries for the same ids in SubscriberGroupEvent stay.
     */
    override suspend fun removeEventsByIds(ids: List<Long>) = execute("DELETE FROM GroupEvent WHERE id IN (${marks(ids)})", ids)

    /**
     * The GroupEvent rows with these ids are flagged, not deleted, so they remain readable with
     * isRemoved true.
     */
    override suspend fun markSubscriberEventsRemoved(eventIds: List<Long>) =
        execute("UPDATE GroupEvent SET isRemoved = 1 WHERE id IN (${marks(eventIds)})", eventIds)

    override suspend fun markEventRemoved(eventId: Long) = execute("UPDATE GroupEvent SET isRemoved = 1 WHERE id = ?", listOf(eventId))

    override suspend fun deleteGroupEvent(id: Long) = execute("DELETE FROM GroupEvent WHERE id = ?", listOf(id))

    override suspend fun clearAllEvents() = execute("DELETE FROM GroupEvent", emptyList())

    override suspend fun clearSubscriberEvents() = execute("DELETE FROM SubscriberGroupEvent", emptyList())

    override suspend fun updateEventsStatus(ids: List<Long>, hash: String) =
        execute("UPDATE GroupEvent SET hash = ? WHERE id IN (${marks(ids)})", listOf<Any>(hash) + ids)

    override suspend fun updateGroupEventIds(ids: List<Long>) =
        execute("UPDATE GroupEvent SET isRemoved = 1 WHERE id IN (${marks(ids)})", ids)

    /**
     * Reads pass read-only true and no transaction. write flips both flags, so each write block
     * runs in its own transaction.
     */
    private suspend fun <R> read(block: (SQLiteConnection) -> R): R = performSuspending(db, true, false, block)

    private suspend fun write(block: (SQLiteConnection) -> Unit) = performSuspending(db, false, true, block)

    /**
     * step() runs the single statement and its Boolean result is dropped. use closes the statement
     * even when binding or stepping throws.
     */
    private suspend fun execute(sql: String, args: List<Any>) = write { connection ->
        connection.prepare(sql).use { statement ->
            bindAll(statement, args)
            statement.step()
        }
    }

    private fun readEvents(connection: SQLiteConnection, sql: String, args: List<Any> = emptyList()): List<GroupEvent> =
        connection.prepare(sql).use { statement ->
            bindAll(statement, args)
            // Column indexes are looked up by name once per query, before the row loop.
            // getColumnIndexOrThrow fails if a column is absent from the result.
            val column = { name: String -> getColumnIndexOrThrow(statement, name) }
            // The names are split into lists of at most five because Kotlin's List destructuring
            // provides only component1 to component5.
            val (id, groupId, startsAt, endsAt, title) = listOf("id", "groupId", "startsAt", "endsAt", "title").map(column)
            val (createdBy, hostedBy, attendanceCount, shortDescription, longDescription) =
                listOf("createdBy", "hostedBy", "attendanceCount", "shortDescription", "longDescription").map(column)
            val (imageUrl, isRemoved, category, hash) = listOf("imageUrl", "isRemoved", "category", "hash").map(column)
            buildList {
                while (statement.step()) {
                    // Nullable columns (hostedBy, the three optional texts and hash) are read
                    // through isNull checks, so NULL comes back as null rather than 0 or an empty
                    // string.
                    add(GroupEvent(
                        id = statement.getLong(id),
                        groupId = statement.getLong(groupId),
                        startsAt = Instant.ofEpochMilli(statement.getLong(startsAt)),
                        endsAt = Instant.ofEpochMilli(statement.getLong(endsAt)),
                        title = statement.getText(title),
                        createdBy = statement.getLong(createdBy),
                        hostedBy = if (statement.isNull(hostedBy)) null else statement.getLong(hostedBy),
                        attendanceCount = statement.getInt(attendanceCount),
                        shortDescription = textOrNull(statement, shortDescription),
                        longDescription = textOrNull(statement, longDescription),
                        imageUrl = textOrNull(statement, imageUrl),
                        isRemoved = statement.getBoolean(isRemoved),
                        category = GroupEventType.fromServerValue(statement.getInt(category)),
                        hash = textOrNull(statement, hash),
                    ))
                }
            }
        }

    companion object {
        /**
         * No type converters are needed, since every conversion is done inline in bind and
         * readEvents.
         */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()

        /**
         * Three ids give "?,?,?" and an empty list gives "".
         */
        private fun marks(ids: List<*>) = ids.joinToString(",") { "?" }

        /**
         * Positions start at 1. Only a Long binds as an integer; any other argument, such as the
         * hash String, binds as its toString text.
         */
        private fun bindAll(statement: SQLiteStatement, args: List<Any>) = args.forEachIndexed { i, arg ->
            if (arg is Long) statement.bindLong(i + 1, arg) else statement.bindText(i + 1, arg.toString())
        }

        /**
         * A null string binds SQL NULL, which keeps an absent text distinct from "".
         */
        private fun bindNullable(statement: SQLiteStatement, index: Int, value: String?) =
            value?.let { statement.bindText(index, it) } ?: statement.bindNull(index)

        /**
         * This is the reading side of bindNullable: NULL comes back as null.
         */
        private fun textOrNull(statement: SQLiteStatement, index: Int) = if (statement.isNull(index)) null else statement.getText(index)
    }
}
