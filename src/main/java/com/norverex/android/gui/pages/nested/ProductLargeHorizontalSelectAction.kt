/*
 * Handles a product tap from a large horizontal row by opening the product, then logging an
 * openEntity event with its URL.
 */
package com.norverex.android.gui.pages.nested

import com.norverex.android.gui.pages.viewmodel.PageContainerDependency
import app.analytics.InfoSheetCallbacks.ContentType
import app.analytics.InfoSheetCallbacks.TargetType
import app.pages.display.ProductTableDisplayItem

/**
 * Implements (Int) -> Unit so an instance can be passed wherever a plain product-id callback is
 * expected.
 */
class ProductLargeHorizontalSelectAction(private val pageContainerDependency: PageContainerDependency, private val item: ProductTableDisplayItem) :
        (Int) -> Unit {
    override fun invoke(productId: Int) {
        pageContainerDependency.pageActions.onClickProduct.invoke(productId)
        pageContainerDependency.analytics.openEntity(
            item.analyticsContext ?: "",
            ContentType.COLLECTION,
            TargetType.PRODUCT,
            pageContainerDependency.wolfUrl.buildProductUrl(productId)
        )
    }
}
