/*
 * Lazy-list item rendering an OutlinedButton whose click does nothing and whose inner content
 * comes from PreviewDemoSingletons.outlinedButtonContent; the LazyItemScope receiver is never
 * read.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import kotlin.jvm.internal.Lambda

internal object PreviewDemoLazyItemLambda20 : Lambda<Unit>(3), @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) = OutlinedButton({}, content = PreviewDemoSingletons.outlinedButtonContent)
}
