package com.norverex.android.experiences

import com.norverex.android.ui.experiences.ExperienceWebView

/**
 * A view that shows one running experience; the controller drives it.
 */
interface ExperienceView {

    /** What the page posted and was sent, and the size it took. */
    val helper: ExperienceWebView.Helper

    fun load(url: String)

    fun resume()

    fun pause()

    /** Steps back inside the experience; false when it has nowhere to go back to. */
    fun back(): Boolean

    fun release()

    fun destroy()
}
