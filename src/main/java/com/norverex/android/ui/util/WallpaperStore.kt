/*
 * Holds six lifecycle callbacks that start as no-ops. Through the ScrollStateListener methods,
 * onScrollStart sets the resume callback and onScrollEnd sets the pause callback. The create,
 * start, stop and destroy callbacks are read-only and always stay no-ops.
 */
package com.norverex.android.ui.util

internal class WallpaperStore : ScrollStateListener {
    val onCreate: () -> Unit = NoOpOnCreate
    val onStart: () -> Unit = NoOpOnStart
    /**
     * Only onScrollStart can replace this, and a later call overwrites an earlier one.
     */
    var onResume: () -> Unit = NoOpOnResume
        private set
    /**
     * Only onScrollEnd can replace this, and a later call overwrites an earlier one.
     */
    var onPause: () -> Unit = NoOpOnPause
        private set

    val onStop: () -> Unit = NoOpOnStop
    val onDestroy: () -> Unit = NoOpOnDestroy
    override fun onScrollStart(callback: () -> Unit) {
        onResume = callback
    }

    override fun onScrollEnd(callback: () -> Unit) {
        onPause = callback
    }

    /**
     * Each no-op default is a singleton object that does nothing when invoked.
     */
    private object NoOpOnCreate : () -> Unit {
        override fun invoke() {
        }
    }

    private object NoOpOnStart : () -> Unit {
        override fun invoke() {
        }
    }

    private object NoOpOnResume : () -> Unit {
        override fun invoke() {
        }
    }

    private object NoOpOnPause : () -> Unit {
        override fun invoke() {
        }
    }

    private object NoOpOnStop : () -> Unit {
        override fun invoke() {
        }
    }

    private object NoOpOnDestroy : () -> Unit {
        override fun invoke() {
        }
    }
}
