/*
 * Adds name, description and privileges as LiveData on top of the mini profile contract.
 */
package com.norverex.android.gui.widget.chatswitchprofile

import androidx.lifecycle.LiveData
import com.norverex.android.gui.widget.chatswitchprofile.profilemini.ProfileMiniViewModel

interface ChatSwitchProfileViewModel : ProfileMiniViewModel {
    val name : LiveData<String>
    val description : LiveData<String>
    val privileges : LiveData<Int>
}
