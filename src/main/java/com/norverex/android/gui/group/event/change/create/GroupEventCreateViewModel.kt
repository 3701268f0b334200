/*
 * Holds create-mode state for a group event form: it builds a GroupEvent from the base view
 * model's input LiveData and saves it through the event store. initGroupId must run first, because
 * it sets the group id, snapshots the initial inputs into event (which originalGroup returns) and
 * loads role options. save checks canSave, creates the event, then uploads any image using the new
 * event's id and group id.
 */
package com.norverex.android.gui.group.event.change.create

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.norverex.android.StringResources
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.groupevents.GroupEventException
import com.norverex.android.base.groupevents.GroupEventStore
import com.norverex.android.base.groupevents.GroupEventType
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.gui.group.event.change.GroupEventChangeViewModelImpl
import com.norverex.android.gui.group.change.create.GroupCreateViewModel
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.common.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import java.time.Instant

class GroupEventCreateViewModel(
    application: Application,
    loggedInUser: ProfileStateSource,
    private val eventInteractor: GroupEventStore,
    subscriberRepo: PresenceProfileStorage,
    ioDispatcher: CoroutineDispatcher
) : GroupEventChangeViewModelImpl(application, loggedInUser, subscriberRepo, ioDispatcher) {

    companion object {
        private val TAG = GroupEventCreateViewModel::class.java.simpleName
    }

    // Error message resource for the current name input, or null when the name is acceptable
    override val timeEvent: LiveData<Int?> = name.map { value ->
        value?.run {
            val trimmed = value.trim()
            when {
                trimmed.length < 3 -> StringResources.nameTooShortError
                !GroupCreateViewModel.NAME_REGEX.matches(trimmed) -> StringResources.nameInvalidError
                else -> null
            }
        }
    }

    override val isCreateMode get() = true

    /**
     * Because this is lateinit, reading originalGroup before initGroupId has assigned it throws.
     */
    lateinit var event: GroupEvent
    override val originalGroup get() = event
    override val group get() = buildEventFromInputs()

    fun buildEventFromInputs(): GroupEvent {
        val (startTime, endTime) = timeRange()
        // Fields not taken from the inputs are fixed here. The group id falls back to -1 while
        // none is set, and a null name becomes an empty string.
        return GroupEvent(
            -1,
            groupId ?: -1,
            startTime,
            endTime,
            name.value ?: "",
            -1,
            hostIdFlow.value,
            0,
            location.value,
            description.value,
            null,
            false,
            GroupEventType.fromServerValue(loadingState.value)
        )
    }

    override fun isStartTimeValid(): Boolean {
        // Both dateLiveData and titleState must be set, and the start computed from the current
        // inputs must lie after the present moment.
        return dateLiveData.value != null &&
                titleState.value != null &&
                buildEventFromInputs().startsAt.isAfter(
                    Instant.now()
                )
    }

    override fun save() {
        if (canSave()) {
            viewModelScope.launch {
                try {
                    progressLiveData.value = true
                    val newEvent = eventInteractor.createGroupEvent(buildEventFromInputs())

                    uploadImageIfNeeded(newEvent.id, newEvent.groupId)
                } catch (e: GroupEventException) {
                    // Only GroupEventException is caught. The progress flag is cleared and a
                    // one-shot error is posted, built by errorFor from the exception and the
                    // create-event error string.
                    Logger.info(TAG, "Failed to create event ${buildEventFromInputs()} because ${e.localizedMessage}")
                    progressLiveData.value = false
                    errorEvent.value = SingleEvent(
                        errorFor(
                            e,
                            StringResources.createEventError
                        )
                    )
                }
            }
        } else {
            showValidationError()
        }
    }

    fun initGroupId(groupId: Long?) {
        // Only the first non-null id is accepted, so later calls on the same retained view model,
        // such as after the view is recreated, change nothing.
        if (this.groupId == null && groupId != null) {
            this.groupId = groupId
            event = buildEventFromInputs()
            getRoleOptions()
        }
    }
}
