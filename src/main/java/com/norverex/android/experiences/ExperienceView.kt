package com.norverex.android.experiences

/**
 * A view that shows one running experience; the controller drives it.
 */
interface ExperienceView {

    fun load(url: String)

    fun resume()

    fun pause()

    /** Steps back inside the experience; false when it has nowhere to go back to. */
    fun back(): Boolean

    fun release()
}
