/*
 * Storage access for charms: an observable read keyed by id and language, a bulk insert, and a
 * suspending clear.
 */
package com.norverex.android.base.model.charm.storage

import com.norverex.android.base.model.charm.Charm
import kotlinx.coroutines.flow.Flow

interface CharmDao {
    fun observeCharm(id: Int, languageId: Int): Flow<Charm?>

    fun insertCharms(charms: List<Charm>)

    suspend fun clearCharms()
}
