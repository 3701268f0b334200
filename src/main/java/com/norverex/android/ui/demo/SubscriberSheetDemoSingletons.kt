/*
 * Keeps a list demo's composable lambdas as object fields so each is built once: lambda3 lays out
 * 50 lazy rows through lambda2, a ListItem using lambda1 as its icon.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.norverex.android.ui.theme.ThemeAccessors

/**
 * Composable lambdas used by the subscriber bottom sheet demo.
 */
internal object SubscriberSheetDemoSingletons {
    val lambda1: @Composable () -> Unit = {
        Icon(
            o.RowIcon.get(ThemeAccessors.getSecondaryShape()),
            ""
        )
    }

    /**
     * ListItem comes from material rather than material3 and is experimental, hence the opt-in.
     */
    @OptIn(ExperimentalMaterialApi::class)
    val lambda2: @Composable LazyItemScope.(Int) -> Unit = { index ->
        ListItem(
            icon = lambda1
        ) {
            Text("Item $index")
        }
    }

    val lambda3: @Composable () -> Unit = {
        LazyColumn {
            // Indices 0 to 49 reach lambda2 as its Int, giving labels "Item 0" through "Item 49".
            items(
                50,
                itemContent = lambda2
            )
        }
    }
}
