/*
 * Describes the state of an event-editing screen, adding to avatar changing. It holds editable
 * name, description and location fields, and one-shot error, dismiss and toast events. It also
 * holds UI states for title, message, loading and save enablement, plus date and time events, the
 * host list with add and clear actions, and save.
 */
package com.norverex.android.gui.group.event.change

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.norverex.android.gui.group.change.AvatarChanger

interface GroupEventChangeState: AvatarChanger {
    val id: LiveData<*>?
    val name: MutableLiveData<*>
    val description: MutableLiveData<*>
    val location: MutableLiveData<*>
    val errorEvent: LiveData<*>
    val dismissEvent: LiveData<*>
    val toastEvent: LiveData<*>

    val titleState: MutableLiveData<*>
    val messageState: MutableLiveData<*>
    val loadingState: MutableLiveData<*>
    val saveEnabledState: MutableLiveData<*>

    val dateEvent: LiveData<*>
    val timeEvent: LiveData<*>

    val hosts: List<*>
    fun addHost()
    fun clearHost()

    fun save()
}
