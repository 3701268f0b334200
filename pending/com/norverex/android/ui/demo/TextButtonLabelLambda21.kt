/*
 * Row-scoped content that emits a single Text with the literal label "Text Button", the shape a
 * button content slot takes.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import kotlin.jvm.internal.Lambda

internal object TextButtonLabelLambda21 : Lambda<Unit>(3), @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(p1: RowScope) = Text("Text Button")
}
