/*
 * Loads charms for the callback interface: each request starts a coroutine in viewModelScope,
 * reads the repository on the IO dispatcher, and hands the result to the listener after switching
 * back.
 */
package com.norverex.android.gui.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norverex.android.base.charm.CharmManager
import com.norverex.android.base.model.charm.storage.CharmRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CharmFetchingViewModelImpl(
    private val charmRepo: CharmRepo
) : ViewModel(), CharmFetcher {

    private suspend fun fetchCharms(charmIds: List<Int>) = charmRepo.getCharms(charmIds)

    override fun getCharmsLegacy(
        charmIds: List<Int>,
        callback: CharmManager.CharmListResultListener
    ) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                fetchCharms(charmIds)
            }
            // Runs on viewModelScope's main dispatcher; if the ViewModel is cleared before the
            // load ends, this line is never reached and the listener is not called.
            callback.onCharmListResult(result)
        }
    }
}
