/*
 * Storage contract for per-user favorites: a Flow of entries, single insert and delete, and bulk
 * insert or replace from id lists.
 */
package com.norverex.android.base.favorites

import kotlinx.coroutines.flow.Flow

interface FavoriteDao {
    fun observeFavoritesFor(userId: Long): Flow<List<FavoriteEntry>>

    fun insert(entry: FavoriteEntry)

    fun insertFavorites(userId: Long, favorites: List<Long>)

    fun delete(entry: FavoriteEntry)

    fun replaceFavorites(userId: Long, favorites: List<Long>)
}
