/*
 * Builds a live map from every FeatureFlag value to its evaluated value and reason, for a summary
 * screen. Each flag gets its own provider flow, seeded with null, and all of them are combined
 * into one map. That map is held as a StateFlow in viewModelScope and starts collecting at
 * construction.
 */
package com.norverex.android.featureflags

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

internal class FeatureFlagsSummaryViewModel(
    featureFlagProvider: FeatureFlagRepository
) : ViewModel() {
    private val provider = featureFlagProvider

    companion object {
        data class FlagWithDetails(
            val flag: FeatureFlag,
            val details: FeatureFlagRepository.FlagValueWithReason
        )
    }

    val states: StateFlow<Map<FeatureFlag, FeatureFlagRepository.FlagValueWithReason?>>

    // Emits null for the flag until the provider reports its value
    private fun getFlagValue(flag: FeatureFlag): Flow<Pair<FeatureFlag, FeatureFlagRepository.FlagValueWithReason?>> {
        return provider.observeFlagWithReason(flag)
            .map { it as FeatureFlagRepository.FlagValueWithReason? }
            .onStart { emit(null) }
            .map { flag to it }
    }

    init {
        // Combine emits only after every input has emitted once, so the null seed lets the map
        // appear at once; with flags A and B and only A reported, the map is {A=details, B=null}.
        states = FeatureFlag.values()
            .map { flag -> getFlagValue(flag) }
            .let { flows ->
                if (flows.isEmpty()) flowOf(emptyMap<FeatureFlag, FeatureFlagRepository.FlagValueWithReason?>())
                else combine(flows) { pairs -> pairs.toMap() }
            }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())
    }
}
