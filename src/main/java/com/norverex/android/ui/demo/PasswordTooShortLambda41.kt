/*
 * Shows the fixed message Password too short as plain Material text.
 */
package com.norverex.android.ui.demo

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object PasswordTooShortLambda41 {
    @Composable
    fun render() {
        Text("Password too short")
    }
}
