package com.norverex.android.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.ViewModelProvider

import com.norverex.android.dialogqueue.DialogQueueViewModel
import com.norverex.android.dialogqueue.DialogScreen

/**
 * Shows [content] as the queue's current screen, so the queue picks the dialogs meant for it.
 */
@Composable
fun DialogQueueHost(screen: DialogScreen, provider: ViewModelProvider, content: @Composable () -> Unit) {
    LaunchedEffect(screen) {
        provider[DialogQueueViewModel::class.java].showScreen(screen)
    }
    content()
}
