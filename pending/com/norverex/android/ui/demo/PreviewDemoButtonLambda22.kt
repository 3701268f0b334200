/*
 * Lazy-list item that renders a TextButton with a no-op click handler, taking its content slot
 * from PreviewDemoSingletons.textButtonContent.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import kotlin.jvm.internal.Lambda

internal object PreviewDemoButtonLambda22 : Lambda<Unit>(3), @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) = TextButton({}, content = PreviewDemoSingletons.textButtonContent)
}
