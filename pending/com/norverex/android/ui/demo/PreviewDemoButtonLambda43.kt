/*
 * Parameterless composable drawing a TextButton that ignores clicks and shows
 * PreviewDemoSingletons.actionTextButtonContent as its content.
 */
package com.norverex.android.ui.demo

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import kotlin.jvm.internal.Lambda

internal object PreviewDemoButtonLambda43 : Lambda<Unit>(2), @Composable () -> Unit {
    @Composable
    override fun invoke() = TextButton({}, content = PreviewDemoSingletons.actionTextButtonContent)
}
