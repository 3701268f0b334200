/*
 * Renders one product as a clickable grid cell in two sizes, stacking an avatar, optional text
 * lines and either a price tag or a cooldown display. Both functions derive the same per-item
 * showTimer flag from the product's credits and an optional cooldown end time taken from the
 * tipping state, and that flag picks between the price tag and the cooldown widgets. The progress
 * bar drawn over the avatar is the only thing that sets the flag back to false once it has been
 * computed, which brings the price tag back. The medium cell adds name and promotion lines, while
 * the small cell gives the name to the avatar as its content description instead.
 */
package com.norverex.android.ui.pages

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.norverex.android.tipping.presentation.TippingViewState
import com.norverex.android.ui.composable.BoxWithDebugOverlay
import com.norverex.android.ui.composable.CoolDownProgressBar
import com.norverex.android.ui.composable.CoolDownTimer
import com.norverex.android.ui.composable.PriceTag
import com.norverex.android.ui.composable.ProductAvatar
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeShapes
import java.time.Instant

/**
 * Stateless holder for the two cell composables; the only state lives in each call's remembered
 * showTimer.
 */
object ProductGrid {
    @Composable
    fun mediumItem(
        product: ProductViewState,
        onClick: (Int) -> Unit,
        modifier: Modifier = Modifier,
        textColor: Color = Color.Unspecified,
        tippingViewState: TippingViewState? = null,
    ) {
        // Null when no tipping state is passed or its value is null, and a null end always makes
        // showTimer false.
        val cooldownEnd = tippingViewState?.currentTime?.value
        // Recomputed whenever the product or cooldownEnd changes. It becomes true only for a free
        // product (0 credits) whose cooldown ends in the future, and otherwise only the progress
        // bar's onFinished clears it.
        var showTimer by remember(product.id, product.credits, cooldownEnd) { mutableStateOf((product.credits == 0L && cooldownEnd?.isAfter(Instant.now()) == true)) }

        // Availability drives the disabled flag and an active cooldown drives the selected flag
        // for all content inside.
        DefaultProductCompositionLocalProvider(
            isDisabled = !product.isAvailable,
            isSelected = showTimer,
        ) {
            // Debug overlay is labelled with the product id only.
            BoxWithDebugOverlay({ "${product.id}" }, modifier = modifier) {
                // Falls back to the theme's onSurface color when the caller leaves textColor
                // unspecified, so the name, price text and price border all use one resolved
                // color.
                val textColorNotUnspecified = if (textColor == Color.Unspecified) {
                    MaterialTheme.colorScheme.onSurface
                } else {
                    textColor
                }

                // The whole column is one click target, and the callback receives only the product
                // id, not the view state.
                Column(
                    modifier = Modifier
                        .clickable { onClick.invoke(product.id) },
                    verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A Box draws later children on top of earlier ones, so the progress bar below
                    // overlays the avatar and both are centred.
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {

                        ProductAvatar(
                            imageUrl = product.imageUrl,
                            dimmed = !product.isAvailable,
                        )
                        // Both conditions are checked so that cooldownEnd is known to be
                        // non-null here.
                        if (showTimer && cooldownEnd != null) {
                            // Sized as a square taken from the height constraints first; clearing
                            // showTimer here recomposes the cell with the price tag in place of
                            // the timer.
                            CoolDownProgressBar(
                                coolDownUntil = cooldownEnd,
                                modifier = Modifier.aspectRatio(1f, matchHeightConstraintsFirst = true),
                                onCoolDownEnd = { showTimer = false }
                            )
                        }
                    }

                    // Name is kept to one line and cut with an ellipsis.
                    Text(
                        text = product.name,
                        modifier = Modifier.wrapContentSize(),
                        color = textColorNotUnspecified,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )

                    // Shown only when the product has promotion text, and it always uses the
                    // theme's variant color rather than textColor.
                    product.promotionText?.let {
                        Text(
                            text = it,
                            modifier = Modifier.wrapContentSize(),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }

                    // The tag and the timer never show together. For example, an available product
                    // with 0 credits and a cooldown ending 30 seconds from now hides the tag and
                    // shows the timer. After onCoolDownEnd fires, the tag shows 0. A product
                    // costing 5 credits shows its tag whenever it is available.
                    if (product.isAvailable && !showTimer) {
                        PriceTag(
                            amount = product.credits,
                            modifier = Modifier
                                .border(
                                    width = Dp.Hairline,
                                    color = textColorNotUnspecified.copy(alpha = ContentAlpha.medium),
                                    shape = ThemeShapes.pillShapeAlt,
                                )
                                .padding(horizontal = AppDimens.Gaps.medium),
                            color = textColorNotUnspecified
                        )
                    }

                    if (showTimer && cooldownEnd != null) {
                        // Its end callback does nothing, so reaching zero here does not change
                        // showTimer.
                        CoolDownTimer(
                            coolDownUntil = cooldownEnd,
                            modifier = Modifier.wrapContentSize(),
                            onTimerEnd = {},
                        )
                    }
                }
            }
        }
    }

    /**
     * Same state logic as mediumItem, but without the name and promotion text lines; the name
     * reaches the avatar only as its content description.
     */
    @Composable
    fun smallItem(
        product: ProductViewState,
        onClick: (Int) -> Unit,
        modifier: Modifier = Modifier,
        textColor: Color = Color.Unspecified,
        tippingViewState: TippingViewState? = null,
    ) {
        // Null without a tipping state, which keeps showTimer false and leaves the price tag rule
        // to availability alone.
        val cooldownEnd = tippingViewState?.currentTime?.value
        // Recomputed when the product or cooldownEnd changes; otherwise only the progress bar's
        // onFinished sets it back to false.
        var showTimer by remember(product.id, product.credits, cooldownEnd) { mutableStateOf((product.credits == 0L && cooldownEnd?.isAfter(Instant.now()) == true)) }

        DefaultProductCompositionLocalProvider(
            isDisabled = !product.isAvailable,
            isSelected = showTimer,
        ) {
            BoxWithDebugOverlay(
                debugText = { "${product.id}" },
                modifier = modifier
            ) {
                // Resolves the caller's color the same way as mediumItem, falling back to
                // onSurface.
                val textColorNotUnspecified = if (textColor == Color.Unspecified) {
                    MaterialTheme.colorScheme.onSurface
                } else {
                    textColor
                }

                // Taps report only the product id.
                Column(
                    modifier = Modifier
                        .clickable { onClick.invoke(product.id) },
                    verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.small),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {

                        // Unlike the medium cell, the avatar gets the product name as its
                        // accessibility description.
                        ProductAvatar(
                            imageUrl = product.imageUrl,
                            contentDescription = product.name,
                            dimmed = !product.isAvailable,
                        )
                        if (showTimer && cooldownEnd != null) {
                            // Overlays the avatar as a square, and its end callback is the one
                            // place that clears showTimer after it is computed.
                            CoolDownProgressBar(
                                coolDownUntil = cooldownEnd,
                                modifier = Modifier.aspectRatio(1f, matchHeightConstraintsFirst = true),
                                onCoolDownEnd = { showTimer = false }
                            )
                        }
                    }

                    // Hidden while the cooldown runs and for unavailable products, so an
                    // unavailable product with no cooldown shows neither a tag nor a timer.
                    if (product.isAvailable && !showTimer) {
                        PriceTag(
                            amount = product.credits,
                            modifier = Modifier
                                .border(
                                    width = Dp.Hairline,
                                    color = textColorNotUnspecified.copy(alpha = ContentAlpha.medium),
                                    shape = ThemeShapes.pillShapeAlt
                                )
                                .padding(horizontal = AppDimens.Gaps.medium),
                            color = textColorNotUnspecified
                        )
                    }

                    if (showTimer && cooldownEnd != null) {
                        // Shows the remaining cooldown as text; its empty end callback leaves the
                        // state change to the progress bar.
                        CoolDownTimer(
                            coolDownUntil = cooldownEnd,
                            modifier = Modifier.wrapContentSize(),
                            onTimerEnd = {},
                        )
                    }
                }
            }
        }
    }
}
