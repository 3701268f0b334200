package com.norverex.android.gui.pages.nested

import app.analytics.InfoSheetCallbacks.ContentType
import app.analytics.InfoSheetCallbacks.TargetType
import app.pages.display.ProductTableDisplayItem

/**
 * Function object taking a product id: the selection listener fires first, then the open is
 * reported with the product deep link.
 */
class ProductLargeHorizontalSelectAction(private val holder: PagesCollectionAdapter.TableProductViewHolder, private val item: ProductTableDisplayItem) :
        (Int) -> Unit {
    override fun invoke(productId: Int) {
        holder.container.listeners.onProductSelected.invoke(productId)
        holder.container.callbacks.openEntity(
            analyticsContext = item.analyticsContext,
            contentType = ContentType.COLLECTION,
            targetType = TargetType.PRODUCT,
            targetUrl = holder.container.deepLinkRouter.buildProductUrl(productId)
        )
    }
}
