/*
 * Declares what a nickname entry screen reads and drives: the screen state, a validity flag,
 * one-shot events, an editable nickname, and actions to load, submit, reset and dismiss errors.
 */
package com.norverex.android.personalization.presentation

import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

interface NicknameViewModel {

    val state: StateFlow<ScreenState>

    val nicknameInvalid: StateFlow<Boolean>

    val events: Flow<UnitEvent>

    val nickname: MutableStateFlow<String>

    fun onErrorDismissed()

    fun loadAccount(userEmail: String)

    fun submitNickname()

    fun onReset()

    /**
     * ENTRY accepts input, SAVING waits on the server, WEB_ERROR follows a failed update, and
     * FATAL_ERROR means no cached account.
     */
    enum class ScreenState {

        ENTRY,
        FATAL_ERROR,
        WEB_ERROR,
        SAVING,

    }

}
