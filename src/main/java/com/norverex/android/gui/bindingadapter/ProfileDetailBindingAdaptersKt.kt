@file:JvmName("ProfileDetailBindingAdaptersKt")

package com.norverex.android.gui.bindingadapter

import com.norverex.android.R
import com.norverex.android.gui.widget.ProfileDetailView

fun ProfileDetailView.setAudioInfo(
    audioEnabled: Boolean?,
    slotLevel: Int?
) {
    val infoText =
        when {

            // Audio being off wins over any level. A level is shown only above 1, so level 0 or 1
            // shows the plain can-talk text.
            audioEnabled != true -> context.getString(R.string.talk_to_admin_assigned)
            slotLevel != null && slotLevel > 1 -> context.getString(
                R.string.VER2_audio_status_active_with_level_WKEY,
                slotLevel.toString()
            )
            else -> context.getString(R.string.VER2_canTalk_WKEY)
        }
    setInfo(infoText)
}

/** Set the info text of a [ProfileDetailView] from the slot's assigned and speaking states.
 *
 * @param isAssigned: whether the user has been assigned to the slot
 * @param isSpeaking: whether the user is currently speaking in the slot
 */
fun ProfileDetailView.setInfoForState(
    isAssigned: Boolean,
    isSpeaking: Boolean
) {
    // isAssigned takes precedence over isSpeaking.
    val stringRes =
        if (isAssigned) R.string.VER2_audio_slot_information_speaking_ACTIVE_WKEY
        else if (isSpeaking) R.string.VER2_audio_slot_information_speaking_occupied_WKEY
        else R.string.VER2_audio_slot_information_speaking_available_WKEY
    setInfo(stringRes)
}
