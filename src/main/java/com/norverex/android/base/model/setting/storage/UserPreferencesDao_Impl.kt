/*
 * Observes and edits a user's key/value preference rows with Room's connection API. It uses
 * prepared statements inside performSuspending for writes and createFlow for reads.
 */
package com.norverex.android.base.model.setting.storage

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import kotlinx.coroutines.flow.Flow

/**
 * Room's code for UserPreferencesDao (the tree holds it only for an older table): one
 * `user_preferences` row per user and key, a row written again replaces it.
 */
internal class UserPreferencesDao_Impl(private val db: RoomDatabase) : UserPreferencesDao {

    /**
     * The flow re-queries the user's rows whenever `user_preferences` is invalidated.
     */
    override fun observe(userId: Long): Flow<List<UserPreferenceEntity>> =
        createFlow(db, false, arrayOf("user_preferences")) { connection ->
            connection.prepare("SELECT * FROM user_preferences WHERE userId = ?").use { statement ->
                statement.bindLong(1, userId)
                val names = statement.getColumnNames()
                // Indices are found by column name; indexOf yields -1 for a column the select
                // lacks.
                val (user, key, value) = listOf("userId", "prefKey", "value").map { names.indexOf(it) }
                buildList {
                    while (statement.step()) {
                        add(UserPreferenceEntity(statement.getLong(user), statement.getText(key), statement.getText(value)))
                    }
                }
            }
        }

    /**
     * All rows are written inside one transaction, so a failure part way through rolls back the
     * whole batch.
     */
    override suspend fun upsertEntities(userPreferences: List<UserPreferenceEntity>) =
        performSuspending(db, false, true) { connection ->
            connection.prepare("INSERT OR REPLACE INTO `user_preferences` (`userId`,`prefKey`,`value`) VALUES (?,?,?)").use { statement ->
                userPreferences.forEach {
                    statement.bindLong(1, it.userId)
                    statement.bindText(2, it.prefKey)
                    statement.bindText(3, it.value)
                    // step runs the insert for this row, and reset lets the same statement be
                    // bound again for the next row.
                    statement.step()
                    statement.reset()
                }
            }
        }

    /**
     * This removes at most the one row for this user and key, and does nothing if no such row
     * exists.
     */
    override suspend fun delete(userId: Long, key: String) =
        performSuspending(db, false, true) { connection ->
            connection.prepare("DELETE FROM user_preferences WHERE userId = ? AND prefKey = ?").use { statement ->
                statement.bindLong(1, userId)
                statement.bindText(2, key)
                statement.step()
                Unit
            }
        }
}
