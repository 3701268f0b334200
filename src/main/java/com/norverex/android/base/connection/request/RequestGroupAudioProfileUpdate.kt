/*
 * Sends an updated group audio profile, using request version 2 and a body built from the profile
 * bound to this request's group id.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.profiles.GroupAudioProfile
import com.norverex.android.base.profiles.toJsonProfile
import org.json.JSONObject
import java.util.Objects

class RequestGroupAudioProfileUpdate(
    val groupId: Long,
    private val groupAudioProfile: GroupAudioProfile
) : JsonRequest("group audio update", 2) {
    override fun getRequestBody(): JSONObject {
        // The body comes from a copy of the profile made with groupId, then converted to JSON.
        return groupAudioProfile.copy(groupId).toJsonProfile()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val request = other as? RequestGroupAudioProfileUpdate ?: return false
        // Equality rests on the profile alone; groupId is not compared, which matches hashCode.
        return groupAudioProfile == request.groupAudioProfile
    }

    override fun hashCode(): Int {
        // Mixing in the class name keeps the hash apart from other request types built on the same
        // value.
        return Objects.hash("RequestGroupAudioProfileUpdate", groupAudioProfile)
    }
}
