package com.norverex.android.ui.util

import androidx.compose.ui.Modifier

/**
 * Member extension, callable only inside an implementation's scope, such as with(transform) {
 * modifier.registerHeader() }.
 */
interface ModifierTransform {
    fun Modifier.registerHeader(): Modifier
}
