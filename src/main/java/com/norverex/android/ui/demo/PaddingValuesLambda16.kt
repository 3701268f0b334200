/*
 * Wraps lambda15 in a Material Surface that is inset by the caller's PaddingValues.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object PaddingValuesLambda16 {
    @Composable
    fun render(paddingValues: PaddingValues) {
        Surface(
            modifier = Modifier.padding(paddingValues),
            content = PreviewDemoSingletons.lambda15,
        )
    }
}
