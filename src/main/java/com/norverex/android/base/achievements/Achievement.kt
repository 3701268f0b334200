/*
 * Holds one achievement as Gson reads it: the JSON key typeId fills type, parentId and hash may be
 * null, and FAILURE_HASH is a fixed string for hash.
 */
package com.norverex.android.base.achievements

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
public data class Achievement(
    val id: Long,
    val parentId: Long? = null,
    @SerializedName("typeId")
    val type: AchievementType,
    val name: String,
    val description: String,
    val imageUrl: String?,
    val category: Long,
    val levelId: LevelId,
    val levelName: String,
    val acquisitionPercentage: Int,
    val hash: String? = null,
) {
    companion object {
        const val FAILURE_HASH = "SERVER_FETCH_FAILED"
    }
}
