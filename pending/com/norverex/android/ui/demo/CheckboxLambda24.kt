/*
 * Lazy-list item content that draws a RadioButton fixed as selected; its click handler is empty,
 * so tapping never changes it.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable
import kotlin.jvm.internal.Lambda

internal object CheckboxLambda24 : Lambda<Unit>(3), @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) = RadioButton(true, {})
}
