/*
 * Lists the admin action kinds and the wire names Gson maps them to.
 */
package com.norverex.android.base.model.message

import com.google.gson.annotations.SerializedName

enum class AdminActionType {
    @SerializedName("admin")
    ADMIN,

    @SerializedName("mod")
    MOD,

    @SerializedName("silence")
    SILENCE,

    @SerializedName("leave")
    LEAVE,

    /**
     * With no serialized name, Gson matches only the literal KICK. AdminActionMessage.parse also
     * produces it from a leave that has an instigator.
     */
    KICK,

    @SerializedName("ban")
    BAN,

    @SerializedName("join")
    JOIN,

    @SerializedName("reset")
    RESET,

    @SerializedName("owner")
    OWNER,
}
