/*
 * Bundles a group event with its group name so it can be passed as JSON text, for example as
 * worker input data. Conversion in both directions uses a Gson that serialises Instant fields
 * through GsonInstantSerializer.
 */
package com.norverex.android.notification.workers

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.util.GsonInstantSerializer
import com.norverex.common.Logger
import java.time.Instant

@Keep
data class GroupEventReminder(
    val groupName: String,
    val event: GroupEvent
) {
    fun toJson(): String = gson.toJson(this)

    companion object {
        private val TAG = GroupEventReminder::class.java.simpleName

        // This is a getter, so every toJson or fromJson call builds a new Gson instance.
        private val gson: Gson
            get() = GsonBuilder()
                .registerTypeAdapter(
                    Instant::class.java,
                    GsonInstantSerializer()
                )
                .create()

        // Returns null instead of throwing when the text is malformed (JsonParseException). Gson
        // also returns null for a null string, so callers must handle null.
        fun fromJson(jsonString: String?) = try {
            gson.fromJson<GroupEventReminder>(jsonString, GroupEventReminder::class.java)
        } catch (ex: JsonParseException) {
            Logger.debug(
                TAG,
                "Failed to parse GroupEventReminder"
            )
            null
        }
    }
}
