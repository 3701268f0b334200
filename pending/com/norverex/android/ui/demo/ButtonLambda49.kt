/*
 * Parameterless composable that calls previewDemo with an empty lambda and nothing else.
 */
package com.norverex.android.ui.demo

import androidx.compose.runtime.Composable
import kotlin.jvm.internal.Lambda

internal object ButtonLambda49 : Lambda<Unit>(2), @Composable () -> Unit {
    @Composable
    override fun invoke() = previewDemo {}
}
