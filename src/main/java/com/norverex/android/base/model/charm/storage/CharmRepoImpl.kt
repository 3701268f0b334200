/*
 * Serves charms from the database stream and calls the update listener for any row that is missing
 * or expired. Rows that are found are still passed on even when expired. Rows still missing are
 * dropped.
 */
package com.norverex.android.base.model.charm.storage

import com.norverex.android.base.model.charm.Charm
import java.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.onEach

class CharmRepoImpl(
    private val charmDatabase: CharmDatabase,
    private val charmRequestor: CharmUpdateListener
) : CharmRepo {

    /**
     * A charm with no validUntil always counts as expired, so it is requested again on each
     * emission that reaches onEach.
     */
    private fun isExpired(charm: Charm?) =
        charm == null || charm.validUntil == null || charm.validUntil.isBefore(Instant.now())

    /**
     * distinctUntilChanged uses Charm's equals, which is not overridden. It therefore drops only
     * repeats of the same instance, or consecutive nulls, before the expiry check.
     */
    override fun getCharm(id: Int, languageId: Int): Flow<Charm> =
        charmDatabase
            .charmDao()
            .observeCharm(id, languageId)
            .distinctUntilChanged()
            .onEach { charm ->
                // Missing or expired charms are requested again
                if (isExpired(charm)) {
                    charmRequestor.onCharmReceived(id, languageId, charm?.hash)
                }
            }
            .filterNotNull()

    override suspend fun clearCharms() {
        charmDatabase.charmDao().clearCharms()
    }

    /**
     * combine waits until every id has emitted a non-null charm, then yields the charms in idList
     * order. The call suspends while any id has no stored row, and an empty idList gives
     * emptyList.
     */
    override suspend fun getCharms(idList: List<Int>, languageId: Int): List<Charm> =
        combine(idList.map { getCharm(it, languageId) }) { charms -> charms.toList() }
            .firstOrNull() ?: emptyList()
}
