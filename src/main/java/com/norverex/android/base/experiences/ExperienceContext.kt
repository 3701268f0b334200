package com.norverex.android.base.experiences

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Where an experience session runs, with its target identifier and keep-alive.
 *
 * - [Group]: keep-alive of 30 seconds.
 * - [PM]: zero keep-alive.
 * - [Global]: zero keep-alive.
 */
@Keep
sealed class ExperienceContext(
    val type: Type,
    val keepAlive: Duration
) {
    /**
     * Each constant's Gson name and serializedName hold the same string; change both together so
     * they stay in step.
     */
    @Keep
    enum class Type(
        val serializedName: String
    ) {
        @SerializedName("group")
        Group("group"),

        @SerializedName("private")
        PM("private"),

        @SerializedName("global")
        Global("global")
    }

    /**
     * The ID of the target, or `null` if no target is associated with the context.
     */
    abstract val targetIdentifier: Long?

    @Keep
    data class Group(
        override val targetIdentifier: Long
    ) : ExperienceContext(Type.Group, 30.seconds)

    @Keep
    data class PM(
        override val targetIdentifier: Long
    ) : ExperienceContext(Type.PM, Duration.ZERO)

    @Keep
    data object Global : ExperienceContext(Type.Global, Duration.ZERO) {
        // Always null for Global, so code reading targetIdentifier must handle null.
        override val targetIdentifier: Long? = null
    }

    companion object {
        /**
         * Group and PM throw IllegalArgumentException on a null id; Global ignores any id passed.
         */
        fun create(type: Type, id: Long?): ExperienceContext {
            return when (type) {
                Type.Group -> {
                    requireNotNull(id) { "Group context requires id" }.let(::Group)
                }
                Type.PM -> {
                    requireNotNull(id) { "PM context requires id" }.let(::PM)
                }
                Type.Global -> Global
            }
        }
    }
}
