package audio

import callback.ResponseCallback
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

/**
 * The audio stage's requests to the chat server: a slot's changes, its broadcast and listening.
 * Each answer goes to the given callback, which the socket holds weakly: callers keep it.
 */
interface AudioCommands {
    fun updateSlot(groupId: Long, modification: GroupAudioSlotModification,
                   callback: ResponseCallback<Any, GroupAudioSlotUpdateRequest>)

    fun startBroadcasting(groupId: Long, slotId: Int, sdp: String,
                          callback: ResponseCallback<GroupAudioBroadcastResult, GroupAudioBroadcastRequest>)

    fun stopBroadcasting(groupId: Long, slotId: Int, occupierId: Long?,
                         callback: ResponseCallback<Any, RequestGroupAudioBroadcastDisconnect>)

    fun updateBroadcast(groupId: Long, slotId: Int, occupierId: Long, muted: Boolean,
                        callback: ResponseCallback<Any, RequestGroupAudioBroadcastUpdate>)

    fun startConsuming(groupId: Long, slotId: Int, occupierId: Long?, sdp: String,
                       callback: ResponseCallback<String, RequestGroupAudioConsume>)

    /** The stage's slot list, subscribing to its updates when [subscribe] (a join, or a socket that dropped). */
    fun updateGroupAudioProfile(groupId: Long, profile: GroupAudioProfile,
                                callback: ResponseCallback<Boolean, RequestGroupAudioProfileUpdate>)

    fun refreshSlotList(groupId: Long, reason: GroupAudioSlotListRequest.ConnectionReason, subscribe: Boolean,
                        callback: ResponseCallback<List<GroupAudioSlot>, GroupAudioSlotListRequest>)
}
