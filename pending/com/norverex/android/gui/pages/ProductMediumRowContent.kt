/*
 * Renders one medium product tile whose item is rebuilt from the product and the current
 * subscriber each time the subscriber flow emits. A click first passes the clicked product id to
 * the selection callback, then reports a collection product entity to the info sheet. The report
 * uses the analytics context of selectedProduct and a link built from the clicked id.
 */
package com.norverex.android.gui.pages

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import app.analytics.InfoSheetCallbacks
import app.pages.display.ProductDisplayItem
import com.norverex.android.gui.pages.utils.toPageItem
import com.norverex.android.ui.pages.ProductGrid

/** Composable content for a product medium column grid row. */
internal class ProductMediumRowContent(
    private val product: ProductDisplayItem,
    private val holder: com.norverex.android.gui.pages.PagesElementAdapter.ProductMediumColumnGridRowViewHolder,
    private val selectedProduct: ProductDisplayItem
) {
    @Composable
    fun Content() {
        // All collaborators come from the holder's view model.
        val deps = holder.viewModel()
        // collectAsState subscribes this composable to the flow, so each new subscriber value
        // recomposes the tile with a fresh page item.
        val subscriber = deps.subscriberSource().subscriberFlow().collectAsState().value
        // The displayState is passed through as is and read again on each recomposition.
        ProductGrid.mediumItem(
            item = product.product.toPageItem(subscriber),
            onClick = { productId ->
                deps.selection().onSelect()(productId)
                deps.infoSheet().openEntity(
                    selectedProduct.analyticsContext,
                    InfoSheetCallbacks.ContentType.COLLECTION,
                    InfoSheetCallbacks.TargetType.PRODUCT,
                    deps.deepLinkRouter().buildProductUrl(productId),
                )
            },
            displayState = deps.displayState(),
        )
    }
}
