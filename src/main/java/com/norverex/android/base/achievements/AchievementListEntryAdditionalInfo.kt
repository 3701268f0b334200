/*
 * The JSON key eTag fills hash, while awardedAt, steps and total are null when absent.
 */
package com.norverex.android.base.achievements

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.time.Instant

@Keep
public data class AchievementListEntryAdditionalInfo(
    @SerializedName("eTag")
    val hash: String,
    val awardedAt: Instant?,
    val steps: Int?,
    val total: Int?,
    val categoryId: Long,
)
