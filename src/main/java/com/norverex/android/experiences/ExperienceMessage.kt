package com.norverex.android.experiences

/**
 * A message the app sends to an experience's page.
 */
sealed class ExperienceMessage {

    /** Sets the page's sound level. */
    data class SetLevel(val level: Int) : ExperienceMessage()
}
