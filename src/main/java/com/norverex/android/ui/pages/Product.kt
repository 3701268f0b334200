/*
 * Supplies composition locals for product content and maps store products into view state. The
 * provider fixes content color to the theme's on-surface color and chooses content alpha from two
 * flags before running the content.
 */
package com.norverex.android.ui.pages

import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import com.norverex.android.base.model.store.Product

/**
 * Either flag alone dims the content, so isSelected = true with isDisabled = false still gets
 * ContentAlpha.disabled, the same as a disabled item.
 */
@Composable
internal fun DefaultProductCompositionLocalProvider(
    isDisabled : Boolean = false,
    isSelected : Boolean = false,
    content : @Composable () -> Unit
) {
    CompositionLocalProvider(
        LocalContentColor provides MaterialTheme.colorScheme.onSurface,
        // Full alpha only when neither flag is set
        LocalContentAlpha provides if (!isDisabled && !isSelected) {
            1f
        } else {
            ContentAlpha.disabled
        },
        content = content,
    )
}

/**
 * isAvailable is not copied, so every mapped state keeps its default of true.
 */
fun Product.toProductViewState() = ProductViewState(
    id = id,
    name = name,
    imageUrl = imageUrl,
    credits = credits,
    reputationLevel = reputationLevel,
    promotionText = promotionText
)
