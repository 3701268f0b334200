/*
 * Lists the screens a dialog can be limited to; entries serves as "every screen".
 */
package com.norverex.android.dialogqueue

enum class DialogScreen {
    USER_PROFILE,
    CHAT,
    CHATS,
    CHARMS,
    ACHIEVEMENTS,
    CONTACTS,
    EVENT_PROFILE,
    GROUP_PROFILE,
    GROUPS,
    DISCOVER,
    HOME,
    EVENTS,
    STORE,
    GAMING
}
