/*
 * Turns a Group into the body of a profile update, with a nested "extended" object for optional
 * profile settings and a "messageConfig" object for message restrictions. Password handling
 * depends on the group being premium and the caller being allowed to edit the password. Several
 * fields use special values to decide whether they are sent, left out, or cleared with an explicit
 * JSON null.
 */
package com.norverex.android.base.connection.request

import android.text.TextUtils
import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.profiles.Group
import org.json.JSONObject
import java.util.Objects

class GroupProfileUpdateRequest(
    private val group: Group,
    private val canEditGroupPassword: Boolean,
    private val password: String?,
    private val passworded: Boolean
) : JsonRequest("group profile update") {

    override fun getRequestBody(): JSONObject = JSONObject().apply {
        put("id", group.id)
        group.description?.let { put("description", it) }
        put("peekable", group.peekable)
        // The password is handled only for premium groups with edit rights. If passworded with a
        // non-empty password, it is sent. If passworded with a null or empty password, it is left
        // out. If not passworded, JSON null is sent.
        if (group.premium && canEditGroupPassword) {
            if (passworded) {
                if (!TextUtils.isEmpty(password)) {
                    put("password", password)
                }
            } else {
                put("password", JSONObject.NULL)
            }
        }
        val extendedBody = group.extended?.let {
            JSONObject().apply {
                it.longDescription?.also {
                    put("longDescription", it)
                }

                // A language of 0 or below is left out.
                if (it.language > 0) {
                    put("language", it.language)
                }

                // Category 0 sends JSON null, a positive value is sent as is, and a negative value
                // is left out.
                if (it.category == 0) {
                    put("category", JSONObject.NULL)
                } else if (it.category > 0) {
                    put("category", it.category)
                }

                // entryLevel is sent when it is 0 or above, so -1 leaves it out.
                if (it.entryLevel >= 0) {
                    put("entryLevel", it.entryLevel)
                }

                // discoverable is sent only when the extended profile is not questionable.
                if (!it.questionable) {
                    put("discoverable", it.discoverable)
                }
                put("advancedAdmin", it.advancedAdmin)
            }
        }
        val messageConfigBody = group.messageConfig?.let {
            JSONObject().apply {
                put("slowModeRateInSeconds", it.slowModeRateInSeconds)
                put("disableHyperlink", it.disableLinks)
                put("disableImage", it.disableImages)
                put("disableImageFilter", it.disableImageFilter)
                put("disableVoice", it.disableVoiceMessages)
            }
        }
        // In org.json, put with a null value removes the key, so a null extended or messageConfig
        // means the field is absent rather than JSON null.
        put("extended", extendedBody)
        put("messageConfig", messageConfigBody)
    }

    /**
     * The hash covers group, password and passworded but not canEditGroupPassword, the same fields
     * equals compares.
     */
    override fun hashCode(): Int {
        return Objects.hash(group.hashCode(), password, passworded)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val that = other as? GroupProfileUpdateRequest ?: return false
        if (group != that.group) return false
        if (passworded != that.passworded) return false
        return password == that.password
    }
}
