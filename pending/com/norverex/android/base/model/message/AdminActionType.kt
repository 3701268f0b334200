package com.norverex.android.base.model.message

import q4.c_2

enum class AdminActionType {
    @c_2("admin")
    ADMIN,

    @c_2("mod")
    MOD,

    @c_2("silence")
    SILENCE,

    @c_2("leave")
    LEAVE,

    /**
     * KICK has no annotation like the others. AdminActionMessage.parse maps an instigated LEAVE to
     * it.
     */
    KICK,

    @c_2("ban")
    BAN,

    @c_2("join")
    JOIN,

    @c_2("reset")
    RESET,

    @c_2("owner")
    OWNER,
}
