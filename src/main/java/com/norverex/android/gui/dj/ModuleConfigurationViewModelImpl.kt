/*
 * Holds the editable order and visibility of deck slots as a list of slot-and-flag pairs. On
 * creation it collects the repository's module order into the state flows. Moves and visibility
 * toggles edit that list under a lock, and the list is written back to the repository on done and
 * on toggle, while reset writes the default order. Every write runs on the IO dispatcher in the
 * provider's scope. listState is set to true by onStop and false by onDonePressed. List clicks
 * store the tapped position as the cross-fade duration, which is observed through the stage data
 * store.
 */
package com.norverex.android.gui.dj

import app.analytics.InfoSheetCallbacks
import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.preference.PreferenceManager
import com.norverex.android.NorverexApplication
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.datastore.StageDataStore
import com.norverex.android.deck.DeckControlsViewModel.DeckSlot
import com.norverex.android.deck.ModuleOrderRepo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ModuleConfigurationViewModelImpl(
    application: NorverexApplication,
    private val stageDataStore: StageDataStore,
    private val repo: ModuleOrderRepo,
    private val analytics: InfoSheetCallbacks,
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel(), DjScreenCallbacks {
    private val sharedPrefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)
    private val _listState = mutableStateOf(false)
    private val _uiStateFlow = MutableStateFlow<List<Pair<DeckSlot, Boolean>>>(listOf())
    private val _orderFlow = MutableStateFlow<List<Pair<DeckSlot, Boolean>>>(listOf())
    private val eventFlow2 = stageDataStore.observeCrossFadeDuration()
    private var loadJob: Job? = null

    init {
        val prevJob = loadJob
        prevJob?.cancel()
        // The collection runs in the provider's scope, not the view model's own scope, so it keeps
        // running until onCleared cancels it. Each emission replaces both flows, which overwrites
        // any local edits that have not been saved.
        loadJob = scopeProvider.scope.launch(ioDispatcher) {
            repo.getModuleOrder().collectLatest {
                _uiStateFlow.value = it
                _orderFlow.value = it
            }
        }
    }

    override val listState = _listState
    override val uiStateFlow = _uiStateFlow
    override val eventFlow = eventFlow2
    override fun onDonePressed() {
        listState.value = false
        scopeProvider.scope.launch(ioDispatcher) {
            // The list is read when the coroutine runs, so it holds the latest edits at that
            // moment.
            repo.saveModuleOrder(uiStateFlow.value)
        }
    }

    override fun onCleared() {
        super.onCleared()
        loadJob?.cancel()
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Locks on the flow so a move and a toggle cannot interleave their read-modify-write. This
        // shifts the row to its new position: moving 0 to 2 on [A, B, C] gives [B, C,
        // A]. A position outside the list throws.
        synchronized(_uiStateFlow) {
            val result = _uiStateFlow.value.toMutableList()
            result.add(toPosition, result.removeAt(fromPosition))
            _uiStateFlow.value = result
            _orderFlow.value = result
        }
    }

    override fun onResetModuleConfiguration() {
        scopeProvider.scope.launch(ioDispatcher) {
            // Only the repository is written here; the local flows change only if the collected
            // order emits the saved value.
            repo.saveModuleOrder(ModuleOrderRepo.defaultModules)
        }
    }

    override fun onItemClick(position: Int) {
        // The tapped position is stored unchanged as the duration, so position 3 stores 3.
        stageDataStore.setCrossFadeDuration(position)
    }

    override fun toggleVisibility(row: DeckSlot) {
        synchronized(_uiStateFlow) {
            val items = _uiStateFlow.value.toMutableList()
            // If the row is absent this gives -1, and the indexing below throws
            // IndexOutOfBoundsException.
            val idx = items.indexOfFirst {
                it.first == row
            }

            // Flips the flag, so (Mic, true) becomes (Mic, false) and "off" is reported for
            // "mic_line_in". Only the UI flow is updated here.
            items[idx] = (row to !items[idx].second)
            saveVisibilityPreference(row, items[idx].second)
            _uiStateFlow.value = items
        }

        scopeProvider.scope.launch(ioDispatcher) {
            // This save runs after the lock is released and reads the value at run time, so a
            // later edit may be included.
            repo.saveModuleOrder(_uiStateFlow.value)
        }
    }

    override fun onStop() {
        listState.value = true
    }

    /**
     * Reports each slot under a fixed key, with "on" or "off" as the value.
     */
    private fun saveVisibilityPreference(slot: DeckSlot, enabled: Boolean) {
        val value = if (enabled) "on" else "off"
        when (slot) {
            DeckSlot.Mic -> analytics.renameGroup("mic_line_in", value)
            DeckSlot.Music1 -> analytics.renameGroup("music_1", value)
            DeckSlot.Music2 -> analytics.renameGroup("music_2", value)
            DeckSlot.Sounds -> analytics.renameGroup("sound_effects", value)
            DeckSlot.Master -> analytics.renameGroup("master", value)
        }
    }
}
