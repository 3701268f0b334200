package com.norverex.android.gui.pages.nested

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import app.analytics.InfoSheetCallbacks.ContentType
import app.analytics.InfoSheetCallbacks.TargetType
import app.pages.display.ProductSmallHorizontalDisplayItem
import com.norverex.android.gui.pages.utils.withSubscriber
import com.norverex.android.ui.pages.ProductGrid

class ProductSmallHorizontalContent(private val item: ProductSmallHorizontalDisplayItem, private val holder: PagesCollectionAdapter.ProductSmallHorizontalViewHolder) {
    @Composable
    operator fun invoke() {
        // collectAsState recomposes this item whenever the subscriber changes, so the product view
        // state is rebuilt with the latest subscriber.
        val subscriber = holder.container.viewModel.subscriber.collectAsState().value
        // A buy click notifies the product listener first, then reports the open with the product
        // deep link.
        ProductGrid.smallItem(product = item.productViewState.withSubscriber(subscriber),
                                       onBuyClicked = { productId ->
                                           holder.container.listeners.onProductSelected.invoke(productId)
                                           holder.container.callbacks.openEntity(
                                               analyticsContext = item.analyticsContext,
                                               contentType = ContentType.COLLECTION,
                                               targetType = TargetType.PRODUCT,
                                               targetUrl = holder.container.deepLinkRouter.buildProductUrl(productId)
                                           )
                                       },
                                       style = holder.container.style)
    }
}
