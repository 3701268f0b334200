/*
 * Models a group event and its JSON form. toJson and both fromJson overloads build a fresh Gson on
 * each call, with custom adapters for GroupEventType and Instant. The two-argument fromJson
 * attaches a hash after parsing. createEvent fills blank or null text fields and the UNSPECIFIED
 * category, and createFailed uses it to build a removed placeholder tagged with FAILURE_HASH.
 */
package com.norverex.android.base.groupevents

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.norverex.android.base.util.GsonEventCategoryTypeAdapter
import com.norverex.android.base.util.GsonInstantSerializer
import java.time.Instant

@Keep
data class GroupEvent(
    val id: Long,
    val groupId: Long,
    val startsAt: Instant,
    val endsAt: Instant,
    val title: String,
    val createdBy: Long,
    val hostedBy: Long?,
    val attendanceCount: Int,
    val shortDescription: String?,
    val longDescription: String?,
    val imageUrl: String?,
    val isRemoved: Boolean,
    val category: GroupEventType,
    val hash: String? = null,
) {

    fun toJson(): String {
        return buildGson().toJson(this)
    }

    companion object {

        /**
         * Hash value that createFailed puts on placeholder events.
         */
        const val FAILURE_HASH = "SERVER_FETCH_FAILED"

        private fun buildGson(): Gson {
            return GsonBuilder().apply {
                registerTypeAdapter(GroupEventType::class.java, GsonEventCategoryTypeAdapter())
                registerTypeAdapter(Instant::class.java, GsonInstantSerializer())
            }.create()
        }

        @JvmStatic
        fun fromJson(jsonString: String?): GroupEvent? {
            return buildGson().fromJson(jsonString, GroupEvent::class.java)
        }

        @JvmStatic
        fun fromJson(jsonString: String?, hash: String?): GroupEvent? {
            // The hash is applied with copy after parsing, so it replaces any hash read from the
            // JSON, and a null parse stays null.
            return fromJson(jsonString)?.copy(hash = hash)
        }

        // Placeholder event marking an event that could not be fetched from the server
        fun createFailed(id: Long) = createEvent(id, isRemoved = true, hash = FAILURE_HASH)

        /**
         * By default an event spans 30 minutes from now, with endTime at now plus 60 * 30 = 1800
         * seconds. Each default reads Instant.now() separately, so the gap can be slightly over
         * 1800 seconds.
         */
        fun createEvent(
            eventId: Long,
            groupId: Long = -1,
            startTime: Instant = Instant.now(),
            endTime: Instant = Instant.now().plusSeconds(60 * 30),
            createdBy: Long = -1,
            attendanceCount: Int = 0,
            isRemoved: Boolean = false,
            hash: String? = null
        ): GroupEvent = GroupEvent(
            eventId,
            groupId,
            startTime,
            endTime,
            "",
            createdBy,
            null,
            attendanceCount,
            null,
            null,
            null,
            isRemoved,
            GroupEventType.UNSPECIFIED,
            hash
        )
    }
}
