/*
 * Ties the visibility of a debug preference to the FEATURE_FLAGS_DEBUG flag, updating it each time
 * that flag's flow emits.
 */
@file:JvmName("FragmentDebugExtensionKt")

package com.norverex.android.preferences

import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import com.norverex.android.featureflags.FeatureFlag
import com.norverex.android.featureflags.FeatureFlagRepository
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal fun DebugPreferencesFragment.setupFeatureFlagsPrefVisibility(
    featureFlagProvider: FeatureFlagRepository,
    preference: Preference?
) {
    // Collection runs in the view lifecycle scope, so it is cancelled with the view; with a null
    // preference each emission does nothing.
    featureFlagProvider
        .observeFlag(FeatureFlag.FEATURE_FLAGS_DEBUG)
        .onEach { featureFlag ->
            preference?.isVisible = featureFlag
        }.launchIn(viewLifecycleOwner.lifecycleScope)
}
