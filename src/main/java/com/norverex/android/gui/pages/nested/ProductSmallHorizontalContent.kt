/*
 * Renders one product as a small grid card, adjusting its view state to the logged-in subscriber
 * on every composition. The subscriber is observed as Compose state, so changes redraw the card. A
 * tap first navigates through pageActions and then reports an openEntity event with the product
 * URL.
 */
package com.norverex.android.gui.pages.nested

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import app.analytics.InfoSheetCallbacks.ContentType
import app.analytics.InfoSheetCallbacks.TargetType
import app.pages.display.ProductSmallHorizontalDisplayItem
import com.norverex.android.gui.pages.utils.withSubscriberAvailability
import com.norverex.android.gui.pages.viewmodel.PageContainerDependency
import com.norverex.android.ui.pages.ProductGrid

class ProductSmallHorizontalContent(private val item: ProductSmallHorizontalDisplayItem, private val pageContainerDependency: PageContainerDependency) {
    @Composable
    operator fun invoke() {
        // Because this is read as state, a subscriber change recomposes the card and recomputes
        // the availability below.
        val subscriber = pageContainerDependency.loggedInUser.observeUpdates().collectAsState().value
        // Navigation runs before analytics, and the tipping view model from the page dependencies
        // is passed through untouched.
        ProductGrid.smallItem(product = item.productViewState.withSubscriberAvailability(subscriber),
                                       onClick = { productId ->
                                           pageContainerDependency.pageActions.onClickProduct.invoke(productId)
                                           pageContainerDependency.analytics.openEntity(
                                               item.analyticsContext ?: "",
                                               ContentType.COLLECTION,
                                               TargetType.PRODUCT,
                                               pageContainerDependency.wolfUrl.buildProductUrl(productId)
                                           )
                                       },
                                       tippingViewState = pageContainerDependency.tippingPresentationViewModel)
    }
}
