/*
 * Exposes the current button state and enabled flag that PushToTalkButton reads and updates.
 */
package com.norverex.android.gui.widget.broadcastcontroller

import com.norverex.android.gui.widget.broadcastcontroller.PushToTalkButton.ButtonState

interface PushToTalkStateSource {
    val state: ButtonState
    var isPttEnabled: Boolean
    fun updateState(state: ButtonState)
}
