/*
 * Renders ProductViewState data for DemoPageCollection's page item renderer in several size
 * variants. The table variant hands the data, the caller's modifier and a shared no-op Int
 * callback to ProductTable.TableItem.
 */
package com.norverex.android.ui.demo

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norverex.android.ui.pages.ProductTable
import com.norverex.android.ui.pages.ProductViewState

/**
 * ItemRenderer for ProductViewState in Page items
 */
object PageProductItemRenderer : DemoPageCollection.PageItemRenderer<ProductViewState> {
    @Composable
    override fun LargeItem(data: ProductViewState, modifier: Modifier) {
        TODO("Not yet implemented")
    }

    @Composable
    override fun MediumItem(data: ProductViewState, modifier: Modifier) {
        TODO("Not yet implemented")
    }

    @Composable
    override fun SmallItem(data: ProductViewState, modifier: Modifier) {
        TODO("Not yet implemented")
    }

    @Composable
    override fun TableItem(data: ProductViewState, modifier: Modifier) {
        // Passing the singleton handler instead of a new lambda keeps the callback reference
        // identical on every recomposition.
        ProductTable.TableItem(
            data,
            TableIndexHandler,
            modifier
        )
    }
    
    /**
     * Singleton no-op handler for the table item's Int callback
     */
    private object TableIndexHandler : (Int) -> Unit {
        /**
         * Receives each index and ignores it, so table item callbacks have no effect here.
         */
        override fun invoke(value: Int) {

        }
    }
}
