package com.norverex.android.base.profiles

/** Checks on the signed-in subscriber's profile that screens branch on. */
object SubscriberChecks {
    /**
     * After a sign-in, the main screen opens Discover in place of the recent chats while the user's
     * own profile is not loaded yet (none, or the signed-out placeholder).
     */
    @JvmStatic
    fun shouldOpenDiscover(subscriber: Subscriber?): Boolean = subscriber == null || subscriber.id <= 0
}
