/*
 * Renders one product row: avatar, name with optional reputation, and either a price tag or a
 * cool-down timer. The row reads a cool-down end time and a balance from optional TippingViewState
 * LiveData, observed as Compose state, and keeps a local isExpanded flag for cool-down mode. That
 * flag starts true only for free products whose cool-down end lies in the future, and only the
 * progress bar's end callback clears it. While expanded, clicks are ignored, the avatar is dimmed
 * and the timer takes the price's place. A balance below the price marks the row selected and
 * fades it to disabled alpha.
 */
package com.norverex.android.ui.pages

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.norverex.android.store.presentation.BalanceViewState
import com.norverex.android.tipping.presentation.TippingViewState
import com.norverex.android.ui.composable.BoxWithDebugOverlay
import com.norverex.android.ui.composable.CoolDownProgressBar
import com.norverex.android.ui.composable.CoolDownTimer
import com.norverex.android.ui.composable.PriceTag
import com.norverex.android.ui.composable.ProductAvatar
import com.norverex.android.ui.theme.AppDimens as Theme
import com.norverex.android.ui.theme.ThemeShapes
import com.norverex.android.ui.util.thenIf
import java.time.Instant

internal object ProductTable {

    /**
     * onClick receives product.id, and only while the row is not in cool-down.
     */
    @Composable
    fun TableItem(
        product: ProductViewState,
        onClick: (Int) -> Unit,
        modifier: Modifier = Modifier,
        maskColor: Color = Color.Unspecified,
        tippingState: TippingViewState? = null
    ) {
        // True when the current balance does not cover the product's price.
        fun product_table_is_cool_down_over(
            balanceState: State<BalanceViewState?>?,
            product: ProductViewState
        ): Boolean = balanceState?.value?.let { balance ->
            balance.credits < product.credits
        } ?: false

        val itemHeight = ProductDimens.height
        // Without a tippingState both the flow and its observed state are null, so the row never
        // enters cool-down and shows no timer; observeAsState also yields a null value until the
        // LiveData first emits.
        val coolDownTimeFlow = tippingState?.currentTime
        val coolDownTime = coolDownTimeFlow?.observeAsState()

        // Free products start in cool-down while its end still lies in the future.
        var isExpanded by remember {
            // remember has no keys, so this expression runs only on first composition; later
            // emissions of coolDownTime or a new product do not reset it. For example, credits 0
            // with an end time 30 seconds ahead gives true, while credits 5 gives false whatever
            // the time.
            mutableStateOf(product.credits == 0L && coolDownTime?.value?.isAfter(Instant.now()) == true)
        }

        val productFlow = tippingState?.productState
        // A null state or null value makes the balance check return false, so a missing
        // tippingState never fades or selects the row.
        val balanceState = productFlow?.observeAsState()

        // isSelected is true for either cool-down or a balance shortfall; for example, a balance
        // of 3 credits against a price of 5 selects the row even when it is not expanded.
        DefaultProductCompositionLocalProvider(
            isDisabled = !product.isAvailable,
            isSelected = isExpanded || product_table_is_cool_down_over(balanceState, product)
        ) {
            BoxWithDebugOverlay(
                debugText = { product.id.toString() },
                modifier = modifier,
            ) {
                // maskColor overrides the theme colour only when it is specified, and the alpha is
                // taken from LocalContentAlpha as it stands inside the provider above.
                val textColor = (if (maskColor == Color.Unspecified) MaterialTheme.colorScheme.onSurface else maskColor)
                    .copy(alpha = LocalContentAlpha.current)
                // The click guard reads isExpanded at click time, so taps during cool-down are
                // dropped rather than forwarded.
                Row(
                    modifier = Modifier
                        .height(itemHeight)
                        .clickable { if (!isExpanded) onClick(product.id) }
                        .thenIf(
                            product_table_is_cool_down_over(balanceState, product),
                            Modifier.alpha(ContentAlpha.disabled)
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Theme.Gaps.small),
                ) {
                    // The Box stacks the progress bar over the avatar; aspectRatio with
                    // matchHeightConstraintsFirst makes the bar a square sized by the row height.
                    Box(modifier = Modifier.fillMaxHeight()) {
                        ProductAvatar(
                            imageUrl = product.imageUrl,
                            dimmed = !product.isAvailable || isExpanded,
                        )
                        // Ending the cool-down sets isExpanded to false, which brings back the
                        // price tag, re-enables clicks and undims an available avatar on the next
                        // recomposition.
                        if (isExpanded) {
                            coolDownTime?.value?.let {
                                CoolDownProgressBar(
                                    coolDownUntil = it,
                                    modifier = Modifier.aspectRatio(1f, matchHeightConstraintsFirst = true),
                                    onCoolDownEnd = { isExpanded = false }
                                )
                            }
                        }
                    }
                    // weight(1f) gives the text column the width left after the avatar and price,
                    // so a long name ellipsizes instead of pushing the price off the row.
                    Column(
                        modifier = Modifier.weight(1f),
                    ) {
                        Text(
                            text = product.name,
                            color = textColor,
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )

                        // Read once into a local so the null check applies to the value that is
                        // printed.
                        val reputation = product.reputationLevel
                        if (reputation != null) {
                            Text(
                                text = reputation.toString(),
                                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = LocalContentAlpha.current),
                                textAlign = TextAlign.Start,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }
                    // Unavailable products show no price, and neither do products in cool-down;
                    // the border uses the text colour at medium alpha.
                    if (product.isAvailable && !isExpanded) {
                        PriceTag(
                            amount = product.credits,
                            modifier = Modifier
                                .border(
                                    Dp.Hairline,
                                    textColor.copy(alpha = ContentAlpha.medium),
                                    ThemeShapes.pillShape
                                )
                                .padding(horizontal = Theme.Gaps.medium),
                            color = textColor
                        )
                    }
                    // The timer's onTimerEnd does nothing; leaving cool-down depends only on the
                    // progress bar's callback, which is shown under the same condition.
                    if (isExpanded) {
                        coolDownTime?.value?.let {
                            CoolDownTimer(
                                coolDownUntil = it,
                                modifier = Modifier.wrapContentWidth(),
                                onTimerEnd = {}
                            )
                        }
                    }
                }
            }
        }
    }
}
