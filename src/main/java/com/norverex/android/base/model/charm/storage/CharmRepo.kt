/*
 * Contract for reading charms as a stream or a batch and for clearing them. The language defaults
 * to the registry's default, read at each call.
 */
package com.norverex.android.base.model.charm.storage

import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.util.LanguageRegistry
import kotlinx.coroutines.flow.Flow

interface CharmRepo {
    fun getCharm(id: Int, languageId: Int = LanguageRegistry.getDefaultLanguage().id): Flow<Charm>

    suspend fun clearCharms()

    suspend fun getCharms(idList: List<Int>, languageId: Int = LanguageRegistry.getDefaultLanguage().id): List<Charm>
}
