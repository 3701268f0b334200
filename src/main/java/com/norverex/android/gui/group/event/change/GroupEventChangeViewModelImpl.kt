/*
 * Holds the editable state of a group event form as LiveData and flows, shared by concrete view
 * models that supply group, originalGroup, isCreateMode and isStartTimeValid. Changes to name,
 * date and time feed a MediatorLiveData that rechecks the name and refreshes the time notice,
 * while requests for pickers and messages go out as SingleEvent wrappers. timeRange combines the
 * chosen date, time and duration into instants in the system zone. Saving code calls
 * uploadImageIfNeeded, which either uploads the chosen avatar and closes through uploadCallback or
 * closes at once, and clearing the view model deletes the preview directory.
 */
package com.norverex.android.gui.group.event.change

import android.app.Application
import android.net.Uri
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norverex.android.StringResources
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.groupevents.GroupEventException
import com.norverex.android.base.groupevents.GroupEventType
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.gui.group.change.AvatarChangerViewModel
import com.norverex.android.gui.group.change.ErrorAndCloseFlag
import com.norverex.android.gui.group.change.create.GroupCreateViewModel
import com.norverex.android.gui.task.MediaUploadHelper
import com.norverex.android.gui.util.nameResId
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.util.MediaFileUtils
import group.role.ui.RoleOption
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZonedDateTime
import java.time.temporal.ChronoField
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalField
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ioDispatcher is used only to run the cover image upload; loggedInUser supplies privileges for
 * getRoleOptions and subscriberRepo supplies host profiles.
 */
