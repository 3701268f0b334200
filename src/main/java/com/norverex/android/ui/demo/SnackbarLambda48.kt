/*
 * Parameterless composable that shows the fixed phrase "such as a text field outline" as one Text.
 */
package com.norverex.android.ui.demo

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import kotlin.jvm.internal.Lambda

internal object SnackbarLambda48 : Lambda<Unit>(2), @Composable () -> Unit {
    @Composable
    override fun invoke() = Text("such as a text field outline")
}
