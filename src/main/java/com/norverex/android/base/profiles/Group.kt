/*
 * Represents a group profile that implements Profile and always reports isGroup as true. Unset
 * fields fall back to sentinels such as -1 counts, an empty name and an owner with id -1, so
 * create can build a group from only its id and hash. Nested types carry the verification tier and
 * the message restrictions, whose JSON names are set through Gson annotations, plus optional
 * extended settings.
 */
package com.norverex.android.base.profiles

import com.google.gson.annotations.SerializedName

data class Group(
    override val id: Long,
    override val hash: String,
    override val name: String = "",
    override val description: String? = null,
    val reputation: Float = -1f,
    val members: Int = -1,
    val verificationTier: VerificationTier = VerificationTier.NONE,
    val premium: Boolean = false,
    val official: Boolean = false,
    val peekable: Boolean = false,
    val messageConfig: MessageConfig? = null,
    val owner: ProfileIdentifier = ProfileIdentifier(-1, ""),
    val extended: Extended? = null,
    val iconHash: String? = null,
    val iconInfo: ContactableAvatar? = null
) : Profile {


    companion object {
        /**
         * Exposed as a static method for Java callers; every other property keeps its default.
         */
        @JvmStatic
        fun create(id: Long, hash: String): Group =
            Group(id, hash)

    }

    override val isGroup: Boolean get() = true

    enum class VerificationTier {
        @SerializedName("none")
        NONE,

        @SerializedName("verified")
        VERIFIED,

        @SerializedName("premium")
        PREMIUM
    }

    /**
     * Four flags use JSON keys that differ from their property names, so renaming a key here
     * changes what Gson reads and writes.
     */
    data class MessageConfig(
            @SerializedName("disableImage")
            var disableImages: Boolean = false,

            @SerializedName("disableImageFilter")
            var disableImageFilter: Boolean = true,

            @SerializedName("disableVoice")
            var disableVoiceMessages: Boolean = false,

            @SerializedName("disableHyperlink")
            var disableLinks: Boolean = false,

            var slowModeRateInSeconds: Int = DEFAULT_SLOW_MODE_RATE
    ) {
        /**
         * A rate of 0 or below turns slow mode off; the default of 15 leaves it on.
         */
        val isSlowModeEnabled: Boolean
            get() = slowModeRateInSeconds > 0

        companion object {
            const val DEFAULT_SLOW_MODE_RATE = 15
        }
    }

    data class Extended(
        var language: Int = -1,
        var longDescription: String?,
        var category: Int = -1,
        var entryLevel: Int = -1,
        var passworded: Boolean,
        var discoverable: Boolean,
        var advancedAdmin: Boolean,
        var locked: Boolean,
        var questionable : Boolean
    )

    /**
     * Leaves out verificationTier, iconHash and iconInfo.
     */
    override fun toString(): String {
        return "Group(id=$id, hash='$hash', name='$name', description=$description, reputation=$reputation, members=$members, premium=$premium, official=$official, peekable=$peekable, owner=$owner, extended=$extended, messageConfig=$messageConfig)"
    }
}
