/*
 * Holds the display data for one group row, including an optional stage indicator that is either
 * inactive or active.
 */
package app.viewstate

import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.profiles.Group

data class GroupViewState(
    val id: Long,
    val name: String,
    val avatarUrl: AvatarUrl?,
    val verification: Group.VerificationTier,
    val stageIndicatorState: StageIndicatorState?
) {
    enum class StageIndicatorState {
        INACTIVE, ACTIVE
    }
}
