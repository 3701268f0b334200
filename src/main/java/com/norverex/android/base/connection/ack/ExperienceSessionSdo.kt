/*
 * Holds a flat session record whose context arrives as a separate type and id, and turns it into
 * an ExperienceSession.
 */
package com.norverex.android.base.connection.ack

import androidx.annotation.Keep

import com.norverex.android.base.experiences.Experience
import com.norverex.android.base.experiences.ExperienceContext
import com.norverex.android.base.experiences.ExperienceViewSize

import session.ExperienceSession

@Keep
private data class ExperienceSessionSdo(
    val token: String,
    val contextType: ExperienceContext.Type,
    val contextId: Long,
    val experience: Experience,
    val screenState: ExperienceViewSize,
    val platform: String
) {
    /**
     * contextId is non-null, so create always gets an id; group and private contexts wrap it,
     * while global ignores it.
     */
    fun toExperienceSession() = ExperienceSession(
        token = token,
        context = ExperienceContext.create(contextType, contextId),
        experience = experience,
        screenState = screenState,
        platform = platform,
    )
}
