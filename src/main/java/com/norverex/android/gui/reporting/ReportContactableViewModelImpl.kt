/*
 * Drives a screen for reporting a group or a subscriber. setContactable loads the report reasons
 * for the type and requests the target profile, whose name and id flow into LiveData for the view.
 * The pickers get their start values through single events, and setDate and setTime keep the
 * chosen moment out of the future. The report text length gates the block step. confirmBlock
 * gathers text, date, time, reason category and target id, then sends the formatted report through
 * the repository and posts the outcome. setContactable must run before confirmBlock, which reads
 * the type it stores.
 */
package com.norverex.android.gui.reporting

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norverex.android.StringResources
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.reporting.ReportRepository
import com.norverex.android.gui.reporting.ReportViewModel.ReportViewModelCompanion.ReportResult
import com.norverex.android.gui.util.GlobalToast
import com.norverex.android.gui.util.mvvm.SingleEvent
import group.role.ui.RoleOption
import java.text.DateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ReportContactableViewModelImpl(
    private val application: Application,
    private val subscriberRepo: PresenceProfileStorage,
    private val groupRepo: GroupRepo,
    private val reportingCommands: ReportRepository,
    private val ioDispatcher: CoroutineDispatcher,
    private val globalToast: GlobalToast
) : ViewModel(), ReportViewModel {

    /**
     * Keeps a reference to each profile callback from its request until its first load or
     * unavailability.
     */
    private val pendingRequests: MutableList<ProfileCallback<*>> = mutableListOf()

    /**
     * Holds the loaded profile's id, which confirmBlock sends as the report target; until a
     * profile arrives it is null and confirmBlock stops with a toast.
     */
    override val titleState: MutableLiveData<Long> = MutableLiveData()
    override val groupState = MutableLiveData<String>()
    override val subscriberInfo = MutableLiveData<Group>()
    override val subscriberLiveData = MutableLiveData<Subscriber?>()
    override val descriptionState = MutableLiveData<String>()
    /**
     * Holds the reason category id from ReportReasonIds for the current type, or 0 for a type not
     * in that map; confirmBlock passes it as the report reason.
     */
    override val sendingFlag = MutableLiveData<Int>()
    override val datePickerEvent = MutableLiveData<SingleEvent<LocalDate>>()
    override val timePickerEvent = MutableLiveData<SingleEvent<LocalTime>>()
    override val footerState = MutableLiveData<LocalDate>()
    override val subjectState = MutableLiveData<LocalTime>()
    override val confirmEvent = MutableLiveData<SingleEvent<Unit>>()
    override val blockEvent = MutableLiveData<SingleEvent<Unit>>()
    override val submitResult = MutableLiveData<SingleEvent<ReportResult>>()
    /**
     * Holds the selectable report reasons and stays empty until updateReasonList finds any.
     */
    override val errorMessage = MutableLiveData<List<RoleOption>>(emptyList())
    override val sendingState = MutableLiveData<SingleEvent<Boolean>>()
    /**
     * Starts false and turns true on the first change of text, date or time; nothing sets it back
     * to false.
     */
    private val formValid = MediatorLiveData<Boolean>()
    /**
     * True only while the report text is 1 to 1000 characters long; cancel reads it.
     */
    override val dateState = MediatorLiveData<Boolean>()

    private lateinit var type: String

    init {
        with(formValid) {
            this.value = false
            addSource(descriptionState) { setValid(formValid) }
            addSource(footerState) { setValid(formValid) }
            addSource(subjectState) { setValid(formValid) }
            // No view observes formValid, and a mediator only follows its sources while observed.
            observeForever { }
        }
        with(dateState) {
            addSource(descriptionState) { checkTextLength(dateState) }
        }
    }

    private fun observeGroup(groupId: Long) {
        with(object : ProfileCallback<Group> {
            override fun onProfileLoaded(profile: Group) {
                setProfileDetails(profile)
                subscriberInfo.postValue(profile)
                // onProfileUpdated also reaches this line; removing a callback that is already
                // gone leaves the list unchanged.
                pendingRequests.remove(this)
            }

            override fun onProfileUpdated(profile: Group) {
                onProfileLoaded(profile)
            }

            override fun onProfileUnavailable(id: Long) {
                // A target that can't be loaded ends the flow with a closed result.
                submitResult.postValue(SingleEvent(ReportResult.ofClosed()))
                pendingRequests.remove(this)
            }
        }) {
            // Adding before the request matters: if the repository answered synchronously, the
            // remove would otherwise run first and leave the callback in the list.
            pendingRequests.add(this)
            groupRepo.requestProfile(groupId, this, true)
        }
    }

    private fun setProfileDetails(profile: Profile) {
        groupState.postValue(profile.name)
        titleState.postValue(profile.id)
    }

    private fun observeSubscriber(subscriberId: Long) {
        with(object : ProfileCallback<Subscriber> {
            override fun onProfileLoaded(profile: Subscriber) {
                setProfileDetails(profile)
                subscriberLiveData.postValue(profile)
                pendingRequests.remove(this)
            }

            override fun onProfileUpdated(profile: Subscriber) {
                onProfileLoaded(profile)
            }

            override fun onProfileUnavailable(id: Long) {
                submitResult.postValue(SingleEvent(ReportResult.ofClosed()))
                pendingRequests.remove(this)
            }
        }) {
            pendingRequests.add(this)
            subscriberRepo.requestProfile(subscriberId, this, true)
        }
    }

    override fun setContactable(id: Long, type: String) {
        this.type = type
        // Reasons load on ioDispatcher while the profile request below runs on the calling thread.
        viewModelScope.launch(ioDispatcher) {
            updateReasonList(type)
        }
        // A type other than group or subscriber requests no profile, so titleState stays null and
        // confirmBlock can't send.
        when (type) {
            "group" -> observeGroup(id)
            "subscriber" -> observeSubscriber(id)
        }
    }

    override fun setLoading(isLoading: Boolean) {
        // formValid starts false, so before any text, date or time change this posts an open
        // result instead of the confirmation event.
        if (!isLoading && formValid.value != false) {
            confirmEvent.postValue(SingleEvent(Unit))
        } else {
            submitResult.postValue(SingleEvent(ReportResult.ofOpen()))
        }
    }

    override fun setTime(value: LocalTime) {
        // With no date chosen yet the time is stored unchecked; for example, today's date with a
        // time an hour ahead shows a toast and keeps the old time.
        footerState.value?.atTime(value)?.let { reportDateTime ->
            if (reportDateTime.isAfter(LocalDateTime.now())) {
                globalToast.showToast(StringResources.Id)
                return
            }
        }
        subjectState.value = value

    }

    override fun clearDraft() {
        // Opens the time picker at the chosen time, or at the current time when none is set.
        timePickerEvent.value = SingleEvent(subjectState.value ?: LocalTime.now())
    }

    override fun cancel() {
        // Text outside the length bounds, or not yet checked, leaves this with no event.
        if (dateState.value == true) {
            blockEvent.postValue(SingleEvent(Unit))
        }
    }

    override fun setDate(value: LocalDate) {
        // The date is stored first, so a future combination is resolved by moving the time to now,
        // never by refusing the date.
        footerState.value = value
        subjectState.value?.let {
            if (footerState.value?.atTime(it)?.isAfter(LocalDateTime.now()) == true) {
                // if the picked date puts the already selected time in the future, reset the time to now
                subjectState.value = LocalTime.now()
                globalToast.showToast(StringResources.Id)
            }
        }
    }

    override fun validate() {
        // Opens the date picker at the chosen date, or today when none is set.
        datePickerEvent.value = SingleEvent(footerState.value ?: LocalDate.now())
    }

    override fun confirmReport() {
        submitResult.postValue(SingleEvent(ReportResult.ofOpen()))
    }

    override fun setMessageContext(
        contactableId: Long,
        userId: Long,
        instant: Instant,
        content: String
    ) {
        // postValue delivers later on the main thread, so these three values can't be read back
        // right after this call returns.
        descriptionState.postValue(
            application.getString(
                com.norverex.android.StringResources.xd,
                contactableId.toString(),
                userId.toString(),
                content
            )
        )
        // Date and time are the device-local wall-clock values of instant, as the pickers and the report body read them.
        val time = LocalDateTime.ofInstant(instant, ZoneId.systemDefault())
        subjectState.postValue(time.toLocalTime())
        footerState.postValue(time.toLocalDate())
    }

    private fun setValid(validity: MediatorLiveData<Boolean>) {
        // Ignores the sources' values: any emission counts as valid.
        validity.value = true
    }

    // report text must be between 1 and 1000 characters long
    private fun checkTextLength(validity: MediatorLiveData<Boolean>) {
        // A null text counts as 0 characters; count() counts UTF-16 chars, so 1000 gives true and
        // 0 or 1001 give false.
        val reportLength = descriptionState.value.orEmpty().count()
        validity.value = 1 <= reportLength && reportLength < 1001
    }

    override fun confirmBlock() {
        with(viewModelScope) {
            // Runs off the main thread, so every result goes out through postValue.
            launch(Dispatchers.Default) {
                val text = descriptionState.value
                val date = footerState.value
                val time = subjectState.value
                val reason = sendingFlag.value
                val targetId = titleState.value

                // The reason is null until reasons have loaded and targetId until the profile has,
                // so an early confirmation stops here with a toast.
                if (text == null || date == null || time == null || reason == null || targetId == null) {
                    globalToast.showToast(StringResources.Bd)
                    return@launch
                }
                sendingState.postValue(SingleEvent(true))

                // The date line uses the device's default locale and time zone; for example, a
                // monthValue of 3 is set as Calendar month 2.
                val reportBody =
                    "$text\n${DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG)
                        .format(Calendar.getInstance().apply {
                            // Calendar months are zero-based
                            set(date.year, date.monthValue - 1, date.dayOfMonth, time.hour, time.minute)
                        }.time)
                    }"

                // A true return posts a success result with its message; false posts a failure
                // result.
                if (reportingCommands.addReport(targetId, type, reportBody, reason)) {
                    submitResult.postValue(SingleEvent(ReportResult(StringResources.Hd, true)))
                } else {
                    submitResult.postValue(SingleEvent(ReportResult(StringResources.Ad, false)))
                }
            }
        }
    }

    private suspend fun updateReasonList(type: String) {
        val reasons = reportingCommands.getReportReasons(type)
        // A null or empty reason map closes the flow; otherwise the list, the category id and a
        // false sending state are posted together.
        if (!reasons.isNullOrEmpty()) {
            val reasonList = reasons.toReasonItems()
            errorMessage.postValue(reasonList)
            // For example, "group" gives 11 and "subscriber" gives 7.
            sendingFlag.postValue(ReportReasonIds.reasonIds.getOrDefault(type, 0))
            sendingState.postValue(SingleEvent(false))
        } else {
            submitResult.postValue(SingleEvent(ReportResult.ofClosed()))
        }
    }

    /**
     * Keeps the map's iteration order and turns each entry into a RoleOption of its id and text.
     */
    private fun Map<Int, String>.toReasonItems() = mutableListOf<RoleOption>().also { list ->
        onEach { (id, value) -> list.add(RoleOption(id, value)) }
    }
}
