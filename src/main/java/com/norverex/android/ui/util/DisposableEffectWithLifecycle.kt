/*
 * Runs the callbacks given to a Compose caller on host lifecycle events. The caller's block
 * configures a WallpaperStore, and each of its six callbacks is wrapped in updated state. One
 * observer is registered per lifecycle owner and is removed through DisposableEffectHandle when
 * the effect leaves composition or the owner changes.
 */
package com.norverex.android.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

@Composable
fun DisposableEffectWithLifecycle(
    callbacks: ScrollStateListener.() -> Unit,
) {
    // The store is rebuilt on each recomposition; only onScrollStart and onScrollEnd change
    // anything, so the other four callbacks stay no-ops.
    val wallpaperStore = WallpaperStore().apply(callbacks)
    // Updated state lets the observer always call the newest lambdas without being registered
    // again.
    val onCreate by rememberUpdatedState(wallpaperStore.onCreate)
    val onStart by rememberUpdatedState(wallpaperStore.onStart)
    val onResume by rememberUpdatedState(wallpaperStore.onResume)
    val onPause by rememberUpdatedState(wallpaperStore.onPause)
    val onStop by rememberUpdatedState(wallpaperStore.onStop)
    val onDestroy by rememberUpdatedState(wallpaperStore.onDestroy)
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keying on the owner means a new owner disposes the old observer before the new one is added.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> onCreate()
                Lifecycle.Event.ON_START -> onStart()
                Lifecycle.Event.ON_RESUME -> onResume()
                Lifecycle.Event.ON_PAUSE -> onPause()
                Lifecycle.Event.ON_STOP -> onStop()
                // ON_ANY falls through to the else branch and is ignored.
                Lifecycle.Event.ON_DESTROY -> onDestroy()
                else -> Unit
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)

        DisposableEffectHandle(lifecycleOwner, observer)
    }
}