abstract class GroupEventChangeViewModelImpl(
    application: Application,
    private val loggedInUser: ProfileStateSource,
    private val subscriberRepo: PresenceProfileStorage,
    private val ioDispatcher: CoroutineDispatcher,
) : AvatarChangerViewModel(application), GroupEventChangeState {
    override val errorEvent: MutableLiveData<SingleEvent<ErrorAndCloseFlag>> = MutableLiveData()
    val idLiveData: MutableLiveData<Long?> = MutableLiveData()
    override val id: LiveData<Long?>
        get() = this.idLiveData
    val previewUriLiveData = MutableLiveData<String?>()
    final override val name = MutableLiveData<String?>()
    val dateLiveData: MutableLiveData<LocalDate?> = MutableLiveData()
    private val timeLiveData: MutableLiveData<LocalTime?> = MutableLiveData()

    open val finishEvent = MutableLiveData<UnitEvent>()

    open val progressLiveData = MutableLiveData<Boolean>()

    override val timeEvent: LiveData<Int?> = MutableLiveData<Int?>()

    open val toastLiveData = MutableLiveData<Int>()

    /**
     * Only subclasses can assign groupId; this class only reads and exposes it.
     */
    var groupId: Long? = null
        protected set

    protected abstract val group: GroupEvent

    override val messageState = MutableLiveData<Int?>()
    open val messageEvent = MutableLiveData<SingleEvent<Int>>()

    override val description = MutableLiveData<String?>()

    override val location = MutableLiveData<String?>()

    /**
     * Starts at 0 and is passed to GroupEventType.filterByPrivileges, so it narrows which roles
     * getRoleOptions offers.
     */
    override val loadingState = MutableLiveData<Int?>(0)

    open val datePickerEvent = MutableLiveData<SingleEvent<LocalDate>>()
    open val timerPickerEvent = MutableLiveData<SingleEvent<LocalTime>>()
    protected abstract val originalGroup: GroupEvent

    /**
     * A null or non-positive id means no host; setHostId is the public way to change it.
     */
    protected val hostIdFlow = MutableStateFlow<Long?>(null)
    private val timeZone = Clock.systemDefaultZone().zone

    /**
     * flatMapLatest cancels the previous profile observation whenever the id changes, and eager
     * sharing keeps a current value, starting at HostViewState(null), even before anyone collects.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    open val hostsFlow = hostIdFlow.flatMapLatest { hostId ->
        val hostFlow = if (hostId != null && hostId > 0) {
            // A null resource becomes a null host, so HostViewState(null) is emitted both with no
            // id and with an unresolved profile.
            subscriberRepo.observeProfileById(hostId).map { it.resource as Subscriber? }
        } else {
            flowOf(null)
        }
        hostFlow.map { host ->
            HostViewState(host)
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, HostViewState(null))

    /**
     * A rendezvous channel: each send suspends until a collector takes the event, and
     * receiveAsFlow hands each event to one collector only.
     */
    private val addHostChannel = Channel<UnitEvent>()
    open val addHostEvents = addHostChannel.receiveAsFlow()

    val validityLiveData = MediatorLiveData<Boolean>()

    /**
     * Name and time changes rerun both checks, a date change reruns only validateName;
     * MediatorLiveData calls these sources only while validityLiveData has an active observer.
     */
    init {
        validityLiveData.apply {
            addSource(name) {
                validateName()
                updateTimeError()
            }
            addSource(dateLiveData) {
                validateName()
            }
            addSource(timeLiveData) {
                validateName()
                updateTimeError()
            }
        }
    }

    /**
     * Return (start, end) instants of the hosted event.
     */
    protected fun timeRange(): Pair<Instant, Instant> {
        // Duration in minutes; 15 when unset, the same as the first entry of hosts.
        val duration = saveEnabledState.value ?: 15

        // If either date or time is missing, the start falls back to one hour from now truncated
        // to the hour, e.g. 14:20 becomes 15:20 and then 15:00.
        val startTime =
            timeLiveData.value?.let { dateLiveData.value?.atTime(it) } ?: LocalDateTime.now()
                .plusHours(1).truncatedTo(ChronoUnit.HOURS)

        val endTime = startTime.plusMinutes(duration.toLong())

        // Uses the zone captured when the view model was created, not the zone at call time.
        return startTime.atZone(timeZone).toInstant() to endTime.atZone(timeZone).toInstant()
    }

    open fun setDate(value: LocalDate) {
        dateLiveData.value = value
        // Clearing the time forces a new time pick, so a time checked against the old date is
        // never kept.
        timeLiveData.value = null
    }

    open fun setTime(value: LocalTime) {
        val time = dateLiveData.value?.atTime(value)
        // The past-time check runs only when a date is set; with no date the time is stored
        // unchecked.
        if (time != null && time.isBefore(LocalDateTime.now())) {
            messageEvent.value = SingleEvent(StringResources.invalidEventTime)
        } else {
            timeLiveData.value = value
        }
    }

    /**
     * dateEvent hands out previewUriLiveData itself, and toastEvent below hands out dateLiveData
     * itself.
     */
    override val dateEvent: LiveData<String?>
        get() = previewUriLiveData

    override val toastEvent: LiveData<LocalDate?>
        get() = dateLiveData

    /**
     * Returns the mutable timeLiveData, so writes through titleState bypass the past-time check in
     * setTime.
     */
    final override val titleState: MutableLiveData<LocalTime?>
        get() = timeLiveData

    /**
     * Holds the chosen duration in minutes, read by timeRange.
     */
    override val saveEnabledState = MutableLiveData<Int?>()

    /**
     * Steps of 5 from 15 to 1440 give 286 options, each id in minutes with a label from
     * formatDuration.
     */
    override val hosts = (15..1440 step 5).map { minutes ->
        RoleOption(minutes, formatDuration(Duration.ofMinutes(minutes.toLong())))
    }

    abstract val isCreateMode: Boolean

    /** Whether the chosen start may be saved. */
    protected abstract fun isStartTimeValid(): Boolean

    /**
     * The non-short-circuit and makes validateName run every time, so validityLiveData is
     * refreshed even when the start time is invalid.
     */
    fun canSave() = validateName() and isStartTimeValid()

    fun showValidationError() {
        if (!isStartTimeValid()) {
            messageEvent.value = SingleEvent(StringResources.invalidEventTime)
        }
    }

    open fun hasUnsavedChanges(): Boolean {
        // Depends on GroupEvent equality; any chosen avatar counts as an unsaved change.
        return group != originalGroup || hasAvatar()
    }

    open fun onAddHostClicked() {
        // Launched because send suspends until addHostEvents is collected.
        viewModelScope.launch {
            addHostChannel.send(UnitEvent())
        }
    }

    override fun clearHost() {
        // The date picker opens on the chosen date, or today when none is set.
        val date = dateLiveData.value ?: LocalDate.now()
        datePickerEvent.value = SingleEvent(date)
    }

    open fun setHostId(userId: Long?) {
        hostIdFlow.value = userId
    }

    private fun hasAvatar() = avatarLiveData.value != null

    open fun clearDateTime() {
        dateLiveData.value = null
        timeLiveData.value = null
        // Besides clearing both values, this posts the invalid-time message.
        messageEvent.value = SingleEvent(StringResources.invalidEventTime)
    }

    protected fun validateName(): Boolean {
        // The trimmed name must have at least 3 characters and match NAME_REGEX; a null name is
        // invalid, and "  ab " trims to "ab" and fails.
        val valid = name.value?.trim()?.let {
            it.length >= 3 && GroupCreateViewModel.NAME_REGEX.matches(it)
        } ?: false
        validityLiveData.value = valid
        return valid
    }

    // Shows the time notice only outside create mode once both date and time are chosen.
    private fun updateTimeError() {
        // The warning shows only when editing and only once both date and time are set; otherwise
        // the state is cleared to null.
        if (!isCreateMode && timeLiveData.value != null && dateLiveData.value != null) {
            messageState.value = StringResources.eventTimeWarning
        } else {
            messageState.value = null
        }
    }

    open fun closeScreen() {
        // postValue lets this be called from upload callbacks that may run off the main thread.
        finishEvent.postValue(UnitEvent())
    }

    open fun getRoleOptions() {
        val me = loggedInUser.observeUpdates().value
        val roleList = mutableListOf<RoleOption>()
        val roles = GroupEventType.filterByPrivileges(me.privileges, loadingState.value)

        roles.forEach { role ->
            val position = role.serverValue
            val name = getApplication<Application>().getString(role.nameResId)
            roleList.add(RoleOption(position, name))
        }

        // The option list is published through dismissEvent.
        dismissEvent.value = roleList
    }

    override val dismissEvent = MutableLiveData<List<RoleOption>>(listOf())

    override fun addHost() {
        // Without a chosen time the picker opens on now plus 20 minutes rounded to the nearest 20,
        // e.g. 10:07 gives 10:27, remainder 7 is under 10, so 10:20.
        val now: LocalTime = timeLiveData.value
            ?: roundTime(ZonedDateTime.now().plusMinutes(20), ChronoField.MINUTE_OF_HOUR, 20)
                .toLocalTime()
        timerPickerEvent.value = SingleEvent(now)
    }

    protected open fun errorFor(
        e: GroupEventException,
        @StringRes defaultMessageId: Int
    ): ErrorAndCloseFlag {
        // A 409 response gives the conflict title and message; any other code gives the error
        // title with the caller's message. The close flag is always false.
        val titleId = if (e.response.code == 409) StringResources.conflictTitle else StringResources.errorTitle
        val messageId = if (e.response.code == 409) StringResources.conflictMessage else defaultMessageId
        return ErrorAndCloseFlag(messageId, false, titleId)
    }

    protected open fun deletePreviewDirectory() {
        // Removes the preview directory, then the selected image through deleteSelectedImage.
        MediaFileUtils.getPreviewDirectory(getApplication<Application>()).apply {
            MediaFileUtils.deleteFileOrDirectory(this)
        }
        deleteSelectedImage()
    }

    protected suspend fun uploadImageIfNeeded(accountId: Long, groupId: Long) {
        val uri = avatarLiveData.value
        if (uri != null) {
            // The result arrives through uploadCallback rather than here, which is why the
            // callback uses postValue.
            withContext(ioDispatcher) {
                MediaUploadHelper.uploadCoverImage(
                    getApplication<Application>(),
                    groupId,
                    accountId,
                    uri,
                    false,
                    uploadCallback
                )
            }
        } else {
            // setValue here requires the caller to be on the main thread.
            progressLiveData.value = false
            closeScreen()
        }
    }

    /**
     * Start callbacks only show toasts; success closes the screen; too-large and failure post an
     * error with the close flag set and end the progress state.
     */
    private val uploadCallback = object : MediaUploadHelper.UploadCallback {
        override fun onStart() {
            toastLiveData.postValue(StringResources.uploadStartedToast)
        }

        override fun onUploadStart() {
            toastLiveData.postValue(StringResources.uploadingToast)
        }

        override fun onSuccess() {
            progressLiveData.postValue(false)
            closeScreen()
        }

        override fun onTooLarge() {
            progressLiveData.postValue(false)
            errorEvent.postValue(
                SingleEvent(
                    ErrorAndCloseFlag(
                        StringResources.imageTooLarge,
                        true
                    )
                )
            )
        }

        // errorCode and subCode are not read; every call reports uploadFailed.
        override fun onProgress(errorCode: Int, subCode: Int?) {
            progressLiveData.postValue(false)
            errorEvent.postValue(
                SingleEvent(
                    ErrorAndCloseFlag(
                        StringResources.uploadFailed,
                        true
                    )
                )
            )
        }
    }

    companion object {
        fun roundTime(
            input: ZonedDateTime,
            roundTo: TemporalField,
            roundIncrement: Int
        ): ZonedDateTime {
            // m is the remainder of the field by the increment; add moves up to the next multiple
            // and subtract down to the previous, both truncated so smaller fields become zero.
            // Below half rounds down, half or more rounds up: with 20, minute 10 becomes 20, and a
            // remainder of 0 returns the input truncated.
            val m = input.get(roundTo) % roundIncrement
            val add = input.plus((roundIncrement - m).toLong(), roundTo.baseUnit)
                .truncatedTo(roundTo.baseUnit)
            val subtract = input.plus(
                (-m).toLong(), roundTo.baseUnit
            ).truncatedTo(roundTo.baseUnit)
            return if (m < roundIncrement / 2) subtract else add
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Preview files are removed whenever the view model is cleared, whether or not the event
        // was saved.
        deletePreviewDirectory()
    }

    private fun formatDuration(duration: Duration): String {
        // Minutes are the remainder after whole hours, e.g. 90 gives one hour and 30, 120 gives
        // hours "2" and 45 gives the minutes-only text.
        val minutes = duration.toMinutes() % 60
        val hours = duration.toHours()
        return when {
            hours == 0L -> String.format(
                getApplication<Application>().getString(StringResources.durationMinutes),
                minutes.toString()
            )
            hours == 1L -> if (minutes > 0) {
                String.format(
                    getApplication<Application>().getString(StringResources.durationOneHourMinutes),
                    minutes.toString()
                )
            } else {
                getApplication<Application>().getString(StringResources.durationOneHour)
            }
            minutes > 0 -> String.format(
                getApplication<Application>().getString(StringResources.durationHoursMinutes),
                hours.toString(),
                minutes.toString()
            )
            else -> String.format(
                getApplication<Application>().getString(StringResources.durationHours),
                hours.toString()
            )
        }
    }

    override fun reset() {
        // Posting a fresh UnitEvent signals observers of the edited avatar.
        editedAvatarLiveData.value = UnitEvent()
    }

    /**
     * Recomputed on each read: the picked avatar wins, otherwise the preview string is parsed, and
     * it is null when neither is set.
     */
    override val previewUri get() = avatarLiveData.value ?: previewUriLiveData.value?.run {
        Uri.parse(this)
    }
}
