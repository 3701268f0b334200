/*
 * Defines the view model for a contact or group bottom sheet: a LiveData holding the displayed
 * profile, a start call that takes StartParams, and actions that all apply to that one identifier.
 */
package com.norverex.android.component.presentation

import android.content.Context
import androidx.lifecycle.LiveData
import com.norverex.android.base.model.ContactableIdentifier

interface ContactableBottomSheetViewModel {
    val viewState: LiveData<ProfileEntity>

    fun start(params: StartParams)

    fun openConversation(context: Context)

    fun toggleFavorite()

    fun blockContact()

    fun unblockContact()

    fun addContact()

    fun removeContact()

    fun disableAudio()

    fun enableAudio()

    fun deleteConversation()

    fun openChatsList(context: Context)

    data class StartParams(
        val contactableIdentifier: ContactableIdentifier,
        val uiLocation: String,
    )
}
