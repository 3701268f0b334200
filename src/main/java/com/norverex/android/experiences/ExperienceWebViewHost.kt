/*
 * Puts one existing ExperienceWebView into the layout while a flag flow is true, and leaves it out
 * while the flag is false.
 */
package com.norverex.android.experiences

import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

import com.norverex.android.ui.experiences.ExperienceWebView

import kotlinx.coroutines.flow.StateFlow

/**
 * Shows [webView] while [showing] is true.
 */
@Composable
fun ExperienceWebViewHost(webView: ExperienceWebView, showing: StateFlow<Boolean>, modifier: Modifier = Modifier) {
    val visible by showing.collectAsState()
    if (visible) {
        // A view can have only one parent, so the web view is removed from any parent it still has
        // before AndroidView adds it.
        AndroidView(factory = { webView.also { (it.parent as? ViewGroup)?.removeView(it) } }, modifier = modifier)
    }
}
