/*
 * A no-argument function that stops the owner's audio with closeView set to false.
 */
package com.norverex.android.gui.chat.audiostage

internal class StopAudioAction(
    private val owner: AudioStageInternalImpl
) : () -> Unit {
    override fun invoke() {
        owner.stopAudio(closeView = false)
    }
}
