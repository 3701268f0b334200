/*
 * Converts two kinds of group display items into GroupViewState through the same field mapping.
 * Each translates its audio activity state into the optional stage indicator.
 */
package app.viewstate

import app.pages.display.GroupDisplayItem
import app.pages.display.GroupSmallHorizontalDisplayItem
import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.util.ActivityState

/**
 * DISABLED gives a null indicator. The when is exhaustive, so each new ActivityState value needs a
 * branch here.
 */
private fun mapStageIndicator(activityState: ActivityState): GroupViewState.StageIndicatorState? {
    return when (activityState) {
        ActivityState.DISABLED -> null
        ActivityState.INACTIVE -> GroupViewState.StageIndicatorState.INACTIVE
        ActivityState.ACTIVE -> GroupViewState.StageIndicatorState.ACTIVE
    }
}

/**
 * A null iconInfo leaves avatarUrl null rather than wrapping it.
 */
fun GroupDisplayItem.toGroupViewState() =
    GroupViewState(
        id = groupId,
        name = name,
        avatarUrl = iconInfo?.let { AvatarUrl(it) },
        verification = verification,
        stageIndicatorState = mapStageIndicator(audioIndicatorState)
    )

fun GroupSmallHorizontalDisplayItem.toGroupViewStateFromSummary() =
    GroupViewState(
        id = groupId,
        name = name,
        avatarUrl = iconInfo?.let { AvatarUrl(it) },
        verification = verification,
        stageIndicatorState = mapStageIndicator(audioIndicatorState)
    )
