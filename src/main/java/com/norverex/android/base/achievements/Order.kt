/*
 * Each sort order carries its serverName string, so AWARDED_AT gives awardedAt.
 */
package com.norverex.android.base.achievements

import androidx.annotation.Keep

@Keep
public enum class Order(val serverName: String) {
    WEIGHT("weight"),
    AWARDED_AT("awardedAt")
}
