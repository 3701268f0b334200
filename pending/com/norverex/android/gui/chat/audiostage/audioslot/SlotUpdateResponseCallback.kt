/*
 * Resumes a suspended coroutine when the server answers a slot update request. onResponse casts
 * the request to GroupAudioSlotUpdateRequest, then onSlotUpdateResponse logs the slot and group
 * ids with either the response data or the error code and message. A failure also posts
 * slotUpdateFailed.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import callback.ResponseCallback
import com.norverex.android.StringResources
import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.GroupAudioSlotUpdateRequest
import com.norverex.common.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Listener for async response from slot update request.
 */
class SlotUpdateResponseCallback(
    private val continuation: Continuation<Unit>,
    private val audioSlot: AudioSlotImpl
) : ResponseCallback {

    override fun onResponse(response: ServerResponse, request: JsonRequest) {
        // A request of any other type makes this cast throw ClassCastException before anything is
        // logged or resumed.
        onSlotUpdateResponse(response, request as GroupAudioSlotUpdateRequest)
    }

    private fun onSlotUpdateResponse(
        response: ServerResponse,
        request: GroupAudioSlotUpdateRequest
    ) {
        // success
        if (response.isSuccess) {
            Logger.debug(
                AudioSlotImpl.TAG,
                "group audio: slot ${request.slot.id} updateGroupAudioSlot ${request.groupId} ${response.data}"
            )
            continuation.resume(Unit)
        } else {
            // failure
            Logger.debug(
                AudioSlotImpl.TAG,
                "group audio: slot ${request.slot.id} updateGroupAudioSlot ${request.groupId} ${response.getCode()} ${response.getMessage()}"
            )
            audioSlot.postMessage(audioSlot.stringProvider.getString(StringResources.slotUpdateFailed))
            // Success and failure both resume with Unit, exactly once per response, so the caller
            // cannot tell them apart from the resumed value.
            continuation.resume(Unit)
        }
    }
}
