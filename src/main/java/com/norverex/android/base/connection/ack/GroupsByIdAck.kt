/*
 * Builds a Group per group id from a multi-status group profile reply. Only code 207 is parsed,
 * and each key of the JSONObject body is a group id whose value carries its own code and body. For
 * a success code the base section is read with a Gson that uses adapterFactory. The extended and
 * message-config sections are then copied in when present. A failing inner code stores null for
 * that id.
 */
package com.norverex.android.base.connection.ack

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.GroupProfileRequest2
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.util.NullableTypeAdapterFactory
import callback.ResponseCallback
import org.json.JSONObject

class GroupsByIdAck(
    request: GroupProfileRequest2,
    listener: ResponseCallback<Map<Long, Group?>, GroupProfileRequest2>
) : ResponseAck<Map<Long, Group?>, GroupProfileRequest2>(request, listener) {
    override fun parseBody(code: Int, subCode: Int?, message: String?, jsonBody: Any): Map<Long, Group?> {
        // Codes other than 207 give an empty map rather than null.
        return if (code == 207) {
            requireInstance(jsonBody, JSONObject::class.java)
            jsonBody as JSONObject
            mutableMapOf<Long, Group?>().apply {
                val keys = jsonBody.keys()
                while (keys.hasNext()) {
                    val groupId = keys.next()
                    jsonBody.optJSONObject(groupId)?.let { groupJson ->
                        groupId.toLongOrNull()?.let { groupIdLong ->
                            val code = groupJson.optInt("code")
                            if (ServerResponse.StatusCodes.isSuccessCode(code)) {
                                // The chain yields null when the body or the base section is
                                // missing, so a success entry can still map to null. Example: body
                                // has extended but no base, so groupObj is null. A missing
                                // extended or message-config section keeps the previous group
                                // unchanged.
                                val groupObj = groupJson.optJSONObject("body")?.let { groupJsonObject ->
                                    groupJsonObject.optJSONObject(GroupProfileRequest2.GroupProfileSection.BASE.toString())?.let {
                                        // A fresh Gson is built for each group, with
                                        // adapterFactory registered, only for the base section.
                                        GsonBuilder().registerTypeAdapterFactory(adapterFactory).create().fromJson(
                                            it.toString(),
                                            Group::class.java
                                        )
                                    }?.let { base ->
                                        groupJsonObject.optJSONObject(GroupProfileRequest2.GroupProfileSection.EXTENDED.toString())?.let {
                                            // The extended and message-config sections use a plain
                                            // Gson without adapterFactory.
                                            Gson().fromJson(it.toString(), Group.Extended::class.java)
                                        }?.let {
                                            base.copy(extended = it)
                                        } ?: base
                                    }?.let { group ->
                                        groupJsonObject.optJSONObject(GroupProfileRequest2.GroupProfileSection.MESSAGE_CONFIG.toString())?.let {
                                            Gson().fromJson(it.toString(), Group.MessageConfig::class.java)
                                        }?.let {
                                            group.copy(messageConfig = it)
                                        } ?: group
                                    }

                                }
                                put(groupIdLong, groupObj)
                            } else {
                                // Unlike a skipped key, a failing inner code still records the id,
                                // mapped to null.
                                put(groupIdLong, null)
                            }
                        }
                    }
                }
            }
        } else emptyMap()
    }

    /**
     * Although it is declared below parseBody, this runs in the constructor, so it is set before
     * any parseBody call. It registers a FieldHandler naming the verificationTier field,
     * Group.VerificationTier and NONE.
     */
    private val adapterFactory = NullableTypeAdapterFactory().registerFieldHandler(
        NullableTypeAdapterFactory.FieldHandler("verificationTier", Group.VerificationTier::class.java, Group.VerificationTier.NONE)
    )
}
