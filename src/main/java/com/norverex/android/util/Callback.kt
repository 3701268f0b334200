package com.norverex.android.util

/** Told when a piece of background work, such as the media scan of the app's sounds, has finished. */
fun interface Callback {
    fun onComplete()
}
