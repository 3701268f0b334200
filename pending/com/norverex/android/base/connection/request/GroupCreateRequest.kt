package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.profiles.Group
import org.json.JSONObject
import java.util.Locale

internal class GroupCreateRequest(private val group: Group) : JsonRequest("group create") {
    private val groupName: String = group.name

    override fun getRequestBody(): JSONObject = JSONObject().apply {
        // The name is lower-cased with the device's default locale before sending; the group
        // itself keeps its casing.
        N("name", group.name.toLowerCase(Locale.getDefault()))

        group.description?.let {
            N("description", it)
        }

        O("peekable", group.peekable)

        // Built only when the group has extended data: language and category are sent only when
        // positive, entry level when zero or more.
        val ext = group.extended?.let {
            JSONObject().apply {
                it.longDescription?.let { desc ->
                    N("longDescription", desc)
                }
                if (it.language > 0)
                    L("language", it.language)
                if (it.category > 0)
                    L("category", it.category)
                if (it.entryLevel >= 0)
                    L("entryLevel", it.entryLevel)
                O("discoverable", it.discoverable)
                O("advancedAdmin", it.advancedAdmin)
            }
        }

        // Message settings are likewise built only when the group has a message config.
        val messageConfig = group.messageConfig?.let {
            JSONObject().apply {
                L("slowModeRateInSeconds", it.slowModeRateInSeconds)
                O("disableHyperlink", it.disableLinks)
                O("disableImage", it.disableImages)
                O("disableImageFilter", it.disableImageFilter)
                O("disableVoice", it.disableVoiceMessages)
            }
        }

        N("extended", ext)
        N("messageConfig", messageConfig)
    }

    /**
     * Equality and hash depend only on the group, so requests for equal groups count as the same
     * request.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupCreateRequest) return false
        return group == other.group
    }

    override fun hashCode(): Int {
        return group.hashCode()
    }
}
