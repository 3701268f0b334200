/*
 * Renders one product row of a table and sends clicks to a ProductLargeHorizontalSelectAction. The
 * product's availability is recomputed from the logged-in user's latest update each time the row
 * recomposes.
 */
package com.norverex.android.gui.pages.nested

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import app.pages.display.ProductTableDisplayItem
import com.norverex.android.gui.pages.utils.withSubscriberAvailability
import com.norverex.android.gui.pages.viewmodel.PageContainerDependency
import com.norverex.android.ui.pages.ProductTable

class ProductTableContent(private val item: ProductTableDisplayItem, private val pageContainerDependency: PageContainerDependency) {
    @Composable
    operator fun invoke() {
        // Collecting as state makes the row recompose whenever the logged-in user publishes a new
        // update.
        val subscriberUpdate = pageContainerDependency.loggedInUser.observeUpdates()
            .collectAsState().value

        ProductTable.TableItem(
            product = item.productViewState.withSubscriberAvailability(subscriberUpdate),
            onClick = ProductLargeHorizontalSelectAction(pageContainerDependency, item),
            tippingState = pageContainerDependency.tippingPresentationViewModel
        )
    }
}
