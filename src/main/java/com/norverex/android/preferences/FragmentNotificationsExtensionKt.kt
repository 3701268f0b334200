/*
 * Binds the group-message individual-alert switch to the data store in both directions: stored
 * values set the switch's checked state, and user toggles are written back.
 */
@file:JvmName("FragmentNotificationsExtensionKt")

package com.norverex.android.preferences

import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal fun NotificationPreferencesFragment.setupIndividualMessageAlertPref() {
    // When groupModePreference is null, neither the observer nor the listener is installed.
    groupModePreference?.let { pref ->
        dataStore.getNotificationGroupMessageIndividual()
            .onEach { enabled ->
                pref.isChecked = enabled
            }.launchIn(viewLifecycleOwner.lifecycleScope)

        pref.setOnPreferenceChangeListener { preference, newValue ->
            handleIndividualMessageAlertChange(preference, newValue)
        }
    }
}

private fun NotificationPreferencesFragment.handleIndividualMessageAlertChange(
    preference: Preference,
    newValue: Any?,
): Boolean {
    // A non-Boolean value returns false, so the toggle is rejected and nothing is stored.
    val individual = newValue as? Boolean
    if (individual != null) {
        dataStore.setNotificationGroupMessageIndividual(individual)
        return true
    }
    return false
}
