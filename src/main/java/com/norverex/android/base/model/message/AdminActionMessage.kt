/*
 * Decodes an admin action from JSON with Gson. A leave that names an instigator is turned into a
 * kick. When the JSON is malformed it logs the error and returns null.
 */
package com.norverex.android.base.model.message

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.norverex.common.Logger

data class AdminActionMessage(
    val type: AdminActionType,
    val instigatorId: Long?
) {
    companion object {
        fun parse(json: String): AdminActionMessage? {
            return try {
                // Gson can return null here, for example for empty input, and the safe call then
                // passes that null back to the caller.
                Gson().fromJson(
                    json,
                    AdminActionMessage::class.java
                )
                    ?.let { message ->
                        if (message.type == AdminActionType.LEAVE && message.instigatorId != null) {
                            // A leave with an instigator is treated as a kick
                            message.copy(type = AdminActionType.KICK)
                        } else {
                            message
                        }
                    }
            } catch (e: JsonSyntaxException) {
                Logger.error(
                    "AdminActionMessage",
                    "Failed to deserialize AdminActionMessage from: $json",
                    e
                )
                // Only syntax errors are caught, and the caller gets null instead of an exception.
                null
            }
        }
    }
}
