/*
 * Picks path A or path B for an A/B test and answers every feature flag query with that one
 * result. The path comes from the logged-in subscriber's id unless an override stored in the
 * default shared preferences forces a path. Both the subscriber stream and the preference listener
 * write the shared fields and then call updatePath, so whichever changes last recomputes onPathA.
 */
package com.norverex.android.util

import android.app.Application
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.common.Logger
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ABTestingImpl(
    scopeProvider: CoroutineScopeProvider,
    application: Application,
    loggedInUser: ProfileStateSource
) : FeatureFlags {

    /**
     * Mirrors the abTestingOverride preference; while true, the user id is ignored.
     */
    private var overrideEnabled = false
    private var overrideToPathA = false

    /**
     * Starts at -1 until the first subscriber arrives. In Kotlin -1 % 2 is -1, so the updatePath
     * call made in init picks path B unless an override is set.
     */
    private var userId: Long = -1L
    private var onPathA = true

    /**
     * Held in a field because SharedPreferences keeps registered listeners only weakly; an
     * unreferenced listener could be collected and stop receiving changes.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener(this::onPreferencesChanged)

    init {
        PreferenceManager.getDefaultSharedPreferences(application).registerOnSharedPreferenceChangeListener(preferenceListener)

        loggedInUser.observeUpdates().onEach { subscriber: Subscriber ->
            userId = subscriber.id
            updatePath()
        }.launchIn(scopeProvider.scope)

        // The override flags are read once here and again whenever a preference changes, so stored
        // overrides take effect from startup.
        onPreferencesChanged(PreferenceManager.getDefaultSharedPreferences(application), null)
    }

    private fun onPreferencesChanged(preferences: SharedPreferences, key: String?) {
        overrideEnabled = preferences.getBoolean("abTestingOverride", false)
        // Any stored value other than "a" selects path B; a missing value counts as "a".
        overrideToPathA = preferences.getString("abTestingPath", "a") == "a"
        updatePath()
    }

    // Users with an even id are on path A unless the preferences override it
    private fun updatePath() {
        onPathA = if(overrideEnabled) {
            overrideToPathA
        } else {
            userId % 2 == 0L
        }
        Logger.debug(LogTag.tag, "onPathA: $onPathA   (overridePath: $overrideEnabled, overrideToPathA: $overrideToPathA, userId: $userId)")
    }

    /**
     * The feature argument is not consulted, so each feature gets the same path result.
     */
    override fun isEnabled(feature: FeatureFlags.Feature): Boolean {
        return onPathA
    }

}
