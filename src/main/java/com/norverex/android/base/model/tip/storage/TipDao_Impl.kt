/*
 * Stores each user's tipped charms with their quantity and last-tip time. Writes go through
 * execSQL in a transaction, and reads map raw cursors into TipRecentCharm.
 */
package com.norverex.android.base.model.tip.storage

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import app.charm.TipRecentCharm
import java.time.Instant
import java.util.concurrent.Callable

/**
 * Room's code for TipDao (the tree lacks it): a user's tipped charms, one row per user and charm
 * (a row written again replaces it), the most recently sent first.
 */
internal class TipDao_Impl(private val db: RoomDatabase) : TipDao {

    /**
     * Returns null when this user has no row for the charm.
     */
    override suspend fun getTipRecentCharm(userId: Long, charmId: Int): TipRecentCharm? =
        query("SELECT * FROM `TipRecentCharm` WHERE `userId` = ? AND `charmId` = ?", userId, charmId).firstOrNull()

    /**
     * The timestamp is stored as epoch milliseconds, matching the Instant.ofEpochMilli read in
     * read.
     */
    override suspend fun insertTipRecentCharm(tipRecentCharm: TipRecentCharm) = write(
        "INSERT OR REPLACE INTO `TipRecentCharm` (`userId`,`charmId`,`lastAccessTimestamp`,`quantity`) VALUES (?,?,?,?)",
        tipRecentCharm.userId, tipRecentCharm.charmId, tipRecentCharm.lastAccessTimestamp.toEpochMilli(), tipRecentCharm.quantity
    )

    /**
     * The rows are the most recent first, up to limit of them; with limit 3 and five rows stored,
     * only the three latest come back.
     */
    override suspend fun getTopRecentCharms(userId: Long, limit: Int): List<TipRecentCharm> =
        query("SELECT * FROM `TipRecentCharm` WHERE `userId` = ? ORDER BY `lastAccessTimestamp` DESC LIMIT ?", userId, limit)

    /**
     * This clears the rows of every user, not of one.
     */
    override suspend fun deleteAllTips() = write("DELETE FROM `TipRecentCharm`")

    /**
     * Runs on Room's executor inside a transaction, so the table's observers are invalidated after
     * the write.
     */
    private suspend fun write(sql: String, vararg args: Any) = CoroutinesRoom.execute(db, true, Callable {
        db.openHelper.writableDatabase.execSQL(sql, args)
    })

    /**
     * generateSequence ends at the first null, that is, when moveToNext finds no more rows; `use`
     * closes the cursor afterwards.
     */
    private suspend fun query(sql: String, vararg args: Any) = CoroutinesRoom.execute(db, false, Callable {
        db.query(SimpleSQLiteQuery(sql, args)).use { cursor -> generateSequence { if (cursor.moveToNext()) read(cursor) else null }.toList() }
    })

    /**
     * The column indices are resolved by name for each row, and a missing column throws.
     */
    private fun read(cursor: Cursor) = TipRecentCharm(
        userId = cursor.getLong(cursor.getColumnIndexOrThrow("userId")),
        charmId = cursor.getInt(cursor.getColumnIndexOrThrow("charmId")),
        lastAccessTimestamp = Instant.ofEpochMilli(cursor.getLong(cursor.getColumnIndexOrThrow("lastAccessTimestamp"))),
        quantity = cursor.getInt(cursor.getColumnIndexOrThrow("quantity"))
    )
}
