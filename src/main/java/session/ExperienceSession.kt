package session

import com.norverex.android.base.experiences.Experience
import com.norverex.android.base.experiences.ExperienceContext
import com.norverex.android.base.experiences.ExperienceViewSize

/**
 * An experience session as the server describes it: its token, the context it runs in, the
 * experience shown, the view size and the platform.
 */
data class ExperienceSession(
    val token: String,
    val context: ExperienceContext,
    val experience: Experience,
    val screenState: ExperienceViewSize,
    val platform: String,
) {
    /** The session's id: its token. */
    val id: String get() = token

    /** The size the experience's view takes. */
    val size: ExperienceViewSize get() = screenState
}
