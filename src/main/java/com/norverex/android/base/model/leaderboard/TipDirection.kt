/*
 * Names the two tip directions, sent and received, with their serverName strings.
 */
package com.norverex.android.base.model.leaderboard

import androidx.annotation.Keep

@Keep
enum class TipDirection(val serverName: String) {
    SENT("sent"),
    RECEIVED("received");
}
