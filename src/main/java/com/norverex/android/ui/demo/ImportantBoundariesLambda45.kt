/*
 * Parameterless composable that emits one Text with the fixed string "Important boundaries" and
 * holds no state.
 */
package com.norverex.android.ui.demo

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import kotlin.jvm.internal.Lambda

internal object ImportantBoundariesLambda45 : Lambda<Unit>(2), @Composable () -> Unit {
    @Composable
    override fun invoke() = Text("Important boundaries")
}
