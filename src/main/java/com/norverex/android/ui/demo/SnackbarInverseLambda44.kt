/*
 * Parameterless composable emitting a single Text reading "Snackbar uses Inverse Colours", with no
 * styling of its own.
 */
package com.norverex.android.ui.demo

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import kotlin.jvm.internal.Lambda

internal object SnackbarInverseLambda44 : Lambda<Unit>(2), @Composable () -> Unit {
    @Composable
    override fun invoke() = Text("Snackbar uses Inverse Colours")
}
