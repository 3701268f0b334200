/*
 * A no-argument function that releases the owner's audio slot controller each time it is invoked.
 */
package com.norverex.android.gui.chat.audiostage

internal class ReleaseAudioSlotAction(
    private val owner: AudioStageInternalImpl
) : () -> Unit {
    override fun invoke() {
        owner.audioSlotController.release()
    }
}
