/*
 * Gives view models a replaceable lifetime: a state flow holds the current store owner, or null
 * when no scope is active. getScopedViewModel maps each owner to a view model from the factory, so
 * collectors see null, then that scope's instance, then a new one after resetScope. resetScope and
 * releaseScope clear the old store's view models, then swap in a new owner or null.
 */
package com.norverex.android.gui.chat.audiostage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.norverex.android.di.ViewModelFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

class StageSessionOwner(
    private val viewModelFactory: ViewModelFactory,
) {
    /**
     * Starts as null, so getScopedViewModel emits null until resetScope is first called.
     */
    private val stateFlow = MutableStateFlow<ViewModelStoreOwner?>(null)

    fun <T : ViewModel> getScopedViewModel(viewModelClass: Class<T>): Flow<T?> {
        return stateFlow.map {
            it?.let {
                val viewModelProvider = ViewModelProvider(it, viewModelFactory)
                viewModelProvider[viewModelClass]
            }
        }
    }

    /** Clears the current scope's view models and starts a fresh scope. */
    fun resetScope() {
        while (true) {
            val currentStore = stateFlow.value
            currentStore?.let { it.viewModelStore.clear() }
            // Compare-and-set fails and the loop repeats if another thread replaced the owner
            // after it was read, so the swap only lands when the value just cleared is still
            // current.
            val result = stateFlow.compareAndSet(currentStore, ScopedStoreOwner())
            if (result) {
                break
            }
        }
    }

    /** Clears the current scope's view models and leaves no scope active. */
    fun releaseScope() {
        while (true) {
            val currentStore = stateFlow.value
            currentStore?.let { it.viewModelStore.clear() }
            val result = stateFlow.compareAndSet(currentStore, null)
            if (result) {
                break
            }
        }
    }

    private class ScopedStoreOwner : ViewModelStoreOwner {
        private val store = ViewModelStore()

        override val viewModelStore: ViewModelStore = store
    }
}
