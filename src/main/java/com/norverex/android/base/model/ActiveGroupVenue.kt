/*
 * Holds a venue's id, its group and an optional expiry, built from JSON with the group id supplied
 * by the caller, and reports whether that expiry has passed.
 */
package com.norverex.android.base.model

import com.norverex.core.util.TimeUtils
import java.util.Date
import org.json.JSONObject

/**
 * Represent the basic metadata for a venue that is currently active in a given group
 */
data class ActiveGroupVenue(
    val id: Long,
    val groupId: Long,
    val expireTime: Date?
) {

    val isExpired: Boolean
        get() {
            val now = Date()
            // A null expiry never counts as expired, and an expiry equal to now is not expired
            // yet.
            return expireTime?.before(now) ?: false
        }

    companion object {

        fun fromJson(groupId: Long, json: JSONObject) =
            ActiveGroupVenue(
                id = json.optLong("id", 0L),
                groupId = groupId,
                expireTime = (if (json.isNull("expireTime")) { null } else {
                    json.optString("expireTime", "")?.takeIf { it.isNotBlank() }?.let { s ->
                        TimeUtils.parseIsoDate(s)
                    }
                })
            )
    }
}
