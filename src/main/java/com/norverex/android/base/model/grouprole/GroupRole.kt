/*
 * Models group roles as they move from server JSON to stored entities. A JSON string is parsed
 * into GroupRoleSdo, which toGroupRoleHashed extends with the caller's ETag, expiry instant and
 * language id. toGroupRoleEntity then converts that result into a GroupRoleEntity, turning the hex
 * colour string into a colour int. GroupRoleStillValid carries only an ETag and expiry, which it
 * turns into a GroupRoleValidityUpdate. GroupRole holds the same role fields with the colour
 * already an int.
 */
package com.norverex.android.base.model.grouprole

import android.graphics.Color
import androidx.annotation.Keep
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.norverex.android.base.connection.ETag
import com.norverex.android.base.util.NullableTypeAdapterFactory
import group.role.data.GroupRoleEntity
import group.role.data.GroupRoleValidityUpdate
import java.time.Instant

data class GroupRole(
    val id: Int,
    val name: String,
    val description: String,
    val iconUrl: String,
    val tagColor: Int,
) {
    @Keep
    data class GroupRoleSdo(
        val id: Int,
        val name: String,
        val description: String,
        val emojiUrl: String,
        val hexColour: String,
    ) {
        /**
         * Copies the five parsed fields unchanged and adds the caching metadata, which the JSON
         * itself never supplies.
         */
        fun toGroupRoleHashed(
            eTag: ETag,
            validUntil: Instant,
            languageId: Int,
        ) = GroupRoleSdoHashed(
            id = id,
            name = name,
            description = description,
            emojiUrl = emojiUrl,
            hexColour = hexColour,
            languageId = languageId,
            eTag = eTag,
            validUntil = validUntil,
        )
    }

    @Keep
    data class GroupRoleStillValid(
        val eTag: ETag,
        val validUntil: Instant,
    ) {
        /**
         * The ETag wrapper is reduced to its value, as the validity update stores it raw.
         */
        fun toGroupRoleValidityUpdate() = GroupRoleValidityUpdate(
            eTag = eTag.value,
            validUntil = validUntil,
        )
    }

    @Keep
    data class GroupRoleSdoHashed(
        val id: Int,
        val name: String,
        val description: String,
        val emojiUrl: String,
        val hexColour: String,
        val languageId: Int,
        val eTag: ETag,
        val validUntil: Instant,
    ) {
        /**
         * Doubles each digit of a shorthand colour, so "#1aF" becomes "#11aaFF". Any string that
         * does not match, including six-digit values, is returned unchanged.
         */
        private fun String.convertFrom3To6DigitHex(): String {
            threeDigitColourPattern.matchEntire(this)?.groupValues?.let { result ->
                val red = result[1]
                val green = result[2]
                val blue = result[3]
                return "#$red$red$green$green$blue$blue"
            }

            return this
        }

        /**
         * emojiUrl is stored as iconUrl, and the ETag is unwrapped to its value.
         */
        fun toGroupRoleEntity() = GroupRoleEntity(
            id = id,
            name = name,
            description = description,
            iconUrl = emojiUrl,
            tagColor = try {
                Color.parseColor(hexColour.convertFrom3To6DigitHex())
            } catch (e: Exception) {
                // Unparseable colours fall back to the default tag colour
                defaultRoleTagColor
            },
            languageId = languageId,
            eTag = eTag.value,
            validUntil = validUntil,
        )

        companion object {
            // Anchored at both ends, so it matches only '#' followed by exactly three hex digits,
            // each captured as its own group.
            private val threeDigitColourPattern = Regex("^#([a-fA-F0-9])([a-fA-F0-9])([a-fA-F0-9])$")
            private val defaultRoleTagColor = Color.parseColor("#4490DF")
            // One Gson instance is built once and shared by every fromJson call.
            private val gson = GsonBuilder().registerTypeAdapterFactory(NullableTypeAdapterFactory()).create()

            // Builds a hashed role from raw JSON plus metadata in a single call, returning null
            // when the JSON cannot be read.
            @JvmStatic
            fun fromJson(
                jsonString: String,
                eTag: ETag,
                validUntil: Instant,
                languageId: Int,
            ): GroupRoleSdoHashed? {
                try {
                    // A null parse result passes through the safe call as null, the same as
                    // malformed JSON. Exceptions other than JsonSyntaxException propagate.
                    return gson.fromJson(jsonString, GroupRoleSdo::class.java)?.toGroupRoleHashed(eTag, validUntil, languageId)
                } catch (e: JsonSyntaxException) {
                    // Malformed JSON yields null
                }
                return null
            }
        }
    }
}
