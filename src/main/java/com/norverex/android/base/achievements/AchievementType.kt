/*
 * Gson reads typeId "1", "2" or "3" as MULTI, SINGLE or SCALABLE, so 2 becomes SINGLE.
 */
package com.norverex.android.base.achievements

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
public enum class AchievementType {
    @SerializedName("1")
    MULTI,

    @SerializedName("2")
    SINGLE,

    @SerializedName("3")
    SCALABLE
}
