package com.norverex.android.experiences

import com.norverex.android.base.experiences.ExperienceViewSize

/**
 * What the screen that hosts an experience does for the controller.
 */
interface ExperienceCallback {

    /** Builds the view the experience runs in; null while the screen has no place for it. */
    fun onCreate(controller: ExperienceController): ExperienceView?

    /** The experience asks for another size; by default the screen resizes to it. */
    fun onBoundingDimensionsChange(size: ExperienceViewSize) = onResize(size)

    /** Moves the experience's view to the size it took. */
    fun onResize(size: ExperienceViewSize) {}

    /** The experience ended; the screen releases its view. */
    fun onDestroy()
}
