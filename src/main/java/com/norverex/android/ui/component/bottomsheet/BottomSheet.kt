/*
 * Draws a bottom-anchored sheet surface with a capped width and stacks up to three optional slots
 * inside it. BottomSheet measures the available width, caps it at 480dp, and renders a scrollable
 * column whose top corners are rounded and whose bottom corners are square. The slots render in
 * the order top, middle, then content, and each receives the same horizontal padding. A faint
 * divider follows the middle slot only when that slot is supplied, and the top slot defaults to
 * the drag handle from BottomSheetSingletons.
 */
package com.norverex.android.ui.component.bottomsheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import com.norverex.android.ui.theme.AppDimens

/**
 * Menu shell for bottom-anchored sheets. Control layout via [topContent] and [middleContent].
 *
 * @param middleContent Slot rendered after [topContent]; when present it is followed by a divider.
 * @param topContent Header slot rendered before [middleContent] and [content]. Defaults to a
 *   drag handle; pass `null` to suppress it.
 */
@Composable
fun BottomSheet(
    middleContent: (@Composable ColumnScope.(contentHorizontalPadding: PaddingValues) -> Unit)? = null,
    content: (@Composable ColumnScope.(contentHorizontalPadding: PaddingValues) -> Unit)? = null,
    modifier: Modifier = Modifier,
    topContent: (@Composable ColumnScope.(contentHorizontalPadding: PaddingValues) -> Unit)? = BottomSheetSingletons.dragHandle,
) {
    // wrapContentWidth comes before the caller's modifier so the box can be narrower than the
    // incoming minimum width, which lets the 480dp cap take effect.
    BoxWithConstraints(
        modifier = Modifier
            .wrapContentWidth()
            .then(modifier),
    ) {
        // For example, an 800dp-wide window gives 480dp, while a 360dp phone keeps 360dp.
        val constrainedWidth = min(this.maxWidth, 480.dp)

        // The bottom corners are zeroed so the sheet sits flush against the bottom edge. The
        // vertical padding sits inside verticalScroll, so it scrolls along with the slots.
        Column(
            modifier = Modifier
                .width(constrainedWidth)
                .height(IntrinsicSize.Min)
                .background(
                    MaterialTheme.colorScheme.surface,
                    MaterialTheme.shapes.large.copy(
                        bottomEnd = CornerSize(0.dp),
                        bottomStart = CornerSize(0.dp),
                    ),
                )
                .verticalScroll(rememberScrollState())
                .padding(vertical = AppDimens.Spacings.small),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
            horizontalAlignment = Alignment.Start,
        ) {
            // Slot text and icons default to onSurface, which contrasts with the surface
            // background drawn above.
            CompositionLocalProvider(
                LocalContentColor provides MaterialTheme.colorScheme.onSurface,
            ) {
                // The padding is handed to the slots rather than applied to the Column, so
                // full-width elements like the divider still span edge to edge.
                val contentHorizontalPadding = PaddingValues(horizontal = AppDimens.Spacings.medium)
                topContent?.invoke(this, contentHorizontalPadding)
                middleContent?.let {
                    it.invoke(this, contentHorizontalPadding)
                    // The divider is drawn only when middleContent is non-null, at 12% opacity.
                    HorizontalDivider(modifier = Modifier.alpha(0.12f))
                }
                // When all three slots are null, the column shows only its background and vertical
                // padding.
                content?.invoke(this, contentHorizontalPadding)
            }
        }
    }
}
