package com.norverex.android.gui.pages.nested

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import app.pages.display.ProductTableDisplayItem
import com.norverex.android.gui.pages.utils.withSubscriber
import com.norverex.android.ui.pages.ProductTable

class ProductTableContent(private val item: ProductTableDisplayItem, private val holder: PagesCollectionAdapter.ProductTableViewHolder) {
    @Composable
    operator fun invoke() {
        // Reading the subscriber updates as Compose state makes the table recompose on each
        // update, so withSubscriber always applies the latest value.
        val subscriberUpdate = holder.container.profileStateSource.observeUpdates
            .collectAsState().value

        ProductTable.TableItem(
            state = item.productViewState.withSubscriber(subscriberUpdate),
            selectAction = ProductLargeHorizontalSelectAction(holder, item),
            expandedState = holder.container.expandedState
        )
    }
}
