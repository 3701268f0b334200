/*
 * Joins the current group on the user's behalf, either on request or through an auto-join marker
 * kept in the default shared preferences. setGroupId streams the group profile into groupState,
 * and the join paths suspend until that state holds a group. joinGroup then checks membership and
 * login before sending a join request whose reply reaches onJoinResponse. Failures become one-shot
 * LiveData events for the UI. Success starts watching membership, which ends in memberEvent.
 * loadGroup writes the pending id that autoJoinIfPending and publishPendingGroup read, and
 * clearAutoJoinPreferences removes it.
 */
package com.norverex.android.gui.group.profile

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import callback.ResponseCallback
import com.norverex.android.StringResources
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.GroupMemberAddRequest
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.profiles.storage.observeProfile
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.gui.chat.StringResolver
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.util.ServerErrorCode
import com.norverex.core.controller.group.GroupService
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

internal class JoinGroupViewModelImpl(
    private val application: Application,
    private val groupRepo: GroupRepo,
    private val loggedInUser: ProfileStateSource,
    private val stringProvider: StringResolver,
    private val groupCommands: GroupService,
    private val groupListRepo: GroupListRepo,
    private val amLegitMemberInteractor: AmLegitMemberInteractor,
    private val becameMemberInteractor: BecameMemberInteractor,
) : ViewModel() {

    companion object {
        /**
         * These keys are shared by loadGroup, autoJoinIfPending, publishPendingGroup and
         * clearAutoJoinPreferences, so all of them must use the same names.
         */
        private const val AUTO_JOIN_GROUP_ID_KEY = "AUTO_JOIN_GROUP_ID"
        private const val AUTO_JOIN_GROUP_NAME_KEY = "AUTO_JOIN_GROUP_NAME"

        @JvmStatic
        fun clearAutoJoinPreferences(context: Context) {
            // Removes both the id and the name, so neither can set off an auto-join on a later
            // call to autoJoinIfPending.
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .remove(AUTO_JOIN_GROUP_ID_KEY)
                .remove(AUTO_JOIN_GROUP_NAME_KEY)
                .apply()
        }
    }

    /**
     * Set the first time setGroupId runs and never reset, so the profile is observed only once for
     * the life of this ViewModel, whatever id a later call passes.
     */
    private val joinInProgress = AtomicBoolean(false)
    /**
     * Null until the first loaded profile arrives; the coroutines in joinGroup and autoJoinGroup
     * wait here for a non-null value.
     */
    private val groupState = MutableStateFlow<Group?>(null)
    val groupLiveEvent: MutableLiveData<SingleEvent<Group>> = MutableLiveData()
    val requiresLoginEvent: MutableLiveData<SingleEvent<Long>> = MutableLiveData()
    val memberEvent: MutableLiveData<SingleEvent<Long>> = MutableLiveData()
    val passwordEvent: MutableLiveData<SingleEvent<Long>> = MutableLiveData()
    val entryLevelEvent: MutableLiveData<SingleEvent<Int>> = MutableLiveData()
    val errorEvent: MutableLiveData<SingleEvent<GroupProfileEvents.MessageArgs>> =
        MutableLiveData()

    /**
     * Sends every join reply, together with its request, to onJoinResponse.
     */
    private val responseHandler: ResponseCallback<Unit, GroupMemberAddRequest> =
        ResponseCallback { response, request ->
            onJoinResponse(response, request)
        }

    private fun handleJoinError(subCode: Int?) {
        // A failure with no subcode posts no event, so the UI gets no feedback.
        if (subCode == null) return
        when (subCode) {
            ServerErrorCode.INCORRECT_PASSWORD.subcode -> {
                groupState.value?.also { group ->
                    passwordEvent.postValue(SingleEvent(group.id))
                }
            }
            ServerErrorCode.INSUFFICIENT_REPUTATION.subcode -> {
                groupState.value?.also { group ->
                    val entryLevel = group.extended?.entryLevel ?: -1
                    entryLevelEvent.postValue(SingleEvent(entryLevel))
                }
            }
            else -> {
                // A subcode with no known localized message falls back to the error prefix plus
                // the number; for example, an unmapped subcode 42 gives "<prefix> 42".
                val localisedMessage = ServerErrorCode.findForSubcode(subCode)?.localizedMessageResource?.let {
                    stringProvider.getString(it)
                } ?: "${stringProvider.getString(StringResources.errorCodePrefix)} $subCode"
                val errorDialogArgs = GroupProfileEvents.MessageArgs(
                    titleResId = StringResources.errorDialogTitle,
                    message = localisedMessage
                )
                // postValue lets this run from a thread other than the main thread; the value is
                // delivered on the main thread later.
                errorEvent.postValue(SingleEvent(errorDialogArgs))
            }
        }
    }

    private fun joinGroup(password: String? = null) {
            viewModelScope.launch {
                // Suspends until a group has loaded, so calling before setGroupId has produced a
                // group just waits.
                val groupId = groupState.filterNotNull().first().id
                // Being a member already wins over login state, and only an active logged-in user
                // with no membership sends a request. The password is null unless it came through
                // onError.
                if (groupListRepo.isLegitMember(groupId)) {
                    memberEvent.value = SingleEvent(groupId)
                } else if (!loggedInUser.isActive()) {
                    requiresLoginEvent.value = SingleEvent(groupId)
                } else {
                    groupCommands.requestJoinGroup(
                        groupId,
                        password,
                        null,
                        responseHandler
                    )
                }
            }
    }

    /**
     * Publishes a member event for the current group each time the became-member flow emits.
     *
     * This function should only deal with cases under which the group was successfully joined.
     */
    private fun observeGroupMembership()  {
        // Gives a null id while no group is loaded.
        val groupIdFlow = groupState.map { it?.id }
        val amLegitMemberState = amLegitMemberInteractor
            .convertToAmLegitMemberFlow(groupIdFlow)
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)
        val becameMemberFlow = becameMemberInteractor.execute(amLegitMemberState)
        val chatStateFlow = becameMemberFlow.map {
            UnitEvent()
        }

        viewModelScope.launch {
            chatStateFlow.map {
                // Each emission is turned into the id of the group loaded at that moment; if no
                // group is loaded, the emission is dropped by filterNotNull.
                groupState.value?.let { SingleEvent(it.id) }
            }.filterNotNull().collect {
                memberEvent.value = it
            }
        }
    }

    private fun onJoinResponse(response: ServerResponse<Unit>, groupMemberAddRequest: GroupMemberAddRequest) {

        // The else-if repeats the check, so a successful reply always leads to membership
        // observation.
        if (!response.isSuccess) {
            handleJoinError(response.subCode)
        } else if (response.isSuccess) {
            observeGroupMembership()
        }
    }

    fun autoJoinIfPending(groupId: Long, groupName: String) {

        val prefs = PreferenceManager.getDefaultSharedPreferences(application)
        // -1 marks that no id is stored, and only then is the stored group name checked.
        val pendingGroupId = prefs.getLong(AUTO_JOIN_GROUP_ID_KEY, -1L)
        val isTargetGroup =
            if (pendingGroupId == -1L) {
                // With neither an id nor a name stored, nothing is pending, so the method returns
                // without joining.
                val pendingGroupName = prefs.getString(AUTO_JOIN_GROUP_NAME_KEY, null) ?: return
                (pendingGroupName == groupName).also {
                    // The marker is removed whether or not it matched. For example, a stored name
                    // "A" checked against group "B" is cleared and no join happens.
                    prefs.edit().remove(AUTO_JOIN_GROUP_NAME_KEY).apply()
                }
            } else {
                (groupId == pendingGroupId).also {
                    prefs.edit().remove(AUTO_JOIN_GROUP_ID_KEY).apply()
                }
            }
        if (isTargetGroup) {
            joinGroup()
        }
    }

    /**
     * Only stores the id as the pending auto-join target; it does not read or fetch the group.
     */
    fun loadGroup(groupId: Long) {
        // Remember the group so it can be auto-joined later.
        PreferenceManager.getDefaultSharedPreferences(application).edit()
            .putLong(AUTO_JOIN_GROUP_ID_KEY, groupId)
            .apply()
    }

    fun setGroupId(groupId: Long) {
        // Observe the group profile only once and keep the latest group.
        if (!joinInProgress.getAndSet(true)) {
            (groupRepo.observeProfile(groupId, false) as Flow<StatefulResource<Group?>>).mapNotNull { it.resource }.onEach { group ->
                groupState.value = group

            }.launchIn(viewModelScope)
        }
    }

    fun autoJoinGroup() {
        // Join once the group has loaded, unless already a member.
        viewModelScope.launch {
            val groupId = groupState.filterNotNull().first().id
            // An existing member causes no request; joinGroup repeats this check after its own
            // wait.
            if (!groupListRepo.isLegitMember(groupId)) {
                joinGroup()
            }
        }
    }

    fun publishPendingGroup(groupId: Long) {
        // Publish the loaded group while an auto-join is pending.
        val pendingId = PreferenceManager.getDefaultSharedPreferences(application)
            .getLong(AUTO_JOIN_GROUP_ID_KEY, -1L)
        // Only a stored id counts here; a pending name alone publishes nothing.
        if (pendingId != -1L) {
            // If the group has not loaded yet, no event is posted and nothing is queued for later.
            groupState.value?.also{ group ->
                groupLiveEvent.value = SingleEvent(group)
            }
        }
    }

    fun retry() {
        joinGroup()
    }

    /**
     * Sends the join again with the given password, such as after passwordEvent reported a wrong
     * one.
     */
    fun onError(password: String) {
        joinGroup(password)
    }
}
