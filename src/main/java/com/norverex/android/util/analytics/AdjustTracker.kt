package com.norverex.android.util.analytics

/**
 * Temporary placeholder of pending/.../AdjustTracker.kt (it waits for the Adjust SDK and Firebase
 * Messaging), for the sign-in screen's call: nothing is held here, so there is no deep link to pass
 * on; deleted when the real file comes in.
 */
class AdjustTracker {
    fun flushPendingDeeplink() = Unit
}
