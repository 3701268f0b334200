/*
 * Backs the screen that edits an existing group event. start() subscribes to the stored event and
 * copies it into the editable LiveData fields inherited from the change view model. buildEvent()
 * rebuilds a GroupEvent from those fields and from the parts of the loaded event that cannot be
 * edited. save() sends an update only when the rebuilt event differs from originalEvent, which
 * holds a placeholder with id -1 until the first load.
 */
package com.norverex.android.gui.group.event.change.modify

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norverex.android.StringResources
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.groupevents.GroupEventException
import com.norverex.android.base.groupevents.GroupEventQueryService
import com.norverex.android.base.groupevents.GroupEventStore
import com.norverex.android.base.groupevents.GroupEventType
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.gui.group.change.ErrorAndCloseFlag
import com.norverex.android.gui.group.event.change.GroupEventChangeViewModelImpl
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.common.Logger
import java.time.Clock
import java.time.Instant
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class GroupEventModifyViewModelImpl(
    application: Application,
    loggedInUser: ProfileStateSource,
    private val groupEventRepo: GroupEventQueryService,
    private val eventInteractor: GroupEventStore,
    subscriberRepo: PresenceProfileStorage,
    ioDispatcher: CoroutineDispatcher
) : GroupEventChangeViewModelImpl(
    application, loggedInUser, subscriberRepo, ioDispatcher
)  {

    /**
     * Always false, so the shared change logic treats this screen as editing rather than creating.
     */
    override val isCreateMode get() = false

    /**
     * group is rebuilt from the current field values on every read, so comparing it with
     * originalGroup reveals unsaved edits.
     */
    override val originalGroup get() = originalEvent
    override val group get() = buildEvent()

    // Placeholder until the real event has been loaded in start()
    var originalEvent: GroupEvent = GroupEvent(
        id = -1,
        groupId = -1,
        startsAt = Instant.now(),
        endsAt = Instant.now(),
        title = "",
        createdBy = -1,
        hostedBy = null,
        attendanceCount = 0,
        shortDescription = null,
        longDescription = null,
        imageUrl = null,
        isRemoved = false,
        category = GroupEventType.UNSPECIFIED,
        hash = null)

    /**
     * Keeps start() from launching a second subscription when the screen calls it again.
     */
    private var started = false

    private val resultLiveData: MutableLiveData<SingleEvent<ErrorAndCloseFlag>> = MutableLiveData()

    private val zoneId = Clock.systemDefaultZone().zone

    /**
     * Runs for each loaded emission. It replaces originalEvent and overwrites every editable field
     * with the stored values, and the category goes in as its server value.
     */
    private fun populateFields(event: GroupEvent) {
        originalEvent = event

        location.value = originalEvent.shortDescription
        description.value = originalEvent.longDescription
        name.value = originalEvent.title
        previewUriLiveData.value = originalEvent.imageUrl
        loadingState.value = originalEvent.category.serverValue

        getRoleOptions()

        val startsAt = LocalDateTime.ofInstant(originalEvent.startsAt, zoneId)
        dateLiveData.value = startsAt.toLocalDate()
        titleState.value = startsAt.toLocalTime()

        // Whole minutes from start to end, truncated. For example, 18:00 to 19:30 gives 90, and
        // that number is what saveEnabledState holds.
        val minutes = ChronoUnit.MINUTES.between(originalEvent.startsAt, originalEvent.endsAt).toInt()
        saveEnabledState.value = minutes
        hostIdFlow.value = originalEvent.hostedBy
    }

    fun start(eventId: Long, groupId: Long) {
        if (!started) {
            started = true
            idLiveData.value = eventId
            // filterNotNull skips emissions while the event is absent, and launchIn stops the
            // collection when viewModelScope is cleared.
            groupEventRepo.getEvent(eventId).filterNotNull()
                .onEach { event ->
                    populateFields(event)
                }.launchIn(viewModelScope)

            this.groupId = groupId
        }
    }

    /**
     * When canSave() fails, only the validation error is shown. Otherwise the update is skipped if
     * nothing differs from the loaded event, but the image upload step runs either way.
     */
    override fun save() {
        if (canSave()) {
            viewModelScope.launch {
                try {
                    progressLiveData.value = true

                    if (originalEvent != buildEvent()) {
                        eventInteractor.updateGroupEvent(buildEvent(), originalEvent)
                    }

                    uploadImageIfNeeded(buildEvent().id, buildEvent().groupId)
                } catch (e: GroupEventException) {
                    // Only GroupEventException is caught: progress is turned off and the failure
                    // is posted as a one-shot error carrying the update-failed string.
                    Logger.info(TAG, "Failed to update event $originalEvent because ${e.localizedMessage}")

                    progressLiveData.value = false
                    errorEvent.value = SingleEvent(errorFor(
                        e,
                        StringResources.eventUpdateFailed))
                }
            }
        } else {
            showValidationError()
        }
    }

    override val errorEvent: MutableLiveData<SingleEvent<ErrorAndCloseFlag>>
        get() = resultLiveData

    /**
     * The id, group, creator, attendance, image URL, removal flag and hash are copied from the
     * loaded event, and the rest come from the current field values. A null name becomes an empty
     * title. The local copy makes every field read from one snapshot.
     */
    fun buildEvent(): GroupEvent {
        val originalEvent = originalEvent

        val (start, end) = timeRange()

        return GroupEvent(
            id = originalEvent.id,
            groupId = originalEvent.groupId,
            startsAt = start,
            endsAt = end,
            title = name.value ?: "",
            createdBy = originalEvent.createdBy,
            hostedBy = hostIdFlow.value,
            attendanceCount = originalEvent.attendanceCount,
            shortDescription = location.value,
            longDescription = this.description.value,
            imageUrl = originalEvent.imageUrl,
            isRemoved = originalEvent.isRemoved,
            category = GroupEventType.fromServerValue(loadingState.value),
            hash = originalEvent.hash)
    }

    /**
     * An unchanged start always passes, so an event that has already begun can still be edited. A
     * changed start needs both date and time set and must lie after now.
     */
    override fun isStartTimeValid(): Boolean {
        return buildEvent().startsAt == originalEvent.startsAt ||
                dateLiveData.value != null && titleState.value != null && buildEvent().startsAt.isAfter(Instant.now())
    }

    companion object {
        private val TAG = GroupEventModifyViewModelImpl::class.java.simpleName
    }
}
