package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Singleton object for demo screen components
 * Caches all composable lambdas to avoid creating new instances on every recomposition
 */
object DemoScreenSingletons {

    /**
     * Sheet content singletons
     */
    object ModalSheetContent {
        // Modal bottom sheet content
        val renderSheetContent: @Composable ColumnScope.() -> Unit = {
            SubscriberBottomSheet(Modifier.navigationBarsPadding())
        }
    }

    /**
     * Demo screen body singletons
     */
    object DemoScreenBodyContent {
        /**
         * Built once when the object is initialised, so every composition reuses this lambda with
         * demoScreenState and a no-op callback.
         */
        val renderBodyContent: @Composable () -> Unit = {
            DemoScreen(themeModeState, {})
        }
    }

    // Composable lambdas - reused across all instances
    val sheetContentLambda: @Composable ColumnScope.() -> Unit = ModalSheetContent.renderSheetContent
    /**
     * Same instance as DemoScreenBodyContent.renderBodyContent, so both references are identical.
     */
    val bodyLambda: @Composable () -> Unit = DemoScreenBodyContent.renderBodyContent
}
