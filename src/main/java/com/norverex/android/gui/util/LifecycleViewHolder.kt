/*
 * Gives a RecyclerView view holder its own lifecycle as a LifecycleOwner, starting in CREATED;
 * callers move it through resumed, paused and stopped with resume, pause and stop.
 */
package com.norverex.android.gui.util

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView

abstract class LifecycleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    LifecycleOwner {

    /**
     * Must be initialized before lifecycle below, which reads it.
     */
    private var registry: LifecycleRegistry = createRegistry()

    override val lifecycle: Lifecycle = registry

    private fun createRegistry(): LifecycleRegistry {
        val registry = LifecycleRegistry(this)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        return registry
    }

    open fun resume() = registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

    open fun pause() = registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)

    open fun stop() = registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
}
