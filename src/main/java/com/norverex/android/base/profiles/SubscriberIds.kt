package com.norverex.android.base.profiles

/**
 * Whether a signed-in user's id (what ProfileStateSource.observeState gives: the user's id, -1 while
 * signed out) names a subscriber (written from the page container, its caller).
 */
fun Any?.isValidSubscriberId(): Boolean = this is Long && this > 0
