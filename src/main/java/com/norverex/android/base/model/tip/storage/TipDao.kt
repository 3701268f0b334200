/*
 * Declares suspend data-access operations for recent tip charms keyed by user and charm id, plus a
 * default upsert built from a read through getTipRecentCharm followed by a write through
 * insertTipRecentCharm.
 */
package com.norverex.android.base.model.tip.storage

import app.charm.TipRecentCharm as RecentCharm

interface TipDao {

    suspend fun getTipRecentCharm(userId: Long, charmId: Int): RecentCharm?

    suspend fun insertTipRecentCharm(tipRecentCharm: RecentCharm)

    suspend fun getTopRecentCharms(userId: Long, limit: Int): List<RecentCharm>

    suspend fun deleteAllTips()

    // Adds the quantity already stored for the same user and charm before writing
    suspend fun upsert(tipRecentCharm: RecentCharm) {
        val currentQuantity = getTipRecentCharm(tipRecentCharm.userId, tipRecentCharm.charmId)
        // Example: a stored quantity of 3 plus an incoming 2 writes 5; with no stored row the
        // incoming quantity is written unchanged.
        val newEntity = tipRecentCharm.copy(quantity = tipRecentCharm.quantity + (currentQuantity?.quantity ?: 0))
        insertTipRecentCharm(newEntity)
    }

}
