package com.norverex.android.audiostageadminpanel.presentation

import app.analytics.InfoSheetCallbacks
import com.norverex.android.StringResources
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageGateway
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageGatewayFactory
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.gui.chat.StringResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Orchestrates assigning users to audio stage slots.
 * @param stringProvider provider for simple strings
 * @param loggedInUser source of the logged in user's subscriber
 */
class AssignSlotWorkflow(
    audioStageGatewayFactory: AudioStageGatewayFactory,
    private val stringProvider: StringResolver,
    private val loggedInUser: ProfileStateSource,
    private val analytics: InfoSheetCallbacks,
    private val scope: CoroutineScope
) {

    private val gateway: AudioStageGateway = audioStageGatewayFactory.create(scope)

    sealed interface AssignSlotState
    internal object Idle : AssignSlotState
    data class ConfirmationNeeded(val title: String,
                                  val message: String,
                                  val userId: Long,
                                  val slotId: Int,
                                  val groupId: Long,
                                  val fromRequestParamValue: String) : AssignSlotState

    /**
     * Starts Idle. Only ConfirmationNeeded can be confirmed or cancelled, and both paths lead back
     * to Idle.
     */
    private val mutableState: MutableStateFlow<AssignSlotState> = MutableStateFlow(Idle)
    val state: StateFlow<AssignSlotState> = mutableState

    /**
     * Assigns user [userId] to the slot with id [slotId], or asks for confirmation first
     * when that slot is reserved or occupied.
     * @param userId the id of the user to be assigned to the slot
     * @param slotId the id of the slot [userId] will be assigned to
     * @param selectedTab the tab the user was assigned from, reported to analytics
     * @param groupId the id of this group
     */
    suspend fun assignUserToSlot(slotId: Int, userId: Long, groupId: Long, selectedTab: SlotAssignSource) {
        // Reads the current slot snapshot. An unknown slotId gives null, and that slot is assigned
        // without asking.
        val slot = gateway
            .slots
            .value
            .firstOrNull {
                it.id == slotId
            }
        // Confirmation is requested only for an existing slot that is reserved or occupied.
        when(slot != null && (slot.hasReservation || slot.isOccupied)) {
            true -> {
                // Holds every argument needed to finish the assignment later, because confirm()
                // takes none.
                mutableState.value = ConfirmationNeeded(
                    stringProvider.getString(StringResources.assignSlotConfirmationTitle),
                    stringProvider.getString(StringResources.assignSlotConfirmationMessage),
                    userId,
                    slotId,
                    groupId,
                    selectedTab.analyticsText
                )
            }
            false -> { performAssignUserToSlot(slotId, userId, groupId, selectedTab.analyticsText) }
        }
    }

    private suspend fun performAssignUserToSlot(slotId: Int, userId: Long, groupId: Long, fromRequestParamValue: String) {
        gateway.reserveSlot(slotId, userId)
        // The slot is closed only when admins assign themselves. The cast throws if the current
        // profile value is not a Subscriber.
        if ((loggedInUser.observeUpdates().value as Subscriber).id == userId) {
            gateway.closeSlot(slotId)
        }
        // Sent only after the gateway calls return, so an exception from them skips analytics.
        analytics.sendMessage(userId, groupId, slotId, fromRequestParamValue)
    }

    suspend fun confirm() {
        when(val nextState = mutableState.value) {
            is ConfirmationNeeded -> {
                performAssignUserToSlot(nextState.slotId, nextState.userId, nextState.groupId, nextState.fromRequestParamValue)
                // Reset only after the assignment completes. If it throws, ConfirmationNeeded
                // stays pending.
                mutableState.value = Idle
            }

            else -> {
                // Confirming with nothing pending is treated as a caller error.
                throw IllegalStateException()
            }
        }
    }

    fun cancelConfirmation() {
        when(mutableState.value) {
            is ConfirmationNeeded -> {
                mutableState.value = Idle
            }
            else -> {
                // Cancelling with nothing pending is treated as a caller error.
                throw IllegalStateException()
            }
        }
    }
}
