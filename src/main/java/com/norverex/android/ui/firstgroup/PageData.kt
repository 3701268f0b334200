/*
 * Maps each GuideStep to a page giving its title and description string resources, the tags of the
 * components it highlights, and a modifier that places the page text in the space those components
 * leave free. getPageData looks the step up in a fixed map of private objects. Callers pass rects
 * keyed by tag. Each object reads the rects it needs and picks a landscape or portrait layout
 * through isLandscapePublic. ChatPreview and Stage fall back to filling the box when their rect is
 * absent, while Buttons treats missing rects as zero offsets.
 */
package com.norverex.android.ui.firstgroup

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import com.norverex.android.StringResources
import com.norverex.android.firstgroup.presentation.FirstGroupGuideView.GuideStep
import com.norverex.android.ui.util.end
import com.norverex.android.ui.util.start

/**
 * Sealed, so the nested objects are the only implementations.
 */
sealed interface PageData {
    val titleRes: Int
    val descriptionRes: Int
    /**
     * These tags are the keys that getModifier looks up in componentRectMap.
     */
    val componentTags: List<String>

    /**
     * Places the page's content in the space left free by the highlighted components.
     */
    @Composable
    fun BoxScope.getModifier(componentRectMap: Map<String, DpRect>): Modifier

    companion object {
        /**
         * The casts make the map's value type PageData rather than the private object types.
         */
        private val pagesByType = mapOf(
            GuideStep.CHAT_PREVIEW to ChatPreview as PageData,
            GuideStep.STAGE to Stage as PageData,
            GuideStep.BUTTONS to Buttons as PageData,
        )

        /**
         * Any step absent from pagesByType throws IllegalArgumentException instead of returning a
         * default page.
         */
        fun getPageData(page: GuideStep): PageData = pagesByType[page]
            ?: throw IllegalArgumentException("Did you forget to declare ComposableData for page [$page]")

        private object ChatPreview : PageData {
            override val titleRes: Int = StringResources.firstGroupGuideChatPreviewTitle
            override val descriptionRes: Int = StringResources.firstGroupGuideDescription
            override val componentTags: List<String> = listOf(
                "first_group_guide.chatPreview",
            )


            @Composable
            override fun BoxScope.getModifier(componentRectMap: Map<String, DpRect>): Modifier {
                // Landscape pins the content to the start edge with width rect.start, so
                // rect.start = 120.dp gives a 120.dp column. Portrait uses a top strip with height
                // rect.top.
                return componentRectMap["first_group_guide.chatPreview"]?.let { rect ->
                    if (isLandscapePublic()) {
                        Modifier
                            .align(Alignment.CenterStart)
                            .fillMaxHeight()
                            .width(rect.start)
                    } else {
                        Modifier
                            .align(Alignment.TopCenter)
                            .fillMaxWidth()
                            .height(rect.top)
                    }
                } ?: Modifier.fillMaxSize()
            }
        }

        private object Stage : PageData {
            override val titleRes: Int = StringResources.firstGroupGuideStageTitle
            override val descriptionRes: Int = StringResources.firstGroupGuideDescription
            override val componentTags: List<String> = listOf(
                "first_group_guide.stage",
            )


            @Composable
            override fun BoxScope.getModifier(componentRectMap: Map<String, DpRect>): Modifier {
                // Landscape keeps full height and pads the start by rect.end, so the content
                // begins after the stage. Portrait fills the box and pads the top by rect.bottom,
                // so bottom = 300.dp starts the content 300.dp down.
                return componentRectMap["first_group_guide.stage"]?.let { rect ->
                    if (isLandscapePublic()) {
                        Modifier
                            .align(Alignment.CenterStart)
                            .fillMaxHeight()
                            .padding(start = rect.end)
                    } else {
                        Modifier
                            .align(Alignment.TopCenter)
                            .fillMaxSize()
                            .padding(top = rect.bottom)
                    }
                } ?: Modifier.fillMaxSize()
            }
        }

        private object Buttons : PageData {
            override val titleRes: Int = StringResources.firstGroupGuideButtonsTitle
            override val descriptionRes: Int = StringResources.firstGroupGuideButtonsDescription
            override val componentTags: List<String> = listOf(
                "first_group_guide.next_button",
                "first_group_guide.back_button",
                "first_group_guide.join_button",
                "first_group_guide.buttons",
            )


            @Composable
            override fun BoxScope.getModifier(componentRectMap: Map<String, DpRect>): Modifier {
                // Unlike the other pages, there is no fillMaxSize fallback, so missing rects
                // shrink or unbind the area instead.
                return if (isLandscapePublic()) {
                    // A missing next or join rect adds 0.dp to the min. With next.start 500.dp,
                    // join.start 460.dp and back.end 80.dp, the width is 460.dp and the content
                    // sits between 80.dp and 460.dp, because the padding is applied inside that
                    // width. Height is limited to join.top only when the join rect exists.
                    val backButtonRect = componentRectMap["first_group_guide.back_button"]
                    val nextButtonRect = componentRectMap["first_group_guide.next_button"]
                    val joinButtonRect = componentRectMap["first_group_guide.join_button"]
                    // Spans the gap between the back button and the next/join buttons
                    Modifier
                        .align(Alignment.CenterStart)
                        .width(min(nextButtonRect?.start ?: 0.dp, joinButtonRect?.start ?: 0.dp))
                        .then(
                            joinButtonRect?.let { rect ->
                                Modifier
                                    .height(rect.top)
                            } ?: Modifier
                        )
                        .padding(start = backButtonRect?.end ?: 0.dp)
                } else {
                    // Portrait uses the combined buttons rect, and the content fills the width
                    // above it. Without that rect, the height is left unconstrained.
                    val rect = componentRectMap["first_group_guide.buttons"]
                    Modifier
                        .align(Alignment.TopCenter)
                        .fillMaxWidth()
                        .then(
                            rect?.let {
                                Modifier
                                    .height(it.top)
                            } ?: Modifier
                        )
                }
            }
        }
    }
}
