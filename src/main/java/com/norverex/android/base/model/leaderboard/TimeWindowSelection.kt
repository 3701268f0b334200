/*
 * Lists the four time ranges, each tied to a lowercase serverName string.
 */
package com.norverex.android.base.model.leaderboard

import androidx.annotation.Keep

@Keep
enum class TimeWindowSelection(val serverName: String) {
    DAY("day"),
    WEEK("week"),
    MONTH("month"),
    ALLTIME("alltime");
}
