/*
 * Turns a Group into the JSON body of a "group create" request. The body holds the top-level name,
 * description and peekable flag, plus nested "extended" and "messageConfig" objects that are built
 * only when the group has those parts. Equality and hash delegate to the group.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.profiles.Group
import org.json.JSONObject
import java.util.Locale

class GroupCreateRequest(private val group: Group) : JsonRequest("group create") {
    private val groupName: String = group.name

    override fun getRequestBody(): JSONObject = JSONObject().apply {
        // The name is lowercased with the device's default locale before sending, so "My Group"
        // goes out as "my group".
        put("name", group.name.lowercase(Locale.getDefault()))

        group.description?.let {
            put("description", it)
        }

        put("peekable", group.peekable)

        // ext stays null when the group has no extended part, and putting null later leaves
        // "extended" out of the body.
        val ext = group.extended?.let {
            JSONObject().apply {
                it.longDescription?.let { desc ->
                    put("longDescription", desc)
                }
                // Zero or negative language and category values are omitted, while entryLevel is
                // sent from zero upward, so entryLevel 0 is included but language 0 is not.
                if (it.language > 0)
                    put("language", it.language)
                if (it.category > 0)
                    put("category", it.category)
                if (it.entryLevel >= 0)
                    put("entryLevel", it.entryLevel)
                put("discoverable", it.discoverable)
                put("advancedAdmin", it.advancedAdmin)
            }
        }

        val messageConfig = group.messageConfig?.let {
            JSONObject().apply {
                put("slowModeRateInSeconds", it.slowModeRateInSeconds)
                put("disableHyperlink", it.disableLinks)
                put("disableImage", it.disableImages)
                put("disableImageFilter", it.disableImageFilter)
                put("disableVoice", it.disableVoiceMessages)
            }
        }

        put("extended", ext)
        put("messageConfig", messageConfig)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupCreateRequest) return false
        return group == other.group
    }

    override fun hashCode(): Int {
        return group.hashCode()
    }
}
