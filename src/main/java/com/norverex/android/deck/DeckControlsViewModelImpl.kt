/*
 * Builds the ordered list of deck rows, each paired with its settings carrying selection and
 * override flags, for the deck controls UI. The module order from the repository is mapped to
 * RowSettings with the Master slot flagged, then combined with two user maps of selections and
 * overrides; rows missing from a map fall back to their own defaults. The result is shared lazily
 * from viewModelScope. A persisted expanded flag is also exposed as LiveData and flipped by
 * release.
 */
package com.norverex.android.deck

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import com.norverex.android.NorverexApplication
import com.norverex.android.deck.DeckControlsViewModel.DeckSlot
import com.norverex.android.deck.DeckControlsViewModel.RowSettings
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class DeckControlsViewModelImpl(
    repo: ModuleOrderRepo,
    dispatcher: CoroutineDispatcher,
    application: NorverexApplication
) : ViewModel(), DeckControlsViewModel {

    /**
     * Stored in default shared preferences and defaults to true.
     */
    private val expandedPref = PersistedToggle(
        PreferenceManager.getDefaultSharedPreferences(application),
        "prefDjShowExpanded",
        true
    )
    private val rowSelections = MutableStateFlow<Map<DeckSlot, Boolean>>(emptyMap())
    private val rowOverrides = MutableStateFlow<Map<DeckSlot, Boolean>>(emptyMap())

    private val rowFlow = repo.getModuleOrder().map { rows ->
        rows.map {
            // Each pair's first is the slot; the second feeds RowSettings together with whether
            // the slot is Master.
            it.first to RowSettings(it.second, it.first == DeckSlot.Master)
        }
    }.flowOn(dispatcher)

    override val buttons = combine(rowFlow, rowSelections, rowOverrides) { rows, selections, overrides ->
        if (rowSelections.value.isEmpty()) {
            rowSelections.value = rows.associate { it.first to it.second.defaultSelected() }
        }
        rows.map { row ->
            row.first to row.second.withSelection(
                selections[row.first] ?: row.second.defaultSelected(),
                overrides[row.first] ?: row.second.isMaster()
            )
        }
    }.flowOn(dispatcher).stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    override val buttonsLiveData = expandedPref.observe().asLiveData()

    override fun setRowOverride(row: DeckSlot, enabled: Boolean) {
        // Rebuilds the whole override map from the current buttons: the target row gets enabled
        // and each other row gets its current isMaster value. Before buttons emits, the map comes
        // out empty.
        rowOverrides.value = buttons.value.associate {
            it.first to if (row == it.first) enabled else it.second.isMaster()
        }
    }

    override fun clearRows() {
        // With selections empty, the next combine reseeds them from the row defaults.
        rowSelections.value = emptyMap()
        rowOverrides.value = emptyMap()
    }

    override fun release() {
        expandedPref.toggle()
    }

    override fun toggleRow(row: DeckSlot) {
        // Flips only the target row's current selection and copies the rest; like setRowOverride,
        // it yields an empty map if buttons has not emitted yet.
        rowSelections.value = buttons.value.associate {
            it.first to if (row == it.first) {
                !it.second.defaultSelected()
            } else {
                it.second.defaultSelected()
            }
        }
    }
}
