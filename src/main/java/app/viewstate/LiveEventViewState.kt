/*
 * Holds the display data for one live event card: the event, its group with an audio count, and an
 * optional host. The event image is a plain string, while the group and host avatars use
 * AvatarUrl.
 */
package app.viewstate

import com.norverex.android.base.groupevents.GroupEventType
import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.GroupAudioCount

data class LiveEventViewState(
    val id: Long,
    val avatarUrl: String?,
    val category: GroupEventType,
    val title: String,
    val shortDescription: String?,
    val groupId: Long,
    val groupAvatarUrl: AvatarUrl?,
    val groupVerificationTier: Group.VerificationTier,
    val groupName: String,
    val groupAudioCount: GroupAudioCount,
    val hostId: Long?,
    val hostAvatarUrl: AvatarUrl?,
    val hostName: String?
)
