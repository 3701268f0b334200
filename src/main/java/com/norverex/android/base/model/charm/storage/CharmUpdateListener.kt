/*
 * Callback the repository calls to ask for a missing or expired charm, passing its stored hash.
 */
package com.norverex.android.base.model.charm.storage

fun interface CharmUpdateListener {
    fun onCharmReceived(id: Int, languageId: Int, hash: String?)
}
