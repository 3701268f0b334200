/*
 * Callbacks for favorite changes, either to the whole set or to one identifier's state.
 */
package com.norverex.android.base.favorites

import com.norverex.android.base.model.ContactableIdentifier
import java.util.EventListener

interface FavoriteListener : EventListener {
    fun onFavoritesChanged()
    fun onFavoriteChanged(identifier: ContactableIdentifier, isFavorite: Boolean)
}
