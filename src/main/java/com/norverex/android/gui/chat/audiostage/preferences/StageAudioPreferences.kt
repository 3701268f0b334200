/*
 * Contract for stage audio settings: auto-play and microphone toggles, each readable and writable.
 */
package com.norverex.android.gui.chat.audiostage.preferences

interface StageAudioPreferences {

    var isAutoPlay: Boolean
    var isMicEnabled: Boolean
}
