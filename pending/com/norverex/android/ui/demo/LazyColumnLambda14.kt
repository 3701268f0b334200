/*
 * Builds a LazyColumn whose rows come from the shared lambdas lambda4 through lambda13 in
 * PreviewDemoSingletons, added in ascending order. The nested populate function receives the
 * LazyListScope and adds one row per lambda.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable

internal object LazyColumnLambda14 {
    @Composable
    fun render() {
        // The method reference passes populate as the column's content, so the LazyListScope
        // arrives as its only argument.
        LazyColumn(content = LazyColumnContentLambda::populate)
    }

    private object LazyColumnContentLambda {
        fun populate(lazyColumn: LazyListScope) {
            // Row order on screen follows call order here, so moving a line moves its row.
            lazyColumn.contentItem(PreviewDemoSingletons.lambda4)

            // lambda5 and lambda12 go through the library's item call instead of contentItem,
            // giving each a plain item with no key.
            lazyColumn.item(content = PreviewDemoSingletons.lambda5)

            lazyColumn.contentItem(PreviewDemoSingletons.lambda6)

            lazyColumn.contentItem(PreviewDemoSingletons.lambda7)

            lazyColumn.contentItem(PreviewDemoSingletons.lambda8)

            lazyColumn.contentItem(PreviewDemoSingletons.lambda9)

            lazyColumn.contentItem(PreviewDemoSingletons.lambda10)

            lazyColumn.contentItem(PreviewDemoSingletons.lambda11)

            lazyColumn.item(content = PreviewDemoSingletons.lambda12)

            lazyColumn.contentItem(PreviewDemoSingletons.lambda13)
        }
    }
}
