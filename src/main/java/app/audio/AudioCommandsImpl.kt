/*
 * Turns each audio-stage call into a request, pairs it with the ack that parses that request's
 * answer, and sends both on the socket. Each callback goes through held first, so a wrapper is
 * strongly held in pending from before the send until it passes the answer on. Where a caller's
 * callback is typed with Any, it is cast to the ack's result type, and by erasure the value
 * reaches it as Any.
 */
package app.audio

import audio.AudioCommands
import callback.ResponseCallback
import com.norverex.android.base.connection.ack.FlagAck
import com.norverex.android.base.connection.ack.GroupAudioBroadcastAck
import com.norverex.android.base.connection.ack.GroupAudioSlotAck
import com.norverex.android.base.connection.ack.GroupAudioSlotAck2
import com.norverex.android.base.connection.ack.GroupAudioSlotListAck
import com.norverex.android.base.connection.ack.GroupAudioSlotUpdateAck
import com.norverex.android.base.connection.ack.SdpStringAck
import com.norverex.android.base.connection.request.GroupAudioBroadcastRequest
import com.norverex.android.base.connection.request.GroupAudioSlotListRequest
import com.norverex.android.base.connection.request.GroupAudioSlotUpdateRequest
import com.norverex.android.base.connection.request.RequestGroupAudioBroadcastDisconnect
import com.norverex.android.base.connection.request.RequestGroupAudioBroadcastUpdate
import com.norverex.android.base.connection.request.RequestGroupAudioConsume
import com.norverex.android.base.connection.request.RequestGroupAudioProfileUpdate
import com.norverex.android.base.profiles.GroupAudioProfile
import com.norverex.android.base.profiles.GroupAudioBroadcastResult
import com.norverex.android.base.profiles.GroupAudioSlot
import com.norverex.android.base.profiles.GroupAudioSlotModification
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.connection.SocketConnection

/**
 * Sends the stage's requests over the chat socket, each with the ack that parses its answer. A
 * stop without a known occupier is sent for the signed-in subscriber.
 */
@Suppress("UNCHECKED_CAST")
class AudioCommandsImpl(
    private val socketConnection: SocketConnection,
    private val loggedInUser: ProfileStateSource
) : AudioCommands {
    // The socket's acks hold their callbacks weakly, and the stage's callers hand over callbacks that nothing
    // else holds (a suspended slot call waits on one): each is kept here until its answer comes.
    private val pending: MutableSet<ResponseCallback<*, *>> = java.util.Collections.synchronizedSet(HashSet())

    /**
     * Wraps the callback in a holder that removes itself from pending and then passes the answer
     * on. Each call makes a new holder, so sending the same callback twice keeps two entries.
     */
    private fun <T, R> held(callback: ResponseCallback<T, R>): ResponseCallback<T, R> {
        // lateinit lets the lambda name the holder it is assigned to, which it needs in order to
        // remove itself.
        lateinit var holder: ResponseCallback<T, R>
        // Removal comes before the callback runs, so the entry is released even if the callback
        // throws.
        holder = ResponseCallback { response, request -> pending.remove(holder); callback.onResponse(response, request) }
        pending.add(holder)
        return holder
    }

    override fun updateSlot(groupId: Long, modification: GroupAudioSlotModification,
                            callback: ResponseCallback<Any, GroupAudioSlotUpdateRequest>) {
        val request = GroupAudioSlotUpdateRequest(groupId, modification)
        // The ack delivers a nullable GroupAudioSlotUpdate; the cast changes only the static type,
        // so the caller gets that value, or null, as Any.
        socketConnection.send(request, GroupAudioSlotUpdateAck(request, held(callback as ResponseCallback<com.norverex.android.base.profiles.GroupAudioSlotUpdate?, GroupAudioSlotUpdateRequest>)))
    }

    override fun startBroadcasting(groupId: Long, slotId: Int, sdp: String,
                                   callback: ResponseCallback<GroupAudioBroadcastResult, GroupAudioBroadcastRequest>) {
        val request = GroupAudioBroadcastRequest(groupId, slotId, sdp)
        socketConnection.send(request, GroupAudioBroadcastAck(request, held(callback)))
    }

    override fun stopBroadcasting(groupId: Long, slotId: Int, occupierId: Long?,
                                  callback: ResponseCallback<Any, RequestGroupAudioBroadcastDisconnect>) {
        // A null occupier means the signed-in subscriber: with occupierId null and a signed-in id
        // of 42, the disconnect names 42. The id is read from the profile state's current value at
        // send time.
        val request = RequestGroupAudioBroadcastDisconnect(groupId, slotId, occupierId ?: loggedInUser.observeUpdates().value.id)
        // GroupAudioSlotAck delivers a GroupAudioSlot, which the caller receives as Any.
        socketConnection.send(request, GroupAudioSlotAck(request, held(callback as ResponseCallback<com.norverex.android.base.profiles.GroupAudioSlot, RequestGroupAudioBroadcastDisconnect>)))
    }

    override fun updateBroadcast(groupId: Long, slotId: Int, occupierId: Long, muted: Boolean,
                                 callback: ResponseCallback<Any, RequestGroupAudioBroadcastUpdate>) {
        val request = RequestGroupAudioBroadcastUpdate(groupId, slotId, occupierId, muted)
        // Uses GroupAudioSlotAck2 rather than the stop's GroupAudioSlotAck, though both deliver a
        // GroupAudioSlot.
        socketConnection.send(request, GroupAudioSlotAck2(request, held(callback as ResponseCallback<com.norverex.android.base.profiles.GroupAudioSlot, RequestGroupAudioBroadcastUpdate>)))
    }

    override fun startConsuming(groupId: Long, slotId: Int, occupierId: Long?, sdp: String,
                                callback: ResponseCallback<String, RequestGroupAudioConsume>) {
        // Unlike stopBroadcasting, a null occupierId goes into the request as null and is not
        // replaced by the signed-in id.
        val request = RequestGroupAudioConsume(groupId, slotId, occupierId, sdp)
        socketConnection.send(request, SdpStringAck(request, held(callback)))
    }

    override fun updateGroupAudioProfile(groupId: Long, profile: GroupAudioProfile,
                                         callback: ResponseCallback<Boolean, RequestGroupAudioProfileUpdate>) {
        val request = RequestGroupAudioProfileUpdate(groupId, profile)
        // FlagAck reports the update's outcome as a Boolean.
        socketConnection.send(request, FlagAck(request, held(callback)))
    }

    override fun refreshSlotList(groupId: Long, reason: GroupAudioSlotListRequest.ConnectionReason, subscribe: Boolean,
                                 callback: ResponseCallback<List<GroupAudioSlot>, GroupAudioSlotListRequest>) {
        // reason and subscribe go into the request unchanged; the answer is a list of
        // GroupAudioSlot.
        val request = GroupAudioSlotListRequest(groupId, reason, subscribe)
        socketConnection.send(request, GroupAudioSlotListAck(request, held(callback)))
    }
}
