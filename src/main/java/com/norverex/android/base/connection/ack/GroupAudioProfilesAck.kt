/*
 * Parses a multi-status group profile reply into audio info keyed by group id. Only code 207 is
 * parsed, and its body must be a JSONObject whose keys are group ids. Each value holds that
 * group's own code and body. A group with a success code gets a GroupAudioInfo built from the
 * audio config and audio counts sections.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.GroupProfileRequest2
import com.norverex.android.base.profiles.GroupAudioInfo
import com.norverex.android.base.profiles.parseGroupAudioCount
import com.norverex.android.base.profiles.parseGroupAudioProfile
import callback.ResponseCallback
import org.json.JSONObject

class GroupAudioProfilesAck(
    request: GroupProfileRequest2,
    listener: ResponseCallback<Map<Long, GroupAudioInfo?>, GroupProfileRequest2>
) : ResponseAck<Map<Long, GroupAudioInfo?>, GroupProfileRequest2>(request, listener) {
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): Map<Long, GroupAudioInfo?> {
        // Any code other than 207, plain 200 included, yields an empty map rather than null.
        return if (code == 207) {
            requireInstance(jsonBody, JSONObject::class.java)
            jsonBody as JSONObject
            mutableMapOf<Long, GroupAudioInfo?>().apply {
                val keys = jsonBody.keys()
                while (keys.hasNext()) {
                    val groupId = keys.next()
                    jsonBody.optJSONObject(groupId)?.let { groupJson ->
                        groupId.toLongOrNull()?.let { groupIdLong ->
                            val code = groupJson.optInt("code")
                            if (ServerResponse.StatusCodes.isSuccessCode(code)) {
                                // The stored value is null when the group entry has no body
                                // object.
                                put(groupIdLong, groupJson.parseAudioProfile())
                            }
                        }
                    }
                }
            }
        } else emptyMap()
    }

    private fun JSONObject.parseAudioProfile(): GroupAudioInfo? {
        // Either section may be absent, and then the matching GroupAudioInfo field is null while
        // the other is still filled in.
        return optJSONObject("body")?.run {
            val audioProfile = optJSONObject(GroupProfileRequest2.GroupProfileSection.AUDIO_CONFIG.toString())?.parseGroupAudioProfile()
            val audioCounts = optJSONObject(GroupProfileRequest2.GroupProfileSection.AUDIO_COUNTS.toString())?.parseGroupAudioCount()
            GroupAudioInfo(
                profile = audioProfile,
                count = audioCounts
            )
        }
    }
}
