/*
 * Maps stage audio settings onto StageDataStore. Auto-play is resolved from the stored open mode,
 * falling back to the user's last-opened flag. The microphone setting is a direct pass-through to
 * the push-to-talk flag.
 */
package com.norverex.android.gui.chat.audiostage.preferences

import com.norverex.android.datastore.StageDataStore

class StageAudioPreferencesImpl(
    private val stageDataStore: StageDataStore
) : StageAudioPreferences {

    override var isAutoPlay: Boolean
        get() {
            return when (stageDataStore.getOpenModeSnapshot()) {
                StageDataStore.OpenMode.ALWAYS -> true
                StageDataStore.OpenMode.NEVER -> false
                // With no mode stored or a manual mode, the last-opened flag decides the result.
                StageDataStore.OpenMode.MANUAL, null -> isDefaultMicEnabled()
            }
        }

        set(value) {
            // Writes the last-opened flag rather than the open mode, so a read returns this value
            // only while the mode is MANUAL or unset.
            stageDataStore.setUserLastOpened(value)
        }

    override var isMicEnabled: Boolean
        get() {
            return stageDataStore.isPushToTalkOn()
        }

        set(value) {
            stageDataStore.setPushToTalkOn(value)
        }

    fun isDefaultMicEnabled(): Boolean {
        return stageDataStore.isUserLastOpened()
    }
}
