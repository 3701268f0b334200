/*
 * Room data access for the infosheets table: plain queries and inserts, plus syncInfoSheets, which
 * reconciles the stored rows with a fresh list by key. observeInfoSheets emits the matching rows
 * again whenever the table changes.
 */
package com.norverex.android.infosheets

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface InfoSheetDao {
    @Query("SELECT * FROM infosheets") fun getAll(): List<InfoSheetEntity>

    /**
     * Matches rows whose isViewed differs from the argument, so passing true returns only the
     * unviewed sheets.
     */
    @Query("SELECT * FROM infosheets WHERE pageName = :pageName AND locale = :locale AND isViewed != :isViewed")
    fun observeInfoSheets(pageName: String, locale: String, isViewed: Boolean): Flow<List<InfoSheetEntity?>>

    /**
     * Changes only pageName and locale; the stored JSON and the viewed flag stay as they are.
     */
    @Query("UPDATE infosheets SET pageName = :pageName, locale = :locale WHERE infoSheetKey = :key")
    fun updateInfoSheet(pageName: String, locale: String, key: String)

    /**
     * ABORT makes an insert with an existing key fail with an exception instead of overwriting the
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT) fun insert(infoSheet: InfoSheetEntity)

    @Insert(onConflict = OnConflictStrategy.ABORT) fun insertAll(infoSheet: List<InfoSheetEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE) fun updateAll(infoSheet: List<InfoSheetEntity>)

    @Query("DELETE FROM infosheets WHERE infoSheetKey IN (:keys)")
    fun deleteByKeys(keys: List<String>)

    @Query("DELETE FROM infosheets WHERE infoSheetKey = :key")
    fun deleteByKey(key: String)

    @Query("DELETE FROM infosheets") fun deleteAll()

    @Query("UPDATE infosheets SET isViewed = 1 WHERE infoSheetKey = :key")
    fun markViewed(key: String)

    /**
     * Syncs a list of infoSheets with the current infoSheet local database
     */
    fun syncInfoSheets(updatedInfoSheets: List<InfoSheetEntity>) {
        val localInfoSheets = getAll()

        // if the local DB is empty, all updated infoSheets are inserted
        if (localInfoSheets.isEmpty()) {
            insertAll(updatedInfoSheets)
            return
        }

        // if updatedInfoSheets is empty then all local infoSheets are deleted
        if (updatedInfoSheets.isEmpty()) {
            deleteAll()
            return
        }

        // find all infoSheets that are no longer in the updated list
        val updatedKeys = updatedInfoSheets.map { it.key }
        // For example, with local keys a and b and updated keys b and c, this step deletes a, and
        // the loop below updates b and inserts c.
        val oldInfoSheetToDelete = localInfoSheets.filterNot { it.key in updatedKeys }.map { it.key }
        deleteByKeys(oldInfoSheetToDelete)

        for(updatedInfoSheet in updatedInfoSheets) {
            // Existing rows keep their isViewed flag and infoSheetJson, since only pageName and
            // locale are rewritten.
            if(localInfoSheets.any { it.key == updatedInfoSheet.key }) {
                updateInfoSheet(
                    pageName = updatedInfoSheet.pageName,
                    locale = updatedInfoSheet.locale,
                    key = updatedInfoSheet.key
                )
            } else {
                insert((updatedInfoSheet))
            }
        }
    }
}
