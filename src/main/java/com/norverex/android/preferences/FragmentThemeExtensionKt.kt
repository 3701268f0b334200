/*
 * Wires the chat preference widgets to the data store: each setup function observes a stored flow
 * in the view lifecycle scope to refresh its widget, then installs a change listener that writes
 * accepted values back. A file-level queue holds deferred actions shared by every
 * ChatPreferencesFragment; enqueueAction adds to it, runPendingActions runs it and
 * clearPendingActions empties it. The send-button position can also be read synchronously.
 */
@file:JvmName("FragmentThemeExtensionKt")

package com.norverex.android.preferences

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import com.norverex.android.ArrayResourceIds
import com.norverex.android.chat.presentation.ChatTextSize
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking

/**
 * Being top-level, the queue outlives any one fragment, and the concurrent queue accepts adds from
 * other threads while it is being iterated.
 */
private val pendingActions: ConcurrentLinkedQueue<() -> Unit> = ConcurrentLinkedQueue()

internal fun ChatPreferencesFragment.enqueueAction(process: () -> Unit) {
    pendingActions.add(process)
}

/**
 * Blocks the calling thread until the flow's first value arrives, and does not return if the flow
 * never emits.
 */
internal fun ChatPreferencesFragment.getSendButtonLegacyPosition() =
    runBlocking {
        dataStore.getSendButtonLegacyPosition().first()
    }

internal fun ChatPreferencesFragment.clearPendingActions() = pendingActions.clear()

/**
 * Runs actions in insertion order without removing them, so a second call repeats them unless
 * clearPendingActions runs in between.
 */
internal fun ChatPreferencesFragment.runPendingActions() = pendingActions.forEach { it() }

internal fun ChatPreferencesFragment.setupChatSizePref(chatSizePref: ListPreference) {
    val entries = resources.getStringArray(ArrayResourceIds.chatSizeEntries)
    val values = resources.getStringArray(ArrayResourceIds.chatSizeValues)

    dataStore.getChatTextSize()
        .onEach { textSize ->
            val index = values.indexOf(resources.getString(textSize.valueRes))
            chatSizePref.setValueIndex(index)
            chatSizePref.setSummary(entries[index])
        }.launchIn(viewLifecycleOwner.lifecycleScope)

    chatSizePref.setOnPreferenceChangeListener { preference, newValue ->
        handleChatSizeChange(preference, newValue)

    }
}

private fun ChatPreferencesFragment.handleChatSizeChange(
    preference: Preference,
    newValue: Any?,
): Boolean {
    // A non-String value reaches ChatTextSize.fromValue as null.
    val chatTextSize = newValue as? String
    dataStore.setChatTextSize(ChatTextSize.fromValue(chatTextSize, requireContext()))

    // The RESET_ACTIVITY extra travels with RESULT_OK to whatever started this activity.
    val intent = Intent().apply {
        putExtra("RESET_ACTIVITY", true)
    }
    // Requires the fragment to be attached, since activity!! throws otherwise.
    activity!!.setResult(Activity.RESULT_OK, intent)
    return true
}

internal fun ChatPreferencesFragment.setupEnableLinkPreview(enableLinkPreview: MultiLineSwitchPreferenceCompat) {
    dataStore.getLinkPreviewEnabled()
        .onEach { enabled ->
            enableLinkPreview.setChecked(enabled)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

    enableLinkPreview.setOnPreferenceChangeListener { pref, newValue ->
        if (pref is MultiLineSwitchPreferenceCompat && newValue is Boolean) {
            dataStore.setLinkPreviewEnabled(newValue)
            return@setOnPreferenceChangeListener true
        }
        false
    }
}

internal fun ChatPreferencesFragment.setupSendButtonLegacyPosition(sendButtonLegacyPositionPref: SwitchPreferenceCompat) {
    dataStore.getSendButtonLegacyPosition()
        .onEach { enabled ->
            sendButtonLegacyPositionPref.setChecked(enabled)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

    sendButtonLegacyPositionPref.setOnPreferenceChangeListener { pref, newValue ->
        if (pref is SwitchPreferenceCompat && newValue is Boolean) {
            dataStore.setSendButtonLegacyPosition(newValue)
            // Unlike the other switches, a saved change here also calls scheduleRefreshPreview.
            scheduleRefreshPreview()
            return@setOnPreferenceChangeListener true
        }
        false
    }
}

internal fun ChatPreferencesFragment.setupSendWithEnter(sendWithEnterPref: SwitchPreferenceCompat) {
    dataStore.getSendWithEnter()
        .onEach { enabled ->
            sendWithEnterPref.setChecked(enabled)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

    sendWithEnterPref.setOnPreferenceChangeListener { pref, newValue ->
        if (pref is SwitchPreferenceCompat && newValue is Boolean) {
            dataStore.setSendWithEnter(newValue)
            return@setOnPreferenceChangeListener true
        }
        false
    }
}
