package com.norverex.android.base.groupevents

/**
 * Group-event category exposed to the UI.
 *
 * - [serverValue]  the integer value used for this category on the server.
 * - [privileges]   gates visibility of the category. `0` means always allowed; any other value
 *                  is compared against the user's privilege bitmap. If that bitmap shares no bit
 *                  with this value, the category is only shown when it is also the selected type.
 */
enum class GroupEventType(val serverValue: Int, val privileges: Int = 0) {
    UNSPECIFIED(0),
    CHALLENGES(1),
    MUSIC_SHOW(2),
    POETRY(3),
    TALK_SHOW(4),
    /**
     * Gated type: listed only if the user's privilege bitmap shares a bit with this mask, or it is
     * the selected type.
     */
    WOLFSTAR_EVENT(5, 0x20A01200),
    WOLF_EVENTS(6, 0x20001200),
    COMEDY(7),
    SCIENCE_AND_HEALTH(8),
    OTHER(9);

    companion object {
        /**
         * A null or unknown server value maps to UNSPECIFIED instead of failing.
         */
        fun fromServerValue(value: Int?): GroupEventType =
            entries.firstOrNull { value != null && it.serverValue == value } ?: UNSPECIFIED

        /**
         * Returns the types visible to a user with [userPrivileges]: ungated types, types whose
         * [GroupEventType.privileges] share a bit with [userPrivileges], and the type whose
         * server value equals [selected].
         */
        fun filterByPrivileges(
            userPrivileges: Int,
            selected: Int?,
        ): List<GroupEventType> = entries.filter { type ->
            type.privileges == 0
                || (type.privileges and userPrivileges) != 0
                || selected == type.serverValue
        }
    }
}
