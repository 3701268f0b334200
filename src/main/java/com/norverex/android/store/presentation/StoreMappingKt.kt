package com.norverex.android.store.presentation

import android.content.Context
import com.norverex.android.R
import com.norverex.android.base.model.store.ProductProfile

/**
 * Map from [CombinedCreditData] to [CreditSubProductViewState].
 */
fun CombinedCreditData.toCreditItem() = CreditSubProductViewState(
    imageUrl,
    name,
    price
)

/**
 * Map from [ProductProfile.Duration] to [ProductSubProductViewState].
 *
 * @param context - context used to get localised labels.
 * @return view state holding the label of the entered [ProductProfile.Duration] and its credits.
 */
fun ProductProfile.Duration.toCreditLabel(context: Context): ProductSubProductViewState =
    ProductSubProductViewState(
        when (days) {
            // a duration of -1 days has its own label
            -1 -> context.getString(R.string.store_duration_unlimited)
            else -> context.resources.getQuantityString(
                R.plurals.store_duration_days,
                days,
                days.toString()
            )
        },
        credits
    )
