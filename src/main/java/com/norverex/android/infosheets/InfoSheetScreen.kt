package com.norverex.android.infosheets

/**
 * Enum representing different screens/views within the application, each identified by its screen name.
 */
enum class InfoSheetScreen(val screenName: String) {

    /**
     * screenName often differs from the constant name, for example CONTACTS maps to
     * "contacts_list". Renaming a constant leaves matching unchanged as long as its screenName
     * string is kept exactly as it is.
     */
    MY_PROFILE("my_profile"),  // The profile of the logged-in user
    USER_PROFILE("user_profile"),  // The profile of another user
    MY_PROFILE_CHARMS("my_charms_inventory"),  // A list of all of the user's charms
    CONTACTS("contacts_list"),     // User contacts
    USER_ACHIEVEMENTS("user_achievements"),  // Achievements of a user
    MY_ACHIEVEMENTS("my_achievements"), // Achievements of the logged-in user

    PRIVATE_CONVERSATION("private_chat"),  // A private chat between one user and another

    GROUP_CHAT_PEEKING("group_chat_peeking"), // A group chat where the user is peeking rather than a member
    GROUP_CHAT_MEMBER_STAGE_ENABLED("group_chat_member_stage_enabled"),  // A group chat with the stage enabled, for a member
    GROUP_CHAT_MEMBER_STAGE_DISABLED("group_chat_member_stage_disabled"), // A group chat with the stage disabled, for a member
    EVENT("event_profile"),                             // An event profile

    GROUP_PROFILE("group_profile"),

    GROUPS("groups_list"),  // The main groups screen

    DISCOVER("discover"),
    HOME("home"),
    CHATS("chats_list"),  // The main chat screen
    MY_EVENTS("my_events"),

    STORE("store"),

    STORE_PRODUCT("store_product"),

    STORE_PREMIUM_GROUP("store_premium_group"),

    STORE_PREMIUM_ACCOUNT("store_premium_account"),

    STORE_CREDITS("store_credits")
}
