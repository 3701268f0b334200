/*
 * Defines the contact sheet view model's contract: LiveData values the sheet observes, commands it
 * calls, and the parameters it is started with.
 */
package com.norverex.android.gui.dialog

import androidx.lifecycle.LiveData
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.TargetPermissions
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.android.gui.util.ToastViewModel
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent

/**
 * The contact sheet's view model (SubscriberActionBottomSheetViewModelImpl): each value typed as
 * the implementation holds it and the sheet reads it.
 */
interface DialogViewModel {
    val status: LiveData<Boolean>
    val title: LiveData<Boolean>
    val header: LiveData<UnitEvent>
    val items: LiveData<SingleEvent<ContactableIdentifier>>
    val selectedCount: LiveData<SingleEvent<Long>>
    val footer: LiveData<UnitEvent>
    val messages: LiveData<Boolean>
    /**
     * Unlike most members here, this carries whole ChatsDisplayItem values rather than flags or
     * events.
     */
    val details: LiveData<ChatsDisplayItem>
    val loading: LiveData<Boolean>
    val contactName: LiveData<UnitEvent>
    /**
     * Despite its name, this carries TargetPermissions values.
     */
    val avatarUrl: LiveData<TargetPermissions>
    val memberCount: LiveData<Boolean>
    val options: LiveData<Boolean>
    val enabled: LiveData<Boolean>
    val error: LiveData<Boolean>

    fun showError()
    fun showProgress()
    fun hideProgress()
    fun close()
    /**
     * Accepts a null ToastViewModel.
     */
    fun setTheme(toast: ToastViewModel?)
    fun selectAll()
    fun clear()
    fun submit()
    fun cancel()
    fun reset()
    fun dismissDialog()
    fun refresh()
    fun onResume()
    fun retry()
    /**
     * Receives the contact id, the group flag and the target id together in one
     * ContactStartParams.
     */
    fun start(params: ContactStartParams)

    /**
     * Data class, so two ContactStartParams with equal fields compare equal.
     */
    data class ContactStartParams(val contactableId: Long, val isGroup: Boolean, val targetId: Long)
}
