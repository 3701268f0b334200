/*
 * Holds ready-made composable lambdas for the recommendation popup: a button label read from
 * string resources and six sample popups. Each sample builds one GroupEvent, wraps it in a
 * RecommendationViewState and passes it to showRecommendationPopupContent along with three empty
 * lambdas. The samples differ only in whether a group id and name are set, whether the event has
 * an image URL, whether isLive is true, and how far ahead the event starts. Event times come from
 * Instant.now() each time a lambda runs, so they stay relative to the moment of rendering rather
 * than fixed.
 */
package com.norverex.android.recommendations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norverex.android.StringResources
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.groupevents.GroupEventType
import com.norverex.android.recommendations.presentation.RecommendationViewState
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * [Composable] lambdas of the recommendation popup: the text button content and
 * sample states rendered through [showRecommendationPopupContent].
 */
object RecommendationPopupSingletons {

    /**
     * Uses RowScope as its receiver so it fits a Material3 button's content slot; stringResource
     * resolves the label against the current configuration, so the text follows the device locale.
     */
    val textButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringResources.recommendation_popup_button))
    }

    /**
     * Minimal case: no group, no image, and isLive set to true.
     */
    val popupPreviewBasic = @Composable {
        // The two Instant.now() calls are separate, so the event starts about 120 seconds ahead
        // and lasts roughly 2000 - 120 = 1880 seconds, about 31 minutes. The unnamed trailing null
        // fills the last parameter by position.
        val event = GroupEvent(
            id = 101,
            groupId = 100,
            startsAt = Instant.now().plusSeconds(120),
            endsAt = Instant.now().plusSeconds(2_000),
            title = "Sample Event",
            createdBy = 0,
            hostedBy = 0,
            attendanceCount = 0,
            shortDescription = null,
            longDescription = null,
            imageUrl = null,
            isRemoved = false,
            category = GroupEventType.CHALLENGES,
            null
        )
        // The three empty lambdas fill the popup's callback parameters, so taps in this sample do
        // nothing.
        showRecommendationPopupContent(
            RecommendationViewState(
                groupId = null,
                groupName = null,
                groupAvatarUrl = null,
                event = event,
                isLive = true,
                sourceEventId = 0
            ), {}, {}, {}
        )

    }

    /**
     * Group id 100 and name set, image URL present, not live.
     */
    val popupPreviewWithGroup = @Composable {
        val event = GroupEvent(
            id = 101,
            groupId = 100,
            startsAt = Instant.now().plusSeconds(120),
            endsAt = Instant.now().plusSeconds(2_000),
            title = "Sample Event",
            createdBy = 0,
            hostedBy = 0,
            attendanceCount = 0,
            shortDescription = null,
            longDescription = null,
            imageUrl = "https://picsum.photos/300",
            isRemoved = false,
            category = GroupEventType.CHALLENGES,
            null
        )
        showRecommendationPopupContent(
            RecommendationViewState(
                groupId = 100,
                groupName = "Sample group",
                groupAvatarUrl = null,
                event = event,
                isLive = false,
                sourceEventId = 0
            ), {}, {}, {}
        )

    }

    /**
     * Image present but no group data, not live; compared with popupPreviewBasic, only the image
     * and the live flag change.
     */
    val popupPreviewWithImage = @Composable {
        val event = GroupEvent(
            id = 101,
            groupId = 100,
            startsAt = Instant.now().plusSeconds(120),
            endsAt = Instant.now().plusSeconds(2_000),
            title = "Sample Event",
            createdBy = 0,
            hostedBy = 0,
            attendanceCount = 0,
            shortDescription = null,
            longDescription = null,
            imageUrl = "https://picsum.photos/300",
            isRemoved = false,
            category = GroupEventType.CHALLENGES,
            null
        )
        showRecommendationPopupContent(
            RecommendationViewState(
                groupId = null,
                groupName = null,
                groupAvatarUrl = null,
                event = event,
                isLive = false,
                sourceEventId = 0
            ), {}, {}, {}
        )

    }

    /**
     * Same group and image as popupPreviewWithGroup, but isLive is true, so a grouped event is
     * shown in its live form.
     */
    val popupPreviewGroupDismissed = @Composable {
        val event = GroupEvent(
            id = 101,
            groupId = 100,
            startsAt = Instant.now().plusSeconds(120),
            endsAt = Instant.now().plusSeconds(2_000),
            title = "Sample Event",
            createdBy = 0,
            hostedBy = 0,
            attendanceCount = 0,
            shortDescription = null,
            longDescription = null,
            imageUrl = "https://picsum.photos/300",
            isRemoved = false,
            category = GroupEventType.CHALLENGES,
            null
        )
        showRecommendationPopupContent(
            RecommendationViewState(
                groupId = 100,
                groupName = "Sample group",
                groupAvatarUrl = null,
                event = event,
                isLive = true,
                sourceEventId = 0
            ), {}, {}, {}
        )

    }

    /**
     * Inputs match popupPreviewWithGroup field for field: group set, image present, not live.
     */
    val popupPreviewGroupAlt = @Composable {
        val event = GroupEvent(
            id = 101,
            groupId = 100,
            startsAt = Instant.now().plusSeconds(120),
            endsAt = Instant.now().plusSeconds(2_000),
            title = "Sample Event",
            createdBy = 0,
            hostedBy = 0,
            attendanceCount = 0,
            shortDescription = null,
            longDescription = null,
            imageUrl = "https://picsum.photos/300",
            isRemoved = false,
            category = GroupEventType.CHALLENGES,
            null
        )
        showRecommendationPopupContent(
            RecommendationViewState(
                groupId = 100,
                groupName = "Sample group",
                groupAvatarUrl = null,
                event = event,
                isLive = false,
                sourceEventId = 0
            ), {}, {}, {}
        )

    }

    /**
     * Starts 25 hours ahead and lasts one hour, so the event lies more than a day away, unlike the
     * other samples, which begin about two minutes out.
     */
    val popupPreviewDelayed = @Composable {
        // Instant.plus accepts time units up to DAYS, so HOURS is valid here; 25 hours keeps the
        // start past the 24-hour mark even a moment after rendering.
        val event = GroupEvent(
            id = 101,
            groupId = 100,
            startsAt = Instant.now().plus(25, ChronoUnit.HOURS),
            endsAt = Instant.now().plus(26, ChronoUnit.HOURS),
            title = "Sample Event",
            createdBy = 0,
            hostedBy = 0,
            attendanceCount = 0,
            shortDescription = null,
            longDescription = null,
            imageUrl = "https://picsum.photos/300",
            isRemoved = false,
            category = GroupEventType.CHALLENGES,
            null
        )
        // No group and not live; only the later start and end times set this sample apart from
        // popupPreviewWithImage.
        showRecommendationPopupContent(
            RecommendationViewState(
                groupId = null,
                groupName = null,
                groupAvatarUrl = null,
                event = event,
                isLive = false,
                sourceEventId = 0
            ), {}, {}, {}
        )

    }
}
