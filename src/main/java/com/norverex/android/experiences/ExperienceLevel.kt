package com.norverex.android.experiences

/**
 * The sound levels an experience can be set to.
 */
enum class ExperienceLevel(val level: Int) {
    MUTED(0),
    NORMAL(1),
}
