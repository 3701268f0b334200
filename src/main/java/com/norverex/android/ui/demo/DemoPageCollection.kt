/*
 * Lays out a list of items as a horizontally scrolling row, drawing each item through a
 * caller-supplied PageItemRenderer. The horizontal layout draws one item per slot and picks the
 * renderer's small, medium or large composable from DemoSize. The two table layouts instead split
 * the list into vertical stacks of 2, 4 or 6 items, placing one stack per row slot and drawing
 * each item with TableItem, optionally on a tonal surface. When placed FIRST, the horizontal row
 * also runs a looping effect that nudges a partly scrolled row forward to the next item.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.norverex.android.ui.theme.AppDimens
import kotlinx.coroutines.delay

/**
 * Helpers for rendering collections of items in different layouts
 * - horizontal
 * - table
 */
internal object DemoPageCollection {
    /**
     * An interface to describe how items in a page should be rendered
     */
    interface PageItemRenderer<in T> {
        /**
         * Because of the in variance, a renderer written for a supertype of T can be passed for a
         * list of T.
         */
        @Composable
        fun SmallItem(data: T, modifier: Modifier)

        @Composable
        fun MediumItem(data: T, modifier: Modifier)

        @Composable
        fun LargeItem(data: T, modifier: Modifier)

        /**
         * Only the table layouts call TableItem, while horizontal picks among the other three by
         * size.
         */
        @Composable
        fun TableItem(data: T, modifier: Modifier)
    }

    /**
     * Render items in a horizontal collection
     */
    @Composable
    fun <T> horizontal(
        data: List<T>,
        renderer: PageItemRenderer<T>,
        size: DemoSize,
        modifier: Modifier = Modifier,
        contentPadding: PaddingValues = PaddingValues(),
        position: PageElementPosition = PageElementPosition.NONE
    ) {
        // The same remembered state is read and driven by the auto-scroll effect below, so both
        // act on one scroll position.
        val listState = rememberLazyListState()

        LazyRow(
            modifier = modifier,
            state = listState,
            contentPadding = contentPadding,
            horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.large)
        ) {
            // Each item gets a plain Modifier, so the caller's modifier shapes only the row
            // itself; an empty list yields an empty row.
            items(data) { item ->
                when (size) {
                    DemoSize.SMALL -> renderer.SmallItem(item, Modifier)
                    DemoSize.MEDIUM -> renderer.MediumItem(item, Modifier)
                    DemoSize.LARGE -> renderer.LargeItem(item, Modifier)
                }
            }
        }

        when (position) {
            PageElementPosition.FIRST -> {
                // Keyed on listState, the loop starts once and runs until this composable leaves
                // composition, which cancels it.
                LaunchedEffect(listState) {
                    val oneScrollTime = 300L

                    // This first wait gives the row time to lay out before the first check.
                    delay(300L)
                    while (true) {
                        // The loop skips any tick while a scroll is running, so it never fights a
                        // user drag or its own animation.
                        if (!listState.isScrollInProgress) {
                            // It advances only when the first visible item is partly scrolled out.
                            // For example, index 2 at offset 40 px animates to item 3, but offset
                            // 0 leaves the row still, so it does not march on by itself.
                            if (listState.firstVisibleItemScrollOffset > 0) {
                                listState.animateScrollToItem(index = listState.firstVisibleItemIndex + 1)
                            }
                        }

                        delay(oneScrollTime)
                    }
                }
            }

            PageElementPosition.CENTER -> {
                throw NotImplementedError()
            }

            else -> {}
        }
    }

    /**
     * Render items in a table
     */
    @Composable
    fun <T> table(
        data: List<T>,
        renderer: PageItemRenderer<T>,
        size: DemoSize,
        modifier: Modifier = Modifier,
        contentPadding: PaddingValues = PaddingValues(),
        fillWidth: Boolean = false
    ) {
        // fillWidth is passed through as the outer box's fillMaxWidth flag.
        PageElementBoxWithConstraints(fillMaxWidth = fillWidth) {
            // cols is the number of items stacked in each vertical group, not the number of
            // groups.
            val cols = when (size) {
                DemoSize.SMALL -> 2
                DemoSize.MEDIUM -> 4
                DemoSize.LARGE -> 6
            }

            // fillMaxHeight comes first, so the caller's modifier is applied after it and can
            // further constrain the row.
            LazyRow(
                modifier = Modifier
                    .fillMaxHeight()
                    .then(modifier),
                contentPadding = contentPadding,
                horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.large),
            ) {
                // For example, 7 items at MEDIUM chunk into [4, 3], giving two slots with the last
                // one shorter; empty data gives no slots.
                val columns = data.chunked(cols)

                // Each chunk becomes one lazy item, sized by a box given true and
                // DemoSheetSizes.columnWidth.
                items(columns) { column ->
                    PageElementBoxWithConstraints(true, DemoSheetSizes.columnWidth) {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.large)
                        ) {
                            for (item in column) {
                                renderer.TableItem(item, Modifier)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Render items in a table with a backdrop
     */
    @Composable
    fun <T> tableWithBackdrop(
        data: List<T>,
        renderer: PageItemRenderer<T>,
        size: DemoSize,
        modifier: Modifier = Modifier,
        contentPadding: PaddingValues = PaddingValues(),
        fillWidth: Boolean = false
    ) {
        PageElementBoxWithConstraints(fillMaxWidth = fillWidth) {
            // The chunking matches table, so both layouts group the same items into the same
            // stacks.
            val cols = when (size) {
                DemoSize.SMALL -> 2
                DemoSize.MEDIUM -> 4
                DemoSize.LARGE -> 6
            }

            LazyRow(
                modifier = Modifier
                    .fillMaxHeight()
                    .then(modifier),
                contentPadding = contentPadding,
                horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.large),
            ) {
                val columns = data.chunked(cols)

                items(columns) { column ->
                    PageElementBoxWithConstraints(true, DemoSheetSizes.columnWidth) {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.large)
                        ) {
                            for (item in column) {
                                // Each item sits on its own Surface, whose tonal elevation is
                                // taken from the hairline corner-radius dimension.
                                Surface(
                                    shape = DemoSheetSizes.cornerShape,
                                    tonalElevation = AppDimens.CornerRadii.hairline
                                ) {
                                    // The end padding takes effect only if the renderer's
                                    // TableItem applies the modifier it receives.
                                    renderer.TableItem(
                                        item,
                                        modifier = Modifier.padding(end = AppDimens.Gaps.medium)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
