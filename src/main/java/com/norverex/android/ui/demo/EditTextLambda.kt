package com.norverex.android.ui.demo

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Extracted composable lambda for the "Edit" text label.
 */
object EditTextLambda {
    @Composable
    fun Content() {
        // Hard-coded literal rather than a string resource, so locale never changes it.
        Text(
            text = "Edit",
        )
    }
}
