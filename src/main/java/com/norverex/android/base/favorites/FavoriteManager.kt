/*
 * Contract for the current favorites: reads come as a StateFlow of identifiers, a per-id Flow, or
 * boolean checks, and writes add or remove one favorite by id and group flag, identifier or
 * profile, or set a user's whole list. Listeners are told of changes.
 */
package com.norverex.android.base.favorites

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.util.Refreshable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface FavoriteManager : Refreshable {
    fun addListener(listener: FavoriteListener)
    fun removeListener(listener: FavoriteListener)

    /**
     * A StateFlow always holds a current value, so a new collector receives the latest list at
     * once.
     */
    fun observeFavorites(): StateFlow<List<ContactableIdentifier>>
    fun observeFavorite(
        id: Long,
        isGroup: Boolean
    ): Flow<Boolean>
    fun isFavoriteById(
        id: Long,
        isGroup: Boolean
    ): Boolean
    fun isFavorite(contactableIdentifier: ContactableIdentifier): Boolean
    fun isFavorite(contactable: Profile): Boolean

    fun setFavorites(userId: Long, favorites: List<ContactableIdentifier>)

    fun addFavorite(id: Long, isGroup: Boolean)
    fun addFavorite(contactable: ContactableIdentifier)
    fun addFavorite(profile: Profile)
    fun removeFavorite(id: Long, isGroup: Boolean)
    fun removeFavorite(contactable: ContactableIdentifier)
    fun removeFavorite(profile: Profile)
}
